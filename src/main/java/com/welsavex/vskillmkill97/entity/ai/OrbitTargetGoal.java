/*
 * Circles the boss around its current target at a fixed radius and height offset, with a small
 * vertical bob. While the target passes the boss's checks, each update advances the orbit angle
 * and hands the next point on the circle to the controller from m_21566_ with 1.0. Stopping hands
 * it the boss's own position with 0.0.
 */
package com.welsavex.vskillmkill97.entity.ai;

import com.welsavex.vskillmkill97.entity.Killmkill97Entity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public final class OrbitTargetGoal extends Goal {
    private final Killmkill97Entity boss;
    private final double orbitRadius;
    private final double angularSpeed;
    private final double heightOffset;
    /**
     * Radians, advanced by angularSpeed on every update, so the sign of angularSpeed sets the
     * direction of travel.
     */
    private double orbitAngle;

    public OrbitTargetGoal(Killmkill97Entity boss, double orbitRadius, double angularSpeed, double heightOffset) {
        this.boss = boss;
        this.orbitRadius = orbitRadius;
        this.angularSpeed = angularSpeed;
        this.heightOffset = heightOffset;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = boss.m_5448_();
        return boss.canUseOrbitMovement()
                && target != null
                && boss.isValidLockedTarget(target);
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        LivingEntity target = boss.m_5448_();
        if (target != null) {
            // Seeds the angle from the boss's bearing to the target, using the same cos/sin
            // convention as the update. The first point therefore lies beside where the boss
            // already is; a boss 5 blocks along +Z gets π/2.
            orbitAngle = Math.atan2(boss.m_20189_() - target.m_20189_(), boss.m_20185_() - target.m_20185_());
        }
    }

    @Override
    public void m_8041_() {
        boss.m_21566_().m_6849_(boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), 0.0D);
    }

    @Override
    public void m_8037_() {
        LivingEntity target = boss.m_5448_();
        if (target == null) {
            return;
        }

        orbitAngle += angularSpeed;
        double wantedX = target.m_20185_() + Math.cos(orbitAngle) * orbitRadius;
        double wantedZ = target.m_20189_() + Math.sin(orbitAngle) * orbitRadius;
        double targetCenterY = target.m_20186_() + target.m_20206_() * 0.5D;
        // Centres the boss vertically on the target's middle, then adds heightOffset and a bob of
        // up to ±0.75 that runs two cycles per orbit. Example: target at y 64 with height 1.8 and
        // a boss of height 3 gives 64.9 - 1.5 = 63.4 before the offset and bob.
        double wantedY = targetCenterY - boss.m_20206_() * 0.5D + heightOffset
                + Math.sin(orbitAngle * 2.0D) * 0.75D;

        boss.m_21566_().m_6849_(wantedX, wantedY, wantedZ, 1.0D);
        boss.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }
}
