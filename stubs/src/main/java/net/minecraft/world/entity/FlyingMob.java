// Stand-in for Minecraft's FlyingMob (host code that cannot be had here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that flies: it has no gravity. */
public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }
}
