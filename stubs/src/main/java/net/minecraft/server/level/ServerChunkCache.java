// Stand-in for Minecraft's ServerChunkCache (host code that cannot be had here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A level's chunk side; here it keeps who sees each entity. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** Sends a packet about an entity to the players tracking it; there is no network here, so it goes nowhere. */
    public void m_8445_(Entity entity, Packet<?> packet) {
    }

    /** The server's view distance in chunks: no player sees an entity farther away than this. */
    private static final int VIEW_DISTANCE = 10;
    private final Map<Entity, Set<ServerPlayer>> trackers = new HashMap<>();

    /**
     * The players that see the entity: those in this level within its type's tracking range (in
     * chunks, at most the view distance) along x and z. Brought up to date first, as when the
     * level ticks.
     */
    public List<ServerPlayer> trackingPlayers(Entity entity) {
        return new ArrayList<>(updateTracking(entity));
    }

    /** Once a tick: every entity's viewers brought up to date; a removed entity stops being seen by its viewers. */
    public void tickTracking() {
        trackers.entrySet().removeIf(tracked -> {
            boolean gone = tracked.getKey().m_213877_() || tracked.getKey().m_9236_() != level;
            if (gone) {
                tracked.getValue().forEach(tracked.getKey()::m_6452_);
            }
            return gone;
        });
        for (Entity entity : level.allEntities()) {
            updateTracking(entity);
        }
    }

    /** A player who starts seeing the entity gets {@code PlayerEvent.StartTracking} posted; one who left stops seeing it. */
    private Set<ServerPlayer> updateTracking(Entity entity) {
        Set<ServerPlayer> seen = trackers.computeIfAbsent(entity, key -> new LinkedHashSet<>());
        int chunks = entity.m_6095_() == null ? VIEW_DISTANCE : Math.min(entity.m_6095_().clientTrackingRange(), VIEW_DISTANCE);
        double range = chunks * 16.0D;
        for (ServerPlayer player : level.m_6907_()) {
            boolean sees = player != entity && !entity.m_213877_() && entity.m_9236_() == level
                    && Math.abs(player.m_20185_() - entity.m_20185_()) <= range
                    && Math.abs(player.m_20189_() - entity.m_20189_()) <= range;
            if (!sees) {
                if (seen.remove(player)) {
                    entity.m_6452_(player);
                }
            } else if (seen.add(player)) {
                entity.m_6457_(player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }
        for (ServerPlayer player : List.copyOf(seen)) {
            if ((player.m_213877_() || player.m_9236_() != level) && seen.remove(player)) {
                entity.m_6452_(player);
            }
        }
        return seen;
    }
}
