package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.network.DeathRayChargeSoundSync;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModGameRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Killmkill97Entity extends PathfinderMob {
    /**
     * About 2.39996 rad (about 137.5°). Rotating each orb by this angle keeps neighbours from
     * lining up in columns.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));
    /**
     * 1055 ticks. Instance cooldowns copy this value at construction and on each reset, so
     * changing it affects only later resets.
     */
    public static int CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS = 17 * 60 + 35;
    /**
     * 1800 ticks. It is copied into deathRayCooldownTicks the same way.
     */
    public static int DEATH_RAY_INTERVAL_TICKS = 30 * 60;
    private float validatedHealth = 1024.0F;
    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    /**
     * Starting at 64 keeps the sky laser inactive until beginSkyLaser resets the index to 0.
     */
    private int skyLaserShotIndex = 64;
    private boolean skyLaserTargetBeamPending;
    private int continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
    private int continuousGroundSlamsRemaining;
    private boolean continuousGroundSlamActive;
    private int deathRayCooldownTicks = DEATH_RAY_INTERVAL_TICKS;
    private final Set<UUID> dashHitEntities = new HashSet<>();
    private AABB dashSweep;
    private Vec3 deathRayDirection = Vec3.f_82478_;
    private Vec3 skyLaserCenter = Vec3.f_82478_;
    private Vec3 skyLaserTargetPosition = Vec3.f_82478_;
    @Nullable
    private UUID skyLaserCommandTargetUuid;
    private Vec3 groundSlamHoverPosition = Vec3.f_82478_;
    private Vec3 groundSlamImpactPosition = Vec3.f_82478_;
    @Nullable
    private UUID forcedCommandTargetUuid;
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
    private void useExplosionSkill(ServerLevel serverLevel) {
        Vec3 center = this.getAttackOrigin();
        serverLevel.m_254951_(
                this,
                ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, this),
                null,
                center,
                6.0F,
                false,
                Level.ExplosionInteraction.MOB
        );
        // A random phase from 0 to 2π rotates the whole lattice, so each cast points differently.
        double phase = this.f_19796_.m_188500_() * 6.2831854820251465;
        // Spread the orbs evenly over a sphere (Fibonacci lattice).
        for (int index = 0; index < 128; index++) {
            // The half-step offset keeps y strictly inside (-1, 1). Index 0 gives 0.9921875 and
            // index 127 gives -0.9921875, so no orb sits exactly on a pole.
            double normalizedIndex = (index + 0.5) / 128.0;
            double y = 1.0 - 2.0 * normalizedIndex;
            // Math.max absorbs tiny negative values that rounding can produce near the poles.
            double horizontalRadius = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double angle = phase + GOLDEN_ANGLE * index;
            Vec3 direction = new Vec3(
                    Math.cos(angle) * horizontalRadius,
                    y,
                    Math.sin(angle) * horizontalRadius
            );
            double speed = Mth.m_14139_(this.f_19796_.m_188500_(), 0.65, 1.0);
            // Lifetime is 32 to 48 ticks.
            int lifetime = 32 + this.f_19796_.m_188503_(17);
            // Orbs spawn just outside the body: half the width plus 0.35.
            Vec3 spawnPosition = center.m_82549_(direction.m_82490_(this.m_20205_() * 0.5 + 0.35));
            ExplosiveOrbEntity.spawn(serverLevel, spawnPosition, direction.m_82490_(speed), this, this.m_5448_(), lifetime);
        }
    }
    private void useBombardment(ServerLevel serverLevel, LivingEntity target) {
        // Capped two blocks below the world's upper limit so meteors spawn inside the world.
        double spawnY = Math.min(target.m_20186_() + 50.0, serverLevel.m_151558_() - 2.0);
        // 16 to 24 meteors. They spawn within ±12 blocks and aim within ±6 blocks of the target.
        int meteorCount = 16 + this.f_19796_.m_188503_(9);
        for (int index = 0; index < meteorCount; index++) {
            Vec3 spawnPosition = new Vec3(
                    target.m_20185_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * 12.0,
                    spawnY,
                    target.m_20189_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * 12.0
            );
            Vec3 inaccurateAim = target.m_20182_().m_82520_(
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * 6.0,
                    0.0,
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * 6.0
            );
            // The horizontal gap is spread over 52 steps. For example, a 26-block gap gives 0.5
            // per step.
            Vec3 velocity = new Vec3(
                    (inaccurateAim.f_82479_ - spawnPosition.f_82479_) / 52.0,
                    0.35,
                    (inaccurateAim.f_82481_ - spawnPosition.f_82481_) / 52.0
            );
            MeteorEntity.spawn(serverLevel, spawnPosition, velocity, this, target, 200);
        }
    }
    private void beginSkyLaser(LivingEntity target, boolean retainCommandTarget) {
        this.skyLaserCenter = this.m_20182_();
        this.skyLaserTargetPosition = target.m_20182_();
        // The aimed beam is fired only when the target stands inside the same 8-block square that
        // the random beams cover.
        this.skyLaserTargetBeamPending = Math.abs(target.m_20185_() - this.skyLaserCenter.f_82479_) <= 8.0
                && Math.abs(target.m_20189_() - this.skyLaserCenter.f_82481_) <= 8.0;
        this.skyLaserShotIndex = 0;
        this.skyLaserCommandTargetUuid = retainCommandTarget ? target.m_20148_() : null;
    }
    private boolean isSkyLaserActive() {
        // Stays active while the target beam is pending or fewer than 64 random beams have fired.
        // With one call per tick, that is up to 65 beams.
        return this.skyLaserTargetBeamPending || this.skyLaserShotIndex < 64;
    }
    private void tickSkyLaser(ServerLevel serverLevel) {
        if (!this.isSkyLaserActive()) {
            return;
        }
        if (this.skyLaserTargetBeamPending) {
            this.fireSkyLaser(serverLevel, this.skyLaserTargetPosition.f_82479_, this.skyLaserTargetPosition.f_82481_);
            this.skyLaserTargetBeamPending = false;
        } else {
            // Incrementing before firing makes the index count fired beams, so exactly 64 random
            // beams go out.
            this.skyLaserShotIndex++;
            double beamX = this.skyLaserCenter.f_82479_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * 8.0;
            double beamZ = this.skyLaserCenter.f_82481_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * 8.0;
            this.fireSkyLaser(serverLevel, beamX, beamZ);
        }
        // The forced command target is finished only when this laser was begun with
        // retainCommandTarget and that UUID still matches.
        if (!this.isSkyLaserActive()) {
            if (this.skyLaserCommandTargetUuid != null && this.skyLaserCommandTargetUuid.equals(this.forcedCommandTargetUuid)) {
                this.finishForcedCommandTarget();
            }
            this.skyLaserCommandTargetUuid = null;
        }
    }
    private void fireSkyLaser(ServerLevel serverLevel, double beamX, double beamZ) {
        int blockX = Mth.m_14107_(beamX);
        int blockZ = Mth.m_14107_(beamZ);
        double groundY = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ);
        // The top sits at least 48 above both this entity and the ground, but stays below the
        // upper limit. Length is at least 1, so the beam never becomes zero or negative where
        // ground meets the ceiling.
        double topY = Math.min(serverLevel.m_151558_() - 1.0, Math.max(this.m_20186_() + 48.0, groundY + 48.0));
        double length = Math.max(1.0, topY - groundY);
        Vec3 origin = new Vec3(beamX, topY, beamZ);
        Vec3 direction = new Vec3(0.0, -1.0, 0.0);
        LaserBeamEntity.spawn(serverLevel, origin, direction, length, 0.0, 30);
        this.playLaserSound(serverLevel, new Vec3(beamX, groundY, beamZ), 0.3F);
        // A set ensures each entity is damaged at most once per beam.
        Set<LivingEntity> hitEntities = new HashSet<>();
        this.collectEntitiesInLaser(serverLevel, origin, direction, length, 0.275, hitEntities);
        for (LivingEntity hitEntity : hitEntities) {
            hitEntity.m_6469_(
                    ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this),
                    2000.0F
            );
        }
    }
    private void fireDiagonalLaserVolley(ServerLevel serverLevel, LivingEntity target) {
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        this.playLaserSound(serverLevel, targetCenter);
        Vec3 look = target.m_20154_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A target looking straight up or down has no horizontal look. The fallback is the
        // direction from this entity to the target, then +X if both share a column.
        if (horizontalLook.m_82556_() <= 1.0E-6) {
            horizontalLook = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
        }
        if (horizontalLook.m_82556_() <= 1.0E-6) {
            horizontalLook = new Vec3(1.0, 0.0, 0.0);
        }
        horizontalLook = horizontalLook.m_82541_();
        // The beams are yawed 25° to a random side and pitched 25° downward.
        double signedAngle = this.f_19796_.m_188499_() ? 25.0 : -25.0;
        double yaw = Math.atan2(horizontalLook.f_82481_, horizontalLook.f_82479_) + Math.toRadians(signedAngle);
        double pitch = Math.toRadians(25.0);
        Vec3 direction = new Vec3(
                Math.cos(yaw) * Math.cos(pitch),
                -Math.sin(pitch),
                Math.sin(yaw) * Math.cos(pitch)
        ).m_82541_();
        // This is the horizontal perpendicular. Spacing of 2.25 places the five beams at -4.5 to
        // 4.5 across it.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_).m_82541_();
        // The damage segment starts 128 blocks before the anchor and runs 256, so it extends 128
        // past the target on both sides.
        double startOffset = -128.0;
        int halfBeamCount = 2;
        for (int beamIndex = -halfBeamCount; beamIndex <= halfBeamCount; beamIndex++) {
            Vec3 anchor = targetCenter.m_82549_(side.m_82490_(beamIndex * 2.25));
            Vec3 origin = anchor.m_82549_(direction.m_82490_(startOffset));
            LaserBeamEntity.spawn(serverLevel, anchor, direction, 256.0, startOffset, 30);
            // A fresh set per beam means an entity crossed by several beams is damaged by each
            // one.
            Set<LivingEntity> beamHitEntities = new HashSet<>();
            this.collectEntitiesInLaser(serverLevel, origin, direction, 256.0, 0.275, beamHitEntities);
            for (LivingEntity hitEntity : beamHitEntities) {
                hitEntity.m_6469_(
                        ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this),
                        400.0F
                );
                hitEntity.m_20254_(Mth.m_14167_(5.0F));
            }
        }
    }
    private void beginGroundSlam(ServerLevel serverLevel, LivingEntity target) {
        // Clearing continuous state makes executeGroundSlam treat this as a single, smaller slam.
        this.continuousGroundSlamActive = false;
        this.continuousGroundSlamsRemaining = 0;
        this.beginGroundSlamInternal(serverLevel, target);
    }
    private void beginContinuousGroundSlam(ServerLevel serverLevel, LivingEntity target) {
        this.continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
        this.continuousGroundSlamsRemaining = 8;
        this.continuousGroundSlamActive = true;
        this.beginGroundSlamInternal(serverLevel, target);
    }
    private void beginGroundSlamInternal(ServerLevel serverLevel, LivingEntity target) {
        this.primaryAttack = PrimaryAttack.GROUND_SLAM_ASCENT;
        this.primaryAttackTicks = 0;
        // Clears dash leftovers so they cannot carry into the slam.
        this.dashHitEntities.clear();
        this.dashSweep = null;
        this.groundSlamHoverPosition = target.m_20182_().m_82520_(0.0, 20.0, 0.0);
        this.groundSlamImpactPosition = this.findGroundSlamImpact(serverLevel, target);
        this.setFlightDeltaMovement(Vec3.f_82478_);
    }
    private Vec3 findGroundSlamImpact(ServerLevel serverLevel, LivingEntity target) {
        // The scan runs downward from the target's feet, clamped to the world's height range. It
        // returns the top surface of the first block with a collision shape. A slab at y=63 gives
        // 63.5. If nothing is found, the result is the bottom limit plus one.
        int startY = Mth.m_14045_(
                Mth.m_14107_(target.m_20191_().f_82289_),
                serverLevel.m_141937_(),
                serverLevel.m_151558_() - 1
        );
        for (int y = startY; y >= serverLevel.m_141937_(); y--) {
            BlockPos pos = BlockPos.m_274561_(target.m_20185_(), y, target.m_20189_());
            BlockState state = serverLevel.m_8055_(pos);
            VoxelShape collisionShape = state.m_60812_(serverLevel, pos);
            if (collisionShape.m_83281_()) {
                continue;
            }
            return new Vec3(
                    target.m_20185_(),
                    y + collisionShape.m_83297_(Direction.Axis.Y),
                    target.m_20189_()
            );
        }
        return new Vec3(
                target.m_20185_(),
                serverLevel.m_141937_() + 1.0,
                target.m_20189_()
        );
    }
    private void updateGroundSlamPositions() {
        LivingEntity target = this.m_5448_();
        // Off the server or without a valid target, the previous hover and impact positions are
        // kept.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || target == null || !this.isValidLockedTarget(target)) {
            return;
        }
        this.groundSlamHoverPosition = target.m_20182_().m_82520_(0.0, 20.0, 0.0);
        this.groundSlamImpactPosition = this.findGroundSlamImpact(serverLevel, target);
    }
    private Vec3 getGroundSlamAscentMovement(Vec3 offset) {
        double distance = offset.m_82553_();
        // Uses the same 0.35 threshold as hasReachedGroundSlamHoverPosition. Each step is capped
        // at 2.5 blocks.
        if (distance <= 0.35) {
            return Vec3.f_82478_;
        }
        return offset.m_82490_(Math.min(2.5, distance) / distance);
    }
    private boolean hasReachedGroundSlamHoverPosition() {
        return this.m_20182_()
                .m_82557_(this.groundSlamHoverPosition) <= 0.35 * 0.35;
    }
    private void executeGroundSlam(ServerLevel serverLevel) {
        Vec3 impact = this.groundSlamImpactPosition;
        boolean continuous = this.continuousGroundSlamActive;
        double areaHalfSize = continuous ? 6.0 : 4.0;
        float explosionRadius = continuous ? 16.0F : 10.0F;
        float damage = continuous ? 12000.0F : 6000.0F;
        int blockCount = continuous ? 50 : 25;
        // This entity is moved onto the impact point before the blast and damage.
        this.m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
        this.setFlightDeltaMovement(Vec3.f_82478_);
        AABB damageArea = new AABB(
                impact.f_82479_ - areaHalfSize,
                impact.f_82480_ - areaHalfSize,
                impact.f_82481_ - areaHalfSize,
                impact.f_82479_ + areaHalfSize,
                impact.f_82480_ + areaHalfSize,
                impact.f_82481_ + areaHalfSize
        );
        // Targets are collected before the explosion so that entities the blast pushes out of the
        // box still take slam damage. The alive check below skips any the explosion already
        // killed.
        List<LivingEntity> specialTargets = serverLevel.m_6443_(
                LivingEntity.class,
                damageArea,
                entity -> entity.m_6084_() && entity != this
        );
        this.launchGroundSlamBlocks(serverLevel, impact, blockCount);
        serverLevel.m_254951_(
                this,
                ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, this),
                null,
                impact,
                explosionRadius,
                false,
                Level.ExplosionInteraction.MOB
        );
        DamageSource slamDamage = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this);
        for (LivingEntity target : specialTargets) {
            if (target.m_6084_()) {
                target.m_6469_(slamDamage, damage);
            }
        }
        this.spawnGroundSlamBeams(serverLevel, impact.m_82520_(0.0, 0.15, 0.0), continuous);
        // A continuous run chains up to 8 slams. It stops early when the target is lost or
        // invalid.
        if (continuous) {
            this.continuousGroundSlamsRemaining--;
            LivingEntity target = this.m_5448_();
            if (this.continuousGroundSlamsRemaining > 0 && target != null && this.isValidLockedTarget(target)) {
                this.beginGroundSlamInternal(serverLevel, target);
            } else {
                this.finishContinuousGroundSlam();
            }
            return;
        }
        this.primaryAttack = PrimaryAttack.NONE;
        this.primaryAttackTicks = 0;
        this.finishForcedCommandTarget();
    }
    private void launchGroundSlamBlocks(ServerLevel serverLevel, Vec3 impact, int blockCount) {
        BlockPos origin = BlockPos.m_274446_(impact);
        List<BlockCandidate> candidates = new ArrayList<>();
        for (int x = -9; x <= 9; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -9; z <= 9; z++) {
                    BlockPos candidate = origin.m_7918_(x, y, z);
                    BlockState state = serverLevel.m_8055_(candidate);
                    if (this.canThrowBlock(serverLevel, candidate, state)) {
                        candidates.add(new BlockCandidate(candidate.m_7949_(), state));
                    }
                }
            }
        }
        // When fewer candidates exist than requested, all are launched. Removing each pick avoids
        // throwing the same block twice.
        int launchCount = Math.min(blockCount, candidates.size());
        for (int index = 0; index < launchCount; index++) {
            BlockCandidate selected = candidates.remove(this.f_19796_.m_188503_(candidates.size()));
            double angle = this.f_19796_.m_188500_() * 6.2831854820251465;
            // Horizontal speed is 0.90 to 1.55, and upward speed is 1.10 to 1.75.
            double horizontalSpeed = 0.90 + this.f_19796_.m_188500_() * 0.65;
            Vec3 velocity = new Vec3(
                    Math.cos(angle) * horizontalSpeed,
                    1.10 + this.f_19796_.m_188500_() * 0.65,
                    Math.sin(angle) * horizontalSpeed
            );
            ThrownBlockEntity launched = ThrownBlockEntity.launch(
                    serverLevel,
                    selected.position(),
                    selected.state(),
                    this,
                    this.m_5448_(),
                    velocity
            );
            // Particles appear only for blocks that actually launched.
            if (launched != null) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123813_,
                        selected.position().m_123341_() + 0.5,
                        selected.position().m_123342_() + 0.5,
                        selected.position().m_123343_() + 0.5,
                        1,
                        0.20,
                        0.20,
                        0.20,
                        0.03
                );
            }
        }
    }
    private void spawnGroundSlamBeams(ServerLevel serverLevel, Vec3 origin, boolean yellow) {
        for (int index = 0; index < 3; index++) {
            double yaw = this.f_19796_.m_188500_() * 6.2831854820251465;
            // Beams rise between 25° and 80° above horizontal.
            double elevation = Math.toRadians(25.0 + this.f_19796_.m_188500_() * 55.0);
            Vec3 direction = new Vec3(
                    Math.cos(yaw) * Math.cos(elevation),
                    Math.sin(elevation),
                    Math.sin(yaw) * Math.cos(elevation)
            ).m_82541_();
            if (yellow) {
                LaserBeamEntity.spawnExpandingYellow(
                        serverLevel,
                        origin,
                        direction,
                        64.0,
                        10,
                        100
                );
            } else {
                LaserBeamEntity.spawnExpandingWhite(
                        serverLevel,
                        origin,
                        direction,
                        64.0,
                        10,
                        100
                );
            }
        }
    }
    private void finishContinuousGroundSlam() {
        this.primaryAttack = PrimaryAttack.NONE;
        this.primaryAttackTicks = 0;
        this.continuousGroundSlamActive = false;
        this.continuousGroundSlamsRemaining = 0;
        this.setFlightDeltaMovement(Vec3.f_82478_);
        this.finishForcedCommandTarget();
    }
    private boolean canUseSecretSkills() {
        // The game rule bypasses the health gate. Secret skills need health strictly below 768.
        return this.m_9236_().m_46469_().m_46207_(ModGameRules.WELSAVEX_SECRET_SKILLS_ANY_HEALTH)
                || this.validatedHealth < 768.0;
    }
    private boolean canUseUltimateSkills() {
        // Ultimate skills allow health equal to 512.
        return this.m_9236_().m_46469_().m_46207_(ModGameRules.WELSAVEX_SECRET_SKILLS_ANY_HEALTH)
                || this.validatedHealth <= 512.0;
    }
    private void beginDeathRay(LivingEntity target) {
        // Does nothing while another attack runs. The cooldown resets only when the ray actually
        // starts.
        if (this.primaryAttack != PrimaryAttack.NONE) {
            return;
        }
        this.deathRayCooldownTicks = DEATH_RAY_INTERVAL_TICKS;
        this.updateDeathRayDirection(target);
        this.primaryAttack = PrimaryAttack.DEATH_RAY_CHARGE;
        // This is a 100-tick charge. Particles appear every 4 ticks, and the ray fires when the
        // counter reaches 0.
        this.primaryAttackTicks = 100;
        this.setFlightDeltaMovement(Vec3.f_82478_);
        this.faceMovement(this.deathRayDirection);
        DeathRayChargeSoundSync.start(this, true);
    }
    private void tickDeathRayCharge(ServerLevel serverLevel) {
        LivingEntity target = this.m_5448_();
        // Losing or invalidating the target cancels the charge.
        if (target == null || !this.isValidLockedTarget(target)) {
            this.finishDeathRay();
            return;
        }
        // Re-aiming every tick lets the ray track the target until it fires.
        this.updateDeathRayDirection(target);
        this.faceMovement(this.deathRayDirection);
        if (this.primaryAttackTicks % 4 == 0) {
            Vec3 origin = this.getAttackOrigin();
            serverLevel.m_8767_(
                    ParticleTypes.f_123748_,
                    origin.f_82479_,
                    origin.f_82480_,
                    origin.f_82481_,
                    14,
                    0.90,
                    0.90,
                    0.90,
                    0.04
            );
        }
        this.primaryAttackTicks--;
        if (this.primaryAttackTicks <= 0) {
            this.fireDeathRay(serverLevel);
        }
    }
    private void updateDeathRayDirection(LivingEntity target) {
        Vec3 origin = this.getAttackOrigin();
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 offset = targetCenter.m_82546_(origin);
        // Falls back to this entity's own look vector when the target center coincides with the
        // attack origin.
        this.deathRayDirection = offset.m_82556_() > 1.0E-6 ? offset.m_82541_() : this.m_20154_();
    }
}
