/*
 * Wraps ForgeChunkManager.forceChunk so callers can add or remove a forced chunk under the
 * vskillmkill97 id, owned by an entity.
 */
package com.welsavex.vskillmkill97.registry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.world.ForgeChunkManager;

public final class ModChunkTickets {
    private ModChunkTickets() {
    }

    public static void force(ServerLevel level, Entity owner, int chunkX, int chunkZ, boolean add) {
        // The final true requests a ticking ticket. chunkX and chunkZ are chunk coordinates, and
        // passing add as false releases what add as true set.
        ForgeChunkManager.forceChunk(level, "vskillmkill97", owner, chunkX, chunkZ, add, true);
    }
}
