package com.welsavex.vskillmkill97.entity;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
    public static double ORBIT_ANGULAR_SPEED = 0.105D;
    public static boolean ORBIT_ABOVE_TARGET = true;

    private static final double DASH_SPEED = 4.8D;
    private static final double ORBIT_RADIUS = 6.0D;
    private static final double ORBIT_SPEED = 1.05D;

    private static final float VALIDATED_MAX_HEALTH = 1024.0F;

    private final ServerBossEvent bossEvent = new ServerBossEvent(
            m_5446_(),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS
    );

    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private Vec3 dashDirection = Vec3.f_82478_;
    private int dashReturnTick;
    private Vec3 groundSlamHoverPosition = Vec3.f_82478_;
    @Nullable
    private UUID forcedCommandTargetUuid;
    @Nullable
    private UUID suspendedMobTargetUuid;

    private static final float MAX_HEALTH = VALIDATED_MAX_HEALTH;

    /*
     * 서버가 인정한 체력 원장. 바닐라 체력이 이 값과 어긋나면 원장 값으로 되돌린다.
     */
    private float validatedHealth = VALIDATED_MAX_HEALTH;
    private boolean healthLedgerReady;
    private boolean internalHealthChange;
    private boolean processingLegitimateDamage;
    private boolean legitimateDeathAuthorized;
    private boolean securityChecksReady;
    private boolean watchdogDimensionCleanupAuthorized;

    /*
     * 외부 좌표 변조가 감지되면 되돌아갈 마지막 안전 위치.
     */
    private boolean trustedPositionReady;
    private Vec3 trustedPosition = Vec3.f_82478_;
    /**
     * Long.MIN_VALUE means the tick has not happened yet.
     */
    private long lastSelfHealServerTick = Long.MIN_VALUE;

    private int forcedInvulnerabilityTicks;
    private long lastForcedInvulnerabilityServerTick = Long.MIN_VALUE;
    private long lastAggressorTargetScanGameTime = Long.MIN_VALUE;

    private static final class WideRangeTargetGoal<T extends LivingEntity>
            extends NearestAttackableTargetGoal<T> {
        private WideRangeTargetGoal(Mob mob, Class<T> targetType, int randomInterval,
                                    boolean mustSee, boolean mustReach,
                                    Predicate<LivingEntity> targetPredicate) {
            super(mob, targetType, randomInterval, mustSee, mustReach, targetPredicate);
        }

        @Override
        protected AABB m_7255_(double targetDistance) {
            // The search box grows by targetDistance sideways but by a fixed 128 vertically.
            return this.f_26135_.m_20191_().m_82377_(targetDistance, 128.0D, targetDistance);
        }
    }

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

    private static final class SpaceSlashPlayerRollback {
        private final float health;
        private final double maximumHealthBase;
        private final int hurtTime;
        private final int deathTime;
        private final int invulnerableTime;
        /**
         * A rollback is reasserted for 40 ticks.
         */
        private int remainingReassertionTicks = 40;

        private SpaceSlashPlayerRollback(float health, double maximumHealthBase, int hurtTime,
                                         int deathTime, int invulnerableTime) {
            this.health = health;
            this.maximumHealthBase = maximumHealthBase;
            this.hurtTime = hurtTime;
            this.deathTime = deathTime;
            this.invulnerableTime = invulnerableTime;
        }

        private float health() {
            return this.health;
        }

        private double maximumHealthBase() {
            return this.maximumHealthBase;
        }

        private int hurtTime() {
            return this.hurtTime;
        }

        private int deathTime() {
            return this.deathTime;
        }

        private int invulnerableTime() {
            return this.invulnerableTime;
        }
    }

    private record BlockCandidate(BlockPos position, BlockState state) {}

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Duplicates never show the boss bar to players.
        if (!isDuplicate()) {
            this.bossEvent.m_6543_(player);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        if (!isDuplicate()) {
            this.bossEvent.m_6539_(player);
        }
    }

    float getValidatedHealthForWatchdog() {
        return this.validatedHealth;
    }

    int getForcedInvulnerabilityTicksForWatchdog() {
        return this.forcedInvulnerabilityTicks;
    }

    boolean isLegitimateDeathAuthorized() {
        return Killmkill97LifecycleGuard.isLegitimateDeathAuthorized(this);
    }

    boolean isAdministrativeRemovalAuthorized() {
        return Killmkill97LifecycleGuard.isAdministrativeRemovalAuthorized(this);
    }

    boolean isWatchdogDimensionCleanupAuthorized() {
        return this.watchdogDimensionCleanupAuthorized;
    }

    Vec3 getTrustedPositionForWatchdog() {
        // Before any trusted position exists, the current position is reported.
        return this.trustedPositionReady ? this.trustedPosition : this.m_20182_();
    }

    void enforceTrustedPositionFromWatchdog() {
        this.enforceTrustedPosition();
    }

    void removeUnauthorizedDimensionCopy() {
        // Does nothing on the client side or when already removed.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        // Set before removal, so checks made during removal see this as watchdog cleanup. The
        // superclass removal is called directly, not this class's own.
        this.watchdogDimensionCleanupAuthorized = true;
        this.releaseChunkTickets();
        super.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    void restoreFromWatchdog(float restoredHealth, int restoredInvulnerabilityTicks) {
        // Revokes death authorization first, because reconcileValidatedState returns early while
        // death is authorized and would skip the restore.
        Killmkill97LifecycleGuard.revokeLegitimateDeath(this);
        this.legitimateDeathAuthorized = false;
        this.healthLedgerReady = true;
        // The restored ledger stays within 1 to 1024, so a restore never leaves the entity at zero
        // health. Invulnerability is capped at 10, the same value activateForcedInvulnerability
        // sets.
        this.validatedHealth = Mth.m_14036_(restoredHealth, 1.0F, VALIDATED_MAX_HEALTH);
        this.forcedInvulnerabilityTicks =
                Mth.m_14045_(restoredInvulnerabilityTicks, 0, 10);
        this.reconcileValidatedState();
    }

    void watchdogServerPulse(long serverTick) {
        this.reconcileValidatedState();
        this.ensureWatchdogTarget();
        if (this.forcedInvulnerabilityTicks > 0
                && serverTick != this.lastForcedInvulnerabilityServerTick) {
            this.lastForcedInvulnerabilityServerTick = serverTick;
            this.forcedInvulnerabilityTicks--;
        }
        // Heals 1 point at most once every 20 server ticks, and not during the summoning ritual.
        // Going from 1 to 1024 takes 1023 × 20 = 20460 ticks.
        if (!this.isSummoningRitualActive()
                && serverTick % 20L == 0L
                && serverTick != this.lastSelfHealServerTick
                && this.validatedHealth < (double) MAX_HEALTH) {
            this.lastSelfHealServerTick = serverTick;
            this.m_5634_(1.0F);
        }
    }

    void watchdogFallbackMovement(long serverTick) {
        // The position after fallback movement becomes the trusted one. Otherwise the next
        // enforceTrustedPosition would pull the entity back from its own movement.
        this.watchdogFallbackMovementInternal(serverTick);
        this.acceptCurrentPositionAsTrusted();
    }

    private void watchdogFallbackMovementInternal(long serverTick) {
        this.reconcileValidatedState();
        // These timers are counted down once per call here.
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }

        this.ensureWatchdogTarget();
        if (this.isSummoningRitualActive()) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            return;
        } else if (this.getSpaceSlashPhase() != 0) {
            Vec3 center = this.getSpaceSlashCenter();
            // Subtracts half the height so the entity's middle sits on the slash centre.
            this.m_6034_(
                    center.f_82479_,
                    center.f_82480_ - (double) this.m_20206_() * 0.5D,
                    center.f_82481_
            );
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        if (this.primaryAttack == PrimaryAttack.LASER_CHARGE
                || this.primaryAttack == PrimaryAttack.DEATH_RAY_FIRING
                || this.primaryAttack == PrimaryAttack.NUKE_EXPLODING) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        if (this.primaryAttack == PrimaryAttack.GREAT_SWORD_SWING) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            return;
        } else if (this.primaryAttack == PrimaryAttack.SPACE_SLASH_APPROACH) {
            LivingEntity target = this.m_5448_();
            // If the target is missing or not a valid lock, the approach ends without moving.
            if (target != null && this.isValidLockedTarget(target)) {
                Vec3 offset = this.getSpaceSlashApproachPosition(target).m_82546_(this.m_20182_());
                Vec3 movement = this.getSpaceSlashApproachMovement(offset);
                this.setFlightDeltaMovement(movement);
                this.m_6478_(MoverType.SELF, movement);
                this.faceMovement(movement);
                this.finishSpaceSlashApproach();
                return;
            }
            this.finishSpaceSlashApproach();
            return;
        } else if (this.primaryAttack == PrimaryAttack.GROUND_SLAM_ASCENT) {
            this.updateGroundSlamPositions();
            Vec3 offset = this.groundSlamHoverPosition.m_82546_(this.m_20182_());
            Vec3 movement = this.getGroundSlamAscentMovement(offset);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            return;
        } else if (this.primaryAttack == PrimaryAttack.GROUND_SLAM_HOVER) {
            this.updateGroundSlamPositions();
            this.m_6034_(
                    this.groundSlamHoverPosition.f_82479_,
                    this.groundSlamHoverPosition.f_82480_,
                    this.groundSlamHoverPosition.f_82481_
            );
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        if (this.primaryAttack == PrimaryAttack.DASH_OUTBOUND) {
            Vec3 movement = this.dashDirection.m_82490_(DASH_SPEED);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            return;
        } else if (this.primaryAttack == PrimaryAttack.BUFFALO_DASH) {
            Vec3 movement = this.dashDirection.m_82490_(DASH_SPEED);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            this.spawnBuffaloAfterimage();
            return;
        } else if (this.primaryAttack == PrimaryAttack.BUFFALO_TELEPORT_WAIT) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        } else if (this.primaryAttack == PrimaryAttack.BUFFALO_POST_TELEPORT_WAIT) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        } else if (this.primaryAttack == PrimaryAttack.DASH_RETURN) {
            Vec3 movement = this.getDashReturnMovement(this.dashReturnTick + 1);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null) {
            return;
        }

        // 대상 주위를 원형으로 선회한다.
        double orbitAngle = (double) serverTick * ORBIT_ANGULAR_SPEED;
        double wantedX = target.m_20185_() + Math.cos(orbitAngle) * ORBIT_RADIUS;
        double wantedZ = target.m_20189_() + Math.sin(orbitAngle) * ORBIT_RADIUS;
        double targetCenterY = target.m_20186_() + (double) target.m_20206_() * 0.5D;
        // Lines up this entity's vertical centre with the target's centre.
        double wantedY = targetCenterY - (double) this.m_20206_() * 0.5D;
        if (ORBIT_ABOVE_TARGET) {
            // Adds 2.5 ± 0.75 blocks, from 1.75 to 3.25, bobbing twice per orbit.
            wantedY += 2.5D + Math.sin(orbitAngle * 2.0D) * 0.75D;
        }

        Vec3 offset = new Vec3(
                wantedX - this.m_20185_(),
                wantedY - this.m_20186_(),
                wantedZ - this.m_20189_()
        );
        // Skips a near-zero offset, so the zero vector is never normalized.
        if (offset.m_82556_() <= 1.0E-6D) {
            return;
        }

        // Each step is capped at ORBIT_SPEED. For example, an offset of length 3 becomes a step of
        // length 1.05 in the same direction, while an offset of 0.5 is taken whole.
        Vec3 movement = offset.m_82553_() <= ORBIT_SPEED
                ? offset
                : offset.m_82541_().m_82490_(ORBIT_SPEED);
        this.setFlightDeltaMovement(movement);
        this.m_6478_(MoverType.SELF, movement);

        // 57.2957763671875 is 180/π, so the angle is turned into degrees, then shifted by 90.
        float yaw = (float)(Mth.m_14136_(offset.f_82481_, offset.f_82479_) * 57.2957763671875D) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
    }

    private void acceptCurrentPositionAsTrusted() {
        this.trustedPosition = this.m_20182_();
        this.trustedPositionReady = true;
    }

    private void enforceTrustedPosition() {
        if (this.m_9236_().f_46443_
                || this.m_213877_()
                || this.isLegitimateDeathAuthorized()
                || this.isAdministrativeRemovalAuthorized()) {
            return;
        }

        // The first call only records a trusted position. Later calls snap back when the squared
        // distance is above 1e-6, which is about 0.001 blocks.
        if (!this.trustedPositionReady) {
            this.acceptCurrentPositionAsTrusted();
            return;
        }
        if (this.m_20182_().m_82557_(this.trustedPosition) <= 1.0E-6D) {
            return;
        }

        this.m_7678_(
                this.trustedPosition.f_82479_,
                this.trustedPosition.f_82480_,
                this.trustedPosition.f_82481_,
                this.m_146908_(),
                this.m_146909_()
        );
        this.m_20256_(Vec3.f_82478_);
        this.m_21573_().m_26573_();
    }

    @Nullable
    @Override
    public Entity m_5489_(ServerLevel destination) {
        // 월드 간 이동을 즉시 거부한다.
        return null;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    private void ensureWatchdogTarget() {
        // The ritual clears every kind of target and holds the entity still.
        if (this.isSummoningRitualActive()) {
            this.forcedCommandTargetUuid = null;
            this.suspendedMobTargetUuid = null;
            super.m_6710_(null);
            this.clearTargetPositionHistory();
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        LivingEntity target = super.m_5448_();
        // While a forced command target is set, the normal validity check and the aggressor scan
        // are skipped. The forced state only ends when the current target no longer matches it.
        if (this.forcedCommandTargetUuid != null) {
            if (!this.isForcedCommandTarget(target)) {
                this.finishForcedCommandTarget();
            }
            return;
        }
        if (target != null && !isValidTarget(target)) {
            super.m_6710_(null);
            target = null;
        }

        // 대상이 없으면 이 개체를 노리는 가장 가까운 몹을 대상으로 삼는다.
        if (target == null && this.m_9236_() instanceof ServerLevel serverLevel) {
            long gameTime = serverLevel.m_46467_();
            // The explicit MIN_VALUE check makes the first scan run at once. Without it, gameTime
            // - Long.MIN_VALUE would overflow. After that, scans run at most every 20 game ticks.
            if (this.lastAggressorTargetScanGameTime == Long.MIN_VALUE
                    || gameTime - this.lastAggressorTargetScanGameTime >= 20L) {
                this.lastAggressorTargetScanGameTime = gameTime;
                Mob aggressor = null;
                double nearestDistance = Double.MAX_VALUE;
                // Searches 512 blocks sideways and 128 up and down. Only mobs whose current target
                // is this entity count, and the nearest one wins.
                for (Mob candidate : serverLevel.m_6443_(
                        Mob.class,
                        this.m_20191_().m_82377_(512.0D, 128.0D, 512.0D),
                        mob -> mob.m_5448_() == this && isValidTarget(mob)
                )) {
                    double distance = this.m_20280_(candidate);
                    if (distance < nearestDistance) {
                        aggressor = candidate;
                        nearestDistance = distance;
                    }
                }

                if (aggressor != null) {
                    super.m_6710_(aggressor);
                    target = aggressor;
                }
            }
        }

        // With no target and no attack running, flight movement is zeroed.
        if (target == null && this.primaryAttack == PrimaryAttack.NONE) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
        }
    }

    private void reconcileValidatedState() {
        if (!this.healthLedgerReady || this.isLegitimateDeathAuthorized()) {
            return;
        }

        // Once security checks are armed, a drop of actual health more than 0.001 below the ledger
        // is flagged and this pass stops without restoring. Non-finite health is not flagged and
        // is overwritten below.
        if (this.securityChecksReady) {
            float actualHealth = super.m_21223_();
            if (Float.isFinite(actualHealth) && actualHealth < this.validatedHealth - 0.001F) {
                this.flagSecurityViolation("설계된 피해 상한을 우회한 체력 변경 감지", null);
                return;
            }
        }

        // 물리 상태, 최대 체력 속성과 실제 체력을 원장 기준으로 복원한다.
        this.f_19794_ = true;
        this.m_20242_(true);
        super.m_21557_(false);

        AttributeInstance maxHealthAttribute = this.m_21051_(Attributes.f_22276_);
        if (maxHealthAttribute != null) {
            if (maxHealthAttribute.m_22115_() != VALIDATED_MAX_HEALTH) {
                maxHealthAttribute.m_22100_(VALIDATED_MAX_HEALTH);
            }
            // Modifiers are cleared only when that effect is absent.
            if (!this.m_21023_(MobEffects.f_19616_)
                    && !maxHealthAttribute.m_22122_().isEmpty()) {
                maxHealthAttribute.m_22132_();
            }
        }
        this.validatedHealth = Mth.m_14036_(this.validatedHealth, 0.0F, VALIDATED_MAX_HEALTH);
        this.restoreActualHealthFromLedger();
    }

    private void restoreActualHealthFromLedger() {
        // Skipped while legitimate damage is being processed, so the ledger does not overwrite
        // health mid-way.
        if (!this.healthLedgerReady || this.processingLegitimateDamage) {
            return;
        }

        // Marks the write as internal for the duration of the call. The finally block clears the
        // flag even if the call throws.
        this.internalHealthChange = true;
        try {
            super.m_21153_(this.validatedHealth);
        } finally {
            this.internalHealthChange = false;
        }
    }

    private void activateForcedInvulnerability() {
        this.forcedInvulnerabilityTicks = 10;
        // Math.max only extends running timers and never shortens them.
        this.f_19802_ = Math.max(this.f_19802_, 20);
        this.f_20917_ = Math.max(this.f_20917_, 10);
        this.f_20916_ = Math.max(this.f_20916_, 10);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Records the activation tick so the watchdog pulse in the same tick does not take a
            // tick off the fresh 10 right away.
            this.lastForcedInvulnerabilityServerTick = serverLevel.m_7654_().m_129921_();
        }
    }
}
