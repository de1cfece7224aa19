/*
 * Turns a placed block into a flying projectile for a Killmkill97Entity. launch removes the block
 * from the world, spawns this entity at its spot and records the owner and intended target by
 * UUID. Each server tick then steers the entity, first with a short swirling rise and then with a
 * capped turn toward the target, and sweeps its path for a living entity to strike. A hit puts the
 * block on the victim's head, deals DAMAGE and removes the entity; otherwise it expires after
 * MAX_LIFETIME_TICKS. The block state and start position are synced to clients and, together with
 * the UUIDs, written to and read from save data.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RebellionBlockEntity extends Entity {
    public static final float DAMAGE = 2000.0F;

    /**
     * FLOAT_TICKS ends the rising phase and also raises the particle count from 5 to 8 while it
     * lasts.
     */
    private static final int FLOAT_TICKS = 10;
    private static final int MAX_LIFETIME_TICKS = 160;
    private static final double HOMING_SPEED = 1.25;
    /**
     * Fraction of the gap between the current and the desired velocity closed each tick. From rest
     * toward a desired (1.25,0,0), one tick gives 0.375 and the next gives 0.6375.
     */
    private static final double HOMING_TURN_RATE = 0.30;
    /**
     * Applied both to this entity's swept box and to each candidate's hitbox, so the block can hit
     * targets it only grazes.
     */
    private static final double COLLISION_INFLATION = 0.45;

    private static final String OWNER_TAG = "Killmkill97Owner";
    private static final String TARGET_TAG = "Killmkill97Target";
    private static final String BLOCK_STATE_TAG = "BlockState";
    private static final String START_POS_TAG = "StartPos";

    /**
     * Both values are synced entity data, so clients can read the carried block and its origin.
     */
    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE =
            SynchedEntityData.m_135353_(RebellionBlockEntity.class, EntityDataSerializers.f_135034_);
    private static final EntityDataAccessor<BlockPos> DATA_START_POS =
            SynchedEntityData.m_135353_(RebellionBlockEntity.class, EntityDataSerializers.f_135038_);

    /**
     * Owner and target are kept as UUIDs and resolved through the level on each use, so an
     * unloaded or removed entity simply resolves to null.
     */
    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;

    public RebellionBlockEntity(EntityType<? extends RebellionBlockEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Nullable
    public static RebellionBlockEntity launch(
            ServerLevel level,
            BlockPos sourcePosition,
            BlockState state,
            Killmkill97Entity owner,
            LivingEntity intendedTarget
    ) {
        // Returns null before anything in the world changes if the entity cannot be created.
        RebellionBlockEntity block = ModEntities.REBELLION_BLOCK.get().m_20615_(level);
        if (block == null) {
            return null;
        }

        Vec3 position = Vec3.m_82539_(sourcePosition);
        block.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        // Setting the previous position equal to the spawn position stops the first frame from
        // interpolating from the origin.
        block.f_19854_ = position.f_82479_;
        block.f_19855_ = position.f_82480_;
        block.f_19856_ = position.f_82481_;
        block.ownerUuid = owner.m_20148_();
        block.targetUuid = intendedTarget.m_20148_();
        block.f_19804_.m_135381_(DATA_BLOCK_STATE, state);
        // Stored as an immutable copy so that later changes to a mutable sourcePosition do not
        // alter the synced value.
        block.f_19804_.m_135381_(DATA_START_POS, sourcePosition.m_7949_());

        // Lift the block out of the world; put it back if the entity cannot spawn.
        level.m_7731_(sourcePosition, state.m_60819_().m_76188_(), 3);
        // Flag 3 on both block updates notifies neighbours and clients. Swapping in the fluid's
        // block means a waterlogged source leaves its water behind.
        if (!level.m_7967_(block)) {
            level.m_7731_(sourcePosition, state, 3);
            return null;
        }
        return block;
    }

    @Override
    protected void m_8097_() {
        // Placeholder defaults that launch or load data overwrite.
        this.f_19804_.m_135372_(DATA_BLOCK_STATE, Blocks.f_50069_.m_49966_());
        this.f_19804_.m_135372_(DATA_START_POS, BlockPos.f_121853_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The no-collision and no-gravity flags are set again on every tick so that the flight
        // keeps ignoring terrain and gravity.
        this.f_19794_ = true;
        this.m_20242_(true);

        // Clients only coast along the last synced velocity. Hits, steering and expiry are decided
        // on the server alone.
        if (this.m_9236_().f_46443_) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 movement = getSteeredMovement(serverLevel);
        LivingEntity hitEntity = findHitEntity(movement);
        // A hit ends the tick early, so the block never moves into the victim after striking.
        if (hitEntity != null) {
            hitEntity(hitEntity);
            return;
        }

        this.m_20256_(movement);
        this.m_6478_(MoverType.SELF, movement);
        serverLevel.m_8767_(
                ParticleTypes.f_123810_,
                this.m_20185_(),
                this.m_20186_() + 0.5,
                this.m_20189_(),
                this.f_19797_ <= FLOAT_TICKS ? 8 : 5,
                0.34,
                0.34,
                0.34,
                0.035
        );

        // At 160 ticks, about eight seconds at 20 ticks per second, an unspent block is discarded
        // without any effect on the world.
        if (this.f_19797_ >= MAX_LIFETIME_TICKS) {
            this.m_146870_();
        }
    }

    /**
     * Returns the velocity for this tick; tick stores it as the new velocity and moves by it.
     */
    private Vec3 getSteeredMovement(ServerLevel serverLevel) {
        // Rise with a slight swirl before homing in on the target.
        if (this.f_19797_ <= FLOAT_TICKS) {
            // During the float phase the block rises 0.14 per tick while the angle grows 0.55
            // radians per tick, tracing a small horizontal circle of radius 0.035.
            double swirl = this.f_19797_ * 0.55;
            return new Vec3(Math.cos(swirl) * 0.035, 0.14, Math.sin(swirl) * 0.035);
        }

        LivingEntity target = getTarget(serverLevel);
        if (target == null) {
            // Without a valid target the block coasts, losing 1.5% of its speed each tick.
            return this.m_20184_().m_82490_(0.985);
        }

        // Aims at half the target's height rather than at its feet.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.m_82546_(this.m_20182_());
        // Guards the normalisation below against a near-zero vector when the block already sits on
        // the target centre.
        if (toTarget.m_82556_() <= 1.0E-6) {
            return this.m_20184_();
        }

        Vec3 desiredVelocity = toTarget.m_82541_().m_82490_(HOMING_SPEED);
        Vec3 steeredVelocity = this.m_20184_().m_165921_(desiredVelocity, HOMING_TURN_RATE);
        // Clamps the blended velocity so it never exceeds HOMING_SPEED, while slower velocities
        // pass through unchanged.
        if (steeredVelocity.m_82556_() > HOMING_SPEED * HOMING_SPEED) {
            return steeredVelocity.m_82541_().m_82490_(HOMING_SPEED);
        }
        return steeredVelocity;
    }

    @Nullable
    private LivingEntity findHitEntity(Vec3 movement) {
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(movement);
        // The box grows along the whole move and is then inflated, so the query catches anything
        // this tick's path could touch.
        AABB sweptBounds = this.m_20191_()
                .m_82369_(movement)
                .m_82400_(COLLISION_INFLATION);
        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (LivingEntity livingEntity : this.m_9236_().m_6443_(
                LivingEntity.class,
                sweptBounds,
                this::canHitEntity
        )) {
            AABB hitBox = livingEntity.m_20191_().m_82400_(COLLISION_INFLATION);
            // A candidate counts as hit if the start point is inside its inflated box, the
            // straight path crosses that box, or the moved own box overlaps it.
            if (!hitBox.m_82390_(start)
                    && hitBox.m_82371_(start, end).isEmpty()
                    && !hitBox.m_82381_(this.m_20191_().m_82383_(movement))) {
                continue;
            }

            // Among several hits, the one whose position is nearest the start point wins, compared
            // by squared distance.
            double distance = start.m_82557_(livingEntity.m_20182_());
            if (distance < closestDistance) {
                closest = livingEntity;
                closestDistance = distance;
            }
        }

        return closest;
    }

    /**
     * Dead entities, Killmkill97 bosses and guardian withers are always excluded. The intended
     * target is accepted even if isValidTarget would reject it.
     */
    private boolean canHitEntity(LivingEntity entity) {
        if (!entity.m_6084_()
                || entity instanceof Killmkill97Entity
                || entity instanceof GuardianWitherEntity) {
            return false;
        }
        if (this.targetUuid != null && this.targetUuid.equals(entity.m_20148_())) {
            return true;
        }
        return Killmkill97Entity.isValidTarget(entity);
    }

    private void hitEntity(LivingEntity entity) {
        // Force the block onto the victim's head, returning any previous helmet.
        if (!SingulariumProtectorShield.preventsKillmkill97HeadBlock(entity)) {
            // The old helmet is copied before the slot is overwritten, so it can be handed back
            // afterwards.
            ItemStack previousHelmet = entity.m_6844_(EquipmentSlot.HEAD).m_41777_();
            entity.m_8061_(EquipmentSlot.HEAD, new ItemStack(this.getBlockState().m_60734_()));
            if (!previousHelmet.m_41619_()) {
                if (entity instanceof Player player) {
                    // A player gets the old helmet into the inventory or, if that fails, drops it.
                    // Other entities drop it at their location.
                    if (!player.m_36356_(previousHelmet)) {
                        player.m_36176_(previousHelmet, false);
                    }
                } else {
                    entity.m_19983_(previousHelmet);
                }
            }
        }

        // Damage applies even when the shield check blocks the helmet swap. The owner may be null
        // if it is unloaded, and discarding right after the hit makes each block strike at most
        // once.
        entity.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, getOwner()), DAMAGE);
        this.m_146870_();
    }

    @Nullable
    private Killmkill97Entity getOwner() {
        if (this.ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof Killmkill97Entity boss ? boss : null;
    }

    @Nullable
    private LivingEntity getTarget(ServerLevel serverLevel) {
        if (this.targetUuid == null) {
            return null;
        }
        Entity target = serverLevel.m_8791_(this.targetUuid);
        // The target is also dropped once it no longer passes canHitEntity, for example after
        // dying, which switches steering to coasting.
        return target instanceof LivingEntity livingEntity && canHitEntity(livingEntity)
                ? livingEntity
                : null;
    }

    public BlockState getBlockState() {
        return this.f_19804_.m_135370_(DATA_BLOCK_STATE);
    }

    public BlockPos getStartPos() {
        return this.f_19804_.m_135370_(DATA_START_POS);
    }

    /**
     * Always false when no owner UUID is recorded.
     */
    boolean isOwnedBy(Entity entity) {
        return this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_());
    }

    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(0.25);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Compared as a squared distance: 48 × 48 × 16 = 36864, which is 192 blocks.
        return distance < 48.0 * 48.0 * 16.0;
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
        // The start position is stored as a packed long, and the UUIDs are written only when
        // present.
        tag.m_128365_(BLOCK_STATE_TAG, NbtUtils.m_129202_(this.getBlockState()));
        tag.m_128356_(START_POS_TAG, this.getStartPos().m_121878_());
        if (this.ownerUuid != null) {
            tag.m_128362_(OWNER_TAG, this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.m_128362_(TARGET_TAG, this.targetUuid);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Reads the block state through the level's block registry lookup. Missing UUID keys leave
        // the owner or target null, so a loaded block without a target just coasts.
        this.f_19804_.m_135381_(DATA_BLOCK_STATE, NbtUtils.m_247651_(
                this.m_9236_().m_246945_(Registries.f_256747_),
                tag.m_128469_(BLOCK_STATE_TAG)
        ));
        this.f_19804_.m_135381_(DATA_START_POS, BlockPos.m_122022_(tag.m_128454_(START_POS_TAG)));
        this.ownerUuid = tag.m_128403_(OWNER_TAG) ? tag.m_128342_(OWNER_TAG) : null;
        this.targetUuid = tag.m_128403_(TARGET_TAG) ? tag.m_128342_(TARGET_TAG) : null;
    }
}
