/*
 * Empty server-to-client request that makes the client collect and send its environment report.
 */
package com.lorridex.forge.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: please send your report. */
public record RequestReportPacket() {
    /**
     * There is no payload, so nothing is written and decode reads nothing.
     */
    public static void encode(RequestReportPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestReportPacket decode(FriendlyByteBuf buffer) {
        return new RequestReportPacket();
    }

    public static void handle(RequestReportPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // sendReport does its work only on a physical client, so handling this packet on any other
        // side sends nothing.
        context.enqueueWork(ClientReportDispatcher::sendReport);
        context.setPacketHandled(true);
    }
}
