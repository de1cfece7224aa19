// Stand-in for Minecraft's NearestAttackableTargetGoal (host code that cannot be had here).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Every randomInterval ticks on average, targets the nearest matching entity in range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable
    protected final Predicate<LivingEntity> targetConditions;
    @Nullable
    protected LivingEntity target;

    /**
     * mustReach is dropped here. Minecraft keeps it and then skips candidates the mob cannot find
     * a path to.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            @Nullable Predicate<LivingEntity> targetConditions) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.targetConditions = targetConditions;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && f_26135_.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        findTarget();
        return target != null;
    }

    protected AABB m_7255_(double targetDistance) {
        return f_26135_.m_20191_().m_82377_(targetDistance, 4.0D, targetDistance);
    }

    protected void findTarget() {
        target = null;
        double distance = getFollowDistance();
        double best = Double.MAX_VALUE;
        for (T candidate : f_26135_.m_9236_().m_6443_(targetType, m_7255_(distance), this::isValid)) {
            double d = f_26135_.m_20280_(candidate);
            if (d <= distance * distance && d < best) {
                best = d;
                target = candidate;
            }
        }
    }

    private boolean isValid(LivingEntity candidate) {
        return candidate.m_6084_() && canAttack(candidate) && (targetConditions == null || targetConditions.test(candidate));
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(target);
        this.targetMob = target;
        super.m_8056_();
    }
}
