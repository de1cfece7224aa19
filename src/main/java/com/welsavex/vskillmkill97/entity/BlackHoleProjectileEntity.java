/*
 * Implements a thrown projectile that flies with simple gravity until it touches a living entity
 * or a block collider, then parks in place as a black hole for a fixed 200-tick lifetime. Hit
 * detection, pulling, damage, block erasure and block launching all run on the server; clients
 * only move the falling projectile and read two synced values (active flag and remaining ticks) to
 * size and fade the effect. The radius curve derived from those values drives both the server's
 * damage and erasure zone and client rendering. The owner is kept as a UUID and resolved against
 * the server level whenever needed, so it survives saving.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Projectile that falls under gravity and, on hitting an entity or a block, turns into a black hole.
 *
 * <p>The black hole grows, pulls nearby entities, erases blocks in its core, launches surrounding
 * blocks and finally collapses in a damaging blast.
 */
public final class BlackHoleProjectileEntity extends Entity {
    /**
     * Grow and shrink phases each take 28 of the 200 active ticks; the 144 ticks between them hold
     * the full radius of 5.
     */
    private static final int GROW_TICKS = 28;
    private static final int SHRINK_TICKS = 28;
    /**
     * Per tick, at most 12 blocks are launched and at most 384 offsets from BLOCK_OFFSETS are
     * examined, so the 16-block search spreads over many ticks.
     */
    private static final int BLOCKS_PER_TICK = 12;
    private static final int BLOCK_SEARCH_RADIUS = 16;
    private static final int BLOCK_SCAN_STEPS_PER_TICK = 384;
    /**
     * Padding added to both the swept projectile box and each candidate's box, so near misses
     * within 0.30 blocks still count as hits.
     */
    private static final double COLLISION_INFLATION = 0.30D;
    private static final double BLOCK_PULL_SPEED = 2.4D;
    public static final double BLACK_HOLE_PULL_MULTIPLIER = 0.5D;

    /**
     * Pull speed per tick is (0.06 + closeness * 0.58) * 0.5, so it ranges from 0.03 at the
     * 32-block edge to 0.32 at the center.
     */
    private static final double BLACK_HOLE_PULL_BASE_STRENGTH = 0.06D;
    private static final double BLACK_HOLE_PULL_NEAR_STRENGTH = 0.58D;
    private static final double COLLAPSE_RADIUS = 4.0D;
    private static final float COLLAPSE_DAMAGE = 32_000.0F;
    /**
     * Offsets within 16 blocks but farther than 5, sorted nearest first; built once because every
     * black hole scans the same shell.
     */
    private static final List<BlockPos> BLOCK_OFFSETS = createBlockOffsets();

    /**
     * Synced to clients because rendering needs the active state and remaining time to compute
     * radius and white fade.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
            SynchedEntityData.m_135353_(BlackHoleProjectileEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS =
            SynchedEntityData.m_135353_(BlackHoleProjectileEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private UUID ownerUuid;

    /**
     * Position within BLOCK_OFFSETS where the next tick's scan resumes; it only means anything
     * together with blockSearchOrigin.
     */
    private int blockSearchCursor;
    private BlockPos blockSearchOrigin = BlockPos.f_121853_;

    public BlackHoleProjectileEntity(
            EntityType<? extends BlackHoleProjectileEntity> entityType,
            Level level
    ) {
        super(entityType, level);
    }

    /**
     * Returns null when the entity type cannot create an instance or the level refuses to add it,
     * so callers must handle a missing projectile.
     */
    public static @Nullable BlackHoleProjectileEntity spawn(
            ServerLevel level,
            Vec3 spawnPosition,
            Vec3 initialVelocity,
            Killmkill97Entity owner
    ) {
        BlackHoleProjectileEntity projectile = ModEntities.BLACK_HOLE_PROJECTILE.get().m_20615_(level);

        if (projectile == null) {
            return null;
        }

        projectile.m_6034_(spawnPosition.f_82479_, spawnPosition.f_82480_, spawnPosition.f_82481_);
        projectile.m_20256_(initialVelocity);
        projectile.ownerUuid = owner.m_20148_();

        return level.m_7967_(projectile) ? projectile : null;
    }

