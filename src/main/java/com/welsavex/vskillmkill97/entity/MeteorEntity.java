/*
 * A falling projectile that a Killmkill97Entity launches with a velocity, an optional command
 * target and a lifetime. Each tick applies gravity and drag. On the server it explodes early if
 * the coming move would touch a valid living entity, then moves, and explodes after a block
 * collision, at the end of its lifetime or below the world's floor. Clients move it and draw a
 * trail. The explosion is followed by a fixed extra hit on survivors in a 4-block cube, and the
 * owner and target are kept as UUIDs and resolved when needed.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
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

public final class MeteorEntity extends Entity {
    public static final float EXPLOSION_RADIUS = 5.0f;
    public static final float SPECIAL_DAMAGE = 1_000.0f;
    public static final double SPECIAL_AREA_HALF_SIZE = 2.0;

    private static final double GRAVITY = 0.05;
    private static final double DRAG = 0.995;
    private static final double COLLISION_INFLATION = 0.45;

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    /**
     * Compared with the entity's tick count; spawn and load keep it at least 1.
     */
    private int lifetimeTicks = 200;

    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
        super(type, level);
    }

    @Nullable
    public static MeteorEntity spawn(ServerLevel level, Vec3 pos, Vec3 velocity, Killmkill97Entity owner,
                                     @Nullable LivingEntity intendedTarget, int maxAgeTicks) {
        // Returns null if the entity cannot be created or added to the level.
        MeteorEntity meteor = ModEntities.METEOR.get().m_20615_(level);
        if (meteor == null) {
            return null;
        }
        meteor.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        meteor.m_20256_(velocity);
        meteor.ownerUuid = owner.m_20148_();
        meteor.targetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        meteor.lifetimeTicks = Math.max(1, maxAgeTicks);
        return level.m_7967_(meteor) ? meteor : null;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Gravity is subtracted before drag: from rest, the first tick gives a vertical speed of
        // -0.05 * 0.995 = -0.04975, and speeds settle toward -0.04975 / 0.005 = -9.95 blocks per
        // tick.
        Vec3 velocity = this.m_20184_().m_82520_(0.0, -GRAVITY, 0.0).m_82490_(DRAG);
        this.m_20256_(velocity);

        // The check covers this tick's whole motion before moving, so a fast meteor explodes at a
        // target instead of passing through it in one step.
        if (!this.m_9236_().f_46443_ && findCollisionTarget(velocity) != null) {
            this.explode();
            return;
        }

        this.m_6478_(MoverType.SELF, velocity);

        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    -velocity.f_82479_ * 0.12, -velocity.f_82480_ * 0.12, -velocity.f_82481_ * 0.12);
            this.m_9236_().m_7106_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    0.0, 0.02, 0.0);
            return;
        }

        // On the server it explodes after any block collision, at its lifetime, or at or below the
        // world's minimum height.
        if (this.f_19862_ || this.f_19863_
                || this.f_19797_ >= this.lifetimeTicks || this.m_20186_() <= this.m_9236_().m_141937_()) {
            this.explode();
        }
    }

    @Nullable
    private LivingEntity findCollisionTarget(Vec3 movement) {
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(movement);
        // The query box spans the whole move, grown by 0.45, so targets anywhere along the path
        // are considered.
        AABB sweptBounds = this.m_20191_().m_82369_(movement).m_82400_(COLLISION_INFLATION);

        LivingEntity owner = this.getOwner();
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, sweptBounds,
                entity -> entity.m_6084_()
                        && entity != owner
                        && !(entity instanceof GuardianWitherEntity)
                        && (!(entity instanceof Player player) || this.canDamageCommandPlayer(player)))) {
            AABB hitBox = target.m_20191_().m_82400_(COLLISION_INFLATION);
            // A target counts if its inflated box contains the start point, is crossed by the
            // start-to-end segment, or overlaps the meteor's box after the move.
            if (hitBox.m_82390_(start)
                    || hitBox.m_82371_(start, end).isPresent()
                    || hitBox.m_82381_(this.m_20191_().m_82383_(movement))) {
                return target;
            }
        }
        return null;
    }

    private void explode() {
        // The removed check stops a second explosion once the meteor is gone.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.m_213877_()) {
            return;
        }

        LivingEntity attacker = this.getOwner();
        Vec3 center = this.m_20182_();
        AABB specialArea = new AABB(center.f_82479_ - SPECIAL_AREA_HALF_SIZE, center.f_82480_ - SPECIAL_AREA_HALF_SIZE,
                center.f_82481_ - SPECIAL_AREA_HALF_SIZE, center.f_82479_ + SPECIAL_AREA_HALF_SIZE,
                center.f_82480_ + SPECIAL_AREA_HALF_SIZE, center.f_82481_ + SPECIAL_AREA_HALF_SIZE);
        // Collected before the explosion so its damage cannot remove them from the list
        List<LivingEntity> specialTargets = serverLevel.m_6443_(
                LivingEntity.class,
                specialArea,
                entity -> entity.m_6084_()
                        && entity != attacker
                        && !(entity instanceof GuardianWitherEntity));

        Entity explosionSource = attacker == null ? this : attacker;
        // Radius 5 and no fire, credited to the owner when it is loaded and otherwise to the
        // meteor.
        serverLevel.m_254951_(explosionSource, ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, attacker),
                null, center, EXPLOSION_RADIUS, false, Level.ExplosionInteraction.MOB);

        DamageSource specialDamage = ModDamageTypes.source(this, ModDamageTypes.METEOR, this, attacker);
        for (LivingEntity target : specialTargets) {
            // Targets killed by the blast are skipped; survivors take a further 1000.
            if (target.m_6084_()) {
                target.m_6469_(specialDamage, SPECIAL_DAMAGE);
            }
        }

        this.m_146870_();
    }

    @Nullable
    private LivingEntity getOwner() {
        if (this.ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        net.minecraft.world.entity.Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof LivingEntity livingOwner ? livingOwner : null;
    }

    boolean canDamageCommandPlayer(Player player) {
        // With no target UUID, no player passes the contact check.
        return this.targetUuid != null && this.targetUuid.equals(player.m_20148_());
    }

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
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        // A missing or non-positive lifetime loads as 1.
        this.lifetimeTicks = Math.max(1, tag.m_128451_("Lifetime"));
    }
}
