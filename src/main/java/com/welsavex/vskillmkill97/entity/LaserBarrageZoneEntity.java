/*
 * A stationary, short-lived damage zone that a Killmkill97Entity places at a point. spawn sets its
 * position, owner, optional command target and a 100-tick countdown. Each server tick then emits
 * flame particles, periodically damages qualifying living entities inside a flat 3 x 0.5 x 3 box,
 * and counts the lifetime down until the entity removes itself. Remaining and total ticks are
 * synchronised so clients can turn them into a fade value through getFade. The owner and target
 * are held only as UUIDs, looked up again on each damage pulse, and saved with the counters.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LaserBarrageZoneEntity extends Entity {
    public static final int LIFETIME_TICKS = 100;
    public static final int DAMAGE_INTERVAL_TICKS = 20;
    public static final float DAMAGE_PER_TICK = 2_000.0f;

    public static final double HALF_WIDTH = 1.5;
    public static final double HALF_HEIGHT = 0.25;

    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS =
            SynchedEntityData.m_135353_(LaserBarrageZoneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TOTAL_TICKS =
            SynchedEntityData.m_135353_(LaserBarrageZoneEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID commandTargetUuid;
    /**
     * Ticks left before the next damage pulse; it starts at 0, so the first server tick deals
     * damage.
     */
    private int damageDelayTicks;

    public LaserBarrageZoneEntity(EntityType<? extends LaserBarrageZoneEntity> type, Level level) {
        super(type, level);
        // The zone ignores block collisions and gravity; tick sets both again every tick and
        // zeroes motion, so it stays where spawn placed it.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Nullable
    public static LaserBarrageZoneEntity spawn(ServerLevel level, Vec3 pos, Killmkill97Entity owner,
                                               @Nullable LivingEntity intendedTarget) {
        // Returns null if the entity cannot be created or the level refuses to add it, so callers
        // must handle a missing zone.
        LaserBarrageZoneEntity zone = ModEntities.LASER_BARRAGE_ZONE.get().m_20615_(level);
        if (zone == null) {
            return null;
        }
        zone.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        zone.ownerUuid = owner.m_20148_();
        zone.commandTargetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        zone.f_19804_.m_135381_(DATA_REMAINING_TICKS, LIFETIME_TICKS);
        zone.f_19804_.m_135381_(DATA_TOTAL_TICKS, LIFETIME_TICKS);
        return level.m_7967_(zone) ? zone : null;
    }

    @Override
    protected void m_8097_() {
        // Defaults of 1 rather than 0 keep the total positive before spawn or load writes the real
        // values.
        this.f_19804_.m_135372_(DATA_REMAINING_TICKS, 1);
        this.f_19804_.m_135372_(DATA_TOTAL_TICKS, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);

        // Clients only hold the entity still; particles, damage and the countdown run on the
        // server alone.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        spawnFlameParticles(serverLevel);

        // Damage is applied on the first tick and then once per interval
        if (this.damageDelayTicks-- <= 0) {
            // The check reads the value before decrementing, so after a reset to 20 the next 20
            // ticks pass without damage; over a 100-tick life, hits land on ticks 1, 22, 43, 64
            // and 85, five in all.
            this.damageDelayTicks = DAMAGE_INTERVAL_TICKS;
            damageEntities(serverLevel);
        }

        // The synced value is floored at 0, and the entity is removed on the tick the count
        // reaches 0, which is the 100th server tick after spawn.
        int remaining = this.getRemainingTicks() - 1;
        this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(0, remaining));
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    private void spawnFlameParticles(ServerLevel level) {
        // Particles are sent only on even tick counts.
        if ((this.f_19797_ & 1) != 0) {
            return;
        }
        Vec3 pos = this.m_20182_();
        level.m_8767_(ParticleTypes.f_123744_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 8,
                HALF_WIDTH * 0.9, HALF_HEIGHT * 0.65, HALF_WIDTH * 0.9, 0.08);
        level.m_8767_(ParticleTypes.f_123756_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 3,
                HALF_WIDTH * 0.8, HALF_HEIGHT * 0.45, HALF_WIDTH * 0.8, 0.05);
        level.m_8767_(ParticleTypes.f_123762_,
                pos.f_82479_, pos.f_82480_ + 0.15, pos.f_82481_, 5,
                HALF_WIDTH * 0.9, HALF_HEIGHT * 0.5, HALF_WIDTH * 0.9, 0.025);
    }

    private void damageEntities(ServerLevel level) {
        Killmkill97Entity owner = this.getOwner();
        // With no loaded, unremoved owner, no damage is dealt, but the delay was already reset, so
        // the next attempt waits a full interval.
        if (owner == null || owner.m_213877_()) {
            return;
        }

        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                this.getZoneArea(),
                target -> canDamage(owner, target));
        for (LivingEntity target : targets) {
            target.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, owner), DAMAGE_PER_TICK);
        }
    }

    private boolean canDamage(Killmkill97Entity owner, LivingEntity target) {
        if (!target.m_6084_() || target == owner || target instanceof Killmkill97Entity || target instanceof GuardianWitherEntity) {
            return false;
        }
        // && binds tighter than ||, so a target qualifies if it is the command target given at
        // spawn, or if the owner currently accepts it as a locked target.
        return this.commandTargetUuid != null && this.commandTargetUuid.equals(target.m_20148_())
                || owner.isValidLockedTarget(target);
    }

    @Nullable
    private Killmkill97Entity getOwner() {
        // Null when no owner UUID is set, the owner is not loaded in this server level, or the
        // entity found is of another type.
        if (this.ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof Killmkill97Entity boss ? boss : null;
    }

    public AABB getZoneArea() {
        Vec3 pos = this.m_20182_();
        return new AABB(pos.f_82479_ - HALF_WIDTH, pos.f_82480_ - HALF_HEIGHT, pos.f_82481_ - HALF_WIDTH,
                pos.f_82479_ + HALF_WIDTH, pos.f_82480_ + HALF_HEIGHT, pos.f_82481_ + HALF_WIDTH);
    }

    public int getRemainingTicks() {
        return this.f_19804_.m_135370_(DATA_REMAINING_TICKS);
    }

    public float getFade(float partialTick) {
        // Only the last min(20, total) ticks fade: with total 100, remaining 10 and partialTick
        // 0.5 the result is 9.5 / 20 = 0.475, and any remaining of 20 or more clamps to 1.
        int total = Math.max(1, this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
        float remaining = this.getRemainingTicks() - partialTick;
        return Mth.m_14036_(remaining / Math.min(DAMAGE_INTERVAL_TICKS, total), 0.0f, 1.0f);
    }

    @Override
    public AABB m_6921_() {
        // Culling uses the zone area grown by 0.35 on every side, a 3.7 x 1.2 x 3.7 box.
        return this.getZoneArea().m_82400_(0.35);
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        return distanceSqr < 256.0 * 256.0;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        if (this.commandTargetUuid != null) {
            tag.m_128362_("CommandTarget", this.commandTargetUuid);
        }
        tag.m_128405_("DamageDelay", this.damageDelayTicks);
        tag.m_128405_("RemainingTicks", this.getRemainingTicks());
        tag.m_128405_("TotalTicks", this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.commandTargetUuid = tag.m_128403_("CommandTarget") ? tag.m_128342_("CommandTarget") : null;
        // Loaded values are clamped: the delay to 0..20 and both counters to at least 1, so a
        // loaded zone always lives at least one more tick.
        this.damageDelayTicks = Mth.m_14045_(tag.m_128451_("DamageDelay"), 0, DAMAGE_INTERVAL_TICKS);
        this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, tag.m_128451_("RemainingTicks")));
        this.f_19804_.m_135381_(DATA_TOTAL_TICKS, Math.max(1, tag.m_128451_("TotalTicks")));
    }
}
