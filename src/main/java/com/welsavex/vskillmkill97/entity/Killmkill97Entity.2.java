package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.entity.ai.Killmkill97MoveControl;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Boss entity whose attacks run one primary attack at a time, each with its own cooldown, backed
 * by a separate validated health ledger.
 */
public final class Killmkill97Entity extends PathfinderMob {

    /**
     * These intervals are public and not final, so they can be tuned at runtime. A new entity
     * copies their current values into its starting cooldowns, so a change reaches only entities
     * built afterwards.
     */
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
     * The class-qualified name lets this initializer read a field declared further down. That
     * field must stay a compile-time constant, or this sum would see it as 0 during static
     * initialization.
     */
    public static int DUPLICATE_RECYCLE_TICKS = 3040 + Killmkill97Entity.DUPLICATE_COOLDOWN_TICKS;

    /**
     * Synced keys are registered against this class. The Integer and Float keys below must keep
     * the serializer that matches their type.
     */
    private static final EntityDataAccessor<Integer> DATA_DUPLICATE_REMAINING_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SUMMONING_RITUAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);

    /** Player state captured before a space slash so it can be reasserted afterwards. */
    private static final class SpaceSlashPlayerRollback {
        private final float health;
        private final double maximumHealthBase;
        private final int hurtTime;
        private final int deathTime;
        private final int invulnerableTime;
        /**
         * This is the only mutable field. It starts at 40 ticks, which is two seconds at 20 ticks
         * per second.
         */
        private int remainingReassertionTicks = 40;

        private SpaceSlashPlayerRollback(float health, double maximumHealthBase, int hurtTime, int deathTime,
                int invulnerableTime) {
            this.health = health;
            this.maximumHealthBase = maximumHealthBase;
            this.hurtTime = hurtTime;
            this.deathTime = deathTime;
            this.invulnerableTime = invulnerableTime;
        }

        private float health() {
            return health;
        }

        private double maximumHealthBase() {
            return maximumHealthBase;
        }

        private int hurtTime() {
            return hurtTime;
        }

        private int deathTime() {
            return deathTime;
        }

        private int invulnerableTime() {
            return invulnerableTime;
        }
    }

    /**
     * Only one primary attack runs at once. primaryAttackTicks counts ticks for whichever value is
     * current.
     */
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

    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_DEATH_ANIMATION =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135035_);

    /**
     * The self-heal rate is 1.0 health every 20 ticks, which is 1 health per second at 20 ticks
     * per second.
     */
    public static final float SELF_HEAL_AMOUNT = 1.0F;
    public static final int SELF_HEAL_INTERVAL_TICKS = 20;

    /**
     * Keys for saved state, each distinct. Changing a string changes which stored key is read.
     */
    private static final String VALIDATED_HEALTH_TAG = "Killmkill97ValidatedHealth";
    private static final String FORCED_INVULNERABILITY_TAG = "Killmkill97ForcedInvulnerability";
    private static final String DASH_COOLDOWN_TAG = "Killmkill97DashCooldown";
    private static final String LASER_COOLDOWN_TAG = "Killmkill97LaserCooldown";
    private static final String THROWN_BLOCK_COOLDOWN_TAG = "Killmkill97ThrownBlockCooldown";
    private static final String DIAGONAL_LASER_COOLDOWN_TAG = "Killmkill97DiagonalLaserCooldown";
    private static final String DIAGONAL_LASER_VOLLEYS_TAG = "Killmkill97DiagonalLaserVolleys";
    private static final String DIAGONAL_LASER_DELAY_TAG = "Killmkill97DiagonalLaserDelay";
    private static final String EXPLOSION_SKILL_COOLDOWN_TAG = "Killmkill97ExplosionSkillCooldown";
    private static final String BOMBARDMENT_COOLDOWN_TAG = "Killmkill97BombardmentCooldown";
    private static final String SKY_LASER_COOLDOWN_TAG = "Killmkill97SkyLaserCooldown";
    private static final String SKY_LASER_SHOT_INDEX_TAG = "Killmkill97SkyLaserShotIndex";
    private static final String SKY_LASER_TARGET_BEAM_TAG = "Killmkill97SkyLaserTargetBeam";
    private static final String SKY_LASER_CENTER_X_TAG = "Killmkill97SkyLaserCenterX";
    private static final String SKY_LASER_CENTER_Y_TAG = "Killmkill97SkyLaserCenterY";
    private static final String SKY_LASER_CENTER_Z_TAG = "Killmkill97SkyLaserCenterZ";
    private static final String SKY_LASER_TARGET_X_TAG = "Killmkill97SkyLaserTargetX";
    private static final String SKY_LASER_TARGET_Y_TAG = "Killmkill97SkyLaserTargetY";
    private static final String SKY_LASER_TARGET_Z_TAG = "Killmkill97SkyLaserTargetZ";
    private static final String TARGET_LOCK_COOLDOWN_TAG = "Killmkill97TargetLockCooldown";
    private static final String FORBIDDEN_ZONE_COOLDOWN_TAG = "Killmkill97ForbiddenZoneCooldown";
    private static final String GROUND_SLAM_COOLDOWN_TAG = "Killmkill97GroundSlamCooldown";
    private static final String CONTINUOUS_GROUND_SLAM_COOLDOWN_TAG = "Killmkill97ContinuousGroundSlamCooldown";
    private static final String SPACE_SLASH_COOLDOWN_TAG = "Killmkill97SpaceSlashCooldown";
    private static final String BUFFALO_COOLDOWN_TAG = "Killmkill97BuffaloCooldown";
    private static final String LASER_BARRAGE_COOLDOWN_TAG = "Killmkill97LaserBarrageCooldown";
    private static final String GUARDIAN_WITHER_COOLDOWN_TAG = "Killmkill97GuardianWitherCooldown";
    private static final String BLOCK_REBELLION_COOLDOWN_TAG = "Killmkill97BlockRebellionCooldown";
    private static final String CLUSTER_BOMB_COOLDOWN_TAG = "Killmkill97ClusterBombCooldown";
    private static final String GREAT_SWORD_COOLDOWN_TAG = "Killmkill97GreatSwordCooldown";
    private static final String WORLD_TIME_STOP_COOLDOWN_TAG = "Killmkill97WorldTimeStopCooldown";
    private static final String HEAVENFALL_COOLDOWN_TAG = "Killmkill97HeavenfallCooldown";
    private static final String DEATH_RAY_COOLDOWN_TAG = "Killmkill97DeathRayCooldown";
    private static final String NUKE_COOLDOWN_TAG = "Killmkill97NukeCooldown";
    private static final String BLACK_HOLE_COOLDOWN_TAG = "Killmkill97BlackHoleCooldown";
    private static final String DUPLICATE_COOLDOWN_TAG = "Killmkill97DuplicateCooldown";
    private static final String DUPLICATE_REMAINING_TICKS_TAG = "Killmkill97DuplicateRemainingTicks";
    private static final String SUMMONING_RITUAL_REMAINING_TICKS_TAG = "Killmkill97SummoningRitualRemainingTicks";
    private static final String FORCED_CHUNKS_TAG = "Killmkill97ForcedChunks";

    private static final int CHUNK_TICKET_RADIUS = 1;
    /**
     * The threshold is squared, so 1.0E-6 allows a movement of about 0.001 blocks.
     */
    private static final double POSITION_WATCHDOG_EPSILON_SQUARED = 1.0E-6D;
    /**
     * This starts equal to the 1024 max-health attribute in createAttributes. Keep the two values
     * in step.
     */
    private float validatedHealth = 1024.0F;
    private boolean healthLedgerReady;
    private boolean internalHealthChange;
    private boolean processingLegitimateDamage;
    private boolean resolvingIncomingDamage;
    private boolean legitimateDeathAuthorized;
    private boolean administrativeRemovalAuthorized;
    private boolean securityViolationHandled;
    private boolean securityChecksReady;
    private boolean watchdogDimensionCleanupAuthorized;
    private boolean trustedPositionReady;
    private Vec3 trustedPosition = Vec3.f_82478_;
    /**
     * Long.MIN_VALUE marks "no tick recorded yet" for these timestamps.
     */
    private long lastSelfHealServerTick = Long.MIN_VALUE;
    private int forcedInvulnerabilityTicks;
    private long lastForcedInvulnerabilityServerTick = Long.MIN_VALUE;
    private long lastAggressorTargetScanGameTime = Long.MIN_VALUE;
    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    private int dashCooldownTicks = Killmkill97Entity.DASH_INTERVAL_TICKS;
    private int laserCooldownTicks = Killmkill97Entity.LASER_INTERVAL_TICKS;
    private int thrownBlockCooldownTicks = Killmkill97Entity.THROWN_BLOCK_INTERVAL_TICKS;
    private int diagonalLaserCooldownTicks = Killmkill97Entity.DIAGONAL_LASER_INTERVAL_TICKS;
    private int diagonalLaserVolleysRemaining;
    private int diagonalLaserVolleyDelayTicks;
    private int explosionSkillCooldownTicks = Killmkill97Entity.EXPLOSION_SKILL_INTERVAL_TICKS;
    private int bombardmentCooldownTicks = Killmkill97Entity.BOMBARDMENT_INTERVAL_TICKS;
    private int skyLaserCooldownTicks = Killmkill97Entity.SKY_LASER_INTERVAL_TICKS;
    private int skyLaserShotIndex = 64;
    private boolean skyLaserTargetBeamPending;
    private int groundSlamCooldownTicks = Killmkill97Entity.GROUND_SLAM_INTERVAL_TICKS;
    private int continuousGroundSlamCooldownTicks = Killmkill97Entity.CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
    private int continuousGroundSlamsRemaining;
    private boolean continuousGroundSlamActive;
    private int targetLockCooldownTicks = Killmkill97Entity.TARGET_LOCK_INTERVAL_TICKS;
    private int forbiddenZoneCooldownTicks = Killmkill97Entity.FORBIDDEN_ZONE_INTERVAL_TICKS;
    private int spaceSlashCooldownTicks = Killmkill97Entity.SPACE_SLASH_INTERVAL_TICKS;
    private int buffaloCooldownTicks = Killmkill97Entity.BUFFALO_INTERVAL_TICKS;
    private int laserBarrageCooldownTicks = Killmkill97Entity.LASER_BARRAGE_INTERVAL_TICKS;
    private int guardianWitherCooldownTicks = Killmkill97Entity.GUARDIAN_WITHER_INTERVAL_TICKS;
    private int blockRebellionCooldownTicks = Killmkill97Entity.BLOCK_REBELLION_INTERVAL_TICKS;
    private int clusterBombCooldownTicks = Killmkill97Entity.CLUSTER_BOMB_INTERVAL_TICKS;
    private int greatSwordCooldownTicks = Killmkill97Entity.GREAT_SWORD_INTERVAL_TICKS;
    private int blockRebellionTicks;
    private int blockRebellionLaunchDelayTicks;
    private int laserBarrageTicks;
    private int worldTimeStopCooldownTicks = Killmkill97Entity.WORLD_TIME_STOP_INTERVAL_TICKS;
    private int heavenfallCooldownTicks = Killmkill97Entity.HEAVENFALL_INTERVAL_TICKS;
    private int deathRayCooldownTicks = Killmkill97Entity.DEATH_RAY_INTERVAL_TICKS;
    private int nukeCooldownTicks = Killmkill97Entity.NUKE_INTERVAL_TICKS;
    private int blackHoleCooldownTicks = Killmkill97Entity.BLACK_HOLE_INTERVAL_TICKS;
    private int duplicateCooldownTicks = Killmkill97Entity.DUPLICATE_RECYCLE_TICKS;
    private int blackHoleBlockSearchCursor;
    private BlockPos blackHoleBlockSearchOrigin = BlockPos.f_121853_;
    private int buffaloDashesRemaining;
    private Vec3 savedOrbitPosition = Vec3.f_82478_;
    private Vec3 dashDirection = Vec3.f_82478_;
    private Vec3 dashReturnStart = Vec3.f_82478_;
    private double dashTravelRemaining;
    private int dashReturnTick;
    private int dashReturnDuration;
    /**
     * Each entity UUID is recorded at most once per dash.
     */
    private final Set<UUID> dashHitEntities = new HashSet<>();
    private AABB dashSweep;
    private Vec3 pendingLaserDirection = Vec3.f_82478_;
    private Vec3 deathRayDirection = Vec3.f_82478_;
    private Vec3 deathRayOrigin = Vec3.f_82478_;
    private int deathRayTerrainNextSample;
    private Vec3 nukeChargePosition = Vec3.f_82478_;
    private Vec3 nukeCenter = Vec3.f_82478_;
    private BlockPos nukeBlockOrigin = BlockPos.f_121853_;
    private int nukeCandidateCursor;
    private boolean nukeEntitySnapshotCaptured;
    private boolean nukeSurfaceResiduePlaced;
    private int nukeEntityCursor;
    private final List<UUID> nukeEntityUuids = new ArrayList<>();
    private final Set<Long> nukeDestroyedSurfaceBlocks = new HashSet<>();
    private Vec3 skyLaserCenter = Vec3.f_82478_;
    private Vec3 skyLaserTargetPosition = Vec3.f_82478_;
    private Vec3 targetLockPosition = Vec3.f_82478_;
    @Nullable
    private UUID skyLaserCommandTargetUuid;
    private Vec3 groundSlamHoverPosition = Vec3.f_82478_;
    private Vec3 groundSlamImpactPosition = Vec3.f_82478_;
    private Vec3 spaceSlashCenter = Vec3.f_82478_;
    private Vec3 spaceSlashWaypoint = Vec3.f_82478_;
    private final Map<UUID, SpaceSlashPlayerRollback> pendingSpaceSlashPlayerRollbacks = new HashMap<>();
    private final List<Vec3> targetPositionHistory = new ArrayList<>();
    @Nullable
    private UUID targetPositionHistoryTargetUuid;
    private final Set<Long> forcedChunkTickets = new HashSet<>();
    @Nullable
    private UUID forcedCommandTargetUuid;
    @Nullable
    private UUID suspendedMobTargetUuid;
    private boolean forbiddenZoneOwnsForcedTarget;
    /**
     * The bar's title is read from the display name when the entity is constructed.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            m_5446_(),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Field initializers run only after the superclass constructor returns. Anything that runs
     * from super therefore sees these flags as false and the collections as null.
     * healthLedgerReady is set before reconcileValidatedState runs, and securityChecksReady only
     * after it, so checks stay off while construction finishes.
     */
    public Killmkill97Entity(EntityType<? extends Killmkill97Entity> entityType, Level level) {
        super((EntityType) entityType, level);
        f_21342_ = new Killmkill97MoveControl(this);
        m_20242_(true);
        m_21530_();
        // Duplicates get 0 and the original gets 100.
        f_21364_ = (isDuplicate() ? 0 : 100);
        healthLedgerReady = true;
        reconcileValidatedState();
        securityChecksReady = true;
    }

    /**
     * Both the original and its duplicates use this class. Only the registered entity type tells
     * them apart.
     */
    public boolean isDuplicate() {
        return m_6095_() == ModEntities.WELSAVEX_DUPLICATE.get();
    }

    /**
     * Non-duplicates always report 0, whatever value is stored.
     */
    public int getDuplicateRemainingTicks() {
        return isDuplicate() ? ((Integer) f_19804_.m_135370_(DATA_DUPLICATE_REMAINING_TICKS)).intValue()
                : 0;
    }

    /**
     * Duplicates fade out over their final 40 ticks. For example, 20 remaining ticks at partial
     * tick 0.5 gives 19.5 / 40 = 0.4875. Anything above 40 remaining ticks clamps to 1.
     */
    public float getDuplicateFadeAlpha(float partialTick) {
        if (!isDuplicate()) {
            return 1.0F;
        }
        return Mth.m_14036_((getDuplicateRemainingTicks() - partialTick) / 40.0F, 0.0F, 1.0F);
    }

    /**
     * Duplicates always report 0, so a ritual is never active on them.
     */
    public int getSummoningRitualTicks() {
        return isDuplicate() ? 0 : ((Integer) f_19804_.m_135370_(DATA_SUMMONING_RITUAL_TICKS)).intValue();
    }

    public boolean isSummoningRitualActive() { return getSummoningRitualTicks() > 0; }

    public float getSummoningRitualProgress(float partialTick) {
        // Progress runs from 0 to 1 over 200 ticks. For example, 150 remaining ticks at partial
        // tick 0.25 gives (50 + 0.25) / 200 ≈ 0.251. Outside a ritual the value is 1.
        return isSummoningRitualActive() ? Mth.m_14036_(((200 - getSummoningRitualTicks()) + partialTick) / 200.0F, 0.0F, 1.0F) : 1.0F;
    }

    /**
     * Does nothing for a duplicate, or when either of the other guards holds.
     */
    public void beginSummoningRitual() {
        if (m_9236_().f_46443_ || isDuplicate() || m_213877_()) return;

        // The synced counter and primaryAttackTicks both start at 200. The 200 divisor in
        // getSummoningRitualProgress assumes this start value.
        f_19804_.m_135381_(DATA_SUMMONING_RITUAL_TICKS, 200);
        // The ledger is zeroed before restoreActualHealthFromLedger runs at the end, so keep this
        // write ahead of that call.
        validatedHealth = 0.0F;
        primaryAttack = PrimaryAttack.SUMMONING_RITUAL;
        primaryAttackTicks = 200;
        // Both stored target UUIDs are cleared so that no earlier target carries into the ritual.
        forcedCommandTargetUuid = null;
        suspendedMobTargetUuid = null;
        // Calls the superclass version directly, skipping any override in this class.
        super.m_6710_(null);
        clearTargetPositionHistory();
        // Motion and navigation are stopped so the boss holds position for the ritual.
        setFlightDeltaMovement(Vec3.f_82478_);
        m_21573_().m_26573_();
        restoreActualHealthFromLedger();
    }

    /**
     * The 1024.0 value must match the validatedHealth default.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0D)
                .m_22268_(Attributes.f_22281_, 480.0D)
                .m_22268_(Attributes.f_22277_, 512.0D)
                .m_22268_(Attributes.f_22279_, 1.05D)
                .m_22268_(Attributes.f_22280_, 1.05D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }
}
