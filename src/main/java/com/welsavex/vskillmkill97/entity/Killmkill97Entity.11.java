package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.registry.ModChunkTickets;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
    public static int LASER_INTERVAL_TICKS = 115;
    private static final EntityDataAccessor<Integer> DATA_LASER_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_LASER_DIRECTION_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_DIRECTION_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_DIRECTION_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_LENGTH =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_ORIGIN_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_ORIGIN_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_ORIGIN_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_DUPLICATE_REMAINING_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);

    private final ServerBossEvent bossEvent = new ServerBossEvent(
            m_5446_(),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS
    );

    private float validatedHealth = 1024.0F;
    private boolean administrativeRemovalAuthorized;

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

    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    private int laserCooldownTicks = Killmkill97Entity.LASER_INTERVAL_TICKS;
    private Vec3 savedOrbitPosition = Vec3.f_82478_;
    private Vec3 dashReturnStart = Vec3.f_82478_;
    private int dashReturnDuration;
    private final Set<UUID> dashHitEntities = new HashSet<>();
    private AABB dashSweep;
    private Vec3 pendingLaserDirection = Vec3.f_82478_;
    private Vec3 nukeCenter = Vec3.f_82478_;
    private final Set<Long> forcedChunkTickets = new HashSet<>();

    private record BlockCandidate(BlockPos position, BlockState state) {
    }

/**
 * Returns the displacement from the current position to the arc point for nextTick. The lift is
 * half the straight distance times sin(pi * progress), zero at both ends, so the arc lands exactly
 * on savedOrbitPosition. For a distance of 20, the peak is 10 blocks up at progress 0.5. A
 * duration of 0 or less skips the division and moves straight to the target.
 */
private Vec3 getDashReturnMovement(int nextTick) {
        if (dashReturnDuration <= 0) {
            return savedOrbitPosition.m_82546_(m_20182_());
        }
        double progress = Mth.m_14008_((double)nextTick / dashReturnDuration, 0.0D, 1.0D);
        Vec3 midPos = dashReturnStart.m_165921_(savedOrbitPosition, progress);
        double arcHeight = dashReturnStart.m_82554_(savedOrbitPosition) * 0.5D * Math.sin(Math.PI * progress);
        midPos = midPos.m_82520_(0.0D, arcHeight, 0.0D);
        return midPos.m_82546_(m_20182_());
    }

    /**
     * Snaps exactly onto the saved position so arc rounding leaves no drift.
     */
    private void finishDashReturn() {
        m_6034_(savedOrbitPosition.f_82479_, savedOrbitPosition.f_82480_, savedOrbitPosition.f_82481_);
        setFlightDeltaMovement(Vec3.f_82478_);
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        finishForcedCommandTarget();
    }

/**
 * UUIDs in dashHitEntities make each entity count once per dash until that set is cleared. Only
 * newly hit entities are returned, and the result is empty with no sweep or no server level.
 */
private List<LivingEntity> findDashHitEntities() {
        if (!(m_9236_() instanceof ServerLevel sl) || dashSweep == null) {
            return List.of();
        }
        List<LivingEntity> candidates = new ArrayList<>();
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, dashSweep, this::canBeHitByTargetedAttack)) {
            if (dashHitEntities.add(e.m_20148_())) {
                candidates.add(e);
            }
        }
        return candidates;
    }

/**
 * Aims at the target's mid-height and fixes the direction now, so the shot goes where the target
 * was when the charge began. A near-zero vector is not normalised; m_20154_() is used instead.
 */
private void beginLaser(LivingEntity target) {
        laserCooldownTicks = LASER_INTERVAL_TICKS;
        Vec3 origin = getAttackOrigin();
        Vec3 toTarget = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(origin);
        pendingLaserDirection = toTarget.m_82556_() > 1.0E-6D ? toTarget.m_82541_() : m_20154_();
        f_19804_.m_135381_(DATA_LASER_TICKS, 0); // hide any previous laser display immediately
        primaryAttack = PrimaryAttack.LASER_CHARGE;
        primaryAttackTicks = 10;
        setFlightDeltaMovement(Vec3.f_82478_);
        faceMovement(pendingLaserDirection);
    }

    /**
     * Damage and sound need a server level, but the display data is written either way. Its length
     * of 256 matches the damage length.
     */
    private void fireLaser() {
        Vec3 dir = pendingLaserDirection.m_82556_() > 1.0E-6D ? pendingLaserDirection.m_82541_() : m_20154_();
        Vec3 origin = getAttackOrigin();
        if (m_9236_() instanceof ServerLevel sl) {
            damageEntitiesInLaser(sl, origin, dir, 256.0D);
            playLaserSound(sl, origin);
        }
        // Use the direction calculated at cast time
        f_19804_.m_135381_(DATA_LASER_DIRECTION_X, (float)dir.f_82479_);
        f_19804_.m_135381_(DATA_LASER_DIRECTION_Y, (float)dir.f_82480_);
        f_19804_.m_135381_(DATA_LASER_DIRECTION_Z, (float)dir.f_82481_);
        f_19804_.m_135381_(DATA_LASER_LENGTH, 256.0F);
        f_19804_.m_135381_(DATA_LASER_ORIGIN_X, (float)origin.f_82479_);
        f_19804_.m_135381_(DATA_LASER_ORIGIN_Y, (float)origin.f_82480_);
        f_19804_.m_135381_(DATA_LASER_ORIGIN_Z, (float)origin.f_82481_);
        f_19804_.m_135381_(DATA_LASER_TICKS, 30);
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        finishForcedCommandTarget();
    }

