/*
 * Calls ClientReportDispatcher.sendReportIfConnected from its m_6213_ callback, so each client
 * resource reload it is registered for can send a fresh report.
 */
package com.lorridex.forge.client;

import com.lorridex.forge.network.ClientReportDispatcher;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ClientResourcePackReloadListener implements ResourceManagerReloadListener {
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        ClientReportDispatcher.sendReportIfConnected();
    }
}
