// Stand-in of Forge's NetworkEvent, for building and running belmeza here; it is not the real class.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** Where a packet arrived: on the server, from the sender's connection. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the task, as the server thread would. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs at once on the calling thread; Forge queues it.
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
