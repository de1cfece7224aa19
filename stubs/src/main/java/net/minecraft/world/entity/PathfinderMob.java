// Stand-in for Minecraft's PathfinderMob (host code that cannot be had here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks toward places by itself. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
