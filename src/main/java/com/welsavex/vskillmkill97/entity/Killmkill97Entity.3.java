package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.entity.ai.OrbitTargetGoal;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModGameRules;

import javax.annotation.Nullable;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
	/**
	 * 2540 ticks is 127 seconds at 20 ticks per second.
	 */
	public static int NUKE_INTERVAL_TICKS = 2540;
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
	private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X =
			SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y =
			SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z =
			SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> DATA_NUKE_FLASH_TICKS =
			SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_BLACK_HOLE_TICKS =
			SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_LASER_TICKS, 0);
		this.f_19804_.m_135372_(DATA_LASER_DIRECTION_X, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_DIRECTION_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_DIRECTION_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_LENGTH, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_ORIGIN_X, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_ORIGIN_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_ORIGIN_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_PHASE, 0);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_TICKS, 0);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_CENTER_X, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_CENTER_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_CENTER_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_DISTORTION_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_PHASE, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X, 0.0F);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_NUKE_FLASH_TICKS, 0);
		this.f_19804_.m_135372_(DATA_BLACK_HOLE_TICKS, 0);
		// The duplicate countdown starts at 3040 ticks; every other value starts at zero or false.
		// Every accessor must get a default here before it's read or written.
		this.f_19804_.m_135372_(DATA_DUPLICATE_REMAINING_TICKS, 3040);
		this.f_19804_.m_135372_(DATA_SUMMONING_RITUAL_TICKS, 0);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_TICKS, 0);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_CENTER_X, 0.0F);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_CENTER_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_CENTER_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_DEATH_ANIMATION, false);
	}
	@Override
	protected void m_8099_() {
		// Universal hostility comes first, then players, then villagers and golems, since lower
		// priority numbers take precedence.
		this.f_21345_.m_25352_(1, new OrbitTargetGoal(this, 6.0, ORBIT_ANGULAR_SPEED, 2.5));
		this.f_21346_.m_25352_(1, new WideRangeTargetGoal<>(
				this,
				LivingEntity.class,
				40,
				false,
				false,
				Killmkill97Entity::isUniversallyHostileTarget
		));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
				this,
				Player.class,
				20,
				false,
				false,
				Killmkill97Entity::isTargetablePlayer
		));
		this.f_21346_.m_25352_(3, new WideRangeTargetGoal<>(
				this,
				LivingEntity.class,
				40,
				false,
				false,
				Killmkill97Entity::isVillageAutoTarget
		));
	}
	private static boolean isTargetablePlayer(LivingEntity entity) {
		return entity instanceof Player player
				&& player.m_6084_()
				&& !player.m_7500_()
				&& !player.m_5833_();
	}
	/**
	 * Villagers and iron golems are picked up only while the villager-targeting game rule is on.
	 */
	private static boolean isVillageAutoTarget(LivingEntity entity) {
		return (entity instanceof Villager || entity instanceof IronGolem)
				&& entity.m_6084_()
				&& entity.m_9236_().m_46469_()
						.m_46207_(ModGameRules.WELSAVEX_VILLAGER_TARGETING);
	}
	/**
	 * Accepts null. The game rule is read from the candidate's own level, so this filter is off
	 * wherever that rule is false.
	 */
	private static boolean isUniversallyHostileTarget(@Nullable LivingEntity entity) {
		if (entity == null || !entity.m_6084_()
				|| entity instanceof Killmkill97Entity
				|| entity instanceof GuardianWitherEntity
				|| entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return false;
		}
		return entity.m_9236_().m_46469_()
				.m_46207_(ModGameRules.WELSAVEX_UNIVERSAL_HOSTILITY);
	}
	/** 命令目标允许创造玩家，但不允许旁观者。 */
	public static boolean isValidCommandTarget(LivingEntity entity) {
		// Unlike isTargetablePlayer, this excludes only m_5833_ players, and it also takes non-mob
		// entities.
		return entity.m_6084_()
				&& !(entity instanceof GuardianWitherEntity)
				&& (!(entity instanceof Player player) || !player.m_5833_());
	}
	/**
	 * Any living Mob counts here without any game rule, except this class and
	 * GuardianWitherEntity.
	 */
	public static boolean isValidTarget(@Nullable LivingEntity entity) {
		return entity != null
				&& (isTargetablePlayer(entity)
						|| entity instanceof Mob
								&& entity.m_6084_()
								&& !(entity instanceof Killmkill97Entity)
								&& !(entity instanceof GuardianWitherEntity)
						|| isUniversallyHostileTarget(entity));
	}
	/** 强制目标允许创造玩家，其它实体沿用普通敌对目标规则。 */
	public boolean isValidLockedTarget(LivingEntity entity) {
		// Beyond isValidTarget, this also accepts the forced command target, which may be a player
		// that isValidTarget rejects because of m_7500_.
		return isValidTarget(entity) || isForcedCommandTarget(entity);
	}
	/**
	 * Outside the ritual a new target, or null, is accepted only when the current target is
	 * neither the forced command target nor still valid. A live valid target therefore can't be
	 * cleared through this method, and the ritual allows nothing but clearing.
	 */
	@Override
	public void m_6710_(@Nullable LivingEntity livingEntity) {
		// 仪式期间冻结既有目标；清除目标是安全收束，但禁止挑选新目标。
		if (isSummoningRitualActive()) {
			if (livingEntity == null) {
				super.m_6710_(null);
			}
			return;
		}
		LivingEntity current = super.m_5448_();
		if (isForcedCommandTarget(current)) {
			return;
		}
		if (isValidTarget(current)) {
			return;
		}
		if (livingEntity == null || isValidTarget(livingEntity)) {
			super.m_6710_(livingEntity);
		}
	}
	/**
	 * Returns false without changing any state when the entity isn't on a server level, the target
	 * is in another level, is this entity or fails isValidCommandTarget, this entity is removed,
	 * the ritual is running, or the skill id is unknown.
	 */
	boolean forceSkillInternal(String skillId, LivingEntity target) {
		if (!(m_9236_() instanceof ServerLevel serverLevel)
			|| target.m_9236_() != serverLevel
			|| target == this
			|| !isValidCommandTarget(target)
			|| m_213877_()
			|| isSummoningRitualActive()) {
			return false;
		}
		switch (skillId) {
			case "dash" -> {
				beginForcedCommandTarget(target);
				beginDash(target);
			}
			case "laser" -> {
				beginForcedCommandTarget(target);
				beginLaser(target);
			}
			case "falling_block" -> {
				// Like bombardment, duplicate, guardian_wither and heavenfall, this skill never
				// sets a forced command target.
				thrownBlockCooldownTicks = THROWN_BLOCK_INTERVAL_TICKS;
				launchRandomBlocks(serverLevel, target);
			}
			case "diagonal_laser" -> {
				beginForcedCommandTarget(target);
				diagonalLaserCooldownTicks = DIAGONAL_LASER_INTERVAL_TICKS;
				diagonalLaserVolleysRemaining = 3;
				diagonalLaserVolleyDelayTicks = 0;
			}
			case "explosion" -> {
				beginForcedCommandTarget(target);
				explosionSkillCooldownTicks = EXPLOSION_SKILL_INTERVAL_TICKS;
				// This skill completes within the call, so the forced target is released here,
				// even if the skill throws.
				try {
					useExplosionSkill(serverLevel);
				} finally {
					finishForcedCommandTarget();
				}
			}
			case "bombardment" -> {
				// 轰炸不登记强制目标。
				bombardmentCooldownTicks = BOMBARDMENT_INTERVAL_TICKS;
				useBombardment(serverLevel, target);
			}
			case "sky_laser" -> {
				beginForcedCommandTarget(target);
				skyLaserCooldownTicks = SKY_LASER_INTERVAL_TICKS;
				beginSkyLaser(target, true);
			}
			case "target_lock" -> {
				beginForcedCommandTarget(target);
				targetLockCooldownTicks = TARGET_LOCK_INTERVAL_TICKS;
				beginTargetLock(target);
			}
			case "forbidden_zone" -> {
				beginForcedCommandTarget(target);
				forbiddenZoneOwnsForcedTarget = true;
				forbiddenZoneCooldownTicks = FORBIDDEN_ZONE_INTERVAL_TICKS;
				beginForbiddenZone(serverLevel);
			}
			case "ground_slam" -> {
				beginForcedCommandTarget(target);
				groundSlamCooldownTicks = GROUND_SLAM_INTERVAL_TICKS;
				beginGroundSlam(serverLevel, target);
			}
			case "continuous_ground_slam" -> {
				beginForcedCommandTarget(target);
				continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
				beginContinuousGroundSlam(serverLevel, target);
			}
			case "space_slash" -> {
				// These checks come before the forced target is set, so a refused cast leaves the
				// current target unchanged.
				if (isWorldTimeStopBlockingNewSkills() || !canBeginSpaceSlashCast()) {
					return false;
				}
				beginForcedCommandTarget(target);
				beginSpaceSlashApproach(target);
			}
			case "buffalo" -> {
				beginForcedCommandTarget(target);
				buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
				beginBuffalo(target);
			}
			case "time_stop" -> {
				beginForcedCommandTarget(target);
				worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
				beginWorldTimeStop();
			}
			case "duplicate" -> {
				if (isDuplicate()) {
					return false;
				}
				duplicateCooldownTicks = DUPLICATE_RECYCLE_TICKS;
				summonDuplicate(serverLevel, target);
			}
			case "laser_barrage" -> {
				if (isWorldTimeStopBlockingNewSkills()) {
					return false;
				}
				beginForcedCommandTarget(target);
				laserBarrageCooldownTicks = LASER_BARRAGE_INTERVAL_TICKS;
				beginLaserBarrage();
			}
			case "guardian_wither" -> {
				guardianWitherCooldownTicks = GUARDIAN_WITHER_INTERVAL_TICKS;
				summonGuardianWithers(serverLevel);
			}
			case "block_rebellion" -> {
				beginForcedCommandTarget(target);
				blockRebellionCooldownTicks = BLOCK_REBELLION_INTERVAL_TICKS;
				beginBlockRebellion();
			}
			case "cluster_bomb" -> {
				beginForcedCommandTarget(target);
				clusterBombCooldownTicks = CLUSTER_BOMB_INTERVAL_TICKS;
				try {
					useClusterBomb(serverLevel, target);
				} finally {
					finishForcedCommandTarget();
				}
			}
			case "great_sword" -> {
				beginForcedCommandTarget(target);
				beginGreatSword(serverLevel, target);
			}
			case "death_ray" -> {
				beginForcedCommandTarget(target);
				deathRayCooldownTicks = DEATH_RAY_INTERVAL_TICKS;
				beginDeathRay(target);
			}
			case "heavenfall" -> {
				// The cooldown is set before the spawn, so a failed spawn still starts it while
				// returning false.
				heavenfallCooldownTicks = HEAVENFALL_INTERVAL_TICKS;
				if (HeavenfallBeamEntity.spawn(serverLevel, target, this) == null) {
					return false;
				}
			}
			case "nuke" -> {
				beginForcedCommandTarget(target);
				nukeCooldownTicks = NUKE_INTERVAL_TICKS;
				beginNuke(serverLevel);
			}
			case "black_hole" -> {
				beginForcedCommandTarget(target);
				blackHoleCooldownTicks = BLACK_HOLE_INTERVAL_TICKS;
				try {
					useBlackHoleShotgun(serverLevel, target);
				} finally {
					finishForcedCommandTarget();
				}
			}
			default -> {
				return false;
			}
		}
		return true;
	}
	private void summonDuplicate(ServerLevel serverLevel, LivingEntity target) {
		Killmkill97Entity duplicate = ModEntities.WELSAVEX_DUPLICATE.get().m_20615_(serverLevel);
		if (duplicate == null) {
			return;
		}
		if (!Killmkill97LifecycleGuard.prepareSpawn(duplicate)) {
			return;
		}
		// The angle lies in [0, 2π) and the horizontal distance in 3–5 blocks. The vertical offset
		// lies in -0.75 to 0.75, so a roll of 0.5 gives an offset of 0.
		double angle = f_19796_.m_188500_() * (float) (Math.PI * 2.0);
		double distance = 3.0 + f_19796_.m_188500_() * 2.0;
		Vec3 spawnPosition = m_20182_().m_82520_(
				Math.cos(angle) * distance,
				f_19796_.m_188500_() * 1.5 - 0.75,
				Math.sin(angle) * distance
		);
		duplicate.m_7678_(
				spawnPosition.f_82479_,
				spawnPosition.f_82480_,
				spawnPosition.f_82481_,
				m_146908_(),
				m_146909_()
		);
		// The duplicate starts with zero velocity and is handed the target before it's added to
		// the level.
		duplicate.m_20256_(Vec3.f_82478_);
		duplicate.m_6710_(target);
		// If the level refuses the entity, the guard's prepared spawn is cancelled so the failed
		// spawn doesn't leave it behind.
		if (!serverLevel.m_7967_(duplicate)) {
			Killmkill97LifecycleGuard.cancelPreparedSpawn(duplicate);
		}
	}
	private void beginForcedCommandTarget(LivingEntity target) {
		// The previous command must be finished first: that restores or clears the target, so the
		// read below records the mob's own target and not an earlier forced one.
		finishForcedCommandTarget();
		LivingEntity suspendedTarget = super.m_5448_();
		// 记录原有的有效目标，命令结束后尝试恢复。
		suspendedMobTargetUuid = isValidTarget(suspendedTarget)
				? suspendedTarget.m_20148_()
				: null;
		forcedCommandTargetUuid = target.m_20148_();
		// 强制目标生效期间，m_6710_ 不会替换它。
		super.m_6710_(target);
	}
	private void finishForcedCommandTarget() {
		if (forcedCommandTargetUuid == null) {
			return;
		}
		forcedCommandTargetUuid = null;
		LivingEntity restored = null;
		if (suspendedMobTargetUuid != null
				&& m_9236_() instanceof ServerLevel serverLevel) {
			// The old target is looked up by UUID in this level; if it's gone or no longer valid
			// the target becomes null.
			Entity entity = serverLevel.m_8791_(suspendedMobTargetUuid);
			if (entity instanceof LivingEntity living && isValidTarget(living)) {
				restored = living;
			}
		}
		suspendedMobTargetUuid = null;
		// 只恢复仍然有效的原有目标，否则清空目标。
		super.m_6710_(restored);
	}
	/**
	 * The match is by UUID, and the entity must still be alive and pass isValidCommandTarget.
	 */
	private boolean isForcedCommandTarget(@Nullable LivingEntity target) {
		return target != null
				&& target.m_6084_()
				&& forcedCommandTargetUuid != null
				&& forcedCommandTargetUuid.equals(target.m_20148_())
				&& isValidCommandTarget(target);
	}
	/**
	 * True only for the player who is the current forced command target; false when no command is
	 * active.
	 */
	boolean canDamageCommandPlayer(Player player) {
		return forcedCommandTargetUuid != null
				&& forcedCommandTargetUuid.equals(player.m_20148_());
	}
	/**
	 * 仅在服务端、实体未被移除且经生命周期守卫授权时移除实体。
	 */
	void removeByCommandInternal() {
		// Does nothing on the client, on an already removed entity, or without the guard's
		// approval.
		if (m_9236_().f_46443_
				|| m_213877_()
				|| !Killmkill97LifecycleGuard.isAdministrativeRemovalAuthorized(this)) {
			return;
		}
		// Authorization is recorded and chunk tickets are released before the discard, which runs
		// last.
		administrativeRemovalAuthorized = true;
		releaseChunkTickets();
		Killmkill97Watchdog.allowAdministrativeRemoval(this);
		super.m_142687_(Entity.RemovalReason.DISCARDED);
	}
}