    /**
     * New projectiles start inactive with zero remaining ticks, which also makes both radius and
     * white alpha report zero.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_REMAINING_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        // Once active, motion is zeroed every tick so the black hole stays fixed; only the server
        // runs its effects.
        super.m_8119_();

        if (this.isBlackHoleActive()) {
            this.m_20242_(true);
            this.m_20256_(Vec3.f_82478_);

            if (!this.m_9236_().f_46443_) {
                this.tickBlackHole((ServerLevel) this.m_9236_());
            }

            return;
        }

        this.m_20242_(false);

        // Falling phase adds 0.05 downward per tick on top of the current velocity before checking
        // for collisions.
        Vec3 motion = this.m_20184_().m_82520_(0.0D, -0.05D, 0.0D);
        this.m_20256_(motion);

        // Clients just move along the predicted motion; collision and activation are decided only
        // on the server.
        if (this.m_9236_().f_46443_) {
            this.m_6478_(MoverType.SELF, motion);
            return;
        }

        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(motion);

        LivingEntity entityHit = this.findCollisionTarget(start, end, motion);
        BlockHitResult blockHit = this.m_9236_().m_45547_(
                new ClipContext(
                        start,
                        end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        this
                )
        );

        // Squared distances are compared, with MAX_VALUE standing in for no hit, so either kind of
        // hit wins when the other missed.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS
                ? Double.MAX_VALUE
                : start.m_82557_(blockHit.m_82450_());

        double entityDistance = entityHit == null
                ? Double.MAX_VALUE
                : start.m_82557_(entityHit.m_20191_().m_82399_());

        // An entity wins ties with a block; the projectile snaps to the entity's box center,
        // otherwise to the block hit point, before activating.
        if (entityHit != null && entityDistance <= blockDistance) {
            this.m_146884_(entityHit.m_20191_().m_82399_());
            this.activateBlackHole();
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.m_146884_(blockHit.m_82450_());
            this.activateBlackHole();
        } else {
            this.m_6478_(MoverType.SELF, motion);
        }
    }

    /**
     * Picks the nearest eligible living entity, by squared distance from the start point to its
     * box center, among those the projectile overlaps or crosses this tick.
     */
    private @Nullable LivingEntity findCollisionTarget(
            Vec3 start,
            Vec3 end,
            Vec3 motion
    ) {
        AABB sweptBounds = this.m_20191_()
                .m_82369_(motion)
                .m_82400_(COLLISION_INFLATION);

        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (LivingEntity livingEntity : this.m_9236_().m_6443_(
                LivingEntity.class,
                sweptBounds,
                this::canHitProjectile
        )) {
            AABB entityBounds = livingEntity.m_20191_().m_82400_(COLLISION_INFLATION);

            // A candidate counts if the start lies inside its padded box, the start-to-end segment
            // clips it, or the projectile's box moved by this tick's motion intersects it.
            if (!entityBounds.m_82390_(start)
                    && entityBounds.m_82371_(start, end).isEmpty()
                    && !entityBounds.m_82381_(this.m_20191_().m_82383_(motion))) {
                continue;
            }

            double distance = start.m_82557_(livingEntity.m_20191_().m_82399_());

            if (distance < closestDistance) {
                closestDistance = distance;
                closest = livingEntity;
            }
        }

        return closest;
    }

    /**
     * Excludes dead entities, the owner, both boss types, and players in creative or spectator
     * mode.
     */
    private boolean canHitProjectile(LivingEntity livingEntity) {
        return livingEntity.m_6084_()
                && livingEntity != this.getOwner()
                && !(livingEntity instanceof Killmkill97Entity)
                && !(livingEntity instanceof GuardianWitherEntity)
                && !(livingEntity instanceof Player player
                && (player.m_7500_() || player.m_5833_()));
    }

    private void activateBlackHole() {
        this.f_19804_.m_135381_(DATA_ACTIVE, true);
        // Lifetime is 200 ticks; getCurrentRadius and getTransitionWhiteAlpha measure elapsed time
        // from this same 200.
        this.f_19804_.m_135381_(DATA_REMAINING_TICKS, 100 + 100);
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);

