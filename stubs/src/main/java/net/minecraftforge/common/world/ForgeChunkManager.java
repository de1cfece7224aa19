// Stand-in for Forge's ForgeChunkManager (host code that cannot be had here).
package net.minecraftforge.common.world;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Chunks kept loaded by mods. Each ticket is keyed by (mod id, owner entity's UUID, chunk,
 * ticking); a chunk stays forced while any ticket holds it. The server keeps forced chunks loaded.
 */
public final class ForgeChunkManager {
    private record Ticket(String modId, UUID owner, boolean ticking) {
    }

    private static final Map<ServerLevel, Map<Long, Set<Ticket>>> TICKETS = new WeakHashMap<>();

    private ForgeChunkManager() {
    }

    /** Adds or removes one ticket; returns true when that changed anything. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ,
                                                  boolean add, boolean ticking) {
        Map<Long, Set<Ticket>> byChunk = TICKETS.computeIfAbsent(level, ignored -> new HashMap<>());
        long chunk = chunkKey(chunkX, chunkZ);
        Ticket ticket = new Ticket(modId, owner.m_20148_(), ticking);
        if (add) {
            return byChunk.computeIfAbsent(chunk, ignored -> new HashSet<>()).add(ticket);
        }
        Set<Ticket> tickets = byChunk.get(chunk);
        if (tickets == null || !tickets.remove(ticket)) {
            return false;
        }
        if (tickets.isEmpty()) {
            byChunk.remove(chunk);
        }
        return true;
    }

    public static synchronized boolean isChunkForced(ServerLevel level, int chunkX, int chunkZ) {
        Map<Long, Set<Ticket>> byChunk = TICKETS.get(level);
        return byChunk != null && byChunk.containsKey(chunkKey(chunkX, chunkZ));
    }

    /** The forced chunks of a level, packed as (x & 0xFFFFFFFF) | (z << 32). */
    public static synchronized Set<Long> getForcedChunks(ServerLevel level) {
        Map<Long, Set<Ticket>> byChunk = TICKETS.get(level);
        return byChunk == null ? Set.of() : Collections.unmodifiableSet(new HashSet<>(byChunk.keySet()));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
    }
}
