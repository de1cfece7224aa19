// Stand-in for Minecraft's ServerGamePacketListenerImpl (host code that cannot be had here).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server end of one player's connection. There is no network here: packets sent to the
 * client are kept in order so the client side of the same process (or a test) can read them.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }

    /** Moves the player on the server and tells the client where it now is. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
    }

    public List<Packet<?>> sentPackets() {
        return sent;
    }
}
