package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModSounds;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Boss mob whose attacks run as a state machine: primaryAttack for ordinary moves, plus two synced
 * phase counters for Space Slash and World Time Stop that override it while non-zero.
 */
public final class Killmkill97Entity extends PathfinderMob {
    /**
     * 60 * 20 = 1200 ticks, i.e. 60 seconds at 20 ticks per second. This is mutable, so an
     * instance takes the value current at construction.
     */
    public static int SPACE_SLASH_INTERVAL_TICKS = 60 * 20;
    public static int WORLD_TIME_STOP_INTERVAL_TICKS = 1310;

    /**
     * These synced values drive client visuals. Coordinates go through float, so the centre and
     * origin lose precision beyond float range.
     */
    private static final EntityDataAccessor<Integer> DATA_LASER_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_PHASE =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_SPACE_SLASH_CENTER_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SPACE_SLASH_CENTER_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SPACE_SLASH_CENTER_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_DISTORTION_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_PHASE =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_TOTAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);

    /**
     * The world time stop duration scales against this value with 1024 as full health.
     */
    private float validatedHealth = 1024.0F;
    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    private int diagonalLaserVolleysRemaining;
    private int diagonalLaserVolleyDelayTicks;
    private int spaceSlashCooldownTicks = SPACE_SLASH_INTERVAL_TICKS;
    private int worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
    private final Set<UUID> dashHitEntities = new HashSet<>();
    private AABB dashSweep;
    private Vec3 spaceSlashCenter = Vec3.f_82478_;
    private Vec3 spaceSlashWaypoint = Vec3.f_82478_;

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

    /**
     * Checks run cheapest first so tryBeginSpaceSlashCast only claims the cast when nothing else
     * blocks. Once it succeeds, every exit path must call endSpaceSlashCast.
     */
    private void beginSpaceSlashApproach(LivingEntity target) {
        if (getSpaceSlashPhase() != 0
                || isWorldTimeStopBlockingNewSkills()
                || !(m_9236_() instanceof ServerLevel serverLevel)
                || !SpaceSlashTimeStop.tryBeginSpaceSlashCast(serverLevel, this)) {
            return;
        }
        primaryAttack = PrimaryAttack.SPACE_SLASH_APPROACH;
        primaryAttackTicks = 0;
        setFlightDeltaMovement(Vec3.f_82478_);
    }

    /**
     * Aims the boss's mid-height at the target's mid-height, so tall and short targets line up
     * centre to centre.
     */
    private Vec3 getSpaceSlashApproachPosition(LivingEntity target) {
        return new Vec3(
                target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5D - m_20206_() * 0.5D,
                target.m_20189_());
    }

    /**
     * Caps each approach step at 3.5 blocks. An offset of 7 blocks is scaled by 3.5 / 7 = 0.5, and
     * anything nearer is taken whole.
     */
    private Vec3 getSpaceSlashApproachMovement(Vec3 offset) {
        double distance = offset.m_82553_();
        if (distance <= 3.5D) {
            return offset;
        }
        return offset.m_82490_(3.5D / distance);
    }

    private void finishSpaceSlashApproach() {
        LivingEntity target = m_5448_();
        // A lost or invalid target abandons the approach and releases the claimed cast, or the
        // next slash could not begin.
        if (target == null || !isValidLockedTarget(target)) {
            primaryAttack = PrimaryAttack.NONE;
            primaryAttackTicks = 0;
            finishForcedCommandTarget();
            if (m_9236_() instanceof ServerLevel serverLevel) {
                SpaceSlashTimeStop.endSpaceSlashCast(serverLevel, this);
            }
            return;
        }
        Vec3 approachPosition = getSpaceSlashApproachPosition(target);
        // Arrived once within 0.35 blocks of the approach position.
        if (m_20182_().m_82557_(approachPosition) <= 0.35D * 0.35D) {
            m_6034_(approachPosition.f_82479_, approachPosition.f_82480_, approachPosition.f_82481_);
            setFlightDeltaMovement(Vec3.f_82478_);
            beginSpaceSlash();
        }
    }

    /**
     * Starting the slash cancels any other attack in progress, including laser volleys and dash
     * state, so they cannot resume after it.
     */
    private void beginSpaceSlash() {
        if (getSpaceSlashPhase() != 0) {
            return;
        }
        // The centre is stored at mid-height. Later uses subtract half the height again to get a
        // foot position.
        Vec3 center = m_20182_().m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
        spaceSlashCenter = center;
        spaceSlashWaypoint = Vec3.f_82478_;
        f_19804_.m_135381_(DATA_SPACE_SLASH_CENTER_X, (float) center.f_82479_);
        f_19804_.m_135381_(DATA_SPACE_SLASH_CENTER_Y, (float) center.f_82480_);
        f_19804_.m_135381_(DATA_SPACE_SLASH_CENTER_Z, (float) center.f_82481_);
        f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, 1);
        f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, 30);
        spaceSlashCooldownTicks = SPACE_SLASH_INTERVAL_TICKS;
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        diagonalLaserVolleysRemaining = 0;
        diagonalLaserVolleyDelayTicks = 0;
        dashSweep = null;
        dashHitEntities.clear();
        f_19804_.m_135381_(DATA_LASER_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
    }

    /**
     * Returns true for every tick a slash is active, including its final tick, and false only when
     * no slash runs. Phase 1 holds still for 30 ticks, phase 2 moves for 60, then the strike
     * lands.
     */
    private boolean tickSpaceSlashState() {
        int phase = getSpaceSlashPhase();
        if (phase == 0) {
            return false;
        }
        Vec3 center = getSpaceSlashCenter();
        if (phase == 1) {
            // Pins the boss at the centre during the wind-up, whatever its movement would
            // otherwise do.
            m_6034_(center.f_82479_, center.f_82480_ - m_20206_() * 0.5D, center.f_82481_);
            setFlightDeltaMovement(Vec3.f_82478_);
        } else if (m_9236_() instanceof ServerLevel serverLevel) {
            tickSpaceSlashMovement(serverLevel);
        }
        int remainingTicks = getSpaceSlashTicks() - 1;
        if (remainingTicks > 0) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, remainingTicks);
            return true;
        }

        // Time stop and the first waypoint begin only when phase 2 starts. This leaves the phase 1
        // hold unaffected.
        if (phase == 1) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, 2);
            f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, 60);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                SpaceSlashTimeStop.begin(serverLevel, this, center);
                spaceSlashWaypoint = randomSpaceSlashWaypoint(center);
            }
            return true;
        }

        // The strike runs before the time stop ends and the cast is released, so targets are hit
        // while still held.
        if (m_9236_() instanceof ServerLevel serverLevel) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_DISTORTION_TICKS, 16);
            executeSpaceSlashAttack(serverLevel);
            SpaceSlashTimeStop.end(serverLevel, this);
            SpaceSlashTimeStop.endSpaceSlashCast(serverLevel, this);
            spawnSpaceSlashFragments(serverLevel, center);
        }
        // Phase and ticks are cleared even off the server, so client copies return to idle.
        f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, 0);
        f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, 0);
        spaceSlashCenter = Vec3.f_82478_;
        spaceSlashWaypoint = Vec3.f_82478_;
        finishForcedCommandTarget();
        return true;
    }

    private boolean canBeginSpaceSlashCast() {
        return m_9236_() instanceof ServerLevel serverLevel
                && SpaceSlashTimeStop.canBeginSpaceSlashCast(serverLevel, this);
    }

    /**
     * Like the slash, this cancels other attacks. It gives a 40-tick wind-up before the stop
     * itself.
     */
    private void beginWorldTimeStop() {
        if (getWorldTimeStopPhase() != 0) {
            return;
        }
        worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, 1);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, 40);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 0);
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        diagonalLaserVolleysRemaining = 0;
        diagonalLaserVolleyDelayTicks = 0;
        dashSweep = null;
        dashHitEntities.clear();
        f_19804_.m_135381_(DATA_LASER_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(
                    null,
                    m_20185_(),
                    m_20186_() + m_20206_() * 0.5D,
                    m_20189_(),
                    ModSounds.TIME_STOP.get(),
                    SoundSource.HOSTILE,
                    5.0F,
                    1.0F);
        }
    }

    /**
     * Always returns false, so unlike the slash it never claims the tick from other logic.
     */
    private boolean tickWorldTimeStopState() {
        int phase = getWorldTimeStopPhase();
        if (phase == 0) {
            return false;
        }
        int remainingTicks = getWorldTimeStopTicks() - 1;
        if (remainingTicks > 0) {
            f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, remainingTicks);
            return false;
        }

        // If beginWorld refuses, the phase ends at once rather than entering phase 2.
        if (phase == 1) {
            int durationTicks = getWorldTimeStopDurationTicks();
            if (m_9236_() instanceof ServerLevel serverLevel
                    && SpaceSlashTimeStop.beginWorld(serverLevel, this)) {
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, 2);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, durationTicks);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, durationTicks);
                // The cuboid visual runs 60 ticks regardless of the stop's duration.
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 60);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X, (float) m_20185_());
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y,
                        (float) (m_20186_() + m_20206_() * 0.5D));
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z, (float) m_20189_());
            } else {
                finishWorldTimeStop();
            }
            return false;
        }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            SpaceSlashTimeStop.endWorld(serverLevel, this);
        }
        finishWorldTimeStop();
        return false;
    }

    /**
     * Scales from 80 ticks at full health to 180 at zero. At 512 health, half is missing, giving
     * 130. The clamp keeps out-of-range health inside 80..180.
     */
    private int getWorldTimeStopDurationTicks() {
        float missingHealthFraction = 1.0F - Mth.m_14036_(validatedHealth / 1024.0F, 0.0F, 1.0F);
        return Mth.m_14045_(Mth.m_14143_(Mth.m_14179_(missingHealthFraction, 80.0F, 180.0F)), 80, 180);
    }

    private void finishWorldTimeStop() {
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    private void tickWorldTimeStopCuboidVisual() {
        int remainingTicks = f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS);
        if (remainingTicks > 0) {
            f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, remainingTicks - 1);
        }
    }

    /**
     * Each tick moves at most 4.25 blocks toward a waypoint and leaves a trace along the path.
     */
    private void tickSpaceSlashMovement(ServerLevel serverLevel) {
        Vec3 center = getSpaceSlashCenter();
        // Reference comparison with the zero vector works because resets assign that same
        // constant. A new waypoint is rolled when unset, when within 1 block (squared distance
        // below 1), or on every tick count divisible by 3.
        if (spaceSlashWaypoint == Vec3.f_82478_
                || m_20182_().m_82557_(spaceSlashWaypoint) < 1.0D
                || getSpaceSlashTicks() % 3 == 0) {
            spaceSlashWaypoint = randomSpaceSlashWaypoint(center);
        }
        Vec3 start = m_20182_();
        Vec3 offset = spaceSlashWaypoint.m_82546_(start);
        Vec3 movement = offset.m_82556_() <= 4.25D * 4.25D
                ? offset
                : offset.m_82541_().m_82490_(4.25D);
        Vec3 destination = start.m_82549_(movement);
        m_6034_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        setFlightDeltaMovement(Vec3.f_82478_);
        faceMovement(movement);
        // Skips the trace for near-zero movement, where direction and length would be degenerate.
        if (movement.m_82556_() > 1.0E-6D) {
            Vec3 traceStart = start.m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
            Vec3 traceEnd = destination.m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
            Vec3 traceDirection = traceEnd.m_82546_(traceStart);
            LaserBeamEntity.spawnSpaceSlashTrace(serverLevel, traceStart, traceDirection,
                    traceDirection.m_82553_(), getSpaceSlashTicks(), 20);
        }
    }

    /**
     * Each axis lands within ±5.75 blocks of the centre. Y is taken from foot level, not the
     * stored mid-height.
     */
    private Vec3 randomSpaceSlashWaypoint(Vec3 center) {
        double x = center.f_82479_ + (f_19796_.m_188500_() * 2.0D - 1.0D) * 5.75D;
        double y = center.f_82480_ - m_20206_() * 0.5D + (f_19796_.m_188500_() * 2.0D - 1.0D) * 5.75D;
        double z = center.f_82481_ + (f_19796_.m_188500_() * 2.0D - 1.0D) * 5.75D;
        return new Vec3(x, y, z);
    }

    /**
     * Every target in the area gets a chain of escalating kill attempts. The chain stops as soon
     * as the target is removed or dead.
     */
    private void executeSpaceSlashAttack(ServerLevel serverLevel) {
        DamageSource defaultSpaceSlashDamage = ModDamageTypes.source(
                this,
                ModDamageTypes.SPACE_SLASH,
                this,
                this);
        // Other instances of this boss and GuardianWitherEntity are never hit, and removed
        // entities are skipped.
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                getSpaceSlashArea(),
                candidate -> candidate != this
                        && !(candidate instanceof Killmkill97Entity)
                        && !(candidate instanceof GuardianWitherEntity)
                        && !candidate.m_213877_());
        // Each target goes through escalating kill attempts; a refused death restores the player's saved state.
        for (LivingEntity target : targets) {
            // A broken shield uses up this slash for that target, and no kill attempt follows.
            if (tryBreakSpaceSlashShield(serverLevel, target)) {
                continue;
            }
            // State is captured before any attempt so a refused death can be rolled back, and a
            // target still standing is restored, not left half-killed.
            captureSpaceSlashPlayerRollback(target);
            // Falls back to the mod's own damage source when no alternative is produced.
            DamageSource spaceSlashDamage = AvaritiaCompatibility.createInfinitySource(target, this);
            if (spaceSlashDamage == null) {
                spaceSlashDamage = defaultSpaceSlashDamage;
            }
            DamageSource executionDamage = spaceSlashDamage;
            boolean deathAccepted = SpaceSlashExecutionPermit.run(
                    target,
                    this,
                    executionDamage,
                    () -> target.m_6469_(executionDamage, Float.MAX_VALUE));
            if (deathAccepted || target.m_213877_()) {
                restoreSpaceSlashPlayerMaximumHealth(target);
                if (target.m_213877_() || !target.m_6084_()) {
                    continue;
                }
            }
            // Once isStillStanding is false, death is finished directly at 0 health. If that is
            // refused, the saved player state is restored.
            if (!isStillStanding(target)) {
                if (!target.m_213877_()) {
                    target.m_21153_(0.0F);
                    deathAccepted = SpaceSlashExecutionPermit.run(
                            target,
                            this,
                            executionDamage,
                            () -> target.m_6667_(executionDamage));
                }
                if (!deathAccepted && !target.m_213877_()) {
                    restoreSpaceSlashPlayerRollbackNow(target);
                } else {
                    restoreSpaceSlashPlayerMaximumHealth(target);
                }
                if (target.m_213877_()) {
                    continue;
                }
            }

            // Runs the kill command as a further attempt. Runtime failures are swallowed so later
            // steps still run.
            try {
                serverLevel.m_7654_().m_129892_().m_230957_(
                        target.m_20203_().m_81325_(4).m_81324_(),
                        "kill");
            } catch (RuntimeException ignored) {
            }
            if (!isStillStanding(target)) {
                restoreSpaceSlashPlayerMaximumHealth(target);
                continue;
            }

            if (!target.m_21224_()) {
                target.m_21153_(0.0F);
            }
            deathAccepted = SpaceSlashExecutionPermit.run(
                    target,
                    this,
                    executionDamage,
                    () -> target.m_6667_(executionDamage));
            if (deathAccepted || target.m_213877_()) {
                restoreSpaceSlashPlayerMaximumHealth(target);
                if (target.m_213877_() || !target.m_6084_()) {
                    continue;
                }
            }
            if (!isStillStanding(target)) {
                restoreSpaceSlashPlayerRollbackNow(target);
                if (target.m_213877_()) {
                    continue;
                }
            }

            // Drops maximum health to 0. Only non-players have their attribute cleared first, and
            // players get their maximum health restored afterward.
            try {
                AttributeInstance maxHealth = target.m_21051_(Attributes.f_22276_);
                if (maxHealth != null) {
                    if (!(target instanceof Player)) {
                        maxHealth.m_22132_();
                    }
                    maxHealth.m_22100_(0.0D);
                }
            } catch (RuntimeException ignored) {
            }
            try {
                target.m_21153_(0.0F);
                if (!target.m_213877_() && target.m_21223_() <= 0.0F) {
                    deathAccepted = SpaceSlashExecutionPermit.run(
                            target,
                            this,
                            executionDamage,
                            () -> target.m_6667_(executionDamage));
                }
            } catch (RuntimeException ignored) {
            }
            // Last resort is SpaceSlashBrutalFallback. If that fails too, the rollback is applied.
            if (!deathAccepted && !target.m_213877_()) {
                if (SpaceSlashBrutalFallback.execute(target, this, executionDamage)) {
                    restoreSpaceSlashPlayerMaximumHealth(target);
                    continue;
                }
                restoreSpaceSlashPlayerRollbackNow(target);
            } else {
                restoreSpaceSlashPlayerMaximumHealth(target);
            }
            // A target that survives every step flags a violation and aborts the whole strike.
            // Remaining targets, sound and particles are skipped.
            if (!target.m_213877_()
                    && (target.m_6084_() || target.m_21224_() || target.m_21223_() > 0.0F)) {
                flagSecurityViolation("공간참 피격 후 생존 감지", target);
                return;
            }
        }

        // Sound and particles only play when every target was processed without a violation.
        Vec3 center = getSpaceSlashCenter();
        serverLevel.m_6263_(
                null,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                SoundEvents.f_215771_,
                SoundSource.HOSTILE,
                4.0F,
                0.55F);
        serverLevel.m_8767_(
                ParticleTypes.f_123747_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D);
    }

}
