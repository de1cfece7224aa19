package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
	public static float MAGIC_SHIELD_DAMAGE_CAP = 64.0F;
	public static float BARRIER_REDUCTION = 10.0F;
	public static float SHIELD_DAMAGE_MULTIPLIER = 0.2F;
	private static final EntityDataAccessor<Boolean> DATA_DEATH_ANIMATION =
		SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135035_);

	private enum PrimaryAttack { NONE, SUMMONING_RITUAL, DASH_OUTBOUND, DASH_RETURN, BUFFALO_DASH, BUFFALO_TELEPORT_WAIT, BUFFALO_POST_TELEPORT_WAIT, LASER_CHARGE, DEATH_RAY_CHARGE, DEATH_RAY_FIRING, NUKE_CHARGING, NUKE_EXPLODING, BLACK_HOLE_ACTIVE, GREAT_SWORD_SWING, SPACE_SLASH_APPROACH, TARGET_LOCK, GROUND_SLAM_ASCENT, GROUND_SLAM_HOVER }
	private static final double PARTICLE_STEP_TIME = 0.01D;
	private float validatedHealth = 1024.0F;
	private boolean healthLedgerReady;
	private boolean internalHealthChange;
	private boolean processingLegitimateDamage;
	private boolean resolvingIncomingDamage;
	private boolean legitimateDeathAuthorized;
	private int forcedInvulnerabilityTicks;
	private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
	private int primaryAttackTicks;
	private int dashCooldownTicks = DASH_INTERVAL_TICKS;
	private int laserCooldownTicks = LASER_INTERVAL_TICKS;
	private int thrownBlockCooldownTicks = THROWN_BLOCK_INTERVAL_TICKS;
	private int diagonalLaserCooldownTicks = DIAGONAL_LASER_INTERVAL_TICKS;
	private int diagonalLaserVolleysRemaining;
	private int diagonalLaserVolleyDelayTicks;
	private int explosionSkillCooldownTicks = EXPLOSION_SKILL_INTERVAL_TICKS;
	private int bombardmentCooldownTicks = BOMBARDMENT_INTERVAL_TICKS;
	private int skyLaserCooldownTicks = SKY_LASER_INTERVAL_TICKS;
	private int skyLaserShotIndex = 64;
	private boolean skyLaserTargetBeamPending;
	private int groundSlamCooldownTicks = GROUND_SLAM_INTERVAL_TICKS;
	private int continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
	private int spaceSlashCooldownTicks = SPACE_SLASH_INTERVAL_TICKS;
	private int buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
	private int laserBarrageCooldownTicks = LASER_BARRAGE_INTERVAL_TICKS;
	private int guardianWitherCooldownTicks = GUARDIAN_WITHER_INTERVAL_TICKS;
	private int blockRebellionCooldownTicks = BLOCK_REBELLION_INTERVAL_TICKS;
	private int clusterBombCooldownTicks = CLUSTER_BOMB_INTERVAL_TICKS;
	private int greatSwordCooldownTicks = GREAT_SWORD_INTERVAL_TICKS;
	private int worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
	private int targetLockCooldownTicks = TARGET_LOCK_INTERVAL_TICKS;
	private int forbiddenZoneCooldownTicks = FORBIDDEN_ZONE_INTERVAL_TICKS;
	private int heavenfallCooldownTicks = HEAVENFALL_INTERVAL_TICKS;
	private int deathRayCooldownTicks = DEATH_RAY_INTERVAL_TICKS;
	private int nukeCooldownTicks = NUKE_INTERVAL_TICKS;
	private int blackHoleCooldownTicks = BLACK_HOLE_INTERVAL_TICKS;
	private int duplicateCooldownTicks = DUPLICATE_RECYCLE_TICKS;
	private Vec3 skyLaserCenter = Vec3.f_82478_;
	private Vec3 skyLaserTargetPosition = Vec3.f_82478_;
	@Nullable
	private UUID forcedCommandTargetUuid;

	/**
	 * Result is at most (64 - 10) * 0.2 = 10.8 with the default fields, and 0 for NaN,
	 * non-positive or at most 10 damage. Example: 100 is capped to 64, then 54 after the barrier,
	 * then 10.8. The fields are public and non-final, so the result uses whatever values they hold
	 * when called.
	 */
	public static float applyPassiveDamageReductions(float incomingDamage) {
		if (Float.isNaN(incomingDamage) || incomingDamage <= 0.0F) {
			return 0.0F;
		}

		// Positive infinity is treated as the largest finite float, which the cap then brings down
		// to MAGIC_SHIELD_DAMAGE_CAP.
		float finiteDamage = Float.isFinite(incomingDamage) ? incomingDamage : Float.MAX_VALUE;
		float afterMagicShield = Math.min(MAGIC_SHIELD_DAMAGE_CAP, finiteDamage);
		float afterBarrier = Math.max(0.0F, afterMagicShield - BARRIER_REDUCTION);
		return afterBarrier * SHIELD_DAMAGE_MULTIPLIER;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Client-side calls and nested calls made while a hit is already being resolved are
		// rejected outright.
		if (this.m_9236_().f_46443_ || this.resolvingIncomingDamage) {
			return false;
		}

		// The flag is cleared in finally so that a thrown exception cannot leave the entity
		// rejecting all later damage.
		this.resolvingIncomingDamage = true;
		try {
			return this.resolveIncomingDamage(source, amount);
		} finally {
			this.resolvingIncomingDamage = false;
		}
	}

	private boolean resolveIncomingDamage(DamageSource source, float amount) {
		if (this.isDuplicate()) {
			return false;
		}

		// Singularium arrows may also pass forced invulnerability; other arrow hits are blocked.
		boolean singulariumArrowHit = SingulariumArrowEntity.consumeBossCooldownBypass(source, this, amount);
		if (SingulariumArrowEntity.isArrowImpactSource(source) && !singulariumArrowHit) {
			return false;
		}

		this.tryAcquireMobTarget(source);

		// An authorized death, own attacks, orb terrain blasts, invulnerability-bypassing damage
		// and forced invulnerability all stop here before vanilla damage handling.
		if (this.isLegitimateDeathAuthorized() || this.isOwnAttack(source) || this.isExplosiveOrbTerrainBlast(source) || source.m_276093_(DamageTypes.f_286979_) || (this.forcedInvulnerabilityTicks > 0 && !singulariumArrowHit)) {
			return false;
		}

		float reducedDamage = applyPassiveDamageReductions(amount);
		if (reducedDamage <= 0.0F) {
			return false;
		}

		// The ledger is reconciled before the snapshot, so healthBefore is the baseline for
		// measuring the loss.
		this.reconcileValidatedState();
		float healthBefore = this.validatedHealth;
		float absorptionBefore = this.m_6103_();
		float lastHurtBefore = this.f_20898_;

		// internalHealthChange lets the parent damage path write stored health through m_21153_.
		// processingLegitimateDamage keeps m_6667_ from running inside the parent call. Both are
		// reset in finally.
		this.processingLegitimateDamage = true;
		this.internalHealthChange = true;
		boolean accepted;
		try {
			// The parent only sees the reduced amount, never the raw one.
			accepted = super.m_6469_(source, reducedDamage);
		} finally {
			this.internalHealthChange = false;
			this.processingLegitimateDamage = false;
			if (singulariumArrowHit) {
				// Replace non-finite absorption or last-hurt values left by the arrow hit.
				if (!Float.isFinite(this.m_6103_())) this.m_7911_(Float.isFinite(absorptionBefore) ? absorptionBefore : 0.0F);
				if (!Float.isFinite(this.f_20898_)) this.f_20898_ = Float.isFinite(lastHurtBefore) ? lastHurtBefore : 0.0F;
			}
		}

		// A rejected hit that still lowered the stored health is reported; the stored
		// health is reset from the ledger either way.
		if (!accepted) {
			float actualHealth = super.m_21223_();
			if (Float.isFinite(actualHealth) && actualHealth < healthBefore - 0.001F) {
				flagSecurityViolation("설계된 피해 상한을 초과한 외부 피해 감지", source.m_7639_() != null ? source.m_7639_() : source.m_7640_());
			}
			this.restoreActualHealthFromLedger();
			return false;
		}

		// super.m_21223_ is read because the override returns the ledger value, not the stored
		// health.
		float actualHealthAfter = super.m_21223_();
		float observedHealthLoss = healthBefore - actualHealthAfter;
		// A loss above the reduced amount, with a 0.001 tolerance, or a non-finite loss is
		// rejected without lowering the ledger.
		if (!Float.isFinite(observedHealthLoss) || observedHealthLoss > reducedDamage + 0.001F) {
			flagSecurityViolation("설계된 피해 상한을 초과한 외부 피해 감지", source.m_7639_() != null ? source.m_7639_() : source.m_7640_());
			return false;
		}

		// A health gain during the hit counts as zero loss, and the loss never exceeds
		// reducedDamage.
		float acceptedHealthLoss = Float.isFinite(observedHealthLoss) ? Math.min(Math.max(0.0F, observedHealthLoss), reducedDamage) : 0.0F;
		// For example, 1024 before and 10.8 lost gives 1013.2. The result is kept within 0 to
		// 1024.
		this.validatedHealth = Mth.m_14036_(healthBefore - acceptedHealthLoss, 0.0F, 1024.0F);
		this.restoreActualHealthFromLedger();
		// Every accepted hit starts a new invulnerability window.
		this.activateForcedInvulnerability();

		// Authorization, ticket release and the watchdog allowance must all come before m_6667_.
		// That method returns early unless death is authorized, and processingLegitimateDamage is
		// already false at this point.
		if (this.validatedHealth <= 0.0F) {
			Killmkill97LifecycleGuard.authorizeLegitimateDeath(this);
			this.legitimateDeathAuthorized = true;
			this.releaseChunkTickets();
			Killmkill97Watchdog.allowLegitimateDeath(this);
			this.m_6667_(source);
		}
		return true;
	}

	/**
	 * A hit counts as the entity's own when it is the causing or direct entity, or when the direct
	 * entity is one of its owned thrown blocks, orbs, meteors or rebellion blocks.
	 */
	boolean isOwnAttack(DamageSource source) {
		if (source.m_7639_() == this || source.m_7640_() == this) {
			return true;
		}
		Entity directEntity = source.m_7640_();
		return directEntity instanceof ThrownBlockEntity thrownBlock && thrownBlock.isOwnedBy(this) || directEntity instanceof ExplosiveOrbEntity explosiveOrb && explosiveOrb.isOwnedBy(this) || directEntity instanceof MeteorEntity meteor && meteor.isOwnedBy(this) || directEntity instanceof RebellionBlockEntity rebellionBlock && rebellionBlock.isOwnedBy(this);
	}

	private boolean isExplosiveOrbTerrainBlast(DamageSource source) {
		// Only the skill explosion caused directly by an explosive orb is matched.
		return source.m_276093_(ModDamageTypes.SKILL_EXPLOSION) && source.m_7640_() instanceof ExplosiveOrbEntity;
	}

	/**
	 * A forced command target and a still-valid current target are never replaced. The causing
	 * entity is preferred over the direct one.
	 */
	private void tryAcquireMobTarget(DamageSource source) {
		if (this.forcedCommandTargetUuid != null || isValidTarget(super.m_5448_())) {
			return;
		}

		Entity attacker = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
		if (attacker instanceof LivingEntity livingEntity && isValidTarget(livingEntity)) {
			super.m_6710_(livingEntity);
		}
	}

	@Override
	public float m_21223_() {
		// Once the ledger is ready, the validated health is reported instead of the stored value.
		return this.healthLedgerReady ? this.validatedHealth : super.m_21223_();
	}

	/**
	 * Writes pass through before the ledger is ready and during internal changes. Every other
	 * write, including non-finite or non-positive values, ends with stored health restored from
	 * the ledger.
	 */
	@Override
	public void m_21153_(float health) {
		if (!this.healthLedgerReady || this.internalHealthChange) {
			super.m_21153_(health);
			return;
		}

		if (!this.isLegitimateDeathAuthorized() && (!Float.isFinite(health) || health <= 0.0F)) {
			this.restoreActualHealthFromLedger();
			return;
		}
		// Outside health assignments are reverted to the ledger value.
		this.restoreActualHealthFromLedger();
	}

	/**
	 * Only positive amounts raise the ledger, capped at 1024, and nothing heals after death is
	 * authorized. Zero or negative amounts do nothing once the ledger is ready.
	 */
	@Override
	public void m_5634_(float amount) {
		if (!this.healthLedgerReady) {
			super.m_5634_(amount);
			return;
		}

		if (amount > 0.0F && !this.isLegitimateDeathAuthorized()) {
			this.validatedHealth = Mth.m_14036_(this.validatedHealth + amount, 0.0F, 1024.0F);
			this.restoreActualHealthFromLedger();
		}
	}

	/**
	 * The entity reads as dead for the whole animation. Otherwise, once the ledger is ready, it is
	 * dead only with an authorized death and ledger health at or below 0.
	 */
	@Override
	public boolean m_21224_() {
		if (this.isDeathAnimationActive()) {
			return true;
		}
		if (!this.healthLedgerReady) {
			return super.m_21224_();
		}
		return this.isLegitimateDeathAuthorized() && this.validatedHealth <= 0.0F;
	}

	@Override
	public void m_6667_(DamageSource source) {
		// Death only proceeds once authorized and outside the damage resolution itself.
		if (!this.isLegitimateDeathAuthorized() || this.processingLegitimateDamage) {
			return;
		}

		this.beginDeathAnimation();
		super.m_6667_(source);
	}

	/**
	 * Duplicates never report a death animation.
	 */
	public boolean isDeathAnimationActive() {
		return !this.isDuplicate() && this.f_19804_.m_135370_(DATA_DEATH_ANIMATION);
	}

	/**
	 * Example: f_20919_ 100 with partialTick 0.5 gives 100.5 / 200 = 0.5025.
	 */
	public float getDeathAnimationProgress(float partialTick) {
		if (!this.isDeathAnimationActive()) {
			return 0.0F;
		}
		return Mth.m_14036_((this.f_20919_ + partialTick) / 200.0F, 0.0F, 1.0F);
	}

	/**
	 * Runs at most once, because the synced flag is checked first. It clears the current attack,
	 * stops movement and navigation, and drops the target.
	 */
	private void beginDeathAnimation() {
		if (this.isDuplicate() || this.f_19804_.m_135370_(DATA_DEATH_ANIMATION)) {
			return;
		}

		this.f_19804_.m_135381_(DATA_DEATH_ANIMATION, true);
		this.primaryAttack = PrimaryAttack.NONE;
		this.primaryAttackTicks = 0;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.m_21573_().m_26573_();
		super.m_6710_(null);

		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + (double) this.m_20206_() * 0.5D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	// The death animation runs for 200 ticks before the entity is removed as killed.
	@Override
	protected void m_6153_() {
		this.f_20919_++;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			this.spawnDeathLightParticles(serverLevel);
		}

		// Removal happens only on the server. m_142687_ accepts KILLED only when death is
		// authorized and the ledger is at or below 0.
		if (this.f_20919_ >= 200 && !this.m_9236_().f_46443_) {
			this.m_142687_(Entity.RemovalReason.KILLED);
		}
	}

	/**
	 * Effects grow with progress. At 0 there are 2 particles at radius 0.6 and speed 0.05; at 1
	 * there are 8 particles at radius 6.1 and speed 0.29. A single burst is added every 10 ticks.
	 */
	private void spawnDeathLightParticles(ServerLevel serverLevel) {
		float progress = Mth.m_14036_((float) this.f_20919_ / 200.0F, 0.0F, 1.0F);
		int count = 2 + Mth.m_14143_(progress * 6.0F);
		double radius = 0.6D + progress * 5.5D;
		double speed = 0.05D + progress * 0.24D;
		double centerY = this.m_20186_() + (double) this.m_20206_() * 0.5D;

		for (int index = 0; index < count; index++) {
			// A normalized Gaussian vector spreads the particles evenly over a sphere.
			Vec3 direction = new Vec3(this.f_19796_.m_188583_(), this.f_19796_.m_188583_(), this.f_19796_.m_188583_()).m_82541_();
			serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + direction.f_82479_ * radius, centerY + direction.f_82480_ * radius, this.m_20189_() + direction.f_82481_ * radius, 1, direction.f_82479_ * speed, direction.f_82480_ * speed, direction.f_82481_ * speed, PARTICLE_STEP_TIME);
		}

		if (this.f_20919_ % 10 == 0) {
			serverLevel.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), centerY, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	/**
	 * Even when authorized, this only reconciles state and removes nothing.
	 */
	@Override
	public void m_6074_() {
		// Kill requests are ignored unless death or administrative removal is authorized.
		if (!this.isLegitimateDeathAuthorized() && !this.isAdministrativeRemovalAuthorized()) {
			return;
		}
		this.reconcileValidatedState();
	}

	// Only administrative removal, chunk or player unloads and an authorized death are let through.
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		// Any other reason is ignored without notice unless administrative removal is authorized.
		boolean normalLifecycleRemoval = reason == Entity.RemovalReason.UNLOADED_TO_CHUNK || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
		boolean acceptedDeathRemoval = reason == Entity.RemovalReason.KILLED && this.isLegitimateDeathAuthorized() && this.validatedHealth <= 0.0F;
		if (!this.isAdministrativeRemovalAuthorized() && !normalLifecycleRemoval && !acceptedDeathRemoval) {
			return;
		}

		// Chunk tickets are kept across unloads and released only for final removals.
		if (this.isAdministrativeRemovalAuthorized() || acceptedDeathRemoval) {
			this.releaseChunkTickets();
		}
		super.m_142687_(reason);
	}

	@Override
	public void onAddedToWorld() {
		super.onAddedToWorld();
		if (!this.m_9236_().f_46443_) {
			// The current position is accepted as trusted before tickets and the watchdog use it.
			this.acceptCurrentPositionAsTrusted();
			this.updateChunkTickets(true);
			Killmkill97Watchdog.track(this);
		}
	}

	@Override
	public void onRemovedFromWorld() {
		// isTrusted must be queried before forget clears the instance. forget runs on every
		// server-side removal.
		if (!this.m_9236_().f_46443_) {
			// The watchdog is only notified for instances that were accepted as trusted.
			if (Killmkill97LifecycleGuard.isTrusted(this)) {
				Killmkill97Watchdog.onRemovedFromLevel(this);
			}
			Killmkill97LifecycleGuard.forget(this);
		}
		super.onRemovedFromWorld();
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Save the validated health ledger.
		tag.m_128350_("Killmkill97ValidatedHealth", this.validatedHealth);
		tag.m_128405_("Killmkill97ForcedInvulnerability", this.forcedInvulnerabilityTicks);
		tag.m_128405_("Killmkill97DashCooldown", this.dashCooldownTicks);
		tag.m_128405_("Killmkill97LaserCooldown", this.laserCooldownTicks);
		tag.m_128405_("Killmkill97ThrownBlockCooldown", this.thrownBlockCooldownTicks);
		tag.m_128405_("Killmkill97DiagonalLaserCooldown", this.diagonalLaserCooldownTicks);
		tag.m_128405_("Killmkill97DiagonalLaserVolleys", this.diagonalLaserVolleysRemaining);
		tag.m_128405_("Killmkill97DiagonalLaserDelay", this.diagonalLaserVolleyDelayTicks);
		tag.m_128405_("Killmkill97ExplosionSkillCooldown", this.explosionSkillCooldownTicks);
		tag.m_128405_("Killmkill97BombardmentCooldown", this.bombardmentCooldownTicks);
		tag.m_128405_("Killmkill97SkyLaserCooldown", this.skyLaserCooldownTicks);
		tag.m_128405_("Killmkill97SkyLaserShotIndex", this.skyLaserShotIndex);
		tag.m_128379_("Killmkill97SkyLaserTargetBeam", this.skyLaserTargetBeamPending);
		tag.m_128347_("Killmkill97SkyLaserCenterX", this.skyLaserCenter.f_82479_);
		tag.m_128347_("Killmkill97SkyLaserCenterY", this.skyLaserCenter.f_82480_);
		tag.m_128347_("Killmkill97SkyLaserCenterZ", this.skyLaserCenter.f_82481_);
		tag.m_128347_("Killmkill97SkyLaserTargetX", this.skyLaserTargetPosition.f_82479_);
		tag.m_128347_("Killmkill97SkyLaserTargetY", this.skyLaserTargetPosition.f_82480_);
		tag.m_128347_("Killmkill97SkyLaserTargetZ", this.skyLaserTargetPosition.f_82481_);
		tag.m_128405_("Killmkill97TargetLockCooldown", this.targetLockCooldownTicks);
		tag.m_128405_("Killmkill97ForbiddenZoneCooldown", this.forbiddenZoneCooldownTicks);
		tag.m_128405_("Killmkill97GroundSlamCooldown", this.groundSlamCooldownTicks);
		tag.m_128405_("Killmkill97ContinuousGroundSlamCooldown", this.continuousGroundSlamCooldownTicks);
		tag.m_128405_("Killmkill97SpaceSlashCooldown", this.spaceSlashCooldownTicks);
		tag.m_128405_("Killmkill97BuffaloCooldown", this.buffaloCooldownTicks);
		tag.m_128405_("Killmkill97LaserBarrageCooldown", this.laserBarrageCooldownTicks);
		tag.m_128405_("Killmkill97GuardianWitherCooldown", this.guardianWitherCooldownTicks);
		tag.m_128405_("Killmkill97BlockRebellionCooldown", this.blockRebellionCooldownTicks);
		tag.m_128405_("Killmkill97ClusterBombCooldown", this.clusterBombCooldownTicks);
		tag.m_128405_("Killmkill97GreatSwordCooldown", this.greatSwordCooldownTicks);
		tag.m_128405_("Killmkill97WorldTimeStopCooldown", this.worldTimeStopCooldownTicks);
		tag.m_128405_("Killmkill97HeavenfallCooldown", this.heavenfallCooldownTicks);
		tag.m_128405_("Killmkill97DeathRayCooldown", this.deathRayCooldownTicks);
		tag.m_128405_("Killmkill97NukeCooldown", this.nukeCooldownTicks);
		tag.m_128405_("Killmkill97BlackHoleCooldown", this.blackHoleCooldownTicks);
		tag.m_128405_("Killmkill97DuplicateCooldown", this.duplicateCooldownTicks);
		// Remaining duplicate and ritual ticks are saved only while those states are active.
		if (this.isDuplicate()) tag.m_128405_("Killmkill97DuplicateRemainingTicks", this.getDuplicateRemainingTicks());
		if (this.isSummoningRitualActive()) tag.m_128405_("Killmkill97SummoningRitualRemainingTicks", this.getSummoningRitualTicks());
		// Forced chunk tickets held by this entity.
		tag.m_128388_("Killmkill97ForcedChunks", this.forcedChunkTickets.stream().mapToLong(Long::longValue).toArray());
	}
}