private void playLaserSound(ServerLevel sl, Vec3 origin) {
        playLaserSound(sl, origin, 3.0F);
    }

private void playLaserSound(ServerLevel sl, Vec3 origin, float volume) {
        sl.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, ModSounds.LASER.get(), SoundSource.HOSTILE, volume, 1.0F);
    }

private void damageEntitiesInLaser(ServerLevel sl, Vec3 origin, Vec3 dir, double length) {
        damageEntitiesInLaser(sl, origin, dir, length, 0.275D, 2000.0F, 5.0F);
    }

/**
 * Gathering into a set first means each entity takes the damage and fire once per beam, even if
 * several tests match it.
 */
private void damageEntitiesInLaser(ServerLevel sl, Vec3 origin, Vec3 dir, double length,
                                       double beamWidth, float damage, float fireSeconds) {
        Set<LivingEntity> hit = new HashSet<>();
        collectEntitiesInLaser(sl, origin, dir, length, beamWidth, hit);
        for (LivingEntity e : hit) {
            e.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this), damage);
            e.m_20254_(Mth.m_14167_(fireSeconds));
        }
    }

/**
 * Broad search box from origin to end, grown by beamWidth. Each body is grown by the same width
 * and tested for containing the origin or crossing the segment, which also catches entities
 * overlapping the muzzle.
 */
private void collectEntitiesInLaser(ServerLevel sl, Vec3 origin, Vec3 dir, double length,
                                        double beamWidth, Set<LivingEntity> result) {
        Vec3 end = origin.m_82549_(dir.m_82490_(length));
        AABB search = new AABB(origin, end).m_82400_(beamWidth);
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, search, this::canBeHitByTargetedAttack)) {
            AABB body = e.m_20191_().m_82400_(beamWidth);
            if (body.m_82390_(origin) || body.m_82371_(origin, end).isPresent()) {
                result.add(e);
            }
        }
    }

/**
 * GuardianWitherEntity is never hit, even as a forced command target.
 */
private boolean canBeHitByTargetedAttack(LivingEntity entity) {
        return !(entity instanceof GuardianWitherEntity)
                && (isValidTarget(entity) || isForcedCommandTarget(entity));
    }

/**
 * Scans 15 x 9 x 15 = 2025 positions around the target, skipping the two blocks that may be under
 * its feet. The throw count is 15 plus m_188503_(11), capped by the candidates found; with only 8
 * candidates, 8 are thrown. Removing from the list stops a block being picked twice.
 */
private void launchRandomBlocks(ServerLevel sl, LivingEntity target) {
        BlockPos center = target.m_20183_();
        BlockPos below = center.m_7495_();
        BlockPos surface = BlockPos.m_274561_(target.m_20185_(), target.m_20191_().f_82289_ - 0.01D, target.m_20189_());
        List<BlockCandidate> candidates = new ArrayList<>();
        for (int x = -7; x <= 7; ++x) for (int y = -4; y <= 4; ++y) for (int z = -7; z <= 7; ++z) {
            BlockPos pos = center.m_7918_(x, y, z); BlockState state = sl.m_8055_(pos);
            if (!pos.equals(below) && !pos.equals(surface) && canThrowBlock(sl, pos, state)) candidates.add(new BlockCandidate(pos.m_7949_(), state));
        }
        int count = Math.min(15 + f_19796_.m_188503_(11), candidates.size());
        for (int index = 0; index < count; ++index) {
            BlockCandidate picked = candidates.remove(f_19796_.m_188503_(candidates.size()));
            // 6.2831854820251465 is 2 pi as a float, so the angle spans a full circle.
            double angle = f_19796_.m_188500_() * 6.2831854820251465D;
            double horizontal = 0.65D + f_19796_.m_188500_() * 0.55D;
            Vec3 velocity = new Vec3(Math.cos(angle) * horizontal, 0.8D + f_19796_.m_188500_() * 0.45D, Math.sin(angle) * horizontal);
            ThrownBlockEntity thrown = ThrownBlockEntity.launch(sl, picked.position(), picked.state(), this, target, velocity);
            if (thrown != null) sl.m_8767_(ParticleTypes.f_123813_, picked.position().m_123341_()+0.5D, picked.position().m_123342_()+0.5D, picked.position().m_123343_()+0.5D, 1, 0.15D, 0.15D, 0.15D, 0.02D);
        }
    }

