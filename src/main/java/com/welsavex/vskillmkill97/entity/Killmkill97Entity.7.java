package com.welsavex.vskillmkill97.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolActions;

/**
 * Boss mob run by one primaryAttack state machine. finishCombatTick advances the current state
 * once per tick, and most finishers return the state to NONE and release any forced command
 * target.
 */
public final class Killmkill97Entity extends PathfinderMob {
    /**
     * Mutable static shared by every instance. 400 ticks is 20 s at 20 ticks per second. A change
     * reaches an instance only when its cooldown is next reset, because the field below copies the
     * value at construction.
     */
    public static int DIAGONAL_LASER_INTERVAL_TICKS = 400;
    /**
     * Synched so clients can draw the zone. The tick count starts at 200 and falls to 0, and the
     * zone is inactive at 0.
     */
    private static final EntityDataAccessor<Integer> DATA_FORBIDDEN_ZONE_TICKS = SynchedEntityData.m_135353_(
            Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_X = SynchedEntityData.m_135353_(
            Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_Y = SynchedEntityData.m_135353_(
            Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_Z = SynchedEntityData.m_135353_(
            Killmkill97Entity.class, EntityDataSerializers.f_135029_);

    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    private int diagonalLaserCooldownTicks = DIAGONAL_LASER_INTERVAL_TICKS;
    private int diagonalLaserVolleysRemaining;
    private int diagonalLaserVolleyDelayTicks;
    private int buffaloDashesRemaining;
    private double dashTravelRemaining;
    private int dashReturnTick;
    private int dashReturnDuration;
    private Vec3 targetLockPosition = Vec3.f_82478_;
    private Vec3 groundSlamHoverPosition = Vec3.f_82478_;
    /**
     * One pending rollback per player UUID. Entries leave either when their reassertion count runs
     * out or through restoreSpaceSlashPlayerMaximumHealth.
     */
    private final Map<UUID, SpaceSlashPlayerRollback> pendingSpaceSlashPlayerRollbacks = new HashMap<>();
    /**
     * Set when the forbidden zone took over the forced target. It is cleared on the zone's last
     * tick, so finishForcedCommandTarget runs only once for the zone.
     */
    private boolean forbiddenZoneOwnsForcedTarget;


    // Snapshot of a player's vital state, re-applied for a number of ticks after a space slash.
    private static final class SpaceSlashPlayerRollback {
        private final float health;
        private final double maximumHealthBase;
        private final int hurtTime;
        private final int deathTime;
        private final int invulnerableTime;
        /**
         * Decremented only on ticks where the player is online and alive, so the countdown pauses
         * while the player is absent or dead.
         */
        private int remainingReassertionTicks = 40;

        private SpaceSlashPlayerRollback(float health, double maximumHealthBase, int hurtTime, int deathTime, int invulnerableTime) {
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
     * Uses the hand of the item currently in use if that item can shield-block. Otherwise it uses
     * the hand that SpaceSlashTimeStop recorded. Returns false when there is no such hand or the
     * stack there is not a shield.
     */
    private boolean tryBreakSpaceSlashShield(ServerLevel serverLevel, LivingEntity target) {
        InteractionHand shieldHand = !target.m_21211_().m_41619_()
                && target.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK)
                ? target.m_7655_()
                : SpaceSlashTimeStop.getFrozenShieldHand(target);
        if (shieldHand == null) {
            return false;
        }
        EquipmentSlot slot = shieldHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        ItemStack shield = target.m_21120_(shieldHand);
        if (shield.m_41619_() || !shield.canPerformAction(ToolActions.SHIELD_BLOCK)) {
            return false;
        }

        // The damage is the stack's maximum plus one, so a single hit always goes past the
        // remaining durability. Math.max keeps the amount at least 1.
        shield.m_41622_(Math.max(1, shield.m_41776_() + 1), target, living -> living.m_21166_(slot));
        // If the stack survived the damage call, the slot is cleared directly, so the shield is
        // gone either way.
        if (!shield.m_41619_()) {
            target.m_8061_(slot, ItemStack.f_41583_);
        }
        target.m_5810_();
        serverLevel.m_7605_(target, (byte) 30);
        serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                32, target.m_20205_() * 0.5, target.m_20206_() * 0.35, target.m_20205_() * 0.5, 0.25);
        return true;
    }

    private static boolean isStillStanding(LivingEntity target) {
        return !target.m_213877_() && target.m_6084_();
    }

    /**
     * putIfAbsent keeps the earliest snapshot, so repeated captures during one slash cannot
     * overwrite it with already-damaged values. If the attribute is absent, the player's current
     * maximum health is stored instead.
     */
    private void captureSpaceSlashPlayerRollback(LivingEntity target) {
        if (target instanceof Player player) {
            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            double maximumHealthBase = maxHealth != null ? maxHealth.m_22115_() : player.m_21233_();
            this.pendingSpaceSlashPlayerRollbacks.putIfAbsent(player.m_20148_(), new SpaceSlashPlayerRollback(
                    player.m_21223_(),
                    maximumHealthBase,
                    player.f_20916_,
                    player.f_20919_,
                    player.f_19802_
            ));
        }
    }

    private void restoreSpaceSlashPlayerRollbackNow(LivingEntity target) {
        if (target instanceof Player player) {
            SpaceSlashPlayerRollback rollback = this.pendingSpaceSlashPlayerRollbacks.get(player.m_20148_());
            if (rollback != null) {
                restoreSpaceSlashPlayerState(player, rollback);
            }
        }
    }

    /**
     * Restores only the maximum-health base, then drops the entry. This ends further per-tick
     * reassertion of health and timers.
     */
    private void restoreSpaceSlashPlayerMaximumHealth(LivingEntity target) {
        if (target instanceof Player player) {
            SpaceSlashPlayerRollback rollback = this.pendingSpaceSlashPlayerRollbacks.get(player.m_20148_());
            if (rollback == null) {
                return;
            }
            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            if (maxHealth != null && maxHealth.m_22115_() != rollback.maximumHealthBase()) {
                maxHealth.m_22100_(rollback.maximumHealthBase());
            }
            this.pendingSpaceSlashPlayerRollbacks.remove(player.m_20148_());
        }
    }

    /**
     * Runs every tick on the server only. Players who cannot be found, are removed, or are dead
     * are skipped without using up a tick.
     */
    private void applyPendingSpaceSlashPlayerRollbacks() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.pendingSpaceSlashPlayerRollbacks.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, SpaceSlashPlayerRollback>> iterator = this.pendingSpaceSlashPlayerRollbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SpaceSlashPlayerRollback> entry = iterator.next();
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player == null || player.m_213877_() || !player.m_6084_() || player.m_21224_()) {
                continue;
            }

            restoreSpaceSlashPlayerState(player, entry.getValue());
            // Pre-decrement: an entry starting at 40 is restored on 40 ticks and then removed.
            if (--entry.getValue().remainingReassertionTicks <= 0) {
                iterator.remove();
            }
        }
    }

