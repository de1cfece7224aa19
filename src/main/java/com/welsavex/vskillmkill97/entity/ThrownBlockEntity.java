/*
 * Falling block that a Killmkill97Entity throws either at living targets or into a black hole.
 * Each launch factory replaces the source block with state.m_60819_().m_76188_(), spawns the
 * entity and puts the original block back if spawning fails. On every tick a pulling block steers
 * toward a black hole center, taken from a BlackHoleProjectileEntity looked up by UUID or from the
 * owner, and discards itself once inside the consume radius. Other blocks sweep their path on the
 * server for the nearest hittable living entity, deal SKILL damage and may put the block on its
 * head, and fall back to normal falling-block behaviour when nothing is hit. Owner, target, black
 * hole, damage and flags are written to NBT and read back.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ThrownBlockEntity extends FallingBlockEntity {
    private static final String OWNER_TAG = "Killmkill97Owner";
    private static final String TARGET_TAG = "Killmkill97Target";
    private static final String DAMAGE_TAG = "Killmkill97Damage";
    private static final String EQUIP_HELMET_TAG = "Killmkill97EquipHelmet";
    private static final String BLACK_HOLE_PULLING_TAG = "Killmkill97BlackHolePulling";
    private static final String BLACK_HOLE_ENTITY_TAG = "Killmkill97BlackHoleEntity";
    /**
     * Added to both the swept search box and each candidate's box, widening the hit area by this
     * much on every side.
     */
    private static final double COLLISION_INFLATION = 0.55D;
    /**
     * Used only on the owner path; the projectile path uses the projectile's current radius
     * instead.
     */
    private static final double BLACK_HOLE_CONSUME_RADIUS = 5.0D;
    /**
     * Top speed of the pull; its square, 5.76, is the limit checked in tickBlackHolePull.
     */
    private static final double BLACK_HOLE_PULL_SPEED = 2.4D;
    /**
     * Share of the gap toward the desired velocity that is closed each tick, so blocks curve in
     * rather than snapping.
     */
    private static final double BLACK_HOLE_TURN_RATE = 0.38D;

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    @Nullable
    private UUID blackHoleUuid;
    /**
     * Same 1400 default as the short launch overload and the fallback used when reading NBT.
     */
    private float damage = 1400.0F;
    private boolean equipAsHelmet = true;
    private boolean blackHolePulling;

    public ThrownBlockEntity(EntityType<? extends ThrownBlockEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Delegates with 1400 damage and helmet equipping on.
     */
    @Nullable
    public static ThrownBlockEntity launch(ServerLevel level, BlockPos sourcePosition, BlockState state, Killmkill97Entity owner,
            @Nullable LivingEntity intendedTarget, Vec3 velocity) {
        return launch(level, sourcePosition, state, owner, intendedTarget, velocity,
                1400.0F, true);
    }

    @Nullable
    public static ThrownBlockEntity launch(ServerLevel level, BlockPos sourcePosition, BlockState state, Killmkill97Entity owner,
            @Nullable LivingEntity intendedTarget, Vec3 velocity, float damage, boolean equipAsHelmet) {
        // Returns null before any world change if the type cannot create an entity.
        ThrownBlockEntity entity = ModEntities.THROWN_BLOCK.get().m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.initializeBlock(state, sourcePosition);
        entity.ownerUuid = owner.m_20148_();
        entity.targetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        entity.m_20256_(velocity);
        // Negative damage is clamped to zero.
        entity.damage = Math.max(0.0F, damage);
        entity.equipAsHelmet = equipAsHelmet;
        // The source block is removed before spawning with flag 3; if m_7967_ rejects the entity
        // the original state is restored so the block is not lost.
        level.m_7731_(sourcePosition, state.m_60819_().m_76188_(), 3);
        if (!level.m_7967_(entity)) {
            level.m_7731_(sourcePosition, state, 3);
            return null;
        }
        return entity;
    }

    @Nullable
    public static ThrownBlockEntity launchForBlackHole(ServerLevel level, BlockPos sourcePosition, BlockState state, Killmkill97Entity owner) {
        ThrownBlockEntity entity = ModEntities.THROWN_BLOCK.get().m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.initializeBlock(state, sourcePosition);
        entity.ownerUuid = owner.m_20148_();
        entity.blackHolePulling = true;
        entity.equipAsHelmet = false;
        Vec3 sourceCenter = Vec3.m_82512_(sourcePosition);
        Vec3 pullDirection = owner.getBlackHoleCenter().m_82546_(sourceCenter);
        // Starts with a 0.35 push toward the owner's black hole center, or Vec3.f_82478_ when the
        // squared distance is 1.0E-6 or less, which avoids turning a near-zero vector into a
        // direction.
        entity.m_20256_(pullDirection.m_82556_() > 1.0E-6D
                ? pullDirection.m_82541_().m_82490_(0.35D)
                : Vec3.f_82478_);
        level.m_7731_(sourcePosition, state.m_60819_().m_76188_(), 3);
        if (!level.m_7967_(entity)) {
            level.m_7731_(sourcePosition, state, 3);
            return null;
        }
        return entity;
    }

    /**
     * Only this overload records blackHoleUuid, which makes tickBlackHolePull follow the
     * projectile and use its radius instead of the owner's center.
     */
    @Nullable
    public static ThrownBlockEntity launchForBlackHole(ServerLevel level, BlockPos sourcePosition, BlockState state, Killmkill97Entity owner,
            BlackHoleProjectileEntity blackHole) {
        ThrownBlockEntity entity = ModEntities.THROWN_BLOCK.get().m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.initializeBlock(state, sourcePosition);
        entity.ownerUuid = owner.m_20148_();
        entity.blackHoleUuid = blackHole.m_20148_();
        entity.blackHolePulling = true;
        entity.equipAsHelmet = false;
        Vec3 sourceCenter = Vec3.m_82512_(sourcePosition);
        Vec3 pullDirection = blackHole.m_20182_().m_82546_(sourceCenter);
        entity.m_20256_(pullDirection.m_82556_() > 1.0E-6D
                ? pullDirection.m_82541_().m_82490_(0.35D)
                : Vec3.f_82478_);
        level.m_7731_(sourcePosition, state.m_60819_().m_76188_(), 3);
        if (!level.m_7967_(entity)) {
            level.m_7731_(sourcePosition, state, 3);
            return null;
        }
        return entity;
    }

    /**
     * Hands the BlockState with DropItem true to the superclass reader directly, so this class's
     * override, which would reset owner, target, damage and flags, does not run. The entity is
     * then placed at the block's x/z center and bottom y, with the previous position set to the
     * same point.
     */
    private void initializeBlock(BlockState state, BlockPos sourcePosition) {
        CompoundTag blockTag = new CompoundTag();
        blockTag.m_128365_("BlockState", NbtUtils.m_129202_(state));
        blockTag.m_128379_("DropItem", true);
        super.m_7378_(blockTag);

        double x = sourcePosition.m_123341_() + 0.5D;
        double y = sourcePosition.m_123342_();
        double z = sourcePosition.m_123343_() + 0.5D;
        this.f_19850_ = true;
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.m_31959_(sourcePosition);
    }

    /**
     * Pulling mode replaces the normal tick entirely; otherwise the server checks for a hit before
     * super.m_8119_, and returns after a hit because the entity has already been discarded.
     */
    @Override
    public void m_8119_() {
        if (this.blackHolePulling) {
            this.tickBlackHolePull();
            return;
        }

        if (!this.m_9236_().f_46443_ && !this.m_213877_()) {
            LivingEntity hitEntity = this.findHitEntity();
            if (hitEntity != null) {
                this.hitEntity(hitEntity);
                return;
            }
        }

        super.m_8119_();
    }

    private void tickBlackHolePull() {
        // The superclass tick is skipped here, so the previous position and the tick counter are
        // kept up to date by hand.
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();
        ++this.f_19797_;
        this.m_20242_(true);

        // Clients only move along the synced velocity; steering and discarding are decided on the
        // server.
        if (this.m_9236_().f_46443_) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            return;
        }

        double consumeRadius = BLACK_HOLE_CONSUME_RADIUS;
        Vec3 center;
        // The block discards itself whenever its anchor, projectile or owner, is missing, removed
        // or no longer reports an active black hole.
        if (this.blackHoleUuid != null) {
            net.minecraft.world.entity.Entity blackHoleEntity = ((ServerLevel) this.m_9236_()).m_8791_(this.blackHoleUuid);
            if (!(blackHoleEntity instanceof BlackHoleProjectileEntity blackHole) || blackHole.m_213877_() || !blackHole.isBlackHoleActive()) {
                this.m_146870_();
                return;
            }
            center = blackHole.m_20182_();
            // Keeps the radius at least 0.25, so distance is above zero when the code below
            // divides by it.
            consumeRadius = Math.max(0.25D, blackHole.getCurrentRadius());
        } else {
            Killmkill97Entity owner = this.getOwner() instanceof Killmkill97Entity boss ? boss : null;
            if (owner == null || owner.m_213877_() || !owner.isBlackHoleActive()) {
                this.m_146870_();
                return;
            }
            center = owner.getBlackHoleCenter();
        }
        Vec3 offset = center.m_82546_(this.m_20182_());
        double distance = offset.m_82553_();
        // Reaching the center discards the block without placing or dropping it.
        if (distance <= consumeRadius) {
            this.m_146870_();
            return;
        }

        // Speed grows with distance and is capped: at distance 10 it is 0.35 + 1.4 = 1.75, and at
        // 15 it would be 2.45 but is capped to 2.4.
        double speed = Math.min(BLACK_HOLE_PULL_SPEED, 0.35D + distance * 0.14D);
        // Scaling the offset by speed / distance gives a vector of length speed pointing at the
        // center.
        Vec3 desiredVelocity = offset.m_82490_(speed / distance);
        Vec3 movement = this.m_20184_().m_165921_(desiredVelocity, BLACK_HOLE_TURN_RATE);
        // After blending, the velocity can exceed the cap, so it is rescaled to length 2.4 when
        // its squared length passes 5.76.
        if (movement.m_82556_() > 5.76D) {
            movement = movement.m_82541_().m_82490_(BLACK_HOLE_PULL_SPEED);
        }
        this.m_20256_(movement);
        this.m_6478_(MoverType.SELF, movement);
    }

    /**
     * Searches the box grown by this tick's movement and inflated by 0.55. A candidate counts if
     * the start lies inside its inflated box, the segment from start to end crosses that box, or
     * the moved own box overlaps it. The one nearest the start wins.
     */
    @Nullable
    private LivingEntity findHitEntity() {
        Vec3 start = this.m_20182_();
        Vec3 movement = this.m_20184_();
        Vec3 end = start.m_82549_(movement);
        AABB sweptBounds = this.m_20191_().m_82369_(movement).m_82400_(COLLISION_INFLATION);
        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (LivingEntity livingEntity : this.m_9236_().m_6443_(LivingEntity.class, sweptBounds, this::canHitEntity)) {
            AABB entityBounds = livingEntity.m_20191_().m_82400_(COLLISION_INFLATION);
            if (!entityBounds.m_82390_(start)
                    && entityBounds.m_82371_(start, end).isEmpty()
                    && !entityBounds.m_82381_(this.m_20191_().m_82383_(movement))) {
                continue;
            }

            // Squared distance is enough because it is only compared.
            double distance = start.m_82557_(livingEntity.m_20182_());
            if (distance < closestDistance) {
                closest = livingEntity;
                closestDistance = distance;
            }
        }

        return closest;
    }

    /**
     * Rejects entities whose m_6084_() is false, the owner and any GuardianWitherEntity; the
     * intended target then passes even if Killmkill97Entity.isValidTarget would refuse it.
     */
    private boolean canHitEntity(LivingEntity livingEntity) {
        LivingEntity owner = this.getOwner();
        if (!livingEntity.m_6084_() || livingEntity == owner || livingEntity instanceof GuardianWitherEntity) {
            return false;
        }
        if (this.targetUuid != null && this.targetUuid.equals(livingEntity.m_20148_())) {
            return true;
        }
        return Killmkill97Entity.isValidTarget(livingEntity);
    }

    private void hitEntity(LivingEntity hitEntity) {
        LivingEntity owner = this.getOwner();
        // The block is the direct source and the owner, possibly null, is the causing entity.
        hitEntity.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, owner), this.damage);
        if (this.equipAsHelmet && !SingulariumProtectorShield.preventsKillmkill97HeadBlock(hitEntity)) {
            // The old helmet is copied before the slot is overwritten; it goes to a player's
            // inventory, or is dropped when m_36356_ refuses it, while non-players drop it.
            ItemStack previousHelmet = hitEntity.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41777_();
            ItemStack blockHelmet = new ItemStack(this.m_31980_().m_60734_());
            hitEntity.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, blockHelmet);

            if (!previousHelmet.m_41619_()) {
                if (hitEntity instanceof net.minecraft.world.entity.player.Player player) {
                    if (!player.m_36356_(previousHelmet)) {
                        player.m_36176_(previousHelmet, false);
                    }
                } else {
                    hitEntity.m_19983_(previousHelmet);
                }
            }
        }

        // Discarded after every hit, whether or not a helmet was set, so a block hits at most
        // once.
        this.m_146870_();
    }

    /**
     * Resolved by UUID on each call; null on the client, when no entity has that UUID, or when it
     * is not a LivingEntity.
     */
    @Nullable
    private LivingEntity getOwner() {
        if (this.ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraft.world.entity.Entity owner = serverLevel.m_8791_(this.ownerUuid);
            return owner instanceof LivingEntity livingEntity ? livingEntity : null;
        }
        return null;
    }

    /**
     * True only for the player recorded as the intended target.
     */
    boolean canDamageCommandPlayer(Player player) {
        return this.targetUuid != null && this.targetUuid.equals(player.m_20148_());
    }

    boolean isOwnedBy(net.minecraft.world.entity.Entity entity) {
        return this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_());
    }

    /**
     * UUIDs are written only when set; damage and both flags are always written.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.ownerUuid != null) {
            tag.m_128362_(OWNER_TAG, this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.m_128362_(TARGET_TAG, this.targetUuid);
        }
        if (this.blackHoleUuid != null) {
            tag.m_128362_(BLACK_HOLE_ENTITY_TAG, this.blackHoleUuid);
        }
        tag.m_128350_(DAMAGE_TAG, this.damage);
        tag.m_128379_(EQUIP_HELMET_TAG, this.equipAsHelmet);
        tag.m_128379_(BLACK_HOLE_PULLING_TAG, this.blackHolePulling);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.ownerUuid = tag.m_128403_(OWNER_TAG) ? tag.m_128342_(OWNER_TAG) : null;
        this.targetUuid = tag.m_128403_(TARGET_TAG) ? tag.m_128342_(TARGET_TAG) : null;
        this.blackHoleUuid = tag.m_128403_(BLACK_HOLE_ENTITY_TAG) ? tag.m_128342_(BLACK_HOLE_ENTITY_TAG) : null;
        this.damage = tag.m_128441_(DAMAGE_TAG)
                ? Math.max(0.0F, tag.m_128457_(DAMAGE_TAG))
                : 1400.0F;
        // A missing tag means true, matching the field default, while a stored false is respected.
        this.equipAsHelmet = !tag.m_128441_(EQUIP_HELMET_TAG) || tag.m_128471_(EQUIP_HELMET_TAG);
        this.blackHolePulling = tag.m_128471_(BLACK_HOLE_PULLING_TAG);
    }
}
