/*
 * A flying projectile entity that looks ahead each server tick for a living target in its path and
 * explodes on contact, when either of the flags f_19862_ or f_19863_ is set after moving, or when
 * f_19797_ reaches its lifetime. The explosion deals a fixed amount of damage to living entities
 * in a cube around the blast point. Three static factories build a plain orb, a cluster primary or
 * a cluster child, and each sets position and velocity before adding the entity. A primary with a
 * resolvable owner spawns 50 children when it explodes, and they inherit its owner, target and
 * destructive flag. Owner and target are kept as UUIDs and looked up through the server level when
 * needed, and every field is written to and read back from the tag methods.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ExplosiveOrbEntity extends Entity {
    public static final float EXPLOSION_RADIUS = 2.5F;
    /**
     * Default per-target damage for plain orbs, and the fallback used when a saved tag has no
     * SpecialDamage entry.
     */
    public static final float SPECIAL_DAMAGE = 4_800.0F;
    /**
     * The damage area is a cube 4 blocks wide centred on the blast point.
     */
    public static final double SPECIAL_AREA_HALF_SIZE = 2.0D;
    public static final float CLUSTER_PRIMARY_DAMAGE = 8_000.0F;
    public static final float CLUSTER_CHILD_DAMAGE = 800.0F;
    public static final int CLUSTER_CHILD_COUNT = 50;
    /**
     * Both the swept orb box and each candidate's hitbox are grown by this margin, so the two
     * boxes can overlap from up to 0.5 apart.
     */
    private static final double COLLISION_INFLATION = 0.25D;
    /**
     * Evaluates to about 2.39996 radians (about 137.5 degrees); successive children are rotated by
     * this step around the vertical axis.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
    private static final int CLUSTER_CHILD_COLLISION_DELAY_TICKS = 5;
    /**
     * Registered as false in m_8097_ and set to true only by spawnClusterPrimary or by a saved
     * GreenOrb tag; isGreenOrb reads it back.
     */
    private static final EntityDataAccessor<Boolean> DATA_GREEN_ORB =
            SynchedEntityData.m_135353_(ExplosiveOrbEntity.class, EntityDataSerializers.f_135035_);

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    /**
     * m_8119_ compares f_19797_ against this value; the factories and the tag reader keep it at 1
     * or more.
     */
    private int lifetimeTicks = 40;
    private float specialDamage = SPECIAL_DAMAGE;
    private boolean splitsIntoCluster;
    private boolean destructive = true;
    /**
     * Counted down on every server tick. Children start at 5, so the checks at 5, 4, 3, 2 and 1
     * fail and the sixth server tick is the first that tests for collisions. Plain orbs and
     * primaries start at 0 and test on the first tick.
     */
    private int collisionDelayTicks;
    /**
     * While true, the overridden m_20256_ passes writes through on the server as well; it is only
     * raised inside setLaunchVelocity.
     */
    private boolean acceptingVelocity;

    public ExplosiveOrbEntity(EntityType<? extends ExplosiveOrbEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * The flag is raised around a direct superclass call and cleared in finally, so it cannot stay
     * set if that call throws.
     */
    private void setLaunchVelocity(Vec3 velocity) {
        this.acceptingVelocity = true;
        try {
            super.m_20256_(velocity);
        } finally {
            this.acceptingVelocity = false;
        }
    }

    @Nullable
    public static ExplosiveOrbEntity spawn(
            ServerLevel level,
            Vec3 position,
            Vec3 velocity,
            LivingEntity owner,
            @Nullable LivingEntity intendedTarget,
            int lifetimeTicks
    ) {
        ExplosiveOrbEntity projectile = ModEntities.EXPLOSIVE_ORB.get().m_20615_(level);
        // m_20615_ may give null, in which case nothing is positioned or added.
        if (projectile == null) {
            return null;
        }

        projectile.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        projectile.setLaunchVelocity(velocity);
        projectile.ownerUuid = owner.m_20148_();
        projectile.targetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        // A lifetime of 0 or less is raised to 1 tick.
        projectile.lifetimeTicks = Math.max(1, lifetimeTicks);
        // If the level refuses the entity, the caller gets null even though the object was fully
        // configured.
        return level.m_7967_(projectile) ? projectile : null;
    }

    @Nullable
    public static ExplosiveOrbEntity spawnClusterPrimary(
            ServerLevel level,
            Vec3 position,
            Vec3 velocity,
            LivingEntity owner,
            @Nullable LivingEntity intendedTarget,
            int lifetimeTicks
    ) {
        // Defaults to a destructive primary.
        return spawnClusterPrimary(level, position, velocity, owner, intendedTarget, lifetimeTicks, true);
    }

    @Nullable
    public static ExplosiveOrbEntity spawnClusterPrimary(
            ServerLevel level,
            Vec3 position,
            Vec3 velocity,
            LivingEntity owner,
            @Nullable LivingEntity intendedTarget,
            int lifetimeTicks,
            boolean destructive
    ) {
        ExplosiveOrbEntity projectile = ModEntities.EXPLOSIVE_ORB.get().m_20615_(level);
        if (projectile == null) {
            return null;
        }

        projectile.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        projectile.setLaunchVelocity(velocity);
        projectile.ownerUuid = owner.m_20148_();
        projectile.targetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        projectile.lifetimeTicks = Math.max(1, lifetimeTicks);
        projectile.specialDamage = CLUSTER_PRIMARY_DAMAGE;
        projectile.splitsIntoCluster = true;
        projectile.destructive = destructive;
        // Sets the synced flag before the entity is added, so its first sync already carries the
        // green state.
        projectile.f_19804_.m_135381_(DATA_GREEN_ORB, true);
        return level.m_7967_(projectile) ? projectile : null;
    }

    @Nullable
    private static ExplosiveOrbEntity spawnClusterChild(
            ServerLevel level,
            Vec3 position,
            Vec3 velocity,
            LivingEntity owner,
            @Nullable LivingEntity intendedTarget,
            boolean destructive
    ) {
        ExplosiveOrbEntity projectile = ModEntities.EXPLOSIVE_ORB.get().m_20615_(level);
        if (projectile == null) {
            return null;
        }

        projectile.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        projectile.setLaunchVelocity(velocity);
        projectile.ownerUuid = owner.m_20148_();
        projectile.targetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        // Children always get 40 ticks, whatever lifetime the primary had.
        projectile.lifetimeTicks = 40;
        projectile.specialDamage = CLUSTER_CHILD_DAMAGE;
        projectile.destructive = destructive;
        // The delay gives children time to fly away from the blast point before they can collide.
        projectile.collisionDelayTicks = CLUSTER_CHILD_COLLISION_DELAY_TICKS;
        return level.m_7967_(projectile) ? projectile : null;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_GREEN_ORB, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Reapplied after the superclass step on every tick, not only in the constructor.
        this.m_20242_(true);

        Vec3 movement = this.m_20184_();
        if (!this.m_9236_().f_46443_) {
            // The post-decrement always runs because it is the first operand; findCollisionTarget
            // is called only once the delay has reached 0 or below. The check uses the velocity
            // for this tick before moving, so a hit detonates the orb where it stands.
            if (this.collisionDelayTicks-- <= 0 && findCollisionTarget(movement) != null) {
                this.explode();
                // Returning here skips the move and the second explode call for an orb that has
                // already exploded.
                return;
            }
        }

        this.m_6478_(MoverType.SELF, movement);

        if (!this.m_9236_().f_46443_) {
            if (this.f_19862_ || this.f_19863_ || this.f_19797_ >= this.lifetimeTicks) {
                this.explode();
            }
        }
    }

    @Nullable
    private LivingEntity findCollisionTarget(Vec3 movement) {
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(movement);
        // Covers the orb's box stretched from its current position along the whole move, grown by
        // the inflation margin.
        AABB sweptBounds = this.m_20191_().m_82369_(movement).m_82400_(COLLISION_INFLATION);
        LivingEntity owner = this.getOwner();
        // Players are only hit when the owner is a player or the player is the intended target
        for (LivingEntity livingEntity : this.m_9236_().m_6443_(LivingEntity.class, sweptBounds, entity -> entity.m_6084_()
                && entity != owner
                && !(entity instanceof GuardianWitherEntity)
                && (!(entity instanceof Player player) || owner instanceof Player || this.canDamageCommandPlayer(player)))) {
            // A candidate counts as hit if the start point lies inside its grown box, if the
            // segment from start to end crosses it, or if the orb's box shifted by the move
            // overlaps it. The first match in the query's order is returned.
            AABB hitBox = livingEntity.m_20191_().m_82400_(COLLISION_INFLATION);
            if (hitBox.m_82390_(start)
                    || hitBox.m_82371_(start, end).isPresent()
                    || hitBox.m_82381_(this.m_20191_().m_82383_(movement))) {
                return livingEntity;
            }
        }
        return null;
    }

    private void explode() {
        // Without a ServerLevel, or when m_213877_ reports true, nothing happens, so no damage or
        // children are produced.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.m_213877_()) {
            return;
        }

        LivingEntity owner = this.getOwner();
        Vec3 center = this.m_20182_();
        if (this.destructive) {
            // When the owner cannot be resolved, the orb itself is passed as the source entity of
            // the explosion.
            Entity griefingSource = owner == null ? this : owner;
            serverLevel.m_254951_(
                    griefingSource,
                    ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, owner),
                    null,
                    center,
                    EXPLOSION_RADIUS,
                    false,
                    Level.ExplosionInteraction.MOB
            );
        } else {
            // Non-destructive orbs create no level explosion, only one particle and a sound at the
            // blast point.
            serverLevel.m_8767_(
                    ParticleTypes.f_123812_,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
            serverLevel.m_6263_(
                    null,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    SoundEvents.f_11913_,
                    SoundSource.PLAYERS,
                    4.0F,
                    1.0F
            );
        }
        // Damage is applied in both modes, after the explosion or effects.
        this.damageNearbyEntities(serverLevel, center, owner);
        // If the owner cannot be resolved at this moment, the primary explodes without spawning
        // children.
        if (this.splitsIntoCluster && owner != null) {
            this.spawnClusterChildren(serverLevel, center, owner);
        }
        // Removal comes last, after damage and any children have been created.
        this.m_146870_();
    }

    private void damageNearbyEntities(ServerLevel serverLevel, Vec3 center, @Nullable LivingEntity owner) {
        // For example, a centre of (10, 64, 10) gives a box from (8, 62, 8) to (12, 66, 12).
        AABB specialArea = new AABB(
                center.f_82479_ - SPECIAL_AREA_HALF_SIZE,
                center.f_82480_ - SPECIAL_AREA_HALF_SIZE,
                center.f_82481_ - SPECIAL_AREA_HALF_SIZE,
                center.f_82479_ + SPECIAL_AREA_HALF_SIZE,
                center.f_82480_ + SPECIAL_AREA_HALF_SIZE,
                center.f_82481_ + SPECIAL_AREA_HALF_SIZE
        );
        DamageSource specialDamage = ModDamageTypes.source(this, ModDamageTypes.EXPLOSIVE_ORB, this, owner);
        // Unlike the collision filter, this filter has no player rule: any living entity in the
        // cube other than the owner and GuardianWitherEntity instances is damaged.
        for (Entity entity : serverLevel.m_6249_(null, specialArea, candidate -> candidate != this && candidate.m_6084_() && candidate != owner && !(candidate instanceof GuardianWitherEntity))) {
            if (entity instanceof LivingEntity target) {
                target.m_6469_(
                        specialDamage,
                        this.specialDamage
                );
            }
        }
    }

    // Spreads the children evenly over a sphere using a golden-angle spiral
    private void spawnClusterChildren(ServerLevel serverLevel, Vec3 center, LivingEntity owner) {
        // The target is looked up once and shared by all children.
        LivingEntity intendedTarget = this.getIntendedTarget(serverLevel);
        // A random phase rotates the whole spiral, so consecutive clusters do not line up.
        double phase = this.f_19796_.m_188500_() * (float) (Math.PI * 2.0D);
        for (int index = 0; index < CLUSTER_CHILD_COUNT; index++) {
            double normalizedIndex = (index + 0.5D) / CLUSTER_CHILD_COUNT;
            // y runs evenly from top to bottom: index 0 gives 0.01 and y = 0.98, and index 49
            // gives 0.99 and y = -0.98.
            double y = 1.0D - 2.0D * normalizedIndex;
            // This is the ring radius at that height: for y = 0.98 it is sqrt(0.0396), about
            // 0.199, so each direction has length 1.
            double horizontalRadius = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            double angle = phase + GOLDEN_ANGLE * index;
            Vec3 direction = new Vec3(Math.cos(angle) * horizontalRadius, y, Math.sin(angle) * horizontalRadius);
            // Each child gets its own speed, between 0.72 and 1.30 times the unit direction.
            double speed = 0.72D + this.f_19796_.m_188500_() * 0.58D;
            Vec3 spawnPosition = center.m_82549_(direction.m_82490_(0.45D));
            // Children start 0.45 blocks out from the centre. Failed spawns are ignored, so fewer
            // than 50 may appear.
            spawnClusterChild(serverLevel, spawnPosition, direction.m_82490_(speed), owner, intendedTarget, this.destructive);
        }
    }

    @Nullable
    private LivingEntity getOwner() {
        // Gives null when no owner was recorded, outside a ServerLevel, or when the UUID no longer
        // resolves to a living entity.
        if (this.ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Nullable
    private LivingEntity getIntendedTarget(ServerLevel serverLevel) {
        if (this.targetUuid == null) {
            return null;
        }
        Entity target = serverLevel.m_8791_(this.targetUuid);
        return target instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public boolean isGreenOrb() {
        return this.f_19804_.m_135370_(DATA_GREEN_ORB);
    }

    /**
     * Used by the collision filter: a player is accepted only if its UUID equals the stored
     * target.
     */
    boolean canDamageCommandPlayer(Player player) {
        return this.targetUuid != null && this.targetUuid.equals(player.m_20148_());
    }

    /**
     * Always false when no owner UUID is stored.
     */
    boolean isOwnedBy(Entity entity) {
        return this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_());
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
    public boolean m_6094_() {
        return false;
    }

    // On the server only the launch velocity is accepted; outside changes are ignored
    @Override
    public void m_20256_(Vec3 movement) {
        if (this.acceptingVelocity || this.m_9236_().f_46443_) {
            super.m_20256_(movement);
        }
    }

    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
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
        if (this.targetUuid != null) {
            tag.m_128362_("Target", this.targetUuid);
        }
        tag.m_128405_("Lifetime", this.lifetimeTicks);
        tag.m_128350_("SpecialDamage", this.specialDamage);
        tag.m_128379_("ClusterPrimary", this.splitsIntoCluster);
        tag.m_128379_("Destructive", this.destructive);
        tag.m_128379_("GreenOrb", this.isGreenOrb());
        tag.m_128405_("CollisionDelay", this.collisionDelayTicks);
        tag.m_128347_("LaunchX", this.m_20184_().f_82479_);
        tag.m_128347_("LaunchY", this.m_20184_().f_82480_);
        tag.m_128347_("LaunchZ", this.m_20184_().f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        // A stored lifetime of 0 or less becomes 1.
        this.lifetimeTicks = Math.max(1, tag.m_128451_("Lifetime"));
        // Negative stored damage is clamped to 0.
        this.specialDamage = Math.max(0.0F, tag.m_128441_("SpecialDamage") ? tag.m_128457_("SpecialDamage") : SPECIAL_DAMAGE);
        this.splitsIntoCluster = tag.m_128471_("ClusterPrimary");
        // A tag without a Destructive entry loads as destructive, matching the field default.
        this.destructive = !tag.m_128441_("Destructive") || tag.m_128471_("Destructive");
        this.f_19804_.m_135381_(DATA_GREEN_ORB, tag.m_128471_("GreenOrb"));
        // A negative delay saved after the countdown loads as 0, so collision checks still start
        // at once.
        this.collisionDelayTicks = Math.max(0, tag.m_128451_("CollisionDelay"));
        // 6 is the NBT tag id for double
        if (tag.m_128425_("LaunchX", 6)) {
            // Only the presence of LaunchX is checked; LaunchY and LaunchZ are read as they are.
            // The velocity goes through setLaunchVelocity so the override passes it on the server.
            this.setLaunchVelocity(new Vec3(tag.m_128459_("LaunchX"), tag.m_128459_("LaunchY"), tag.m_128459_("LaunchZ")));
        }
    }
}
