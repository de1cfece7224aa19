package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.config.Killmkill97Config;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.mojang.logging.LogUtils;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class Killmkill97Entity extends PathfinderMob {

    private static final Logger LOGGER = LogUtils.getLogger();

    private enum PrimaryAttack { NONE, SUMMONING_RITUAL, DASH_OUTBOUND, DASH_RETURN, BUFFALO_DASH,
        BUFFALO_TELEPORT_WAIT, BUFFALO_POST_TELEPORT_WAIT, LASER_CHARGE, DEATH_RAY_CHARGE,
        DEATH_RAY_FIRING, NUKE_CHARGING, NUKE_EXPLODING, BLACK_HOLE_ACTIVE, GREAT_SWORD_SWING, SPACE_SLASH_APPROACH, TARGET_LOCK, GROUND_SLAM_ASCENT, GROUND_SLAM_HOVER }

    /**
     * Laser, slash and time-stop state is synced as separate per-axis entries. Positions lose
     * precision because each axis is stored as a Float, while Vec3 holds doubles.
     */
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

    /**
     * Ledger health, kept within 0..1024 by the command setter.
     */
    private float validatedHealth = 1024.0F;
    private boolean internalHealthChange;
    private boolean legitimateDeathAuthorized;
    private boolean administrativeRemovalAuthorized;
    private boolean securityViolationHandled;
    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private Vec3 spaceSlashCenter = Vec3.f_82478_;

    /**
     * Reports a violation at most once per entity, then discards the boss. A disabled config, the
     * client side or a duplicate skips everything, including the handled flag.
     */
    void flagSecurityViolation(String detail, @Nullable Entity attacker) {
        if (!Killmkill97Config.securityWarningEnabled()) {
            return;
        }
        if (this.m_9236_().f_46443_ || this.isDuplicate() || this.securityViolationHandled) {
            return;
        }

        // Set before any messages or removal, so a second call during the removal below returns
        // early.
        this.securityViolationHandled = true;
        LOGGER.warn("welsavex security violation: reason={}, boss={}, offender={}",
                detail, this.m_20148_(), attacker == null ? "unknown" : attacker.m_20148_());
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Component title = Component.m_237113_("§c[키림 보안] " + detail + ".");
            Component reason = Component.m_237113_("§e" + securityDetailFor(detail));
            Component punishment = Component.m_237113_("§d전리품은 하나도 안 남기고 키림만 회수했으니 다음엔 정정당당하게 해봐.");
            // A player offender is told privately. A null or non-player attacker makes the
            // messages go to every player on the server.
            if (attacker instanceof ServerPlayer offender) {
                offender.m_213846_(title);
                offender.m_213846_(reason);
                offender.m_213846_(punishment);
            } else {
                for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                    player.m_213846_(title);
                    player.m_213846_(reason);
                    player.m_213846_(punishment);
                }
            }
        }
        // The guard, this entity's flags and the watchdog all record the removal before the
        // discard call. Legitimate death is cleared so this path never counts as a combat death.
        Killmkill97LifecycleGuard.authorizeAdministrativeRemoval(this);
        this.administrativeRemovalAuthorized = true;
        this.legitimateDeathAuthorized = false;
        this.releaseChunkTickets();
        Killmkill97Watchdog.allowAdministrativeRemoval(this);
        if (!this.m_213877_()) {
            // Calls the superclass removal directly, so any override of it in this class is
            // skipped. The removed check avoids discarding twice.
            super.m_142687_(RemovalReason.DISCARDED);
        }
    }

    /**
     * Maps each known detail string to its follow-up line. Any other string, including a new
     * detail text, falls to the default line.
     */
    private static String securityDetailFor(String detail) {
        return switch (detail) {
            case "공간참 피격 후 생존 감지" ->
                    "공간참을 버티는 데는 성공했는데, 감시망까지 속이진 못했음.";
            case "설계된 피해 상한을 초과한 외부 피해 감지" ->
                    "피해 상한을 넘긴 흔적은 남았고, 그 한 방은 기록에 그대로 찍혔음.";
            case "설계된 피해 상한을 우회한 체력 변경 감지" ->
                    "체력 레저를 흔드는 데는 성공했지만, 원장이랑 실제 값이 바로 어긋났음.";
            case "키림이 의도되지 않은 방식으로 제거 또는 사망 처리됨" ->
                    "제거 자체는 먹혔지만, 와치독이 그 빈자리를 그냥 넘길 생각은 없었음.";
            case "키림이 의도되지 않은 방식으로 사망 처리됨" ->
                    "사망 판정을 밀어넣긴 했는데, 전투 사망 토큰이 없어서 바로 걸렸음.";
            case "외부에서 키림의 강제 사망을 시도함" ->
                    "강제 사망 버튼은 눌렀지만, 이번엔 실제 사망까지는 못 갔음.";
            case "공간참 내부 실행 토큰이 외부 예외로 가로채짐" ->
                    "실행 토큰 흐름을 건드린 흔적이 남아서, 예외 뒤까지 전부 확인됐음.";
            case "공간참 내부 토큰 위조 또는 가로채기 감지" ->
                    "토큰 모양은 흉내 냈어도, 이번 실행에 발급된 원본은 아니었음.";
            default -> "우회 자체는 잠깐 먹혔지만, 검증 기록까지 지우진 못했음.";
        };
    }

    /**
     * Returns false without moving anything for a client level, a removed entity or a coordinate
     * that is NaN or infinite. The finiteness check must come before the BlockPos conversion.
     */
    boolean teleportByCommandInternal(Vec3 target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)
                || this.m_213877_()
                || !Double.isFinite(target.f_82479_)
                || !Double.isFinite(target.f_82480_)
                || !Double.isFinite(target.f_82481_)) {
            return false;
        }

        BlockPos destination = BlockPos.m_274446_(target);
        if (!Level.m_46741_(destination)) {
            return false;
        }

        // A command teleport is accepted as a trusted position jump.
        serverLevel.m_6325_(destination.m_123341_() >> 4, destination.m_123343_() >> 4);
        this.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, this.m_146908_(), this.m_146909_());
        this.m_20256_(Vec3.f_82478_);
        this.m_21573_().m_26573_();
        // The new position is stored before chunk tickets and the watchdog are updated, so both
        // see the teleported position.
        this.acceptCurrentPositionAsTrusted();
        this.updateChunkTickets(true);
        Killmkill97Watchdog.acceptCommandTeleport(this);
        return true;
    }

    /**
     * Clamps the request into 0..1024. For example, 5000 becomes 1024 and -3 becomes 0. NaN and
     * infinity are refused before the clamp.
     */
    boolean setHealthByCommandInternal(float health) {
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.isDuplicate()
                || !Float.isFinite(health)) {
            return false;
        }

        this.validatedHealth = Mth.m_14036_(health, 0.0F, 1024.0F);
        // Any positive value revokes a pending death authorization and rebuilds the real health
        // from the ledger.
        if (this.validatedHealth > 0.0F) {
            Killmkill97LifecycleGuard.revokeLegitimateDeath(this);
            this.legitimateDeathAuthorized = false;
            this.restoreActualHealthFromLedger();
            return true;
        }

        // Zero health needs the guard's authorization. Without it, the ledger already holds 0 but
        // the call returns false.
        if (!Killmkill97LifecycleGuard.authorizeLegitimateDeath(this)) {
            return false;
        }
        this.legitimateDeathAuthorized = true;
        // The internal flag wraps only the superclass health write and is cleared in finally, so
        // an exception cannot leave it set.
        this.internalHealthChange = true;
        try {
            super.m_21153_(0.0F);
        } finally {
            this.internalHealthChange = false;
        }
        // Chunk tickets are released and the watchdog is told before the death call, so the death
        // already carries permission.
        this.releaseChunkTickets();
        Killmkill97Watchdog.allowLegitimateDeath(this);
        this.m_6667_(ModDamageTypes.source(this, DamageTypes.f_286979_));
        return true;
    }

    public boolean canUseOrbitMovement() {
        // Orbiting needs both an allowed primary attack and no space slash phase. A space slash in
        // progress blocks orbiting even during the listed attacks.
        return (this.primaryAttack == PrimaryAttack.NONE
                || this.primaryAttack == PrimaryAttack.TARGET_LOCK
                || this.primaryAttack == PrimaryAttack.DEATH_RAY_CHARGE
                || this.primaryAttack == PrimaryAttack.NUKE_CHARGING
                || this.primaryAttack == PrimaryAttack.BLACK_HOLE_ACTIVE)
                && this.getSpaceSlashPhase() == 0;
    }

    /**
     * The watchdog expects movement only with a non-null, valid locked target, no summoning
     * ritual, no space slash phase and none of the stationary attacks.
     */
    boolean shouldWatchdogBeMoving() {
        return !this.isSummoningRitualActive()
                && this.getSpaceSlashPhase() == 0
                && this.primaryAttack != PrimaryAttack.LASER_CHARGE
                && this.primaryAttack != PrimaryAttack.DEATH_RAY_FIRING // 빔 발사 중엔 정지
                && this.primaryAttack != PrimaryAttack.NUKE_EXPLODING
                && this.primaryAttack != PrimaryAttack.GREAT_SWORD_SWING
                && this.primaryAttack != PrimaryAttack.TARGET_LOCK          // 조준 중엔 정지
                && this.primaryAttack != PrimaryAttack.GROUND_SLAM_ASCENT   // 부유 돌진 중엔 이동 워치독 OFF
                && this.primaryAttack != PrimaryAttack.GROUND_SLAM_HOVER
                && this.m_5448_() != null
                && this.isValidLockedTarget(this.m_5448_());
    }

    public int getLaserRenderTicks() { return this.f_19804_.m_135370_(DATA_LASER_TICKS); }

    public Vec3 getLaserDirection() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_LASER_DIRECTION_X),
                this.f_19804_.m_135370_(DATA_LASER_DIRECTION_Y),
                this.f_19804_.m_135370_(DATA_LASER_DIRECTION_Z)
        );
    }

    public float getLaserLength() { return this.f_19804_.m_135370_(DATA_LASER_LENGTH); }

    public Vec3 getLaserOrigin() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_LASER_ORIGIN_X),
                this.f_19804_.m_135370_(DATA_LASER_ORIGIN_Y),
                this.f_19804_.m_135370_(DATA_LASER_ORIGIN_Z)
        );
    }

    public int getSpaceSlashPhase() { return this.f_19804_.m_135370_(DATA_SPACE_SLASH_PHASE); }

    public int getSpaceSlashTicks() { return this.f_19804_.m_135370_(DATA_SPACE_SLASH_TICKS); }

    public Vec3 getSpaceSlashCenter() {
        // Clients, and the server while no slash is running, read the synced per-axis floats.
        // During a slash the server uses its own double-precision field.
        if (this.m_9236_().f_46443_ || this.getSpaceSlashPhase() == 0) {
            return new Vec3(
                    this.f_19804_.m_135370_(DATA_SPACE_SLASH_CENTER_X),
                    this.f_19804_.m_135370_(DATA_SPACE_SLASH_CENTER_Y),
                    this.f_19804_.m_135370_(DATA_SPACE_SLASH_CENTER_Z)
            );
        }
        return this.spaceSlashCenter;
    }

    public AABB getSpaceSlashArea() {
        Vec3 center = this.getSpaceSlashCenter();
        // 공간참 중심을 기준으로 한 변 16블록의 정육면체 범위.
        return new AABB(center.f_82479_ - 8.0D, center.f_82480_ - 8.0D, center.f_82481_ - 8.0D,
                center.f_82479_ + 8.0D, center.f_82480_ + 8.0D, center.f_82481_ + 8.0D);
    }

    public boolean isSpaceSlashTimeStopActive() { return this.getSpaceSlashPhase() == 2; }

    // 접근 단계도 시전 중으로 본다.
    public boolean isSpaceSlashCastInProgress() {
        return this.primaryAttack == PrimaryAttack.SPACE_SLASH_APPROACH || this.getSpaceSlashPhase() != 0;
    }
    public int getSpaceSlashDistortionTicks() { return this.f_19804_.m_135370_(DATA_SPACE_SLASH_DISTORTION_TICKS); }

    public int getWorldTimeStopPhase() { return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_PHASE); }

    public int getWorldTimeStopTicks() { return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_TICKS); }

    public int getWorldTimeStopTotalTicks() { return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_TOTAL_TICKS); }

    public boolean isWorldTimeStopActive() { return this.getWorldTimeStopPhase() == 2; }

    // 자신의 시간 정지 단계가 진행 중이거나 월드 시간 정지가 걸려 있으면 새 기술을 막는다.
    private boolean isWorldTimeStopBlockingNewSkills() {
        return this.getWorldTimeStopPhase() != 0
                || SpaceSlashTimeStop.isWorldTimeStopActive(this.m_9236_());
    }

    public int getWorldTimeStopElapsedTicks() {
        // Floored at 0. With a total of 100 and 30 ticks remaining, 70 have elapsed.
        return Math.max(0, this.getWorldTimeStopTotalTicks() - this.getWorldTimeStopTicks());
    }

    public boolean isWorldTimeStopCuboidVisualActive() {
        return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS) > 0;
    }

    public int getWorldTimeStopCuboidElapsedTicks() {
        // Counts up from a 60-tick visual. With 45 ticks left, 15 have elapsed, and values above
        // 60 report 0.
        return Math.max(0, 60 - this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS));
    }

    public int getNukeFlashTicks() { return this.f_19804_.m_135370_(DATA_NUKE_FLASH_TICKS); }

    public int getBlackHoleTicks() { return this.f_19804_.m_135370_(DATA_BLACK_HOLE_TICKS); }

    public boolean isBlackHoleActive() { return this.getBlackHoleTicks() > 0; }

    public int getForbiddenZoneTicks() { return this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_TICKS); }

    public boolean isForbiddenZoneActive() { return this.getForbiddenZoneTicks() > 0; }

    public Vec3 getForbiddenZoneCenter() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_CENTER_X),
                this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_CENTER_Y),
                this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_CENTER_Z)
        );
    }

    // 처음 15틱 동안 커지고 마지막 15틱 동안 줄어드는 크기 배율 (세제곱 이징).
    public float getForbiddenZoneScale(float partialTick) {
        int remainingTicks = this.getForbiddenZoneTicks();
        // Zero or negative remaining ticks means the zone is gone, so it draws at zero size.
        if (remainingTicks <= 0) {
            return 0.0F;
        }
        float elapsed = 200 - remainingTicks + partialTick;
        float growProgress = Mth.m_14036_(elapsed / 15.0F, 0.0F, 1.0F);
        float grow = 1.0F - (float) Math.pow(1.0F - growProgress, 3.0);
        // Negative until the last 15 ticks and clamped to 0 there, so fade stays 1 for most of the
        // zone's life.
        float fadeProgress = Mth.m_14036_((15 - remainingTicks + partialTick) / 15.0F, 0.0F, 1.0F);
        float fade = 1.0F - (float) Math.pow(fadeProgress, 3.0);
        return grow * fade;
    }

}
