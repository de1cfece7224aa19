package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.network.DeathRayChargeSoundSync;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Killmkill97Entity extends PathfinderMob {
	public static int NUKE_INTERVAL_TICKS = 2540;
	public static int BLACK_HOLE_INTERVAL_TICKS = 2180;

	private static final EntityDataAccessor<Integer> DATA_NUKE_FLASH_TICKS = SynchedEntityData.m_135353_(
			Killmkill97Entity.class,
			EntityDataSerializers.f_135028_
	);

	private static final EntityDataAccessor<Integer> DATA_BLACK_HOLE_TICKS = SynchedEntityData.m_135353_(
			Killmkill97Entity.class,
			EntityDataSerializers.f_135028_
	);

	private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
	private int primaryAttackTicks;
	private int nukeCooldownTicks = NUKE_INTERVAL_TICKS;
	private int blackHoleCooldownTicks = BLACK_HOLE_INTERVAL_TICKS;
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

	private void fireDeathRay(ServerLevel serverLevel) {
		DeathRayChargeSoundSync.stop(this);
		deathRayOrigin = this.getAttackOrigin();
		// A near-zero stored direction falls back to the look vector, so the beam always has unit
		// length.
		deathRayDirection = deathRayDirection.m_82556_() > 1.0E-6D ? deathRayDirection.m_82541_() : this.m_20154_();
		serverLevel.m_6263_(
				null,
				deathRayOrigin.f_82479_,
				deathRayOrigin.f_82480_,
				deathRayOrigin.f_82481_,
				SoundEvents.f_11913_,
				SoundSource.HOSTILE,
				4.0F,
				1.0F
		);
		playLaserSound(serverLevel, deathRayOrigin);
		LaserBeamEntity.spawnDeathRay(serverLevel, deathRayOrigin, deathRayDirection, 256.0D, 40, 20);
		// Reset before the first pulse so terrain melting starts at the new origin.
		deathRayTerrainNextSample = 0;
		applyDeathRayPulse(serverLevel);
		primaryAttack = PrimaryAttack.DEATH_RAY_FIRING;
		primaryAttackTicks = 60;
		this.setFlightDeltaMovement(Vec3.f_82478_);
	}

	private void tickDeathRay(ServerLevel serverLevel) {
		// Runs 1..60 over the 60 firing ticks. Every 4th tick melts terrain.
		int elapsedTicks = 60 - primaryAttackTicks + 1;
		if (elapsedTicks % 1 == 0) {
			damageDeathRayEntities(serverLevel);
		}
		if (elapsedTicks % 4 == 0) {
			meltDeathRayBlocks(serverLevel);
		}

		--primaryAttackTicks;
		if (primaryAttackTicks <= 0) {
			finishDeathRay();
		}
	}

	private void applyDeathRayPulse(ServerLevel serverLevel) {
		damageDeathRayEntities(serverLevel);
		meltDeathRayBlocks(serverLevel);
	}

	private void damageDeathRayEntities(ServerLevel serverLevel) {
		// A set, so an entity counts once per pulse.
		Set<LivingEntity> hitEntities = new HashSet<>();
		collectEntitiesInLaser(serverLevel, deathRayOrigin, deathRayDirection, 256.0D, 1.1D, hitEntities);
		DamageSource source = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this);
		for (LivingEntity hitEntity : hitEntities) {
			hitEntity.m_6469_(source, 3200.0F);
			hitEntity.m_20254_(Mth.m_14167_(10.0F));
			DeathRayBurn.ignite(hitEntity);
		}
	}

	private void meltDeathRayBlocks(ServerLevel serverLevel) {
		Set<Long> processedBlocks = new HashSet<>();
		// 256 / 4 gives 64, so samples 0..64 run from the origin to the beam's full 256-block
		// length.
		int sampleCount = Mth.m_14165_(256.0D / 4.0D);
		int radiusSquared = 4 * 4;
		int firstSample = deathRayTerrainNextSample;
		// Only a few samples along the beam are processed per call; the rest follow on later calls
		int lastSample = Math.min(sampleCount, firstSample + 5 - 1);
		for (int sampleIndex = firstSample; sampleIndex <= lastSample; ++sampleIndex) {
			Vec3 sample = deathRayOrigin.m_82549_(deathRayDirection.m_82490_(Math.min(256.0D, sampleIndex * 4.0D)));
			BlockPos center = BlockPos.m_274446_(sample);
			for (int offsetX = -4; offsetX <= 4; ++offsetX) {
				for (int offsetY = -4; offsetY <= 4; ++offsetY) {
					for (int offsetZ = -4; offsetZ <= 4; ++offsetZ) {
						int distanceSquared = offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ;
						if (distanceSquared > radiusSquared) {
							continue;
						}
						BlockPos candidate = center.m_7918_(offsetX, offsetY, offsetZ);
						// Neighbouring samples are 4 apart with radius 4, so their spheres
						// overlap. The set stops a block being handled twice in one call.
						if (!processedBlocks.add(candidate.m_121878_()) || !serverLevel.m_46805_(candidate)) {
							continue;
						}
						BlockState state = serverLevel.m_8055_(candidate);
						// Empty states, states with a negative m_60800_ value and states already
						// of the replacement block are left in place.
						if (state.m_60795_()
								|| state.m_60800_(serverLevel, candidate) < 0.0F
								|| state.m_60713_(Blocks.f_49991_)) {
							continue;
						}

						// Only the centre and its six face neighbours are replaced. The rest of
						// the radius-4 sphere is removed.
						if (distanceSquared <= 1) {
							serverLevel.m_7731_(candidate, Blocks.f_49991_.m_49966_(), 3);
						} else {
							serverLevel.m_46953_(candidate, false, this);
						}
					}
				}
			}
		}
		// Once the last sample is passed, later calls still spawn particles but leave terrain
		// alone. Fire plus 15 calls (every 4th of 60 ticks) is 16 calls × 5 samples, which covers
		// all 65.
		deathRayTerrainNextSample = lastSample + 1;
		for (int particleIndex = 0; particleIndex < 28; ++particleIndex) {
			Vec3 particlePosition = deathRayOrigin.m_82549_(
					deathRayDirection.m_82490_(this.f_19796_.m_188500_() * 256.0D)
			);
			serverLevel.m_8767_(
					ParticleTypes.f_123756_,
					particlePosition.f_82479_,
					particlePosition.f_82480_,
					particlePosition.f_82481_,
					2,
					0.8D,
					0.8D,
					0.8D,
					0.02D
			);
			serverLevel.m_8767_(
					ParticleTypes.f_123755_,
					particlePosition.f_82479_,
					particlePosition.f_82480_,
					particlePosition.f_82481_,
					1,
					0.6D,
					0.6D,
					0.6D,
					0.01D
			);
		}
	}

	private void finishDeathRay() {
		DeathRayChargeSoundSync.stop(this);
		primaryAttack = PrimaryAttack.NONE;
		primaryAttackTicks = 0;
		deathRayDirection = Vec3.f_82478_;
		deathRayOrigin = Vec3.f_82478_;
		deathRayTerrainNextSample = 0;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.finishForcedCommandTarget();
	}

	private void beginNuke(ServerLevel serverLevel) {
		// A nuke never starts while another attack is running.
		if (primaryAttack != PrimaryAttack.NONE) {
			return;
		}

		nukeCooldownTicks = NUKE_INTERVAL_TICKS;
		nukeChargePosition = this.m_20182_();
		nukeCandidateCursor = 0;
		nukeEntitySnapshotCaptured = false;
		nukeSurfaceResiduePlaced = false;
		nukeEntityCursor = 0;
		nukeEntityUuids.clear();
		nukeDestroyedSurfaceBlocks.clear();
		primaryAttack = PrimaryAttack.NUKE_CHARGING;
		primaryAttackTicks = 200;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.m_21573_().m_26573_();

		serverLevel.m_6263_(
				null,
				nukeChargePosition.f_82479_,
				nukeChargePosition.f_82480_ + this.m_20206_() * 0.5D,
				nukeChargePosition.f_82481_,
				SoundEvents.f_12376_,
				SoundSource.HOSTILE,
				2.5F,
				0.55F
		);
	}

	private void tickNukeCharge(ServerLevel serverLevel) {
		// Progress goes 0 → 1 over 200 ticks. The tremor scale goes from 0.125 to 1.225, so each
		// axis kick grows from about ±0.011 to ±0.11.
		float progress = 1.0F - primaryAttackTicks / 200.0F;
		double tremor = (0.025D + progress * progress * 0.22D) * 5.0D;
		this.setFlightDeltaMovement(this.m_20184_().m_82520_(
				(this.f_19796_.m_188500_() - 0.5D) * tremor * 0.18D,
				(this.f_19796_.m_188500_() - 0.5D) * tremor * 0.18D,
				(this.f_19796_.m_188500_() - 0.5D) * tremor * 0.18D
		));
		if (primaryAttackTicks % 2 == 0) {
			serverLevel.m_8767_(
					ParticleTypes.f_123762_,
					this.m_20185_(),
					this.m_20186_() + this.m_20206_() * 0.5D,
					this.m_20189_(),
					8,
					0.75D,
					0.75D,
					0.75D,
					0.02D
			);
		}
		--primaryAttackTicks;
		if (primaryAttackTicks <= 0) {
			// The explosion is centred where the tremor left the entity, not where charging began.
			nukeChargePosition = this.m_20182_();
			beginNukeExplosion(serverLevel);
		}
	}

	private void beginNukeExplosion(ServerLevel serverLevel) {
		this.m_6034_(nukeChargePosition.f_82479_, nukeChargePosition.f_82480_, nukeChargePosition.f_82481_);
		nukeCenter = this.getAttackOrigin();
		nukeBlockOrigin = BlockPos.m_274446_(nukeCenter);
		primaryAttack = PrimaryAttack.NUKE_EXPLODING;
		primaryAttackTicks = 0;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.m_21573_().m_26573_();

		// Synced so clients can show the flash for 100 ticks.
		this.f_19804_.m_135381_(DATA_NUKE_FLASH_TICKS, 100);
		serverLevel.m_6263_(
				null,
				nukeCenter.f_82479_,
				nukeCenter.f_82480_,
				nukeCenter.f_82481_,
				SoundEvents.f_11913_,
				SoundSource.HOSTILE,
				8.0F,
				0.55F
		);
		serverLevel.m_8767_(
				ParticleTypes.f_123747_,
				nukeCenter.f_82479_,
				nukeCenter.f_82480_,
				nukeCenter.f_82481_,
				1,
				0.0D,
				0.0D,
				0.0D,
				0.0D
		);
	}

	private void tickNuke(ServerLevel serverLevel) {
		this.setFlightDeltaMovement(Vec3.f_82478_);
		// Entities are captured once, at the first explosion tick. Anything arriving later is not
		// hit.
		if (!nukeEntitySnapshotCaptured) {
			captureNukeEntities(serverLevel);
		}
		damageNukeEntities(serverLevel);
		eraseNukeBlocks(serverLevel);
		// Residue is placed once, on the tick the block sweep completes, so it only sees blocks
		// recorded over all batches.
		if (nukeCandidateCursor >= 912673 && !nukeSurfaceResiduePlaced) {
			placeNukeSurfaceResidue(serverLevel);
		}
		spawnNukeParticles(serverLevel);

		// The nuke ends only when both the block sweep and the entity list are fully processed, so
		// a large entity snapshot can outlast the 5 block ticks.
		if (nukeCandidateCursor >= 912673 && nukeEntityCursor >= nukeEntityUuids.size()) {
			finishNuke();
		}
	}

	private void captureNukeEntities(ServerLevel serverLevel) {
		nukeEntityUuids.clear();
		AABB area = new AABB(nukeCenter, nukeCenter).m_82400_(48.0D);
		for (Entity entity : serverLevel.m_6249_(
				this,
				area,
				candidate -> candidate != this
						&& !(candidate instanceof Killmkill97Entity)
						&& !(candidate instanceof GuardianWitherEntity)
						&& !candidate.m_213877_()
						&& candidate.m_20182_().m_82557_(nukeCenter) <= 48.0D * 48.0D
		)) {
			nukeEntityUuids.add(entity.m_20148_());
		}
		nukeEntitySnapshotCaptured = true;
	}

	private void damageNukeEntities(ServerLevel serverLevel) {
		// At most 1024 entities are handled per tick. The cursor carries the rest into later
		// ticks.
		int lastIndex = Math.min(nukeEntityUuids.size(), nukeEntityCursor + 1024);
		DamageSource damageSource = ModDamageTypes.source(this, ModDamageTypes.NUKE, this, this);
		while (nukeEntityCursor < lastIndex) {
			Entity entity = serverLevel.m_8791_(nukeEntityUuids.get(nukeEntityCursor++));
			// The snapshot holds UUIDs only, so each entity is looked up again and skipped if it
			// is gone or removed since capture.
			if (entity == null || entity.m_213877_() || entity instanceof Killmkill97Entity || entity instanceof GuardianWitherEntity) {
				continue;
			}
			if (entity instanceof LivingEntity livingEntity) {
				NukeRadiation.irradiate(livingEntity);
				livingEntity.m_6469_(damageSource, 1_000_000.0F);
			} else if (!DeviumItemProtection.isProtectedDevium(entity)) {
				entity.m_146870_();
			}
		}
	}

	private void eraseNukeBlocks(ServerLevel serverLevel) {
		// Each tick visits 182535 candidates, so the whole cube takes 5 ticks (5 × 182535 reaches
		// the 912673 cap).
		int lastCursor = Math.min(912673, nukeCandidateCursor + 182535);
		while (nukeCandidateCursor < lastCursor) {
			// Visits the 97x97x97 cube in a scrambled order so each batch is spread over the whole sphere
			int candidateIndex = (int) ((nukeCandidateCursor++ * 524_287L) % 912673L);
			// Indices decode as x fastest, then z, then y, each shifted into -48..48 around
			// nukeBlockOrigin.
			int offsetX = candidateIndex % 97 - 48;
			candidateIndex /= 97;
			int offsetZ = candidateIndex % 97 - 48;
			int offsetY = candidateIndex / 97 - 48;
			if (offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ > 48 * 48) {
				continue;
			}

			BlockPos candidate = nukeBlockOrigin.m_7918_(offsetX, offsetY, offsetZ);
			if (serverLevel.m_151562_(candidate.m_123342_()) || !serverLevel.m_46805_(candidate)) {
				continue;
			}
			BlockState state = serverLevel.m_8055_(candidate);
			if (state.m_60795_() || state.m_60713_(Blocks.f_50752_)) {
				continue;
			}
			// Only blocks in the outer shell between radius 47 and 48 are recorded, so residue is
			// placed on the crater wall and not inside it.
			int innerRadiusSquared = 47 * 47;
			if (offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ > innerRadiusSquared) {
				nukeDestroyedSurfaceBlocks.add(candidate.m_121878_());
			}
			serverLevel.m_7731_(candidate, Blocks.f_50016_.m_49966_(), 3);
		}
	}

	private void placeNukeSurfaceResidue(ServerLevel serverLevel) {
		for (long packedPosition : nukeDestroyedSurfaceBlocks) {
			BlockPos candidate = BlockPos.m_122022_(packedPosition);
			if (serverLevel.m_151562_(candidate.m_123342_()) || !serverLevel.m_46805_(candidate)) {
				continue;
			}
			// Positions that are no longer empty are left alone.
			if (!serverLevel.m_8055_(candidate).m_60795_()) {
				continue;
			}
			// Roll 0-7 (8%) places the first block, 8-13 (6%) the second, and anything else leaves
			// the spot empty.
			int residueRoll = this.f_19796_.m_188503_(100);
			BlockState residue = residueRoll < 8
					? Blocks.f_49991_.m_49966_()
					: residueRoll < 14
							? Blocks.f_50450_.m_49966_()
							: null;
			if (residue != null) {
				serverLevel.m_7731_(candidate, residue, 3);
			}
		}
		nukeSurfaceResiduePlaced = true;
	}

	private void spawnNukeParticles(ServerLevel serverLevel) {
		// The cursor after each tick is 182535, 365070, 547605, 730140, then 912673. Only the
		// first four are multiples of 5, so the last tick spawns no particles.
		if (nukeCandidateCursor % 5 != 0) {
			return;
		}
		Vec3 position = nukeCenter.m_82520_(
				(this.f_19796_.m_188500_() - 0.5D) * 48.0D * 2.0D,
				(this.f_19796_.m_188500_() - 0.5D) * 48.0D * 2.0D,
				(this.f_19796_.m_188500_() - 0.5D) * 48.0D * 2.0D
		);
		// The point is drawn from a cube and rejected outside the sphere, so some calls spawn
		// nothing.
		if (position.m_82557_(nukeCenter) > 48.0D * 48.0D) {
			return;
		}
		serverLevel.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 6, 1.2D, 1.2D, 1.2D, 0.04D);
		serverLevel.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, 5, 1.6D, 1.6D, 1.6D, 0.03D);
	}

	private void finishNuke() {
		primaryAttack = PrimaryAttack.NONE;
		primaryAttackTicks = 0;
		nukeEntityUuids.clear();
		nukeDestroyedSurfaceBlocks.clear();
		nukeEntityCursor = 0;
		nukeEntitySnapshotCaptured = false;
		nukeSurfaceResiduePlaced = false;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.finishForcedCommandTarget();
	}

	private void useBlackHoleShotgun(ServerLevel serverLevel, LivingEntity target) {
		blackHoleCooldownTicks = BLACK_HOLE_INTERVAL_TICKS;
		Vec3 origin = this.getAttackOrigin();
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		Vec3 baseDirection = targetCenter.m_82546_(origin);
		if (baseDirection.m_82556_() <= 1.0E-6D) {
			baseDirection = this.m_20154_();
		}
		baseDirection = baseDirection.m_82541_();

		// Horizontal perpendicular to the aim. It is zero when aiming straight up or down, hence
		// the x-axis fallback.
		Vec3 sideways = new Vec3(-baseDirection.f_82481_, 0.0D, baseDirection.f_82479_);
		if (sideways.m_82556_() <= 1.0E-6D) {
			sideways = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			sideways = sideways.m_82541_();
		}

		// Spreads shots up to ±2.75 blocks sideways and ±0.75 vertically around the target centre.
		double lateralOffset = (this.f_19796_.m_188500_() - 0.5D) * 5.5D;
		double verticalOffset = (this.f_19796_.m_188500_() - 0.5D) * 1.5D;
		Vec3 aimedPosition = targetCenter.m_82549_(sideways.m_82490_(lateralOffset)).m_82520_(0.0D, verticalOffset, 0.0D);
		Vec3 direction = aimedPosition.m_82546_(origin);
		if (direction.m_82556_() <= 1.0E-6D) {
			direction = baseDirection;
		} else {
			direction = direction.m_82541_();
		}

		BlackHoleProjectileEntity.spawn(
				serverLevel,
				origin.m_82549_(direction.m_82490_(1.15D)),
				direction.m_82490_(1.25D),
				this
		);
		serverLevel.m_6263_(
				null,
				origin.f_82479_,
				origin.f_82480_,
				origin.f_82481_,
				SoundEvents.f_11860_,
				SoundSource.HOSTILE,
				1.1F,
				0.55F
		);
	}

	private void beginBlackHole(ServerLevel serverLevel) {
		LivingEntity target = this.m_5448_();
		if (target != null && this.isValidLockedTarget(target)) {
			this.useBlackHoleShotgun(serverLevel, target);
		}
	}

	private void tickBlackHole(ServerLevel serverLevel) {
		Vec3 center = this.getBlackHoleCenter();
		AABB pullArea = new AABB(center, center).m_82400_(32.0D);
		DamageSource damageSource = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this);
		for (Entity entity : serverLevel.m_6249_(this, pullArea, this::canBeAffectedByBlackHole)) {
			Vec3 offset = center.m_82546_(entity.m_20191_().m_82399_());
			double distance = offset.m_82553_();
			// The search box is a cube, and this trims it to a 32-block sphere.
			if (distance > 32.0D) {
				continue;
			}
			if (distance > 1.0E-6D) {
				// Pull rises linearly from 0.06 at 32 blocks to 0.64 at the centre.
				double pullStrength = 0.06D + (1.0D - distance / 32.0D) * 0.58D;
				Vec3 pull = offset.m_82490_(pullStrength / distance);
				if (entity instanceof ServerPlayer player) {
					// Player velocity is damped by 0.68 before the pull is added and capped at
					// 1.45. It is then sent in a motion packet, since players move client-side.
					Vec3 velocity = player.m_20184_().m_82490_(0.68D).m_82549_(pull);
					double maximumSpeed = 1.45D;
					if (velocity.m_82556_() > maximumSpeed * maximumSpeed) {
						velocity = velocity.m_82541_().m_82490_(maximumSpeed);
					}
					player.m_20256_(velocity);
					player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
				} else {
					entity.m_5997_(pull.f_82479_, pull.f_82480_, pull.f_82481_);
				}
			}

			// The 5-block core is measured to the nearest point of the bounding box, so large
			// entities are caught before their centre arrives.
			if (entity instanceof LivingEntity livingEntity
					&& distanceToBoundingBoxSqr(center, livingEntity.m_20191_()) <= 5.0D * 5.0D) {
				livingEntity.m_6469_(damageSource, 2000.0F);
			} else if (!(entity instanceof LivingEntity)) {
				if (distanceToBoundingBoxSqr(center, entity.m_20191_()) <= 5.0D * 5.0D) {
					entity.m_146870_();
				}
			}
		}

		eraseBlackHoleCoreBlocks(serverLevel, center);
		launchBlackHoleBlocks(serverLevel, center);
		if (primaryAttackTicks % 2 == 0) {
			serverLevel.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_, center.f_82481_, 20, 5.0D, 5.0D, 5.0D, 0.15D);
		}
		// Clamped at 0 so the synced value never goes negative.
		int remainingTicks = Math.max(0, --primaryAttackTicks);
		this.f_19804_.m_135381_(DATA_BLACK_HOLE_TICKS, remainingTicks);

		if (remainingTicks <= 0) {
			finishBlackHole();
		}
	}
}
