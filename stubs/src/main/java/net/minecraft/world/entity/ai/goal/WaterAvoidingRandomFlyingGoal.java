// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal (host code that cannot be had here).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** While idle, now and then flies to a random nearby point. */
public class WaterAvoidingRandomFlyingGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() != null || mob.m_217043_().m_188503_(120) != 0) {
            return false;
        }
        // Minecraft picks reachable air spots and steers away from water, but this stub takes any
        // point within 10 blocks sideways and 7 up or down, water included.
        wantedX = mob.m_20185_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * 10.0D;
        wantedY = mob.m_20186_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * 7.0D;
        wantedZ = mob.m_20189_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * 10.0D;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().isDone() && mob.m_5448_() == null;
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
