/*
 * Forge entry point: construction loads config from the Forge config directory, registers
 * networking and this instance's event handlers, and runs client-only setup on the client dist. At
 * login it asks players who have the client mod for a report; at logout it clears their stored
 * state.
 */
package com.lorridex.forge;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.common.config.ConfigHolder;
import com.lorridex.forge.client.ClientSetup;
import com.lorridex.forge.network.LorriDexForgeNetwork;
import com.lorridex.forge.server.PendingPackHashStore;
import com.lorridex.forge.server.PlayerReportStore;
import com.lorridex.forge.server.LorriDexCommands;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("lorridex")
public final class LorriDexForge {
    public LorriDexForge() {
        ConfigHolder.init(FMLPaths.CONFIGDIR.get());
        LorriDexForgeNetwork.register();
        MinecraftForge.EVENT_BUS.register(this);
        // ClientSetup.init runs only on the client dist, so this path is not taken on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientSetup::init);
        LorriDexCommon.LOGGER.info("LorriDex Forge 1.20.1 initialized.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LorriDexCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Players without the client mod are neither marked pending nor sent a request.
        if (!LorriDexForgeNetwork.hasClientMod(player)) {
            return;
        }

        // Marked pending before the request goes out, so the store already expects the report when
        // it arrives.
        PlayerReportStore.markPending(player.m_20148_());
        LorriDexForgeNetwork.requestReport(player);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PlayerReportStore.remove(event.getEntity().m_20148_());
        // Both stores are cleared for every player who leaves, including ones that were never
        // marked.
        PendingPackHashStore.clear(event.getEntity().m_20148_());
    }
}
