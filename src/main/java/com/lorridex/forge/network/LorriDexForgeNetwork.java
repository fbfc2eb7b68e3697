/*
 * Defines the single mod channel, registers the four packets on it, and offers helpers that send
 * requests to one player or replies to the server. Packet ids come from a counter in registration
 * order, so both sides must register in the same order. The server-side version check decides
 * whether a client with no matching channel may connect.
 */
package com.lorridex.forge.network;

import com.lorridex.common.config.ConfigHolder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class LorriDexForgeNetwork {
    private static final String NETWORK_VERSION = "1";
    /**
     * Incremented once per registration, which gives ids 0 to 3 in the order listed in register.
     */
    private static int packetId = 0;

    /**
     * The client-side predicate accepts any server version, including a server with no such
     * channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("lorridex", "main"),
            () -> NETWORK_VERSION,
            version -> true,
            version -> !ConfigHolder.get().requireModEnabled() || NETWORK_VERSION.equals(version)
    );

    private LorriDexForgeNetwork() {
    }

    public static void register() {
        // Each direction fixes which side may receive the message: the two requests go to the
        // client, and the report and hash result go to the server.
        CHANNEL.registerMessage(packetId++, RequestReportPacket.class, RequestReportPacket::encode, RequestReportPacket::decode, RequestReportPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, ClientReportPacket.class, ClientReportPacket::encode, ClientReportPacket::decode, ClientReportPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, RequestPackHashPacket.class, RequestPackHashPacket::encode, RequestPackHashPacket::decode, RequestPackHashPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, PackHashResultPacket.class, PackHashResultPacket::encode, PackHashResultPacket::decode, PackHashResultPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static boolean hasClientMod(ServerPlayer player) {
        // Checks whether the remote end of the player's network connection has this channel, which
        // can only be false when requireModEnabled is off.
        return CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
    }

    public static void requestReport(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RequestReportPacket());
    }

    public static void requestPackHash(ServerPlayer player, String packId) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RequestPackHashPacket(packId));
    }

    /** Client-side sender used by {@link ClientReportDispatcher}. */
    public static void sendToServer(ClientReportPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    /** Client-side sender used when answering a {@link RequestPackHashPacket}. */
    public static void sendToServer(PackHashResultPacket packet) {
        CHANNEL.sendToServer(packet);
    }
}