        // Restarting the block scan at the activation point makes launching begin with the nearest
        // shell offsets.
        this.blockSearchOrigin = BlockPos.m_274446_(this.m_20182_());
        this.blockSearchCursor = 0;
    }

    private void tickBlackHole(ServerLevel serverLevel) {
        Vec3 center = this.m_20182_();
        double activeRadius = this.getCurrentRadius();

        // Entities are gathered from a 64-block cube, then filtered to a 32-block sphere by center
        // distance below.
        AABB influenceBox = new AABB(center, center)
                .m_82400_(32.0D);

        Entity owner = this.getOwner() == null
                ? this
                : this.getOwner();

        DamageSource collapseDamage =
                ModDamageTypes.source(
                        this,
                        ModDamageTypes.SKILL,
                        this,
                        owner
                );

        for (Entity entity : serverLevel.m_6249_(
                this,
                influenceBox,
                this::canBeAffectedByBlackHole
        )) {
            Vec3 toCenter = center.m_82546_(entity.m_20191_().m_82399_());
            double distance = toCenter.m_82553_();

            if (distance > 32.0D) {
                continue;
            }

            // Entities almost exactly at the center get no pull, avoiding division by a near-zero
            // distance; at 16 blocks, closeness 0.5 gives a pull of (0.06 + 0.29) * 0.5 = 0.175
            // per tick.
            if (distance > 1.0E-6D) {
                double closeness = 1.0D - (distance / 32.0D);
                double pullStrength = (BLACK_HOLE_PULL_BASE_STRENGTH + closeness * BLACK_HOLE_PULL_NEAR_STRENGTH) * BLACK_HOLE_PULL_MULTIPLIER;
                Vec3 pull = toCenter.m_82490_(pullStrength / distance);

                // Players keep 68 percent of their own motion plus the pull, capped at length
                // 1.45, and the result is sent in a motion packet so their client applies it.
                if (entity instanceof ServerPlayer player) {
                    Vec3 controlledMotion = player.m_20184_()
                            .m_82490_(0.68D)
                            .m_82549_(pull);

                    double maximumSpeed = 1.45D;

                    if (controlledMotion.m_82556_() > maximumSpeed * maximumSpeed) {
                        controlledMotion = controlledMotion.m_82541_().m_82490_(maximumSpeed);
                    }

                    player.m_20256_(controlledMotion);
                    player.f_8906_.m_9829_(
                            new ClientboundSetEntityMotionPacket(player)
                    );
                } else {
                    entity.m_5997_(pull.f_82479_, pull.f_82480_, pull.f_82481_);
                }
            }

            // Inside the current radius, measured to the nearest point of the entity's box (zero
            // when the center is inside it), living entities take 2000 damage per tick and
            // anything else is removed.
            if (activeRadius > 0.02D
                    && distanceToBoundingBoxSqr(center, entity.m_20191_())
                    <= activeRadius * activeRadius) {
                if (entity instanceof LivingEntity livingEntity) {
                    livingEntity.m_6469_(collapseDamage, 2_000.0F);
                } else {
                    entity.m_146870_();
                }
            }
        }

        this.eraseCoreBlocks(serverLevel, center, activeRadius);
        this.launchNearbyBlocks(serverLevel, center);

        // Particles every other tick, spread over the current radius but never under 0.25.
        if (this.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123760_,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    16,
                    Math.max(0.25D, activeRadius),
                    Math.max(0.25D, activeRadius),
                    Math.max(0.25D, activeRadius),
                    0.12D
            );
        }

        // Clamped at zero so a loaded zero value still triggers collapse on the next tick instead
        // of going negative.
        int remaining = Math.max(
                0,
                this.getRemainingTicks() - 1
        );

        this.f_19804_.m_135381_(
                DATA_REMAINING_TICKS,
                remaining
        );

        // Collapse fires exactly once because the entity is removed right after it.
        if (remaining <= 0) {
            this.collapse(serverLevel, center);
            this.m_146870_();
        }
    }

    /**
     * Final blast deals 32000 damage to eligible living entities whose box lies within 4 blocks of
     * the center, then plays particles and a sound.
     */
    private void collapse(
            ServerLevel serverLevel,
            Vec3 center
    ) {
        Entity owner = this.getOwner() == null
                ? this
                : this.getOwner();

        DamageSource collapseDamage =
                ModDamageTypes.source(
                        this,
                        ModDamageTypes.SKILL,
                        this,
                        owner
                );

        AABB finalImplosionBox = new AABB(center, center)
                .m_82400_(COLLAPSE_RADIUS);
        for (LivingEntity livingEntity : serverLevel.m_6443_(LivingEntity.class, finalImplosionBox,
                entity -> entity.m_6084_() && this.canBeAffectedByBlackHole(entity))) {
            if (distanceToBoundingBoxSqr(center, livingEntity.m_20191_())
                    <= COLLAPSE_RADIUS * COLLAPSE_RADIUS) {
                livingEntity.m_6469_(collapseDamage, COLLAPSE_DAMAGE);
            }
        }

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

        serverLevel.m_8767_(
                ParticleTypes.f_123760_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                80,
                COLLAPSE_RADIUS,
                COLLAPSE_RADIUS,
                COLLAPSE_RADIUS,
                0.35D
        );

        serverLevel.m_6263_(
                null,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                SoundEvents.f_11913_,
                SoundSource.HOSTILE,
                2.2F,
                0.72F
        );
    }

    /**
     * Unlike canHitProjectile, this filter does not exclude the owner, and it skips removed
     * entities and other black holes.
     */
    private boolean canBeAffectedByBlackHole(Entity entity) {
        return !entity.m_213877_()
                && !(entity instanceof Killmkill97Entity)
                && !(entity instanceof GuardianWitherEntity)
                && !(entity instanceof BlackHoleProjectileEntity)
                && !(entity instanceof Player player
                && (player.m_7500_() || player.m_5833_()));
    }

    /**
     * Clears every block whose center lies within the radius, scanning a cube of ceil(radius); at
     * radius 5 that is 11 * 11 * 11 = 1331 positions each tick.
     */
    private void eraseCoreBlocks(
            ServerLevel serverLevel,
            Vec3 center,
            double radius
    ) {
        if (radius <= 0.02D) {
            return;
        }

        BlockPos centerPos = BlockPos.m_274446_(center);
        int blockRadius = Mth.m_14165_(radius);
        double radiusSquared = radius * radius;

        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockRadius; y <= blockRadius; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    BlockPos position = centerPos.m_7918_(x, y, z);

                    // Positions outside build height or in unloaded chunks are skipped so the scan
                    // never loads or writes outside the level.
                    if (serverLevel.m_151562_(position.m_123342_())
                            || !serverLevel.m_46805_(position)) {
                        continue;
                    }

                    Vec3 blockCenter = Vec3.m_82512_(position);

                    if (blockCenter.m_82557_(center) > radiusSquared) {
                        continue;
                    }

                    BlockState state = serverLevel.m_8055_(position);

                    // Air needs no change, and the one excluded block type is left standing.
                    if (state.m_60795_() || state.m_60713_(Blocks.f_50752_)) {
                        continue;
                    }

                    // Flag 3 both notifies neighbours and sends the change to clients.
                    serverLevel.m_7731_(
                            position,
                            Blocks.f_50016_.m_49966_(),
                            3
                    );
                }
            }
        }
    }

    private void launchNearbyBlocks(
            ServerLevel serverLevel,
            Vec3 center
    ) {
        // If the center moved to another block, the scan restarts from the first offset around the
        // new position.
        BlockPos centerPos = BlockPos.m_274446_(center);
        if (!centerPos.equals(this.blockSearchOrigin)) {
            this.blockSearchOrigin = centerPos;
            this.blockSearchCursor = 0;
        }

        int launched = 0;
        // Each tick scans from the cursor until 384 offsets are examined, the list ends, or 12
        // blocks are launched; once the cursor reaches the end of the list, scanning stops for
        // good at this origin.
        int scanEnd = Math.min(BLOCK_OFFSETS.size(), this.blockSearchCursor + BLOCK_SCAN_STEPS_PER_TICK);
        while (this.blockSearchCursor < scanEnd && launched < BLOCKS_PER_TICK) {
            BlockPos relativePos = BLOCK_OFFSETS.get(this.blockSearchCursor++);
            BlockPos blockPos = centerPos.m_7918_(relativePos.m_123341_(), relativePos.m_123342_(), relativePos.m_123343_());

            BlockState state = serverLevel.m_8055_(blockPos);

            if (!canLaunchBlock(serverLevel, blockPos, state)) {
                continue;
            }

            // Blocks are launched only when the owner resolves to the boss; with any other owner
            // or none, offsets are consumed without launching anything.
            Killmkill97Entity owner = this.getOwner()
                    instanceof Killmkill97Entity boss
                    ? boss
                    : null;

            ThrownBlockEntity thrownBlock = owner != null
                    ? ThrownBlockEntity.launchForBlackHole(
                            serverLevel,
                            blockPos,
                            state,
                            owner,
                            this
                    )
                    : null;

            if (thrownBlock != null) {
                launched++;

                serverLevel.m_8767_(
                        ParticleTypes.f_123760_,
                        blockPos.m_123341_() + 0.5D,
                        blockPos.m_123342_() + 0.5D,
                        blockPos.m_123343_() + 0.5D,
                        6,
                        0.25D,
                        0.25D,
                        0.25D,
                        0.06D
                );
            }
        }
    }

    /**
     * Rejects air, the excluded block, fluid-filled states, unbreakable blocks (negative
     * hardness), blocks with a block entity, blocks without an item form and blocks with no
     * collision shape.
     */
    private static boolean canLaunchBlock(
            ServerLevel level,
            BlockPos blockPos,
            BlockState state
    ) {
        if (state.m_60795_()
                || state.m_60713_(Blocks.f_50752_)
                || !state.m_60819_().m_76178_()) {
            return false;
        }

        if (state.m_60800_(level, blockPos) < 0.0F
                || level.m_7702_(blockPos) != null) {
            return false;
        }

        if (state.m_60734_().m_5456_() == Items.f_41852_
                || state.m_60812_(level, blockPos).m_83281_()) {
            return false;
        }

        // Only blocks with at least one exposed face can be pulled out.
        for (Direction direction : Direction.values()) {
            if (level.m_8055_(blockPos.m_121945_(direction)).m_60795_()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The band of more than 25 keeps launching outside the core, whose radius never exceeds 5;
     * sorting by squared length makes near blocks come first.
     */
    private static List<BlockPos> createBlockOffsets() {
        int radiusSquared = BLOCK_SEARCH_RADIUS * BLOCK_SEARCH_RADIUS;
        List<BlockPos> offsets = new ArrayList<>();

        for (int x = -BLOCK_SEARCH_RADIUS; x <= BLOCK_SEARCH_RADIUS; x++) {
            for (int y = -BLOCK_SEARCH_RADIUS; y <= BLOCK_SEARCH_RADIUS; y++) {
                for (int z = -BLOCK_SEARCH_RADIUS; z <= BLOCK_SEARCH_RADIUS; z++) {
                    int distanceSquared = x * x + y * y + z * z;
                    if (distanceSquared <= radiusSquared && distanceSquared > 25) {
                        offsets.add(new BlockPos(x, y, z));
                    }
                }
            }
        }

        offsets.sort(Comparator.comparingInt(offset ->
                offset.m_123341_() * offset.m_123341_() + offset.m_123342_() * offset.m_123342_() + offset.m_123343_() * offset.m_123343_()
        ));

        return List.copyOf(offsets);
    }

    /**
     * Squared distance from a point to the closest point of a box, per axis zero when the point
     * lies within that axis range; a point inside the box gives 0.
     */
    private static double distanceToBoundingBoxSqr(Vec3 point, AABB bounds) {
        double x = point.f_82479_ < bounds.f_82288_
                ? bounds.f_82288_ - point.f_82479_
                : Math.max(0.0D, point.f_82479_ - bounds.f_82291_);
        double y = point.f_82480_ < bounds.f_82289_
                ? bounds.f_82289_ - point.f_82480_
                : Math.max(0.0D, point.f_82480_ - bounds.f_82292_);
        double z = point.f_82481_ < bounds.f_82290_
                ? bounds.f_82290_ - point.f_82481_
                : Math.max(0.0D, point.f_82481_ - bounds.f_82293_);

        return x * x + y * y + z * z;
    }

    /**
     * Looked up on each call and returns null on clients, when the owner is gone, or when it is
     * not a living entity.
     */
    private @Nullable LivingEntity getOwner() {
        if (this.ownerUuid == null
                || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public boolean isBlackHoleActive() {
        return this.f_19804_.m_135370_(DATA_ACTIVE);
    }

    public int getRemainingTicks() {
        return this.f_19804_.m_135370_(DATA_REMAINING_TICKS);
    }

    public double getCurrentRadius() {
        return this.getCurrentRadius(0.0F);
    }

    /**
     * Elapsed time includes partialTick for smooth rendering; remaining 186 gives elapsed 14,
     * progress 0.5, ease 0.5 and radius 2.5, and remaining 14 gives shrink progress 0.5 and the
     * same 2.5.
     */
    public float getCurrentRadius(float partialTick) {
        if (!this.isBlackHoleActive()) {
            return 0.0F;
        }

        float elapsed = (100 + 100)
                - this.getRemainingTicks() + partialTick;

        float scale;

        if (elapsed < GROW_TICKS) {
            float progress = Mth.m_14036_(
                    elapsed / GROW_TICKS,
                    0.0F,
                    1.0F
            );

            scale = easeInOutCubic(progress);
        } else if (this.getRemainingTicks() < SHRINK_TICKS) {
            float progress = Mth.m_14036_(
                    (SHRINK_TICKS - this.getRemainingTicks() - partialTick) / SHRINK_TICKS,
                    0.0F,
                    1.0F
            );

            scale = 1.0F - easeInOutCubic(progress);
        } else {
            scale = 1.0F;
        }

        return (float) (5.0D * scale);
    }

    /**
     * Mirrors the radius curve: fades from 1 to 0 while growing and back up to 1 while shrinking;
     * at elapsed 7, progress 0.25 eases to 0.0625, so alpha is 0.9375.
     */
    public float getTransitionWhiteAlpha(float partialTick) {
        if (!this.isBlackHoleActive()) {
            return 0.0F;
        }

        float elapsed = (100 + 100) - this.getRemainingTicks() + partialTick;
        if (elapsed < GROW_TICKS) {
            float progress = Mth.m_14036_(elapsed / GROW_TICKS, 0.0F, 1.0F);
            return 1.0F - easeInOutCubic(progress);
        }

        if (this.getRemainingTicks() < SHRINK_TICKS) {
            float progress = Mth.m_14036_((SHRINK_TICKS - this.getRemainingTicks() - partialTick) / SHRINK_TICKS, 0.0F, 1.0F);
            return easeInOutCubic(progress);
        }

        return 0.0F;
    }

    /**
     * Maps 0 to 0, 0.5 to 0.5 and 1 to 1, slow at both ends; the two branches meet at 0.5.
     */
    private static float easeInOutCubic(float value) {
        return value < 0.5F
                ? 4.0F * value * value * value
                : 1.0F - (float) Math.pow(-2.0F * value + 2.0F, 3.0D) * 0.5F;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Pistons ignore the black hole, so block movement cannot shift its fixed position.
     */
    @Override
    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    /**
     * Saves the owner only when known, plus the synced state and the scan position so a reloaded
     * black hole resumes both.
     */
    @Override
    protected void m_7380_(CompoundTag compoundTag) {
        if (this.ownerUuid != null) {
            compoundTag.m_128362_("Owner", this.ownerUuid);
        }

        compoundTag.m_128379_(
                "Active",
                this.isBlackHoleActive()
        );

        compoundTag.m_128405_(
                "RemainingTicks",
                this.getRemainingTicks()
        );

        compoundTag.m_128405_("BlockSearchCursor", this.blockSearchCursor);
        compoundTag.m_128356_("BlockSearchOrigin", this.blockSearchOrigin.m_121878_());
    }

    @Override
    protected void m_7378_(CompoundTag compoundTag) {
        this.ownerUuid = compoundTag.m_128403_("Owner")
                ? compoundTag.m_128342_("Owner")
                : null;

        this.f_19804_.m_135381_(
                DATA_ACTIVE,
                compoundTag.m_128471_("Active")
        );

        this.f_19804_.m_135381_(
                DATA_REMAINING_TICKS,
                Math.max(
                        0,
                        compoundTag.m_128451_("RemainingTicks")
                )
        );

        // A negative cursor is clamped to 0, and a missing origin falls back to the current
        // position, which launchNearbyBlocks compares against on its next run.
        this.blockSearchCursor = Math.max(0, compoundTag.m_128451_("BlockSearchCursor"));
        this.blockSearchOrigin = compoundTag.m_128441_("BlockSearchOrigin")
                ? BlockPos.m_122022_(compoundTag.m_128454_("BlockSearchOrigin"))
                : BlockPos.m_274446_(this.m_20182_());
    }
}
