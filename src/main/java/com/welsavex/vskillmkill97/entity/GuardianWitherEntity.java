/*
 * Defines a flying boss built on the wither that stays in the world once spawned and attacks
 * players and other living entities with ranged attacks. Its attributes give it 512 maximum health
 * and a 64-block follow range. One static predicate, isEligibleTarget, is shared by both
 * target-finding goals, the attack check and the target setter. As a result, Killmkill97Entity
 * instances, other guardians, dead entities and creative or spectator players are refused at every
 * entry point. spawn places a new instance and returns it only if the level accepted it.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Killmkill97Entity や他の守護Witherを狙わない守護Wither。
 */
public final class GuardianWitherEntity extends WitherBoss {
    public static final double MAX_HEALTH = 512.0D;

    public GuardianWitherEntity(EntityType<? extends GuardianWitherEntity> entityType, Level level) {
        super(entityType, level);
        // Marks the entity persistent so it does not despawn, then fills health to the attribute
        // maximum.
        m_21530_();
        m_21153_(m_21233_());
    }

    @Nullable
    public static GuardianWitherEntity spawn(ServerLevel level, Vec3 pos) {
        // Returns null when the entity type yields no instance; otherwise the guardian is moved to
        // pos, facing a random yaw in [0, 360) degrees with zero pitch.
        GuardianWitherEntity wither = ModEntities.GUARDIAN_WITHER.get().m_20615_(level);
        if (wither == null) {
            return null;
        }
        wither.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // Health is set again after positioning; the result is null if the level refuses to add
        // the entity, so callers must check it.
        wither.m_21153_(wither.m_21233_());
        return level.m_7967_(wither) ? wither : null;
    }

    /**
     * Starts from the vanilla wither attributes and overrides maximum health with MAX_HEALTH and
     * follow range with 64, which also bounds how far the target goals search.
     */
    public static AttributeSupplier.Builder m_31501_() {
        return WitherBoss.m_31501_()
            .m_22268_(Attributes.f_22276_, MAX_HEALTH)
            .m_22268_(Attributes.f_22277_, 64.0D);
    }

    /**
     * Replaces the goal set: movement and look goals use priorities 2 to 7, and target goals
     * prefer eligible players, then whoever hurt the guardian, then any eligible living entity.
     */
    @Override
    protected void m_8099_() {
        // Ranged attack at speed 1.0, every 40 ticks, within 20 blocks.
        f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 40, 20.0F));
        f_21345_.m_25352_(5, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(
            this,
            Player.class,
            1,
            false,
            false,
            GuardianWitherEntity::isEligibleTarget
        ));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // The random interval of 10 makes this general scan run less often than the player scan,
        // which uses 1.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
            this,
            LivingEntity.class,
            10,
            false,
            false,
            GuardianWitherEntity::isEligibleTarget
        ));
    }

    /**
     * Rejects null, dead entities, any Killmkill97Entity, other guardians and players in creative
     * or spectator mode; every other living entity passes. For a non-player, the pattern match
     * fails and the negated test yields true, so the player check is skipped.
     */
    private static boolean isEligibleTarget(@Nullable LivingEntity target) {
            return target != null
                && target.m_6084_()
                && !(target instanceof Killmkill97Entity)
                && !(target instanceof GuardianWitherEntity)
                && (!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_()));
        }

    /**
     * A target must pass both this predicate and the inherited attack check.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return isEligibleTarget(target) && super.m_6779_(target);
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Null still passes through so the target can be cleared. An ineligible target is dropped
        // silently and the current target stays unchanged, which also stops HurtByTargetGoal from
        // retaliating against a guardian or Killmkill97Entity.
        if (target != null && !isEligibleTarget(target)) {
            return;
        }
        super.m_6710_(target);
    }

}