/**
 * Any failing check rejects the block; otherwise at least one of its six neighbours must pass
 * m_60795_.
 */
private boolean canThrowBlock(ServerLevel sl, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(sl, pos) < 0.0F
                || sl.m_7702_(pos) != null || state.m_60734_().m_5456_() == Items.f_41852_
                || !state.m_60812_(sl, pos).m_83281_()) return false;
        for (Direction direction : Direction.values()) {
            if (sl.m_8055_(pos.m_121945_(direction)).m_60795_()) return true;
        }
        return false;
    }

private Vec3 getAttackOrigin() {
        return m_20182_().m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
    }

private void faceMovement(Vec3 movement) {
        if (movement.m_165925_() <= 1.0E-6D) return;
        // atan2(z, x) is converted to degrees and shifted by 90. Movement (0, 0, 1) gives 90 - 90
        // = 0.
        float yaw = (float)(Mth.m_14136_(movement.f_82481_, movement.f_82479_) * 57.2957763671875D) - 90.0F;
        m_146922_(yaw);
        f_20883_ = yaw;
    }

/**
     * Keeps chunk tickets around the entity, the active attack areas and a locked target,
     * and releases tickets for chunks no longer needed.
     */
private void updateChunkTickets(boolean force) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        if (m_213877_()) return;
        Set<Long> desired = new HashSet<>();
        addChunkTicketArea(desired, m_146902_());
        if (primaryAttack == PrimaryAttack.NUKE_EXPLODING)
            addChunkTicketArea(desired, new ChunkPos(BlockPos.m_274446_(nukeCenter)), 4);
        if (primaryAttack == PrimaryAttack.BLACK_HOLE_ACTIVE)
            addChunkTicketArea(desired, m_146902_(), 2);
        LivingEntity target = m_5448_();
        if (target != null && isValidLockedTarget(target)) addChunkTicketArea(desired, target.m_146902_());
        // Releases before acquiring and iterates a copy, because removing from forcedChunkTickets
        // while looping over it would throw. Chunks held and still desired are left alone.
        for (Long packed : new HashSet<>(forcedChunkTickets)) {
            if (!desired.contains(packed)) {
                ChunkPos pos = new ChunkPos(packed);
                ModChunkTickets.force(serverLevel, this, pos.f_45578_, pos.f_45579_, false);
                forcedChunkTickets.remove(packed);
            }
        }
        for (Long packed : desired) {
            // When force is true the add is skipped by short-circuit, so every desired ticket is
            // requested again and the next line records it; when false, only chunks not already
            // held are requested.
            if ((force || forcedChunkTickets.add(packed))) {
                ChunkPos pos = new ChunkPos(packed);
                ModChunkTickets.force(serverLevel, this, pos.f_45578_, pos.f_45579_, true);
                forcedChunkTickets.add(packed);
            }
        }
    }

private void addChunkTicketArea(Set<Long> positions, ChunkPos center) {
        addChunkTicketArea(positions, center, 1);
    }

/**
 * Covers a square of (2 * radius + 1)^2 chunks: radius 1 gives 9, radius 2 gives 25, radius 4
 * gives 81. Overlapping areas collapse in the set.
 */
private void addChunkTicketArea(Set<Long> positions, ChunkPos center, int radius) {
        for (int x = -radius; x <= radius; ++x) for (int z = -radius; z <= radius; ++z)
            positions.add(ChunkPos.m_45589_(center.f_45578_ + x, center.f_45579_ + z));
    }

