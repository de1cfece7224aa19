/*
 * Steers the boss's flight toward the point stored in f_24975_, f_24976_ and f_24977_, but only
 * while canUseOrbitMovement is true. On each call it does one of three things: it decays the
 * motion when no MOVE_TO is pending, it stops once the boss is within 0.2 blocks of the point, or
 * it eases the motion toward a speed-scaled direction and turns the yaw toward the point. Every
 * motion change goes through setFlightDeltaMovement.
 */
package com.welsavex.vskillmkill97.entity.ai;

import com.welsavex.vskillmkill97.entity.Killmkill97Entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97MoveControl extends MoveControl {
    /**
     * Compared against a squared length, so 0.04 means arrival within 0.2 blocks, and no square
     * root is needed.
     */
    private static final double ARRIVAL_DISTANCE_SQUARED = 0.04D;
    private static final double VELOCITY_BLEND = 0.18D;

    private final Killmkill97Entity boss;

    public Killmkill97MoveControl(Killmkill97Entity boss) {
        super(boss);
        this.boss = boss;
    }

    @Override
    public void m_8126_() {
        if (!boss.canUseOrbitMovement()) {
            return;
        }

        if (f_24981_ != Operation.MOVE_TO) {
            boss.setFlightDeltaMovement(boss.m_20184_().m_82490_(0.85D));
            return;
        }

        Vec3 offset = new Vec3(f_24975_ - boss.m_20185_(), f_24976_ - boss.m_20186_(), f_24977_ - boss.m_20189_());
        if (offset.m_82556_() < ARRIVAL_DISTANCE_SQUARED) {
            f_24981_ = Operation.WAIT;
            boss.setFlightDeltaMovement(boss.m_20184_().m_82490_(0.75D));
            return;
        }

        double speed = boss.m_21133_(Attributes.f_22280_) * f_24978_;
        Vec3 wantedVelocity = offset.m_82541_().m_82490_(speed);
        // Keeps 82% of the old motion and adds 18% of the wanted one. From rest with a speed of
        // 0.5, the first call gives 0.09, so the boss speeds up and turns gradually instead of
        // snapping.
        Vec3 blendedVelocity = boss.m_20184_()
                .m_82490_(1.0D - VELOCITY_BLEND)
                .m_82549_(wantedVelocity.m_82490_(VELOCITY_BLEND));
        boss.setFlightDeltaMovement(blendedVelocity);

        double horizontalLength = offset.m_165924_();
        // Skips turning when the point is almost straight above or below, where atan2 of near-zero
        // components gives an arbitrary heading.
        if (horizontalLength > 0.0001D) {
            // Takes atan2(z, x) in degrees and subtracts 90, so an offset straight along +Z gives
            // 90 - 90 = 0.
            float yaw = (float)(Mth.m_14136_(offset.f_82481_, offset.f_82479_) * (180F / (float) Math.PI)) - 90.0F;
            boss.m_146922_(m_24991_(boss.m_146908_(), yaw, 12.0F));
            boss.f_20883_ = boss.m_146908_();
        }
    }
}
