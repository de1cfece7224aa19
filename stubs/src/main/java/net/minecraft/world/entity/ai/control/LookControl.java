// Stand-in for Minecraft's LookControl (host code that cannot be had here).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head (and pitch) toward a point, a limited number of degrees per tick. */
public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        double y = entity instanceof LivingEntity ? entity.m_20186_() + entity.m_20206_() * 0.85D
                : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
        setLookAt(entity.m_20185_(), y, entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void tick() {
        // When the cooldown has run out this stub leaves the head alone, but Minecraft turns it
        // back toward the body and also keeps the head within a set angle of the body on each
        // tick.
        if (lookAtCooldown <= 0) {
            return;
        }
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - (mob.m_20186_() + mob.m_20206_() * 0.85D);
        double dz = wantedZ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dx) > 1.0E-5D || Math.abs(dz) > 1.0E-5D) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed);
        }
        if (Math.abs(dy) > 1.0E-5D || horizontal > 1.0E-5D) {
            float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0D / Math.PI));
            mob.m_146926_(rotateTowards(mob.m_146909_(), pitch, xMaxRotAngle));
        }
    }

    protected static float rotateTowards(float from, float to, float maxChange) {
        float difference = MoveControl.wrapDegrees(to - from);
        return from + Math.max(-maxChange, Math.min(maxChange, difference));
    }
}
