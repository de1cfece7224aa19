// Stand-in for Minecraft's ServerChunkCache (host code that cannot be had here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** A level's chunk side; here it only keeps the packets broadcast about entities. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final List<Packet<?>> broadcast = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** Sends a packet about an entity to the players tracking it and to the entity itself if it is a player. */
    public void m_8445_(Entity entity, Packet<?> packet) {
        synchronized (broadcast) {
            if (broadcast.size() >= 1024) {
                broadcast.remove(0);
            }
            broadcast.add(packet);
        }
    }

    public List<Packet<?>> broadcastPackets() {
        synchronized (broadcast) {
            return List.copyOf(broadcast);
        }
    }
}
