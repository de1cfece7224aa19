// Stand-in for Minecraft's PathNavigation (host code that cannot be had here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Moves a mob toward a destination. This plain form goes in a straight line through the mob's
 * MoveControl; there is no path finding around blocks.
 */
public class PathNavigation {
    protected final Mob mob;
    private boolean active;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speedModifier;
        this.active = true;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    public boolean isDone() {
        return !active;
    }

    public void m_26573_() {
        active = false;
    }

    public void tick() {
        if (!active) {
            return;
        }
        double dx = targetX - mob.m_20185_();
        double dy = targetY - mob.m_20186_();
        double dz = targetZ - mob.m_20189_();
        if (dx * dx + dz * dz + (mob.m_20068_() ? dy * dy : 0.0D) < 0.25D) {
            active = false;
            return;
        }
        mob.m_21566_().m_6849_(targetX, targetY, targetZ, speedModifier);
    }
}
