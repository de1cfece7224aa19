package com.welsavex.vskillmkill97.entity;

import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
    /**
     * 8 * 28 = 224 ticks.
     */
    public static int THROWN_BLOCK_INTERVAL_TICKS = 8 * 28;
    public static int EXPLOSION_SKILL_INTERVAL_TICKS = 165;
    public static int BOMBARDMENT_INTERVAL_TICKS = 250;
    public static int SKY_LASER_INTERVAL_TICKS = 650;
    public static int TARGET_LOCK_INTERVAL_TICKS = 310;
    public static int FORBIDDEN_ZONE_INTERVAL_TICKS = 1290;
    public static int GROUND_SLAM_INTERVAL_TICKS = 625;
    public static int CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS = 1055;
    public static int HEAVENFALL_INTERVAL_TICKS = 1840;
    public static int BUFFALO_INTERVAL_TICKS = 1145;
    public static int WORLD_TIME_STOP_INTERVAL_TICKS = 1310;
    /**
     * Rearm value after a duplicate is summoned: 3040 ticks more than DUPLICATE_COOLDOWN_TICKS.
     */
    public static int DUPLICATE_RECYCLE_TICKS = 3040 + DUPLICATE_COOLDOWN_TICKS;
    private static final EntityDataAccessor<Integer> DATA_LASER_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_DISTORTION_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_NUKE_FLASH_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SUMMONING_RITUAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);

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
     * This health ledger value starts at 1024, the same cap the ritual clamps to.
     */
    private float validatedHealth = 1024.0F;
    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    private int dashCooldownTicks = DASH_INTERVAL_TICKS;
    private int laserCooldownTicks = LASER_INTERVAL_TICKS;
    private int thrownBlockCooldownTicks = THROWN_BLOCK_INTERVAL_TICKS;
    private int diagonalLaserVolleysRemaining;
    private int explosionSkillCooldownTicks = EXPLOSION_SKILL_INTERVAL_TICKS;
    private int bombardmentCooldownTicks = BOMBARDMENT_INTERVAL_TICKS;
    private int skyLaserCooldownTicks = SKY_LASER_INTERVAL_TICKS;
    private int groundSlamCooldownTicks = GROUND_SLAM_INTERVAL_TICKS;
    private int continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
    private int targetLockCooldownTicks = TARGET_LOCK_INTERVAL_TICKS;
    private int forbiddenZoneCooldownTicks = FORBIDDEN_ZONE_INTERVAL_TICKS;
    private Vec3 dashDirection = Vec3.f_82478_;
    @Nullable
    private UUID forcedCommandTargetUuid;
    @Nullable
    private UUID suspendedMobTargetUuid;

    public Vec3 getBlackHoleCenter() {
        return getAttackOrigin();
    }

    public Vec3 getWorldTimeStopCuboidOrigin() {
        return new Vec3(
                f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X).floatValue(),
                f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y).floatValue(),
                f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z).floatValue());
    }

    public float getWorldTimeStopGrayStrength(float partialTick) {
        if (!isWorldTimeStopActive()) {
            return 0.0F;
        }
        // The gray fades in over 47 ticks and then holds at 1. Example: 23 elapsed ticks plus 0.5
        // partial give 0.5.
        return Mth.m_14036_((getWorldTimeStopElapsedTicks() + partialTick) / 47.0F, 0.0F, 1.0F);
    }

    public float getSpaceSlashRadius(float partialTick) {
        if (getSpaceSlashPhase() == 0) {
            return 0.0F;
        }
        if (getSpaceSlashPhase() == 2) {
            return 8.0F;
        }
        // In phase 1 the radius grows from 0 to 8 over 30 ticks while getSpaceSlashTicks() counts
        // down from 30. Example: 15 ticks left and partialTick 0 give elapsed 15 and radius 4.0.
        // Phase 0 gives 0 and phase 2 holds 8.
        float elapsed = 30 - getSpaceSlashTicks() + partialTick;
        return (float) (8.0
                * Mth.m_14036_(elapsed / 30.0F, 0.0F, 1.0F));
    }

    // While the ritual runs, health is refilled in step with its progress.
    private boolean tickSummoningRitual(ServerLevel serverLevel) {
        int remainingTicks = getSummoningRitualTicks();
        if (remainingTicks <= 0) {
            return false;
        }
        // These resets repeat on every ritual tick: both stored target UUIDs and the position
        // history are cleared and flight movement is reset, so nothing set by other code survives
        // into the ritual.
        primaryAttack = PrimaryAttack.SUMMONING_RITUAL;
        primaryAttackTicks = remainingTicks;
        forcedCommandTargetUuid = null;
        suspendedMobTargetUuid = null;
        super.m_6710_(null);
        clearTargetPositionHistory();
        setFlightDeltaMovement(Vec3.f_82478_);
        m_21573_().m_26573_();

        int nextRemainingTicks = remainingTicks - 1;
        f_19804_.m_135381_(DATA_SUMMONING_RITUAL_TICKS, nextRemainingTicks);
        // The ritual spans 200 ticks and health follows its progress linearly. Example: 101
        // remaining gives next 100, progress 0.5 and validatedHealth 512. A count above 200 gives
        // negative progress, which the clamp turns into 0.
        float progress = 1.0F - nextRemainingTicks / 200.0F;
        validatedHealth = Mth.m_14036_(progress * 1024.0F, 0.0F, 1024.0F);
        restoreActualHealthFromLedger();
        if (nextRemainingTicks > 0) {
            // Pulse particles appear every 10th tick. Their spread grows from 0.35 at the start
            // toward 2.6 at full progress.
            if (nextRemainingTicks % 10 == 0) {
                double pulseRadius = 0.35D + progress * 2.25D;
                serverLevel.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + m_20206_() * 0.5D,
                        m_20189_(), 12, pulseRadius, pulseRadius, pulseRadius, 0.015D);
            }
            return true;
        }

        // On the final tick the attack state is cleared and a burst and a sound play. Returning
        // true still skips the rest of this combat tick.
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        double centerY = m_20186_() + m_20206_() * 0.5D;
        serverLevel.m_8767_(ParticleTypes.f_123812_, m_20185_(), centerY, m_20189_(), 1,
                0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123810_, m_20185_(), centerY, m_20189_(), 96, 2.5D, 2.5D, 2.5D,
                0.18D);
        serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 2.0F, 0.8F);
        return true;
    }

    /**
     * The order here sets priority. Synced visual timers always count down first. Then the ritual,
     * space slash, time stop, nuke, black hole, block rebellion and laser barrage each take the
     * whole tick when active. dashSweep is cleared on every early return so a stale dash box never
     * outlives its tick.
     */
    private void prepareCombatTick() {
        int nukeFlashTicks = getNukeFlashTicks();
        if (nukeFlashTicks > 0) {
            f_19804_.m_135381_(DATA_NUKE_FLASH_TICKS, nukeFlashTicks - 1);
        }

        int distortionTicks = getSpaceSlashDistortionTicks();
        if (distortionTicks > 0) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_DISTORTION_TICKS, distortionTicks - 1);
        }

        int laserVisualTicks = getLaserRenderTicks();
        if (laserVisualTicks > 0) {
            f_19804_.m_135381_(DATA_LASER_TICKS, laserVisualTicks - 1);
        }

        if (m_9236_() instanceof ServerLevel serverLevel
                && tickSummoningRitual(serverLevel)) {
            dashSweep = null;
            return;
        }

        if (tickSpaceSlashState()) {
            dashSweep = null;
            return;
        }

        if (tickWorldTimeStopState()) {
            dashSweep = null;
            return;
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            if (primaryAttack == PrimaryAttack.NUKE_CHARGING) {
                tickNukeCharge(serverLevel);
                dashSweep = null;
                return;
            }
            if (primaryAttack == PrimaryAttack.NUKE_EXPLODING) {
                tickNuke(serverLevel);
                dashSweep = null;
                return;
            }
            if (primaryAttack == PrimaryAttack.BLACK_HOLE_ACTIVE) {
                tickBlackHole(serverLevel);
                dashSweep = null;
                return;
            }
        }
        // Position history is kept only for a valid locked target and is cleared otherwise.
        LivingEntity target = m_5448_();
        if (target != null && isValidLockedTarget(target)) {
            recordTargetPosition(target);
        } else {
            clearTargetPositionHistory();
        }

        if (m_9236_() instanceof ServerLevel serverLevel
                && tickBlockRebellion(serverLevel, target)) {
            dashSweep = null;
            return;
        }

        if (m_9236_() instanceof ServerLevel serverLevel
                && tickLaserBarrage(serverLevel, target)) {
            dashSweep = null;
            return;
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            tickSkyLaser(serverLevel);
            tickForbiddenZone(serverLevel);
        }

        if (target != null && isValidLockedTarget(target)) {
            // Each ultimate cooldown counts down only when canUseUltimateSkills() holds and every
            // earlier check in this chain was reached, because && short-circuits. The decrement
            // runs before the busy checks, so while another attack runs the counter keeps falling
            // below zero and the skill fires on the first free tick.
            if (canUseUltimateSkills() && --nukeCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel) {
                beginNuke(serverLevel);
                dashSweep = null;
                return;
            }
            // The heavenfall cooldown is rearmed only when the beam actually spawns. If spawn
            // returns null, the counter stays at or below zero and the cast is retried next tick.
            if (canUseUltimateSkills() && --heavenfallCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel
                    && HeavenfallBeamEntity.spawn(serverLevel, target, this) != null) {
                heavenfallCooldownTicks = HEAVENFALL_INTERVAL_TICKS;
                dashSweep = null;
                return;
            }
            if (canUseUltimateSkills() && --deathRayCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()) {
                beginDeathRay(target);
                dashSweep = null;
                return;
            }
            if (canUseUltimateSkills() && --blackHoleCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel) {
                useBlackHoleShotgun(serverLevel, target);
                dashSweep = null;
                return;
            }
            // A duplicate never summons further duplicates. Its cooldown is rearmed before
            // summonDuplicate runs.
            if (canUseUltimateSkills() && !isDuplicate() && --duplicateCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel) {
                duplicateCooldownTicks = DUPLICATE_RECYCLE_TICKS;
                summonDuplicate(serverLevel, target);
                dashSweep = null;
                return;
            }
            // Any skill that starts here returns at once. Every cooldown after it in this chain,
            // and the per-tick counters below, then skip their decrement for that tick.
            if (canUseSecretSkills()) {
                if (--clusterBombCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    useClusterBomb(serverLevel, target);
                    dashSweep = null;
                    return;
                }
                if (--greatSwordCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    beginGreatSword(serverLevel, target);
                    dashSweep = null;
                    return;
                }
                if (--blockRebellionCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()) {
                    beginBlockRebellion();
                    dashSweep = null;
                    return;
                }
                if (--guardianWitherCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    summonGuardianWithers(serverLevel);
                    dashSweep = null;
                    return;
                }
                // While isWorldTimeStopBlockingNewSkills() is true, the laser barrage cooldown
                // does not count down at all.
                if (!isWorldTimeStopBlockingNewSkills() && --laserBarrageCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()) {
                    beginLaserBarrage();
                    dashSweep = null;
                    return;
                }
                // The space slash cooldown likewise counts down only on ticks where a cast could
                // begin.
                if (!isWorldTimeStopBlockingNewSkills() && canBeginSpaceSlashCast()
                        && --spaceSlashCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()) {
                    beginSpaceSlashApproach(target);
                    dashSweep = null;
                    return;
                }
                if (--buffaloCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0
                        && !isSkyLaserActive()) {
                    buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
                    beginBuffalo(target);
                    dashSweep = null;
                    return;
                }
                if (--continuousGroundSlamCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0
                        && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
                    beginContinuousGroundSlam(serverLevel, target);
                    dashSweep = null;
                    return;
                }
                if (--worldTimeStopCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel
                        && !SpaceSlashTimeStop.isWorldTimeStopActive(serverLevel)) {
                    worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
                    beginWorldTimeStop();
                    dashSweep = null;
                    return;
                }
            }
            // These three count down on every tick that reaches this point with a valid target,
            // whether or not an attack is running.
            dashCooldownTicks--;
            laserCooldownTicks--;
            thrownBlockCooldownTicks--;
            tickDiagonalLaser(target);
            if (--targetLockCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE) {
                targetLockCooldownTicks = TARGET_LOCK_INTERVAL_TICKS;
                beginTargetLock(target);
            }
            // The cooldown is rearmed even when the level is not a ServerLevel and no slam begins.
            if (--groundSlamCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE) {
                groundSlamCooldownTicks = GROUND_SLAM_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    beginGroundSlam(serverLevel, target);
                }
            }
            // Explosion and bombardment fire on their own intervals regardless of primaryAttack.
            if (--explosionSkillCooldownTicks <= 0) {
                explosionSkillCooldownTicks = EXPLOSION_SKILL_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    useExplosionSkill(serverLevel);
                }
            }
            if (--bombardmentCooldownTicks <= 0) {
                bombardmentCooldownTicks = BOMBARDMENT_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    useBombardment(serverLevel, target);
                }
            }
            // The counter keeps falling while a sky laser is active, so a new one starts on the
            // first tick after the current one ends.
            if (--skyLaserCooldownTicks <= 0 && !isSkyLaserActive()) {
                skyLaserCooldownTicks = SKY_LASER_INTERVAL_TICKS;
                beginSkyLaser(target, false);
            }
            if (--forbiddenZoneCooldownTicks <= 0
                    && m_9236_() instanceof ServerLevel serverLevel) {
                forbiddenZoneCooldownTicks = FORBIDDEN_ZONE_INTERVAL_TICKS;
                // The flag is cleared before every new zone begins.
                forbiddenZoneOwnsForcedTarget = false;
                beginForbiddenZone(serverLevel);
            }
            // This counter was already decremented above, so this block only checks and rearms it.
            if (thrownBlockCooldownTicks <= 0) {
                thrownBlockCooldownTicks = THROWN_BLOCK_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    launchRandomBlocks(serverLevel, target);
                }
            }
            // When both are ready the dash wins, and the laser waits for a later free tick.
            if (primaryAttack == PrimaryAttack.NONE) {
                if (dashCooldownTicks <= 0) {
                    beginDash(target);
                } else if (laserCooldownTicks <= 0) {
                    beginLaser(target);
                }
            }
        }
        dashSweep = null;
        switch (primaryAttack) {
            case DASH_OUTBOUND -> {
                // The movement is dashDirection scaled by 4.8 per tick, and dashSweep is rebuilt
                // from it for this tick only.
                Vec3 movement = dashDirection.m_82490_(4.8);
                dashSweep = m_20191_().m_82369_(movement).m_82400_(0.2);
                setFlightDeltaMovement(movement);
                faceMovement(dashDirection);
            }
            case BUFFALO_DASH -> {
                Vec3 movement = dashDirection.m_82490_(4.8);
                dashSweep = m_20191_().m_82369_(movement).m_82400_(0.2);
                setFlightDeltaMovement(movement);
                faceMovement(dashDirection);
                spawnBuffaloAfterimage();
            }
            case BUFFALO_TELEPORT_WAIT, BUFFALO_POST_TELEPORT_WAIT -> setFlightDeltaMovement(Vec3.f_82478_);
            case DASH_RETURN -> {
                // The movement is taken from the next return step, dashReturnTick + 1.
                Vec3 movement = getDashReturnMovement(dashReturnTick + 1);
                setFlightDeltaMovement(movement);
                faceMovement(movement);
            }
            case SUMMONING_RITUAL, LASER_CHARGE, DEATH_RAY_FIRING, NUKE_EXPLODING, GREAT_SWORD_SWING ->
                    setFlightDeltaMovement(Vec3.f_82478_);
            case SPACE_SLASH_APPROACH -> {
                LivingEntity approachTarget = m_5448_();
                if (approachTarget != null && isValidLockedTarget(approachTarget)) {
                    Vec3 offset = getSpaceSlashApproachPosition(approachTarget).m_82546_(m_20182_());
                    Vec3 movement = getSpaceSlashApproachMovement(offset);
                    setFlightDeltaMovement(movement);
                    faceMovement(movement);
                } else {
                    setFlightDeltaMovement(Vec3.f_82478_);
                }
            }
            case GROUND_SLAM_ASCENT -> {
                updateGroundSlamPositions();
                Vec3 offset = groundSlamHoverPosition.m_82546_(m_20182_());
                Vec3 movement = getGroundSlamAscentMovement(offset);
                setFlightDeltaMovement(movement);
                faceMovement(movement);
            }
            case GROUND_SLAM_HOVER -> {
                updateGroundSlamPositions();
                // Hovering pins the position to the hover point on every tick and holds movement
                // still, rather than steering toward the point.
                m_6034_(groundSlamHoverPosition.f_82479_, groundSlamHoverPosition.f_82480_,
                        groundSlamHoverPosition.f_82481_);
                setFlightDeltaMovement(Vec3.f_82478_);
            }
            default -> {
            }
        }
    }
}
