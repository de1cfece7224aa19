// Stand-in for Minecraft's TargetGoal (host code that cannot be had here).
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** A goal that picks the mob's target; it keeps running while the target stays valid. */
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    /**
     * mustSee is stored but never read in this stub, whereas Minecraft's goal drops a target that
     * has been out of sight for about 60 ticks.
     */
    protected final boolean mustSee;
    @Nullable
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return f_26135_.m_21051_(Attributes.f_22277_) == null ? 16.0D : f_26135_.m_21133_(Attributes.f_22277_);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) {
            target = targetMob;
        }
        if (target == null || !f_26135_.m_6779_(target)) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        double distance = getFollowDistance();
        if (f_26135_.m_20280_(target) > distance * distance) {
            return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        targetMob = null;
    }

    protected boolean canAttack(@Nullable LivingEntity target) {
        return target != null && target != f_26135_ && f_26135_.m_6779_(target);
    }
}
