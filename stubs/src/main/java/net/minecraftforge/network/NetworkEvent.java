// Stand-in for Forge's NetworkEvent and the Context handed to a packet's handler.
package net.minecraftforge.network;

import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;

        public Context(ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** Runs the work on the receiving side's main thread. */
        public void enqueueWork(Runnable work) {
            // Returns nothing, whereas Forge's enqueueWork gives a CompletableFuture for the work.
            mainThread.execute(work);
        }

        /** The sending player for a client-to-server packet, else null. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing else on this channel would handle the packet, so there is nothing to record. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