    /**
     * The maximum-health base is restored before health, so the clamp below uses the restored
     * maximum and not a lowered one. Health is clamped to the range from 0 to that maximum.
     */
    private void restoreSpaceSlashPlayerState(Player player, SpaceSlashPlayerRollback rollback) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null && maxHealth.m_22115_() != rollback.maximumHealthBase()) {
            maxHealth.m_22100_(rollback.maximumHealthBase());
        }
        player.m_21153_(Mth.m_14036_(rollback.health(), 0.0F, player.m_21233_()));
        player.f_20916_ = rollback.hurtTime();
        player.f_20919_ = rollback.deathTime();
        player.f_19802_ = rollback.invulnerableTime();
    }

    private void spawnSpaceSlashFragments(ServerLevel serverLevel, Vec3 center) {
        // Fragment offsets: x and z fall in ±8. y runs from (0·1.4−0.35)·8 = −2.8 to (1.4−0.35)·8
        // = 8.4, so the cloud sits mostly above the center. Velocity is ±0.08 horizontally and
        // −0.08 to −0.36 vertically. Scale is 0.25–1.0 and lifetime is 35–65 ticks.
        for (int i = 0; i < 128; i++) {
            Vec3 position = center.m_82520_(
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * 8.0,
                    (this.f_19796_.m_188500_() * 1.4 - 0.35) * 8.0,
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * 8.0
            );
            Vec3 velocity = new Vec3(
                    (this.f_19796_.m_188500_() - 0.5) * 0.16,
                    -0.08 - this.f_19796_.m_188500_() * 0.28,
                    (this.f_19796_.m_188500_() - 0.5) * 0.16
            );
            SpaceFragmentEntity.spawn(serverLevel, position, velocity, 0.25F + this.f_19796_.m_188501_() * 0.75F,
                    this.f_19796_.m_188501_() * 360.0F, 35 + this.f_19796_.m_188503_(31));
        }
        serverLevel.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_, center.f_82481_,
                320, 8.0, 8.0, 8.0, 0.55);
        serverLevel.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                180, 8.0, 8.0, 8.0, 0.35);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                96, 8.0, 8.0, 8.0, 0.12);
    }

    private void finishCombatTick() {
        switch (this.primaryAttack) {
            case DASH_OUTBOUND -> {
                // Each tick spends 4.8 blocks of the travel budget. For example, a 24-block dash
                // ends after 5 ticks. The outbound dash hits for 1200 and the buffalo dash for
                // 6000.
                applyDashHits(1200.0F);
                dashTravelRemaining -= 4.8;
                if (dashTravelRemaining <= 0.0) {
                    beginDashReturn();
                }
            }
            case BUFFALO_DASH -> {
                applyDashHits(6000.0F);
                dashTravelRemaining -= 4.8;
                if (dashTravelRemaining <= 0.0) {
                    // A dash is counted as soon as its travel is spent. The chain continues only
                    // while dashes remain and the target is still valid: an 8-tick wait, a
                    // reposition, a 2-tick wait, then the next dash.
                    buffaloDashesRemaining--;
                    LivingEntity target = this.m_5448_();
                    if (buffaloDashesRemaining > 0 && target != null && isValidLockedTarget(target)) {
                        this.primaryAttack = PrimaryAttack.BUFFALO_TELEPORT_WAIT;
                        this.primaryAttackTicks = 8;
                        setFlightDeltaMovement(Vec3.f_82478_);
                    } else {
                        finishBuffalo();
                    }
                }
            }
            case BUFFALO_TELEPORT_WAIT -> {
                LivingEntity target = this.m_5448_();
                // The target is checked again on every wait tick, so losing it ends the buffalo
                // chain at once.
                if (target == null || !isValidLockedTarget(target)) {
                    finishBuffalo();
                } else if (--primaryAttackTicks <= 0) {
                    repositionForBuffaloDash(target);
                    this.primaryAttack = PrimaryAttack.BUFFALO_POST_TELEPORT_WAIT;
                    this.primaryAttackTicks = 2;
                    setFlightDeltaMovement(Vec3.f_82478_);
                }
            }
            case BUFFALO_POST_TELEPORT_WAIT -> {
                LivingEntity target = this.m_5448_();
                if (target == null || !isValidLockedTarget(target)) {
                    finishBuffalo();
                } else if (--primaryAttackTicks <= 0) {
                    beginBuffaloDash(target);
                }
            }
            case DASH_RETURN -> {
                dashReturnTick++;
                if (dashReturnTick >= dashReturnDuration) {
                    finishDashReturn();
                }
            }
            // These states hold the boss in place for their whole duration.
            case SUMMONING_RITUAL, NUKE_EXPLODING -> setFlightDeltaMovement(Vec3.f_82478_);
            case LASER_CHARGE -> {
                setFlightDeltaMovement(Vec3.f_82478_);
                if (--primaryAttackTicks <= 0) {
                    fireLaser();
                }
            }
            case DEATH_RAY_FIRING -> {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    tickDeathRay(serverLevel);
                } else {
                    setFlightDeltaMovement(Vec3.f_82478_);
                }
            }
            case GREAT_SWORD_SWING -> {
                setFlightDeltaMovement(Vec3.f_82478_);
                if (--primaryAttackTicks <= 0) {
                    finishGreatSword();
                }
            }
            case SPACE_SLASH_APPROACH -> finishSpaceSlashApproach();
            case TARGET_LOCK -> {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    tickTargetLock(serverLevel);
                }
            }
            // Hover and target positions are recomputed every tick, so the ascent follows a moving
            // target. On arrival the boss snaps to the exact hover point and slams after one hover
            // tick.
            case GROUND_SLAM_ASCENT -> {
                updateGroundSlamPositions();
                if (hasReachedGroundSlamHoverPosition()) {
                    this.m_6034_(groundSlamHoverPosition.f_82479_, groundSlamHoverPosition.f_82480_, groundSlamHoverPosition.f_82481_);
                    setFlightDeltaMovement(Vec3.f_82478_);
                    this.primaryAttack = PrimaryAttack.GROUND_SLAM_HOVER;
                    this.primaryAttackTicks = 1;
                }
            }
            case GROUND_SLAM_HOVER -> {
                updateGroundSlamPositions();
                this.m_6034_(groundSlamHoverPosition.f_82479_, groundSlamHoverPosition.f_82480_, groundSlamHoverPosition.f_82481_);
                setFlightDeltaMovement(Vec3.f_82478_);
                if (--primaryAttackTicks <= 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
                    executeGroundSlam(serverLevel);
                }
            }
            case DEATH_RAY_CHARGE -> {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    tickDeathRayCharge(serverLevel);
                }
            }
            default -> {
            }
        }
    }

    /**
     * The lock position is captured once, so the target is held where it stood when the lock
     * began, for up to 40 ticks.
     */
    private void beginTargetLock(LivingEntity target) {
        this.primaryAttack = PrimaryAttack.TARGET_LOCK;
        this.primaryAttackTicks = 40;
        this.targetLockPosition = target.m_20182_();
    }

    /**
     * The center is the middle of the boss's block column, set just above the highest
     * motion-blocking non-leaf surface. The zone lasts 200 ticks, which is 10 s.
     */
    private void beginForbiddenZone(ServerLevel serverLevel) {
        BlockPos anchor = this.m_20183_();
        int surfaceY = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                anchor.m_123341_(), anchor.m_123343_());
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_X, (float) (anchor.m_123341_() + 0.5));
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Y, surfaceY + 0.015F);
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Z, (float) (anchor.m_123343_() + 0.5));
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_TICKS, 200);
    }

    /**
     * The area is a square column spanning the full world height. Its half-width is 24 times the
     * current scale, and it is skipped while the scale is near 0. The counter still drops every
     * tick, and the forced target is released on the tick that takes it from 1 to 0.
     */
    private void tickForbiddenZone(ServerLevel serverLevel) {
        int remainingTicks = getForbiddenZoneTicks();
        if (remainingTicks <= 0) {
            return;
        }

        double radius = 24.0 * getForbiddenZoneScale(0.0F);
        if (radius > 0.01) {
            Vec3 center = getForbiddenZoneCenter();
            AABB area = new AABB(
                    center.f_82479_ - radius, serverLevel.m_141937_(), center.f_82481_ - radius,
                    center.f_82479_ + radius, serverLevel.m_151558_(), center.f_82481_ + radius
            );
            for (LivingEntity livingEntity : serverLevel.m_6443_(LivingEntity.class, area,
                    Killmkill97Entity::canBeAffectedByForbiddenZone)) {
                applyForbiddenZoneDebuffs(livingEntity);
                Voidification.voidify(livingEntity);
            }
        }

        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_TICKS, remainingTicks - 1);
        if (remainingTicks <= 1 && this.forbiddenZoneOwnsForcedTarget) {
            this.forbiddenZoneOwnsForcedTarget = false;
            finishForcedCommandTarget();
        }
    }

    /**
     * Excludes every Killmkill97Entity, not only this one.
     */
    private static boolean canBeAffectedByForbiddenZone(LivingEntity livingEntity) {
        return livingEntity.m_6084_() && !(livingEntity instanceof Killmkill97Entity);
    }

    // Applies every harmful, non-instant vanilla effect except a few excluded ones.
    private void applyForbiddenZoneDebuffs(LivingEntity target) {
        // Effects last 100 ticks at amplifier 3 and are re-applied each zone tick, so they stay
        // topped up while the entity remains inside.
        for (Holder.Reference<MobEffect> effectHolder : BuiltInRegistries.f_256974_.m_203611_().toList()) {
            MobEffect effect = effectHolder.m_203334_();
            if (!effectHolder.m_205785_().m_135782_().m_135827_().equals("minecraft")
                    || effect.m_19483_() != MobEffectCategory.HARMFUL
                    || effect.m_8093_()
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("oozing")
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("infested")
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("wind_charged")
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("levitation")) {
                continue;
            }
            target.m_147207_(new MobEffectInstance(effect, 100, 3, false, true, true), this);
        }
    }

    private void tickTargetLock(ServerLevel serverLevel) {
        LivingEntity target = this.m_5448_();
        if (target == null || !isValidLockedTarget(target)) {
            finishTargetLock();
            return;
        }

        // The effect lasts only 2 ticks, so it has to be re-applied on every lock tick.
        target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 2, 255, false, false, false), this);
        target.m_20256_(Vec3.f_82478_);
        // Players are moved by teleporting through their connection. Other entities move with
        // collision, and any leftover gap is added as 1.5× velocity. The threshold is a squared
        // length, so 1.0E-6 means about 0.001 blocks.
        if (target instanceof ServerPlayer player) {
            player.f_8906_.m_9774_(targetLockPosition.f_82479_, targetLockPosition.f_82480_, targetLockPosition.f_82481_,
                    player.m_146908_(), player.m_146909_());
        } else {
            Vec3 correction = targetLockPosition.m_82546_(target.m_20182_());
            if (correction.m_82556_() > 1.0E-6) {
                target.m_6478_(MoverType.SELF, correction);
                Vec3 remainingCorrection = targetLockPosition.m_82546_(target.m_20182_());
                if (remainingCorrection.m_82556_() > 1.0E-6) {
                    target.m_5997_(remainingCorrection.f_82479_ * 1.5, remainingCorrection.f_82480_ * 1.5,
                            remainingCorrection.f_82481_ * 1.5);
                }
            }
        }
        serverLevel.m_8767_(ParticleTypes.f_123809_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), 6, target.m_20205_() * 0.5, target.m_20206_() * 0.45, target.m_20205_() * 0.5, 0.01);

        if (--primaryAttackTicks <= 0) {
            finishTargetLock();
        }
    }

    private void finishTargetLock() {
        this.primaryAttack = PrimaryAttack.NONE;
        this.primaryAttackTicks = 0;
        this.targetLockPosition = Vec3.f_82478_;
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    /**
     * The cooldown drops on every call, even during a burst, and is reset when a burst starts.
     * Bursts therefore begin every DIAGONAL_LASER_INTERVAL_TICKS. Each burst is 3 volleys 8 ticks
     * apart, with the first fired on the same tick. The forced target is released after the last
     * volley.
     */
    private void tickDiagonalLaser(LivingEntity target) {
        diagonalLaserCooldownTicks--;
        if (diagonalLaserVolleysRemaining <= 0 && diagonalLaserCooldownTicks <= 0) {
            diagonalLaserCooldownTicks = DIAGONAL_LASER_INTERVAL_TICKS;
            diagonalLaserVolleysRemaining = 3;
            diagonalLaserVolleyDelayTicks = 0;
        }
        if (diagonalLaserVolleysRemaining <= 0) {
            return;
        }
        if (diagonalLaserVolleyDelayTicks > 0) {
            diagonalLaserVolleyDelayTicks--;
        }
        if (diagonalLaserVolleyDelayTicks == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
            fireDiagonalLaserVolley(serverLevel, target);
            diagonalLaserVolleysRemaining--;
            if (diagonalLaserVolleysRemaining > 0) {
                diagonalLaserVolleyDelayTicks = 8;
            } else {
                finishForcedCommandTarget();
            }
        }
    }

}
