package com.welsavex.vskillmkill97.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
    public static int DASH_INTERVAL_TICKS = 100;
    public static int LASER_INTERVAL_TICKS = 115;
    public static int THROWN_BLOCK_INTERVAL_TICKS = 224;
    public static int DIAGONAL_LASER_INTERVAL_TICKS = 400;
    public static int EXPLOSION_SKILL_INTERVAL_TICKS = 165;
    public static int BOMBARDMENT_INTERVAL_TICKS = 250;
    public static int SKY_LASER_INTERVAL_TICKS = 650;
    public static int TARGET_LOCK_INTERVAL_TICKS = 310;
    public static int FORBIDDEN_ZONE_INTERVAL_TICKS = 1290;
    public static int GROUND_SLAM_INTERVAL_TICKS = 625;
    public static int CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS = 1055;
    public static int SPACE_SLASH_INTERVAL_TICKS = 1200;
    public static int HEAVENFALL_INTERVAL_TICKS = 1840;
    public static int DEATH_RAY_INTERVAL_TICKS = 1800;
    public static int NUKE_INTERVAL_TICKS = 2540;
    public static int BLACK_HOLE_INTERVAL_TICKS = 2180;
    public static int BUFFALO_INTERVAL_TICKS = 1145;
    public static int LASER_BARRAGE_INTERVAL_TICKS = 940;
    public static int GUARDIAN_WITHER_INTERVAL_TICKS = 990;
    public static int BLOCK_REBELLION_INTERVAL_TICKS = 1080;
    public static int CLUSTER_BOMB_INTERVAL_TICKS = 1170;
    public static int GREAT_SWORD_INTERVAL_TICKS = 1197;
    public static int WORLD_TIME_STOP_INTERVAL_TICKS = 1310;
    /**
     * The upper bound for the duplicate cooldown is 3040, the lifetime given to a duplicate below,
     * plus DUPLICATE_COOLDOWN_TICKS. It is read at class initialisation, so that constant must
     * already hold its value when this line runs.
     */
    public static int DUPLICATE_RECYCLE_TICKS = 3040 + Killmkill97Entity.DUPLICATE_COOLDOWN_TICKS;
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_PHASE = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_DISTORTION_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_PHASE = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_TOTAL_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135029_
    );
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135029_
    );
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135029_
    );
    private static final EntityDataAccessor<Integer> DATA_NUKE_FLASH_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_BLACK_HOLE_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_DUPLICATE_REMAINING_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class,
            EntityDataSerializers.f_135028_
    );
    private float validatedHealth = 1024.0F;
    private boolean healthLedgerReady;
    private boolean internalHealthChange;
    private int primaryAttackTicks;

    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        // The ledger stays not ready while the base class loads, so the m_21557_ override lets a
        // saved NoAI flag be applied during loading.
        healthLedgerReady = false;
        internalHealthChange = true;
        // internalHealthChange is cleared in finally so a failed load cannot leave health changes
        // marked as internal.
        try {
            super.m_7378_(compound);
        } finally {
            internalHealthChange = false;
        }
        // Without a saved ledger value, the health the base class just loaded is used instead.
        // Both sources are clamped to 0..1024.
        validatedHealth = compound.m_128441_("Killmkill97ValidatedHealth")
                ? Mth.m_14036_(compound.m_128457_("Killmkill97ValidatedHealth"), 0.0F, 1024.0F)
                : Mth.m_14036_(super.m_21223_(), 0.0F, 1024.0F);
        // Each saved counter is clamped to 0..its interval. A save without the key starts that
        // skill on a full cooldown rather than ready.
        forcedInvulnerabilityTicks = compound.m_128441_("Killmkill97ForcedInvulnerability")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97ForcedInvulnerability"), 0, 10)
                : 0;
        dashCooldownTicks = compound.m_128441_("Killmkill97DashCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97DashCooldown"), 0, DASH_INTERVAL_TICKS)
                : DASH_INTERVAL_TICKS;
        laserCooldownTicks = compound.m_128441_("Killmkill97LaserCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97LaserCooldown"), 0, LASER_INTERVAL_TICKS)
                : LASER_INTERVAL_TICKS;
        thrownBlockCooldownTicks = compound.m_128441_("Killmkill97ThrownBlockCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97ThrownBlockCooldown"), 0, THROWN_BLOCK_INTERVAL_TICKS)
                : THROWN_BLOCK_INTERVAL_TICKS;
        diagonalLaserCooldownTicks = compound.m_128441_("Killmkill97DiagonalLaserCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97DiagonalLaserCooldown"), 0, DIAGONAL_LASER_INTERVAL_TICKS)
                : DIAGONAL_LASER_INTERVAL_TICKS;
        // Volleys are clamped to 0..3 and the delay to 0..8. A missing key means no volley is
        // pending.
        diagonalLaserVolleysRemaining = compound.m_128441_("Killmkill97DiagonalLaserVolleys")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97DiagonalLaserVolleys"),
                0,
                3
        )
                : 0;
        diagonalLaserVolleyDelayTicks = compound.m_128441_("Killmkill97DiagonalLaserDelay")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97DiagonalLaserDelay"), 0, 8)
                : 0;
        explosionSkillCooldownTicks = compound.m_128441_("Killmkill97ExplosionSkillCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ExplosionSkillCooldown"),
                0,
                EXPLOSION_SKILL_INTERVAL_TICKS
        )
                : EXPLOSION_SKILL_INTERVAL_TICKS;
        bombardmentCooldownTicks = compound.m_128441_("Killmkill97BombardmentCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BombardmentCooldown"),
                0,
                BOMBARDMENT_INTERVAL_TICKS
        )
                : BOMBARDMENT_INTERVAL_TICKS;
        skyLaserCooldownTicks = compound.m_128441_("Killmkill97SkyLaserCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SkyLaserCooldown"),
                0,
                SKY_LASER_INTERVAL_TICKS
        )
                : SKY_LASER_INTERVAL_TICKS;
        // The index is clamped to 0..64, and a missing key gives the upper bound 64.
        skyLaserShotIndex = compound.m_128441_("Killmkill97SkyLaserShotIndex")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SkyLaserShotIndex"),
                0,
                64
        )
                : 64;
        skyLaserTargetBeamPending = compound.m_128471_("Killmkill97SkyLaserTargetBeam");
        // Missing coordinate keys read as 0, so a save without them yields the origin.
        skyLaserCenter = new Vec3(
                compound.m_128459_("Killmkill97SkyLaserCenterX"),
                compound.m_128459_("Killmkill97SkyLaserCenterY"),
                compound.m_128459_("Killmkill97SkyLaserCenterZ")
        );
        skyLaserTargetPosition = new Vec3(
                compound.m_128459_("Killmkill97SkyLaserTargetX"),
                compound.m_128459_("Killmkill97SkyLaserTargetY"),
                compound.m_128459_("Killmkill97SkyLaserTargetZ")
        );
        // The command target is never restored from a save and starts out null after every load.
        skyLaserCommandTargetUuid = null;
        targetLockCooldownTicks = compound.m_128441_("Killmkill97TargetLockCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97TargetLockCooldown"),
                0,
                TARGET_LOCK_INTERVAL_TICKS
        )
                : TARGET_LOCK_INTERVAL_TICKS;
        forbiddenZoneCooldownTicks = compound.m_128441_("Killmkill97ForbiddenZoneCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ForbiddenZoneCooldown"),
                0,
                FORBIDDEN_ZONE_INTERVAL_TICKS
        )
                : FORBIDDEN_ZONE_INTERVAL_TICKS;
        groundSlamCooldownTicks = compound.m_128441_("Killmkill97GroundSlamCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97GroundSlamCooldown"),
                0,
                GROUND_SLAM_INTERVAL_TICKS
        )
                : GROUND_SLAM_INTERVAL_TICKS;
        continuousGroundSlamCooldownTicks = compound.m_128441_("Killmkill97ContinuousGroundSlamCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ContinuousGroundSlamCooldown"),
                0,
                CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS
        )
                : CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
        // Multi-step attack progress is reset rather than restored. Only cooldowns survive a
        // reload.
        continuousGroundSlamsRemaining = 0;
        continuousGroundSlamActive = false;
        spaceSlashCooldownTicks = compound.m_128441_("Killmkill97SpaceSlashCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SpaceSlashCooldown"),
                0,
                SPACE_SLASH_INTERVAL_TICKS
        )
                : SPACE_SLASH_INTERVAL_TICKS;
        buffaloCooldownTicks = compound.m_128441_("Killmkill97BuffaloCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BuffaloCooldown"),
                0,
                BUFFALO_INTERVAL_TICKS
        )
                : BUFFALO_INTERVAL_TICKS;
        laserBarrageCooldownTicks = compound.m_128441_("Killmkill97LaserBarrageCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97LaserBarrageCooldown"),
                0,
                LASER_BARRAGE_INTERVAL_TICKS
        )
                : LASER_BARRAGE_INTERVAL_TICKS;
        laserBarrageTicks = 0;
        guardianWitherCooldownTicks = compound.m_128441_("Killmkill97GuardianWitherCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97GuardianWitherCooldown"),
                0,
                GUARDIAN_WITHER_INTERVAL_TICKS
        )
                : GUARDIAN_WITHER_INTERVAL_TICKS;
        blockRebellionCooldownTicks = compound.m_128441_("Killmkill97BlockRebellionCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BlockRebellionCooldown"),
                0,
                BLOCK_REBELLION_INTERVAL_TICKS
        )
                : BLOCK_REBELLION_INTERVAL_TICKS;
        blockRebellionTicks = 0;
        blockRebellionLaunchDelayTicks = 0;
        clusterBombCooldownTicks = compound.m_128441_("Killmkill97ClusterBombCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ClusterBombCooldown"),
                0,
                CLUSTER_BOMB_INTERVAL_TICKS
        )
                : CLUSTER_BOMB_INTERVAL_TICKS;
        greatSwordCooldownTicks = compound.m_128441_("Killmkill97GreatSwordCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97GreatSwordCooldown"),
                0,
                GREAT_SWORD_INTERVAL_TICKS
        )
                : GREAT_SWORD_INTERVAL_TICKS;
        worldTimeStopCooldownTicks = compound.m_128441_("Killmkill97WorldTimeStopCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97WorldTimeStopCooldown"),
                0,
                WORLD_TIME_STOP_INTERVAL_TICKS
        )
                : WORLD_TIME_STOP_INTERVAL_TICKS;
        heavenfallCooldownTicks = compound.m_128441_("Killmkill97HeavenfallCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97HeavenfallCooldown"),
                0,
                HEAVENFALL_INTERVAL_TICKS
        )
                : HEAVENFALL_INTERVAL_TICKS;
        deathRayCooldownTicks = compound.m_128441_("Killmkill97DeathRayCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97DeathRayCooldown"),
                0,
                DEATH_RAY_INTERVAL_TICKS
        )
                : DEATH_RAY_INTERVAL_TICKS;
        nukeCooldownTicks = compound.m_128441_("Killmkill97NukeCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97NukeCooldown"),
                0,
                NUKE_INTERVAL_TICKS
        )
                : NUKE_INTERVAL_TICKS;
        blackHoleCooldownTicks = compound.m_128441_("Killmkill97BlackHoleCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BlackHoleCooldown"),
                0,
                BLACK_HOLE_INTERVAL_TICKS
        )
                : BLACK_HOLE_INTERVAL_TICKS;
        duplicateCooldownTicks = compound.m_128441_("Killmkill97DuplicateCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97DuplicateCooldown"),
                0,
                DUPLICATE_RECYCLE_TICKS
        )
                : DUPLICATE_RECYCLE_TICKS;
        buffaloDashesRemaining = 0;
        // The set is cleared first so reloading into an existing entity does not keep stale chunk
        // keys. A missing key reads as an empty array.
        forcedChunkTickets.clear();
        for (long chunkKey : compound.m_128467_("Killmkill97ForcedChunks")) {
            forcedChunkTickets.add(chunkKey);
        }
        // Any attack in progress is dropped on load. The summoning ritual below is the only one
        // resumed.
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        deathRayDirection = Vec3.f_82478_;
        deathRayOrigin = Vec3.f_82478_;
        deathRayTerrainNextSample = 0;
        nukeChargePosition = Vec3.f_82478_;
        nukeCenter = Vec3.f_82478_;
        nukeBlockOrigin = BlockPos.f_121853_;
        nukeCandidateCursor = 0;
        nukeEntitySnapshotCaptured = false;
        nukeSurfaceResiduePlaced = false;
        nukeEntityCursor = 0;
        nukeEntityUuids.clear();
        nukeDestroyedSurfaceBlocks.clear();
        blackHoleBlockSearchCursor = 0;
        blackHoleBlockSearchOrigin = BlockPos.f_121853_;
        targetLockPosition = Vec3.f_82478_;
        forbiddenZoneOwnsForcedTarget = false;
        // Synced visual state is zeroed so clients never show an effect that the reset server
        // state no longer drives.
        f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, 0);
        f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, 0);
        f_19804_.m_135381_(DATA_SPACE_SLASH_DISTORTION_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X, 0.0F);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y, 0.0F);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z, 0.0F);
        f_19804_.m_135381_(DATA_NUKE_FLASH_TICKS, 0);
        f_19804_.m_135381_(DATA_BLACK_HOLE_TICKS, 0);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_TICKS, 0);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_X, 0.0F);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Y, 0.0F);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Z, 0.0F);
        // Only duplicates carry a remaining lifetime, clamped to 0..3040. A duplicate saved
        // without the key gets the full 3040 ticks, and the original always gets 0.
        f_19804_.m_135381_(
                DATA_DUPLICATE_REMAINING_TICKS,
                isDuplicate()
                        ? Mth.m_14045_(
                        compound.m_128441_("Killmkill97DuplicateRemainingTicks")
                                ? compound.m_128451_("Killmkill97DuplicateRemainingTicks")
                                : 3040,
                        0,
                        3040
                )
                        : 0
        );
        // Duplicates never resume a ritual. The saved remaining ticks are clamped to 0..200.
        int savedSummoningTicks = !isDuplicate()
                && compound.m_128441_("Killmkill97SummoningRitualRemainingTicks")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SummoningRitualRemainingTicks"),
                0,
                200
        )
                : 0;
        f_19804_.m_135381_(DATA_SUMMONING_RITUAL_TICKS, savedSummoningTicks);
        spaceSlashCenter = Vec3.f_82478_;
        spaceSlashWaypoint = Vec3.f_82478_;
        clearTargetPositionHistory();
        if (savedSummoningTicks > 0) {
            // A saved ritual resumes with health matching its progress.
            primaryAttack = PrimaryAttack.SUMMONING_RITUAL;
            primaryAttackTicks = savedSummoningTicks;
            // For example, 50 remaining ticks gives 1024 * (1 - 50 / 200) = 768 health.
            validatedHealth = 1024.0F * (1.0F - savedSummoningTicks / 200.0F);
        }
        // The ledger becomes ready only after every field above is set. From here on NoAI can no
        // longer be switched on, and reconciliation sees the final loaded state.
        healthLedgerReady = true;
        reconcileValidatedState();
    }

    public boolean m_5830_() {
        return false;
    }

    @Override
    public AABB m_6921_() {
        // The checks run in priority order and the first match decides the render box. The death
        // animation widens it by 72 blocks on every side.
        if (this.isDeathAnimationActive()) {
            return super.m_6921_().m_82400_(72.0D);
        }
        if (this.getSpaceSlashPhase() != 0) {
            // During the space slash the box follows the slash area, not the entity's own
            // position.
            return this.getSpaceSlashArea().m_82400_(1.0D);
        }
        if (this.isWorldTimeStopActive() || this.isWorldTimeStopCuboidVisualActive()) {
            return super.m_6921_().m_82400_(256.0D);
        }
        if (this.isForbiddenZoneActive()) {
            // The forbidden zone widens the box by 26 blocks horizontally and 516 blocks up and
            // down.
            return super.m_6921_().m_82377_(26.0D, 258.0D * 2.0D, 26.0D);
        }
        return super.m_6921_();
    }

    @Override
    public boolean m_6783_(double distance) {
        if (
                this.isDeathAnimationActive()
                        || this.getSpaceSlashPhase() != 0
                        || this.isWorldTimeStopActive()
                        || this.isWorldTimeStopCuboidVisualActive()
                        || this.isForbiddenZoneActive()
        ) {
            // The distance is a square, so 512 * 512 keeps the entity rendered out to 512 blocks
            // while any of these effects runs.
            return distance < 512.0D * 512.0D;
        }
        return super.m_6783_(distance);
    }

    public void setFlightDeltaMovement(Vec3 movement) {
        // This goes through super because the override of m_20256_ in this class discards every
        // velocity change.
        super.m_20256_(movement);
    }

    @Override
    public void m_6478_(MoverType type, Vec3 movement) {
        // Moves without block collision and keeps every collision flag cleared.
        this.f_19794_ = true;
        super.m_6478_(type, movement);
        // The flag is set again after the move so it holds for the rest of the tick, whatever the
        // move did to it.
        this.f_19794_ = true;
        this.f_19862_ = false;
        this.f_19863_ = false;
        this.f_201939_ = false;
        this.f_185931_ = false;
        this.m_6853_(false);
    }

    // Outside velocity changes are ignored; flight goes through setFlightDeltaMovement.
    @Override
    public void m_20256_(Vec3 v) {
    }

    /**
     * Together with the two overrides below, pushes from entities, direct impulses and knockback
     * all leave the motion unchanged.
     */
    public void m_7334_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    public void m_147240_(double strength, double x, double z) {
    }

    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    // NoAI can only be switched on while the health ledger is not ready yet.
    @Override
    public void m_21557_(boolean noAi) {
        // Turning NoAI off is always allowed. Turning it on only goes through before the ledger is
        // ready, which in the shown code is only during m_7378_.
        if (!noAi || !healthLedgerReady) {
            super.m_21557_(noAi);
        }
    }

    @Override
    public boolean m_21525_() {
        // This always reports AI as enabled, whatever flag m_21557_ stored.
        return false;
    }

    /**
     * The entity is never despawned for being far from players.
     */
    public boolean m_6785_(double distance) {
        return false;
    }

    public boolean m_142389_() {
        return true;
    }
}
