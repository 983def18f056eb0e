// Stand-in of Minecraft's ServerGamePacketListenerImpl, for building and running belmeza here; it is not the real class.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A server player's connection: what it sends reaches the client the host connected. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private Minecraft client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void connectTo(Minecraft client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        // Handled inside the send call; Minecraft's client handles it later.
        if (client != null) {
            ((Packet<Minecraft>) packet).handle(client);
        }
    }

    /** Every packet sent on this connection, oldest first. */
    public List<Packet<?>> sentPackets() {
        return sent;
    }
}
