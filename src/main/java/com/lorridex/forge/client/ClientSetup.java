/*
 * init adds a mod-bus listener that registers ClientResourcePackReloadListener when Forge fires
 * RegisterClientReloadListenersEvent; LorriDexForge calls init during mod construction, and only
 * on the client dist.
 */
package com.lorridex.forge.client;

import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Registers pieces of Forge's client event API only from the client dist.
 */
public final class ClientSetup {
    private ClientSetup() {
    }

    public static void init() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientSetup::onRegisterClientReloadListeners);
    }

    private static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new ClientResourcePackReloadListener());
    }
}
