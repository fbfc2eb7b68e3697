/*
 * Asks a client to hash one pack by id. The client hashes it asynchronously and answers with a
 * result packet on both the success and the failure path, carrying null when no hash is available.
 * Replying on every path lets the server clear its pending request instead of waiting for it to go
 * stale.
 */
package com.lorridex.forge.network;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.forge.client.ClientEnvironmentReporter;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: compute the SHA-256 of the given pack and reply with {@link PackHashResultPacket}. */
public record RequestPackHashPacket(String packId) {
    public static void encode(RequestPackHashPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.packId());
    }

    public static RequestPackHashPacket decode(FriendlyByteBuf buffer) {
        return new RequestPackHashPacket(buffer.m_130277_());
    }

    public static void handle(RequestPackHashPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued onto the client's main thread; on any other physical side the inner runnable
        // never runs.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> hashAndReply(packet.packId())));
        context.setPacketHandled(true);
    }

    private static void hashAndReply(String packId) {
        ClientEnvironmentReporter.hashPackAsync(packId)
                .thenAccept(hash -> LorriDexForgeNetwork.sendToServer(new PackHashResultPacket(packId, hash.orElse(null))))
                .exceptionally(throwable -> {
                    LorriDexCommon.LOGGER.warn("Failed to hash requested pack '{}'.", packId, throwable);
                    // Reply with null so the server knows we answered and doesn't wait for nothing.
                    LorriDexForgeNetwork.sendToServer(new PackHashResultPacket(packId, null));
                    return null;
                });
    }
}
