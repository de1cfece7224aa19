// Stand-in for Minecraft's MoveControl (host code that cannot be had here).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Steers a mob toward a wanted position. This plain form turns the mob to face the point and
 * sets its horizontal velocity (and vertical, for mobs without gravity) toward it.
 */
public class MoveControl {
    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }

    protected final Mob mob;
    public double f_24975_;
    public double f_24976_;
    public double f_24977_;
    public double f_24978_;
    public Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) {
            this.f_24981_ = Operation.MOVE_TO;
        }
    }

    public void m_8126_() {
        if (f_24981_ != Operation.MOVE_TO) {
            return;
        }
        Vec3 offset = new Vec3(f_24975_ - mob.m_20185_(), f_24976_ - mob.m_20186_(), f_24977_ - mob.m_20189_());
        if (offset.m_82556_() < 2.5E-7D) {
            f_24981_ = Operation.WAIT;
            return;
        }
        f_24981_ = Operation.WAIT;
        float yaw = (float) (Math.atan2(offset.f_82481_, offset.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        mob.m_146922_(m_24991_(mob.m_146908_(), yaw, 90.0F));
        mob.f_20883_ = mob.m_146908_();
        double speed = f_24978_ * mob.m_21133_(Attributes.f_22279_);
        Vec3 direction = offset.m_82541_().m_82490_(speed);
        Vec3 motion = mob.m_20184_();
        mob.m_20334_(direction.f_82479_, mob.m_20068_() ? direction.f_82480_ : motion.f_82480_, direction.f_82481_);
    }

    /** Turns from one angle toward another by at most maxChange degrees. */
    protected float m_24991_(float from, float to, float maxChange) {
        float difference = wrapDegrees(to - from);
        if (difference > maxChange) {
            difference = maxChange;
        }
        if (difference < -maxChange) {
            difference = -maxChange;
        }
        float result = from + difference;
        if (result < 0.0F) {
            result += 360.0F;
        } else if (result > 360.0F) {
            result -= 360.0F;
        }
        return result;
    }

    static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