private void releaseChunkTickets() {
        // Without a server level nothing can be released, so only the bookkeeping is dropped.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) { forcedChunkTickets.clear(); return; }
        for (long packed : new HashSet<>(forcedChunkTickets)) {
            ChunkPos pos = new ChunkPos(packed);
            ModChunkTickets.force(serverLevel, this, pos.f_45578_, pos.f_45579_, false);
        }
        forcedChunkTickets.clear();
    }

    /**
     * The duplicate lifetime runs first so a removed duplicate does no further work this tick.
     * Position and effect enforcement run before the super call, and the position is accepted as
     * trusted only after it.
     */
    @Override
    public void m_8119_() {
        // During the death animation attack state and motion are cleared, but the super call still
        // runs.
        if (isDeathAnimationActive()) {
            if (!m_9236_().f_46443_) {
                primaryAttack = PrimaryAttack.NONE;
                primaryAttackTicks = 0;
                setFlightDeltaMovement(Vec3.f_82478_);
                m_21573_().m_26573_();
                super.m_6710_(null);
            }
            super.m_8119_();
            return;
        }

        if (!m_9236_().f_46443_) {
            if (isDuplicate() && tickDuplicateLifetime()) return;
            enforceTrustedPosition();
            removeDisallowedMobEffects();
            applyPendingSpaceSlashPlayerRollbacks();
        }
        reconcileValidatedState();
        ensureWatchdogTarget();
        if (!m_9236_().f_46443_) {
            updateChunkTickets(false);
            prepareCombatTick();
            tickWorldTimeStopCuboidVisual();
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            finishCombatTick();
            applyAntiAirToFlyingTarget();
            if (!isDuplicate()) {
                bossEvent.m_6456_(m_5446_());
                // validatedHealth 512 gives a bar of 0.5. Duplicates never update the bar.
                bossEvent.m_142711_(Mth.m_14036_(validatedHealth / 1024.0F, 0.0F, 1.0F));
            }
            acceptCurrentPositionAsTrusted();
            if (!isLegitimateDeathAuthorized() && !isAdministrativeRemovalAuthorized()) Killmkill97Watchdog.track(this);
        }
    }

/**
 * Skipped during TARGET_LOCK, an active space slash phase or a frozen target. Horizontal motion is
 * kept and the vertical speed is capped at -1.5.
 */
private void applyAntiAirToFlyingTarget() {
        LivingEntity target = m_5448_();
        if (target == null || !isValidLockedTarget(target) || !target.m_6084_()
                || primaryAttack == PrimaryAttack.TARGET_LOCK
                || getSpaceSlashPhase() != 0 || SpaceSlashTimeStop.isEntityFrozen(target)) return;

        boolean playerFlying = target instanceof Player player
                && (player.m_150110_().f_35935_ || player.m_21255_());
        boolean mobFlying = !(target instanceof Player) && !target.m_20096_()
                && (target instanceof FlyingMob || target.m_20068_());
        if (!playerFlying && !mobFlying) return;

        Vec3 unfrozen = target.m_20184_();
        Vec3 groundward = new Vec3(unfrozen.f_82479_, Math.min(unfrozen.f_82480_, -1.5D), unfrozen.f_82481_);
        target.m_20256_(groundward);
        target.f_19812_ = true;
        // A player's motion is also sent as a packet, since setting it on the server alone does
        // not move the player's client.
        if (target instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(target));
        }
    }

/**
 * Counts down while more than 1 tick remains. At 1 or below, including 0 or negative, the
 * duplicate is removed in this same tick and true tells the caller to stop ticking. Removal is
 * authorized and tickets are released before the discard, so no forced chunk outlives the entity.
 */
private boolean tickDuplicateLifetime() {
        int remaining = getDuplicateRemainingTicks();
        if (remaining > 1) {
            f_19804_.m_135381_(DATA_DUPLICATE_REMAINING_TICKS, remaining - 1);
            return false;
        }
        Killmkill97LifecycleGuard.authorizeAdministrativeRemoval(this);
        administrativeRemovalAuthorized = true;
        releaseChunkTickets();
        Killmkill97Watchdog.allowAdministrativeRemoval(this);
        super.m_142687_(Entity.RemovalReason.DISCARDED);
        return true;
    }
    /**
     * Both effect paths use the same filter. removeDisallowedMobEffects catches effects that got
     * on another way.
     */
    @Override public boolean m_7301_(MobEffectInstance effect) {
        return isAllowedMobEffect(effect) && super.m_7301_(effect);
    }

    @Override public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!isAllowedMobEffect(effect)) return false;
        return super.m_147207_(effect, source);
    }

    private boolean isAllowedMobEffect(MobEffectInstance effect) {
        return effect.m_19544_() == MobEffects.f_19616_
                || effect.m_19544_() == MobEffects.f_19605_
                || effect.m_19544_() == MobEffects.f_19606_
                || effect.m_19544_() == MobEffects.f_19617_;
    }

    private void removeDisallowedMobEffects() {
        // A copy is iterated because removal changes the live collection.
        for (MobEffectInstance effect : new ArrayList<>(m_21220_())) {
            if (!isAllowedMobEffect(effect)) m_21195_(effect.m_19544_());
        }
    }

}
