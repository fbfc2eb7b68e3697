/*
 * Carries a client's environment report to the server as one length-limited JSON string. On the
 * server thread the handler reads the player's earlier report, stores the new one, then runs
 * policy enforcement and suspicion alerts against it.
 */
package com.lorridex.forge.network;

import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.network.JsonProtocol;
import com.lorridex.forge.server.PlayerReportStore;
import com.lorridex.forge.server.PolicyEnforcer;
import com.lorridex.forge.server.SuspicionAlerter;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the client's environment report. */
public record ClientReportPacket(ClientEnvironmentReport report) {
    /**
     * Encode and decode pass the same limit, {@link JsonProtocol#MAX_JSON_PAYLOAD_BYTES}, and must
     * stay equal, or reports near the limit fail to read.
     */
    public static void encode(ClientReportPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(JsonProtocol.toJson(packet.report()), JsonProtocol.MAX_JSON_PAYLOAD_BYTES);
    }

    public static ClientReportPacket decode(FriendlyByteBuf buffer) {
        return new ClientReportPacket(JsonProtocol.fromJson(buffer.m_130136_(JsonProtocol.MAX_JSON_PAYLOAD_BYTES), ClientEnvironmentReport.class));
    }

    public static void handle(ClientReportPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the server's main thread; a null sender means no player is attached, and the
        // packet is then ignored.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Read before accept overwrites it, so the alerter can compare the old report with
                // the new one; this is null on a player's first report.
                ClientEnvironmentReport previous = PlayerReportStore.report(player.m_20148_()).orElse(null);
                PlayerReportStore.accept(player.m_20148_(), packet.report());
                // The report is stored first, so it stays recorded whatever enforcement does to
                // the player before the alerter runs.
                PolicyEnforcer.apply(player, packet.report());
                SuspicionAlerter.apply(player, previous, packet.report());
            }
        });
        context.setPacketHandled(true);
    }
}
