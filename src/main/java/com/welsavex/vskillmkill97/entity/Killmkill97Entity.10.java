package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
    public static int DASH_INTERVAL_TICKS = 100;
    public static int BUFFALO_INTERVAL_TICKS = 1145;
    public static int LASER_BARRAGE_INTERVAL_TICKS = 940;
    public static int GUARDIAN_WITHER_INTERVAL_TICKS = 990;
    public static int BLOCK_REBELLION_INTERVAL_TICKS = 1080;
    public static int CLUSTER_BOMB_INTERVAL_TICKS = 1170;
    public static int GREAT_SWORD_INTERVAL_TICKS = 1197;

    /**
     * Precomputed once: every offset with squared length in (25, 256], i.e. outside the radius-5
     * core that eraseBlackHoleCoreBlocks clears and within radius 16, ordered nearest first.
     */
    private static final List<BlockPos> BLACK_HOLE_BLOCK_OFFSETS = createBlackHoleBlockOffsets();

    /**
     * Black hole tick count kept in synched entity data; finishBlackHole writes 0 here, so ending
     * the attack must go through it.
     */
    private static final EntityDataAccessor<Integer> DATA_BLACK_HOLE_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );

    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    /**
     * Every cooldown starts at its full interval, so no skill fires on the first tick after spawn.
     */
    private int dashCooldownTicks = DASH_INTERVAL_TICKS;
    private int buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
    private int laserBarrageCooldownTicks = LASER_BARRAGE_INTERVAL_TICKS;
    private int guardianWitherCooldownTicks = GUARDIAN_WITHER_INTERVAL_TICKS;
    private int blockRebellionCooldownTicks = BLOCK_REBELLION_INTERVAL_TICKS;
    private int clusterBombCooldownTicks = CLUSTER_BOMB_INTERVAL_TICKS;
    private int greatSwordCooldownTicks = GREAT_SWORD_INTERVAL_TICKS;
    private int blockRebellionTicks;
    private int blockRebellionLaunchDelayTicks;
    private int laserBarrageTicks;
    private int blackHoleBlockSearchCursor;
    private BlockPos blackHoleBlockSearchOrigin = BlockPos.f_121853_;
    private int buffaloDashesRemaining;
    private Vec3 savedOrbitPosition = Vec3.f_82478_;
    private Vec3 dashDirection = Vec3.f_82478_;
    private Vec3 dashReturnStart = Vec3.f_82478_;
    private double dashTravelRemaining;
    private int dashReturnTick;
    private int dashReturnDuration;
    private final Set<UUID> dashHitEntities = new HashSet<>();
    private AABB dashSweep;
    private final List<Vec3> targetPositionHistory = new ArrayList<>();
    private @Nullable UUID targetPositionHistoryTargetUuid;

    private enum PrimaryAttack {
        NONE,
        SUMMONING_RITUAL,
        DASH_OUTBOUND,
        DASH_RETURN,
        BUFFALO_DASH,
        BUFFALO_TELEPORT_WAIT,
        BUFFALO_POST_TELEPORT_WAIT,
        LASER_CHARGE,
        DEATH_RAY_CHARGE,
        DEATH_RAY_FIRING,
        NUKE_CHARGING,
        NUKE_EXPLODING,
        BLACK_HOLE_ACTIVE,
        GREAT_SWORD_SWING,
        SPACE_SLASH_APPROACH,
        TARGET_LOCK,
        GROUND_SLAM_ASCENT,
        GROUND_SLAM_HOVER
    }

    private record BlockCandidate(BlockPos position, BlockState state) {
    }

    /**
     * Clears every block whose center lies within 5 blocks of center; the cube half-width and
     * coreRadiusSqr must stay equal (5 and 25) or corners get missed or over-scanned.
     */
    private void eraseBlackHoleCoreBlocks(ServerLevel serverLevel, Vec3 center) {
        BlockPos originPos = BlockPos.m_274446_(center);
        int radius = Mth.m_14165_(5.0);
        double coreRadiusSqr = 25.0;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = originPos.m_7918_(x, y, z);
                    // Positions that fail either level check are left alone rather than read or
                    // written.
                    if (serverLevel.m_151562_(checkPos.m_123342_()) || !serverLevel.m_46805_(checkPos)) {
                        continue;
                    }
                    if (Vec3.m_82512_(checkPos).m_82557_(center) > coreRadiusSqr) {
                        continue;
                    }
                    BlockState state = serverLevel.m_8055_(checkPos);
                    if (state.m_60795_() || state.m_60713_(Blocks.f_50752_)) {
                        continue;
                    }
                    serverLevel.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    private void launchBlackHoleBlocks(ServerLevel serverLevel, Vec3 center) {
        BlockPos originPos = BlockPos.m_274446_(center);
        // The scan cursor belongs to one origin block; moving to a new block restarts the scan
        // from the nearest offsets.
        if (!originPos.equals(blackHoleBlockSearchOrigin)) {
            blackHoleBlockSearchOrigin = originPos;
            blackHoleBlockSearchCursor = 0;
        }
        // Scan a bounded slice of the offset list per call, resuming where the last call stopped
        int launched = 0;
        // At most 384 offsets are examined and 12 blocks launched per call, spreading the scan
        // over many ticks. Once the cursor reaches the end, nothing more launches until the origin
        // block changes.
        int endCursor = Math.min(BLACK_HOLE_BLOCK_OFFSETS.size(), blackHoleBlockSearchCursor + 384);
        while (blackHoleBlockSearchCursor < endCursor && launched < 12) {
            // The cursor advances past rejected and launched offsets alike, so no offset is
            // retried for the same origin.
            BlockPos offset = BLACK_HOLE_BLOCK_OFFSETS.get(blackHoleBlockSearchCursor++);
            BlockPos checkPos = originPos.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
            BlockState state = serverLevel.m_8055_(checkPos);
            if (!canThrowBlock(serverLevel, checkPos, state)) {
                continue;
            }
            ThrownBlockEntity thrownBlock = ThrownBlockEntity.launchForBlackHole(serverLevel, checkPos, state, this);
            if (thrownBlock != null) {
                launched++;
                serverLevel.m_8767_(ParticleTypes.f_123760_, checkPos.m_123341_() + 0.5, checkPos.m_123342_() + 0.5, checkPos.m_123343_() + 0.5, 6, 0.25, 0.25, 0.25, 0.06);
            }
        }
    }

    private static List<BlockPos> createBlackHoleBlockOffsets() {
        int radiusSqr = 16 * 16;
        List<BlockPos> offsets = new ArrayList<>();
        for (int x = -16; x <= 16; x++) {
            for (int y = -16; y <= 16; y++) {
                for (int z = -16; z <= 16; z++) {
                    int lengthSqr = x * x + y * y + z * z;
                    // Comparing the int squared length with 25.0 excludes the core shell up to and
                    // including radius 5.
                    if (lengthSqr > radiusSqr || lengthSqr <= 25.0) {
                        continue;
                    }
                    offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        // The sort is stable, so offsets at equal distance keep their x, y, z loop order.
        offsets.sort(Comparator.comparingInt(offset -> offset.m_123341_() * offset.m_123341_()
                + offset.m_123342_() * offset.m_123342_()
                + offset.m_123343_() * offset.m_123343_()));
        return List.copyOf(offsets);
    }

    /**
     * Excludes itself, other bosses of this class, guardian withers and entities failing the
     * first-line check, plus players in either mode tested. Non-living entities pass whenever they
     * are not excluded.
     */
    private boolean canBeAffectedByBlackHole(Entity entity) {
        if (entity == this
                || entity instanceof Killmkill97Entity
                || entity instanceof GuardianWitherEntity
                || entity.m_213877_()) {
            return false;
        }
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return !(entity instanceof LivingEntity livingEntity) || canBeHitByTargetedAttack(livingEntity);
    }

    /**
     * Squared distance from point to the nearest point of box, 0 when inside. Example: x 0 against
     * box x 2..3 gives dx 2, contributing 4.
     */
    private double distanceToBoundingBoxSqr(Vec3 point, AABB box) {
        double dx = point.f_82479_ < box.f_82288_ ? box.f_82288_ - point.f_82479_ : Math.max(0.0, point.f_82479_ - box.f_82291_);
        double dy = point.f_82480_ < box.f_82289_ ? box.f_82289_ - point.f_82480_ : Math.max(0.0, point.f_82480_ - box.f_82292_);
        double dz = point.f_82481_ < box.f_82290_ ? box.f_82290_ - point.f_82481_ : Math.max(0.0, point.f_82481_ - box.f_82293_);
        return dx * dx + dy * dy + dz * dz;
    }

    private void finishBlackHole() {
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        f_19804_.m_135381_(DATA_BLACK_HOLE_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    /**
     * Eight dashes per buffalo attack; the cooldown restarts when it begins, not when it ends.
     */
    private void beginBuffalo(LivingEntity target) {
        buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
        buffaloDashesRemaining = 8;
        beginBuffaloDash(target);
    }

    private void beginLaserBarrage() {
        // Does not restart while a barrage is running; the cooldown is only reset when one
        // actually starts.
        if (laserBarrageTicks > 0 || isWorldTimeStopBlockingNewSkills()) {
            return;
        }
        laserBarrageCooldownTicks = LASER_BARRAGE_INTERVAL_TICKS;
        // One shot per tick, so 100 shots unless the target is lost first.
        laserBarrageTicks = 100;
        dashSweep = null;
        dashHitEntities.clear();
    }

    private void beginBlockRebellion() {
        if (blockRebellionTicks > 0) {
            return;
        }
        blockRebellionCooldownTicks = BLOCK_REBELLION_INTERVAL_TICKS;
        // With the delay reset to 3 after each launch, a block goes up every 4th tick: 25 launches
        // over 100 ticks.
        blockRebellionTicks = 100;
        blockRebellionLaunchDelayTicks = 0;
        dashSweep = null;
        dashHitEntities.clear();
    }

    private void useClusterBomb(ServerLevel serverLevel, LivingEntity target) {
        clusterBombCooldownTicks = CLUSTER_BOMB_INTERVAL_TICKS;
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 origin = getAttackOrigin();
        for (int i = 0; i < 5; i++) {
            // Five orbs spaced 72 degrees apart on a 0.65 ring, heights stepping from -0.2 to 0.2.
            double angle = i * 6.2831855F / 5.0F;
            Vec3 spawnPos = origin.m_82520_(Math.cos(angle) * 0.65, (i - 2.0) * 0.1, Math.sin(angle) * 0.65);
            // Random spread of up to 0.7 horizontally and 0.5 vertically around the target's
            // mid-height.
            Vec3 targetPos = targetCenter.m_82520_(
                    (f_19796_.m_188500_() - 0.5) * 1.4,
                    (f_19796_.m_188500_() - 0.5) * 1.0,
                    (f_19796_.m_188500_() - 0.5) * 1.4
            );
            Vec3 velocity = targetPos.m_82546_(spawnPos);
            // Near-zero offsets cannot be normalized; the fallback vector is used instead.
            if (velocity.m_82556_() > 1.0E-6) {
                velocity = velocity.m_82541_().m_82490_(1.15);
            } else {
                velocity = m_20154_().m_82490_(1.15);
            }
            ExplosiveOrbEntity.spawnClusterPrimary(serverLevel, spawnPos, velocity, this, target, 80);
        }
    }

    private void beginGreatSword(ServerLevel serverLevel, LivingEntity target) {
        // Only starts from idle, and the cooldown is left untouched when it refuses.
        if (primaryAttack != PrimaryAttack.NONE) {
            return;
        }
        greatSwordCooldownTicks = GREAT_SWORD_INTERVAL_TICKS;
        Vec3 impact = findGroundSlamImpact(serverLevel, target);
        GreatSwordEntity.spawn(serverLevel, impact, this, target);
        primaryAttack = PrimaryAttack.GREAT_SWORD_SWING;
        primaryAttackTicks = 96;
        dashSweep = null;
        dashHitEntities.clear();
        setFlightDeltaMovement(Vec3.f_82478_);
    }

    private void finishGreatSword() {
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    private boolean tickBlockRebellion(ServerLevel serverLevel, @Nullable LivingEntity target) {
        if (blockRebellionTicks <= 0) {
            return false;
        }
        // The cooldown keeps running while the attack is active; returning true tells the caller
        // this tick was used, including on the tick it ends.
        blockRebellionCooldownTicks = Math.max(0, blockRebellionCooldownTicks - 1);
        if (target == null || !isValidLockedTarget(target)) {
            finishBlockRebellion();
            return true;
        }
        // Post-decrement: a delay of 0 launches at once, then 3, 2, 1 count down before the next
        // launch.
        if (blockRebellionLaunchDelayTicks-- <= 0) {
            blockRebellionLaunchDelayTicks = 3;
            launchRebellionBlock(serverLevel, target);
        }
        blockRebellionTicks--;
        if (blockRebellionTicks <= 0) {
            finishBlockRebellion();
        }
        return true;
    }

    private void launchRebellionBlock(ServerLevel serverLevel, LivingEntity target) {
        BlockPos originPos = m_20183_();
        List<BlockCandidate> blocks = new ArrayList<>();
        // Scans a 21 x 13 x 21 box (5733 positions) for every launch and picks one candidate
        // uniformly.
        for (int x = -10; x <= 10; x++) {
            for (int y = -6; y <= 6; y++) {
                for (int z = -10; z <= 10; z++) {
                    BlockPos checkPos = originPos.m_7918_(x, y, z);
                    BlockState state = serverLevel.m_8055_(checkPos);
                    if (!canThrowBlock(serverLevel, checkPos, state)) {
                        continue;
                    }
                    blocks.add(new BlockCandidate(checkPos.m_7949_(), state));
                }
            }
        }
        if (blocks.isEmpty()) {
            return;
        }
        BlockCandidate candidate = blocks.get(f_19796_.m_188503_(blocks.size()));
        RebellionBlockEntity launched = RebellionBlockEntity.launch(serverLevel, candidate.position(), candidate.state(), this, target);
        if (launched != null) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, candidate.position().m_123341_() + 0.5, candidate.position().m_123342_() + 0.5, candidate.position().m_123343_() + 0.5, 24, 0.55, 0.55, 0.55, 0.08);
        }
    }

    private void finishBlockRebellion() {
        blockRebellionTicks = 0;
        blockRebellionLaunchDelayTicks = 0;
        finishForcedCommandTarget();
    }

    private void summonGuardianWithers(ServerLevel serverLevel) {
        guardianWitherCooldownTicks = GUARDIAN_WITHER_INTERVAL_TICKS;
        Vec3 center = m_20182_().m_82520_(0.0, m_20206_() * 0.5, 0.0);
        for (int i = 0; i < 10; i++) {
            // Ten withers 36 degrees apart on a 5-block ring; odd indices sit 1.25 higher.
            double angle = 6.2831855F * i / 10.0F;
            Vec3 spawnPos = center.m_82520_(Math.cos(angle) * 5.0, (i & 1) == 0 ? 0.0 : 1.25, Math.sin(angle) * 5.0);
            GuardianWitherEntity.spawn(serverLevel, spawnPos);
        }
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    private boolean tickLaserBarrage(ServerLevel serverLevel, @Nullable LivingEntity target) {
        if (laserBarrageTicks <= 0) {
            return false;
        }
        laserBarrageCooldownTicks = Math.max(0, laserBarrageCooldownTicks - 1);
        if (target == null || !isValidLockedTarget(target)) {
            finishLaserBarrage();
            return true;
        }
        fireLaserBarrageShot(serverLevel, target);
        laserBarrageTicks--;
        if (laserBarrageTicks <= 0) {
            finishLaserBarrage();
        }
        return true;
    }

    private void fireLaserBarrageShot(ServerLevel serverLevel, LivingEntity target) {
        // Aims at the oldest of the recorded positions, so shots trail the target instead of
        // leading it.
        Vec3 targetPos = getDelayedTargetPosition(target);
        Vec3 origin = getAttackOrigin();
        Vec3 offset = targetPos.m_82546_(origin);
        Vec3 direction = offset.m_82556_() > 1.0E-6 ? offset.m_82541_() : m_20154_();
        // Floor of 0.25 keeps the beam visible when the target overlaps the origin.
        double distance = Math.max(0.25, offset.m_82553_());
        LaserBeamEntity.spawnOrange(serverLevel, origin, direction, distance, 0.0, 20);
        playLaserSound(serverLevel, origin, 0.3F);
        LaserBarrageZoneEntity.spawn(serverLevel, targetPos, this, target);
    }

    private void recordTargetPosition(LivingEntity target) {
        UUID targetUuid = target.m_20148_();
        // History belongs to one target; switching targets discards the old samples.
        if (!targetUuid.equals(targetPositionHistoryTargetUuid)) {
            targetPositionHistoryTargetUuid = targetUuid;
            targetPositionHistory.clear();
        }
        targetPositionHistory.add(target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
        // Keeps the newest 5 mid-height samples; the oldest is 4 recordings behind.
        int maximumHistorySize = 5;
        while (targetPositionHistory.size() > maximumHistorySize) {
            targetPositionHistory.remove(0);
        }
    }

    private Vec3 getDelayedTargetPosition(LivingEntity target) {
        // Until 5 samples exist for this target, aims at its current mid-height.
        if (targetPositionHistoryTargetUuid != null
                && targetPositionHistoryTargetUuid.equals(target.m_20148_())
                && targetPositionHistory.size() >= 5) {
            return targetPositionHistory.get(0);
        }
        return target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
    }

    private void clearTargetPositionHistory() {
        targetPositionHistory.clear();
        targetPositionHistoryTargetUuid = null;
    }

    private void finishLaserBarrage() {
        laserBarrageTicks = 0;
        finishForcedCommandTarget();
    }

    private void beginBuffaloDash(LivingEntity target) {
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.m_82546_(getAttackOrigin());
        dashDirection = toTarget.m_82556_() > 1.0E-6 ? toTarget.m_82541_() : m_20154_();
        // Travel is distance + 8, clamped to [8, 32]: 10 away gives 18, 30 away gives 32.
        dashTravelRemaining = Math.min(Math.max(toTarget.m_82553_() + 8.0, 8.0), 32.0);
        dashHitEntities.clear();
        primaryAttack = PrimaryAttack.BUFFALO_DASH;
        primaryAttackTicks = 0;
    }

    private void repositionForBuffaloDash(LivingEntity target) {
        double angle = f_19796_.m_188500_() * Math.PI * 2.0;
        // Lands 6 to 12 blocks from the target in a random direction, with both mid-heights level.
        double distance = Mth.m_14139_(f_19796_.m_188500_(), 6.0, 12.0);
        double y = target.m_20186_() + target.m_20206_() * 0.5 - m_20206_() * 0.5;
        m_6034_(target.m_20185_() + Math.cos(angle) * distance, y, target.m_20189_() + Math.sin(angle) * distance);
        setFlightDeltaMovement(Vec3.f_82478_);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            // The teleport packet pushes the jump to clients at once rather than waiting for
            // normal movement updates.
            serverLevel.m_7726_().m_8445_(this, new ClientboundTeleportEntityPacket(this));
        }
    }

    private void finishBuffalo() {
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        buffaloDashesRemaining = 0;
        dashTravelRemaining = 0.0;
        dashSweep = null;
        dashHitEntities.clear();
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    private void applyDashHits(float damage) {
        List<LivingEntity> hits = findDashHitEntities();
        for (LivingEntity hit : hits) {
            hit.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this), damage);
            // Knockback follows the dash's horizontal direction, falls back to pushing away from
            // this entity, and stays horizontal-free if both are zero.
            Vec3 knockback = new Vec3(dashDirection.f_82479_, 0.0, dashDirection.f_82481_);
            if (knockback.m_82556_() <= 1.0E-6) {
                knockback = new Vec3(hit.m_20185_() - m_20185_(), 0.0, hit.m_20189_() - m_20189_());
            }
            if (knockback.m_82556_() > 1.0E-6) {
                knockback = knockback.m_82541_().m_82490_(2.2);
            }
            // Offsetting by the hit's current vertical velocity makes the applied vertical term
            // depend on how fast it was already moving.
            double verticalMotion = 0.45 - hit.m_20184_().f_82480_;
            hit.m_5997_(knockback.f_82479_, verticalMotion, knockback.f_82481_);
        }
    }

    private void spawnBuffaloAfterimage() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        BuffaloAfterimageEntity.spawn(serverLevel, m_20182_(), 8);
    }

    private void beginDash(LivingEntity target) {
        dashCooldownTicks = DASH_INTERVAL_TICKS;
        savedOrbitPosition = m_20182_();
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.m_82546_(getAttackOrigin());
        dashDirection = toTarget.m_82556_() > 1.0E-6 ? toTarget.m_82541_() : m_20154_();
        dashTravelRemaining = Math.min(Math.max(toTarget.m_82553_() + 8.0, 8.0), 32.0);
        dashHitEntities.clear();
        primaryAttack = PrimaryAttack.DASH_OUTBOUND;
    }

    private void beginDashReturn() {
        dashReturnStart = m_20182_();
        double returnDistance = dashReturnStart.m_82554_(savedOrbitPosition);
        // Duration is ceil(distance / 3.2) clamped to 5..15, then times 1.5 rounded up: 20 blocks
        // gives 7 then 11 ticks; any distance gives 8 to 23.
        int baseDuration = Mth.m_14045_(Mth.m_14165_(returnDistance / 3.2), 5, 15);
        dashReturnDuration = Mth.m_14165_(baseDuration * 1.5);
        dashReturnTick = 0;
        primaryAttack = PrimaryAttack.DASH_RETURN;
    }

}
