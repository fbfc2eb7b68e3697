/*
 * Carries a client's answer to a pack-hash request back to the server, where it settles the
 * matching pending request for the sending player. The hash is optional on the wire, so a client
 * that could not hash the pack can still answer.
 */
package com.lorridex.forge.network;

import com.lorridex.forge.server.PendingPackHashStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the SHA-256 checksum requested for a specific pack. */
public record PackHashResultPacket(String packId, String sha256) {
    public static void encode(PackHashResultPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.packId());
        // A string can't be written as null, so a presence flag comes first; decode must read the
        // id, then the flag, then the optional hash, in that order.
        buffer.writeBoolean(packet.sha256() != null);
        if (packet.sha256() != null) {
            buffer.m_130070_(packet.sha256());
        }
    }

    public static PackHashResultPacket decode(FriendlyByteBuf buffer) {
        String packId = buffer.m_130277_();
        String sha256 = buffer.readBoolean() ? buffer.m_130277_() : null;
        return new PackHashResultPacket(packId, sha256);
    }

    public static void handle(PackHashResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // A result for a pack that was never requested, or was already answered, is
                // dropped there because no pending entry remains.
                PendingPackHashStore.complete(player, packet.packId(), packet.sha256());
            }
        });
        context.setPacketHandled(true);
    }
}
