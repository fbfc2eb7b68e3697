/*
 * Starts an environment report on the client and sends it to the server over the mod channel,
 * either unconditionally or only when a value read from the Minecraft client is non-null. Both
 * public entry points go through DistExecutor, so the report work runs only on a physical client.
 * Collection is asynchronous, and any failure ends in a logged warning rather than an exception.
 */
package com.lorridex.forge.network;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.forge.client.ClientEnvironmentReporter;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Client-side entry point for collecting and sending the environment report. */
public final class ClientReportDispatcher {
    private ClientReportDispatcher() {
    }

    public static void sendReport() {
        // On any side other than a physical client this call returns without running the method
        // reference.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientReportDispatcher::sendReportOnClient);
    }

    /** Same collection as {@link #sendReport()} but silently skipped if not connected to a server. */
    public static void sendReportIfConnected() {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientReportDispatcher::sendReportOnClientIfConnected);
    }

    private static void sendReportOnClientIfConnected() {
        if (Minecraft.m_91087_().m_91403_() != null) {
            sendReportOnClient();
        }
    }

    private static void sendReportOnClient() {
        ClientEnvironmentReporter.collectAsync()
                .thenAccept(report -> LorriDexForgeNetwork.sendToServer(new ClientReportPacket(report)))
                .exceptionally(throwable -> {
                    LorriDexCommon.LOGGER.warn("Failed to build LorriDex client report.", throwable);
                    return null;
                });
    }
}
