/*
 * Describes a beam entity whose direction, length, start offset, timing and kind are all held in
 * synched entity data rather than in plain fields. The static factories each fill that data for
 * one kind of beam and add the entity to the level. They return null when m_20615_ yields null or
 * m_7967_ reports false. m_8119_ counts the remaining ticks down and calls m_146870_ at zero.
 * getVisibleLength and getFade turn the countdown into a length fraction and a fade factor for
 * readers of the beam. m_7380_ and m_7378_ carry the same fifteen values through a CompoundTag
 * under fixed key names.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Each instance spans from its position plus direction times startOffset, for length blocks along
 * direction, and its age is always derived as total ticks minus remaining ticks.
 */
public final class LaserBeamEntity extends Entity {
	/**
	 * The direction is stored as three separate floats and rebuilt by getBeamDirection. The
	 * factories always write a unit-length vector, but values loaded from a tag are not
	 * renormalized.
	 */
	private static final EntityDataAccessor<Float> DATA_DIRECTION_X = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_DIRECTION_Y = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_DIRECTION_Z = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Length is never stored negative, because every writer clamps it with Math.max. The start
	 * offset is not clamped and can move the beam's start backwards along the direction.
	 */
	private static final EntityDataAccessor<Float> DATA_LENGTH = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_START_OFFSET = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Remaining ticks count down from the total written at spawn. The total stays fixed, so their
	 * difference is the beam's age.
	 */
	private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_TOTAL_TICKS = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * These are the lengths of the phases read by getVisibleLength and getFade. A growth value of
	 * zero means the beam shows its full length at once, and a hold value of zero means fading
	 * starts immediately.
	 */
	private static final EntityDataAccessor<Integer> DATA_GROWTH_TICKS = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_FADE_TICKS = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_HOLD_TICKS = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * These are kind flags. m_6921_ checks them in a fixed order, so space slash trace wins over
	 * death ray, which wins over white or yellow.
	 */
	private static final EntityDataAccessor<Boolean> DATA_WHITE_BEAM = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> DATA_YELLOW_BEAM = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> DATA_ORANGE_BEAM = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> DATA_GREEN_DEATH_RAY = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> DATA_SPACE_SLASH_TRACE = SynchedEntityData.m_135353_(LaserBeamEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * The constructor sets f_19794_ and calls m_20242_(true). m_8119_ applies both again on every
	 * call.
	 */
	public LaserBeamEntity(EntityType<? extends LaserBeamEntity> entityType, Level level) {
		super(entityType, level);
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	/**
	 * Spawns a plain beam. The lifetime is clamped to at least 1 and used as both the total and
	 * the fade length, with growth and hold at 0, so getFade falls linearly from the first tick.
	 * For example, a lifetime of 40 at age 10 gives 30/40 = 0.75.
	 */
	@Nullable
	public static LaserBeamEntity spawn(ServerLevel level, Vec3 anchor, Vec3 direction, double length, double startOffset, int lifetimeTicks) {
		LaserBeamEntity beam = ModEntities.LASER_BEAM.get().m_20615_(level);
		if (beam == null) {
			return null;
		}

		// When m_82556_ of the direction is 1.0E-6 or less, the beam points along (1,0,0) instead.
		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
		beam.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_X, (float) normalizedDirection.f_82479_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Y, (float) normalizedDirection.f_82480_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) normalizedDirection.f_82481_);
		// Doubles are narrowed to float here because the synched accessors hold floats.
		beam.f_19804_.m_135381_(DATA_LENGTH, (float) Math.max(0.0D, length));
		beam.f_19804_.m_135381_(DATA_START_OFFSET, (float) startOffset);
		beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, lifetimeTicks));
		beam.f_19804_.m_135381_(DATA_TOTAL_TICKS, Math.max(1, lifetimeTicks));
		beam.f_19804_.m_135381_(DATA_GROWTH_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_FADE_TICKS, Math.max(1, lifetimeTicks));
		beam.f_19804_.m_135381_(DATA_HOLD_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_WHITE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_YELLOW_BEAM, false);
		beam.f_19804_.m_135381_(DATA_ORANGE_BEAM, false);
		// The death-ray flag is not written here, so it keeps the value set in m_8097_.
		beam.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, false);
		// The entity is returned only if m_7967_ accepted it; otherwise the caller gets null.
		return level.m_7967_(beam) ? beam : null;
	}

	/**
	 * Has the same timing as spawn but sets the orange flag. The clamped lifetime is computed once
	 * into safeLifetime.
	 */
	@Nullable
	public static LaserBeamEntity spawnOrange(ServerLevel level, Vec3 anchor, Vec3 direction, double length, double startOffset, int lifetimeTicks) {
		LaserBeamEntity beam = ModEntities.LASER_BEAM.get().m_20615_(level);
		if (beam == null) {
			return null;
		}

		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
		int safeLifetime = Math.max(1, lifetimeTicks);
		beam.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_X, (float) normalizedDirection.f_82479_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Y, (float) normalizedDirection.f_82480_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) normalizedDirection.f_82481_);
		beam.f_19804_.m_135381_(DATA_LENGTH, (float) Math.max(0.0D, length));
		beam.f_19804_.m_135381_(DATA_START_OFFSET, (float) startOffset);
		beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, safeLifetime);
		beam.f_19804_.m_135381_(DATA_TOTAL_TICKS, safeLifetime);
		beam.f_19804_.m_135381_(DATA_GROWTH_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_FADE_TICKS, safeLifetime);
		beam.f_19804_.m_135381_(DATA_HOLD_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_WHITE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_YELLOW_BEAM, false);
		beam.f_19804_.m_135381_(DATA_ORANGE_BEAM, true);
		beam.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, false);
		return level.m_7967_(beam) ? beam : null;
	}

	/**
	 * Growth and fade are each clamped to at least 1, and the total is their sum. With growth 10
	 * and fade 20 the total is 30: the beam grows for 10 ticks and then fades over 20.
	 */
	@Nullable
	public static LaserBeamEntity spawnExpandingWhite(ServerLevel level, Vec3 anchor, Vec3 direction, double length, int growthTicks, int fadeTicks) {
		LaserBeamEntity beam = ModEntities.LASER_BEAM.get().m_20615_(level);
		if (beam == null) {
			return null;
		}

		// Unlike the plain and orange factories, this factory falls back to (0,1,0) when the
		// direction is too short.
		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(0.0D, 1.0D, 0.0D);
		int safeGrowthTicks = Math.max(1, growthTicks);
		int safeFadeTicks = Math.max(1, fadeTicks);
		int totalTicks = safeGrowthTicks + safeFadeTicks;
		beam.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_X, (float) normalizedDirection.f_82479_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Y, (float) normalizedDirection.f_82480_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) normalizedDirection.f_82481_);
		beam.f_19804_.m_135381_(DATA_LENGTH, (float) Math.max(0.0D, length));
		// The start offset is fixed at 0, so the beam begins exactly at the anchor.
		beam.f_19804_.m_135381_(DATA_START_OFFSET, 0.0F);
		beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, totalTicks);
		beam.f_19804_.m_135381_(DATA_TOTAL_TICKS, totalTicks);
		beam.f_19804_.m_135381_(DATA_GROWTH_TICKS, safeGrowthTicks);
		beam.f_19804_.m_135381_(DATA_FADE_TICKS, safeFadeTicks);
		beam.f_19804_.m_135381_(DATA_HOLD_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_WHITE_BEAM, true);
		beam.f_19804_.m_135381_(DATA_YELLOW_BEAM, false);
		beam.f_19804_.m_135381_(DATA_ORANGE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, false);
		return level.m_7967_(beam) ? beam : null;
	}

	/**
	 * Identical to spawnExpandingWhite, including the (0,1,0) fallback, except that the yellow
	 * flag is set instead of the white one.
	 */
	@Nullable
	public static LaserBeamEntity spawnExpandingYellow(ServerLevel level, Vec3 anchor, Vec3 direction, double length, int growthTicks, int fadeTicks) {
		LaserBeamEntity beam = ModEntities.LASER_BEAM.get().m_20615_(level);
		if (beam == null) {
			return null;
		}

		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(0.0D, 1.0D, 0.0D);
		int safeGrowthTicks = Math.max(1, growthTicks);
		int safeFadeTicks = Math.max(1, fadeTicks);
		int totalTicks = safeGrowthTicks + safeFadeTicks;
		beam.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_X, (float) normalizedDirection.f_82479_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Y, (float) normalizedDirection.f_82480_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) normalizedDirection.f_82481_);
		beam.f_19804_.m_135381_(DATA_LENGTH, (float) Math.max(0.0D, length));
		beam.f_19804_.m_135381_(DATA_START_OFFSET, 0.0F);
		beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, totalTicks);
		beam.f_19804_.m_135381_(DATA_TOTAL_TICKS, totalTicks);
		beam.f_19804_.m_135381_(DATA_GROWTH_TICKS, safeGrowthTicks);
		beam.f_19804_.m_135381_(DATA_FADE_TICKS, safeFadeTicks);
		beam.f_19804_.m_135381_(DATA_HOLD_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_WHITE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_YELLOW_BEAM, true);
		beam.f_19804_.m_135381_(DATA_ORANGE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, false);
		return level.m_7967_(beam) ? beam : null;
	}

	/**
	 * The hold may be 0 and the fade is at least 1, with the total being their sum. Growth is 0,
	 * so the full length shows at once. With hold 5 and fade 10, getFade stays at 1 through age 5
	 * and reaches 0.5 at age 10.
	 */
	@Nullable
	public static LaserBeamEntity spawnSpaceSlashTrace(ServerLevel level, Vec3 start, Vec3 direction, double length, int holdTicks, int fadeTicks) {
		LaserBeamEntity beam = ModEntities.LASER_BEAM.get().m_20615_(level);
		if (beam == null) {
			return null;
		}

		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
		int safeHoldTicks = Math.max(0, holdTicks);
		int safeFadeTicks = Math.max(1, fadeTicks);
		int totalTicks = safeHoldTicks + safeFadeTicks;
		beam.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_X, (float) normalizedDirection.f_82479_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Y, (float) normalizedDirection.f_82480_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) normalizedDirection.f_82481_);
		beam.f_19804_.m_135381_(DATA_LENGTH, (float) Math.max(0.0D, length));
		beam.f_19804_.m_135381_(DATA_START_OFFSET, 0.0F);
		beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, totalTicks);
		beam.f_19804_.m_135381_(DATA_TOTAL_TICKS, totalTicks);
		beam.f_19804_.m_135381_(DATA_GROWTH_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_FADE_TICKS, safeFadeTicks);
		beam.f_19804_.m_135381_(DATA_HOLD_TICKS, safeHoldTicks);
		beam.f_19804_.m_135381_(DATA_WHITE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_YELLOW_BEAM, false);
		beam.f_19804_.m_135381_(DATA_ORANGE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, true);
		return level.m_7967_(beam) ? beam : null;
	}

	/**
	 * Uses the same timing rules as spawnSpaceSlashTrace, with the sum written inline. It is the
	 * only factory that sets the green death-ray flag.
	 */
	@Nullable
	public static LaserBeamEntity spawnDeathRay(ServerLevel level, Vec3 anchor, Vec3 direction, double length, int holdTicks, int fadeTicks) {
		LaserBeamEntity beam = ModEntities.LASER_BEAM.get().m_20615_(level);
		if (beam == null) {
			return null;
		}

		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
		int safeHoldTicks = Math.max(0, holdTicks);
		int safeFadeTicks = Math.max(1, fadeTicks);
		beam.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_X, (float) normalizedDirection.f_82479_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Y, (float) normalizedDirection.f_82480_);
		beam.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) normalizedDirection.f_82481_);
		beam.f_19804_.m_135381_(DATA_LENGTH, (float) Math.max(0.0D, length));
		beam.f_19804_.m_135381_(DATA_START_OFFSET, 0.0F);
		beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, safeHoldTicks + safeFadeTicks);
		beam.f_19804_.m_135381_(DATA_TOTAL_TICKS, safeHoldTicks + safeFadeTicks);
		beam.f_19804_.m_135381_(DATA_GROWTH_TICKS, 0);
		beam.f_19804_.m_135381_(DATA_FADE_TICKS, safeFadeTicks);
		beam.f_19804_.m_135381_(DATA_HOLD_TICKS, safeHoldTicks);
		beam.f_19804_.m_135381_(DATA_WHITE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_YELLOW_BEAM, false);
		beam.f_19804_.m_135381_(DATA_ORANGE_BEAM, false);
		beam.f_19804_.m_135381_(DATA_GREEN_DEATH_RAY, true);
		beam.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, false);
		return level.m_7967_(beam) ? beam : null;
	}

	/**
	 * Registers the default values. Any accessor a factory leaves unwritten keeps these: direction
	 * (1,0,0), remaining, total and fade of 1, and every flag false.
	 */
	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_DIRECTION_X, 1.0F);
		this.f_19804_.m_135372_(DATA_DIRECTION_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_DIRECTION_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_LENGTH, 0.0F);
		this.f_19804_.m_135372_(DATA_START_OFFSET, 0.0F);
		this.f_19804_.m_135372_(DATA_REMAINING_TICKS, 1);
		this.f_19804_.m_135372_(DATA_TOTAL_TICKS, 1);
		this.f_19804_.m_135372_(DATA_GROWTH_TICKS, 0);
		this.f_19804_.m_135372_(DATA_FADE_TICKS, 1);
		this.f_19804_.m_135372_(DATA_HOLD_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WHITE_BEAM, false);
		this.f_19804_.m_135372_(DATA_YELLOW_BEAM, false);
		this.f_19804_.m_135372_(DATA_ORANGE_BEAM, false);
		this.f_19804_.m_135372_(DATA_GREEN_DEATH_RAY, false);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_TRACE, false);
	}

	/**
	 * Besides the countdown, it resets f_19794_, m_20242_ and the velocity to Vec3.f_82478_ on
	 * every call, undoing any change made to them between calls.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_20256_(Vec3.f_82478_);

		// The countdown runs only when the level's f_46443_ is false. Other readers just see the
		// synched remaining value.
		if (!this.m_9236_().f_46443_) {
			// With a lifetime of 3, successive calls store 2, 1 and 0, and m_146870_ is called on
			// the third.
			int remainingTicks = this.getRemainingTicks() - 1;
			// The stored value is clamped at 0 so getRemainingTicks never returns a negative age
			// input.
			this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(0, remainingTicks));
			if (remainingTicks <= 0) {
				this.m_146870_();
			}
		}
	}

	/**
	 * Builds the vector from the stored floats without renormalizing it. m_6921_ is the only
	 * caller shown that normalizes it again.
	 */
	public Vec3 getBeamDirection() {
		return new Vec3(
			this.f_19804_.m_135370_(DATA_DIRECTION_X).floatValue(),
			this.f_19804_.m_135370_(DATA_DIRECTION_Y).floatValue(),
			this.f_19804_.m_135370_(DATA_DIRECTION_Z).floatValue()
		);
	}

	public float getLength() {
		return this.f_19804_.m_135370_(DATA_LENGTH);
	}

	public float getStartOffset() {
		return this.f_19804_.m_135370_(DATA_START_OFFSET);
	}

	public int getRemainingTicks() {
		return this.f_19804_.m_135370_(DATA_REMAINING_TICKS);
	}

	/**
	 * With growth 10 and total 30, remaining 25 and partialTick 0.5 give age 5.5 and growth 0.55,
	 * so a length of 8 shows as 4.4. After age 10 the fraction clamps to 1.
	 */
	public float getVisibleLength(float partialTick) {
		int growthTicks = this.f_19804_.m_135370_(DATA_GROWTH_TICKS);
		if (growthTicks <= 0) {
			return this.getLength();
		}

		// The total is clamped to at least 1 again here so that values from any source still give
		// a sane age.
		int totalTicks = Math.max(1, this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
		// partialTick adds a fraction of a tick, so the age moves smoothly between countdown
		// steps.
		float age = (totalTicks - this.getRemainingTicks()) + partialTick;
		float growth = Mth.m_14036_(age / (float) growthTicks, 0.0F, 1.0F);
		return this.getLength() * growth;
	}

	/**
	 * For an expanding beam with growth 10, fade 20 and total 30, getFade returns 1 up to age 10.
	 * At age 20 it returns (30-20)/20 = 0.5, and at age 30 it returns 0.
	 */
	public float getFade(float partialTick) {
		int totalTicks = Math.max(1, this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
		int growthTicks = Math.max(0, this.f_19804_.m_135370_(DATA_GROWTH_TICKS));
		int fadeTicks = Math.max(1, this.f_19804_.m_135370_(DATA_FADE_TICKS));
		int holdTicks = Math.max(0, this.f_19804_.m_135370_(DATA_HOLD_TICKS));
		float age = (totalTicks - this.getRemainingTicks()) + partialTick;
		// Fading starts after whichever is longer, growth or hold. Each factory sets at most one
		// of them to a nonzero value.
		int fadeStartTicks = Math.max(growthTicks, holdTicks);
		if (age <= fadeStartTicks) {
			return 1.0F;
		}

		// The fade span is capped by the ticks actually left after fadeStart and kept at least 1,
		// which prevents a division by zero when the total leaves no room for fading.
		int effectiveFadeTicks = Math.max(1, Math.min(fadeTicks, totalTicks - fadeStartTicks));
		// For a plain beam with lifetime 40, fadeStart is 0 and the span is 40, so age 10 gives
		// 30/40 = 0.75.
		return Mth.m_14036_((totalTicks - age) / (float) effectiveFadeTicks, 0.0F, 1.0F);
	}

	public boolean isWhiteBeam() {
		return this.f_19804_.m_135370_(DATA_WHITE_BEAM);
	}

	public boolean isYellowBeam() {
		return this.f_19804_.m_135370_(DATA_YELLOW_BEAM);
	}

	public boolean isOrangeBeam() {
		return this.f_19804_.m_135370_(DATA_ORANGE_BEAM);
	}

	public boolean isGreenDeathRay() {
		return this.f_19804_.m_135370_(DATA_GREEN_DEATH_RAY);
	}

	public boolean isSpaceSlashTrace() {
		return this.f_19804_.m_135370_(DATA_SPACE_SLASH_TRACE);
	}

	/**
	 * Returns a box from the beam's start to its end rather than around the entity's position, so
	 * a long beam is covered along its full span.
	 */
	@Override
	public AABB m_6921_() {
		Vec3 direction = this.getBeamDirection();
		// Normalizes again with the same (1,0,0) fallback, because the stored direction may not be
		// unit length after a load.
		Vec3 normalizedDirection = direction.m_82556_() > 1.0E-6D ? direction.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
		Vec3 start = this.m_20182_().m_82549_(normalizedDirection.m_82490_(this.getStartOffset()));
		Vec3 end = start.m_82549_(normalizedDirection.m_82490_(this.getLength()));
		// The margin passed to m_82400_ depends on the kind: 1.0 for a space slash trace, 1.2 for
		// a death ray, 0.8 for white or yellow, and 0.4 for every other beam.
		return new AABB(start, end).m_82400_(this.isSpaceSlashTrace() ? 1.0D : this.isGreenDeathRay() ? 1.2D : (this.isWhiteBeam() || this.isYellowBeam()) ? 0.8D : 0.4D);
	}

	/**
	 * distance is compared with the square of the threshold. The threshold is at least 256, or the
	 * absolute start offset plus the length plus 64 when that is larger. An offset of -10 and a
	 * length of 300 give 374, so the limit is 139876.
	 */
	@Override
	public boolean m_6783_(double distance) {
		double renderDistance = Math.max(256.0D, Math.abs(this.getStartOffset()) + this.getLength() + 64.0D);
		return distance < renderDistance * renderDistance;
	}

	/**
	 * Always returns false, whatever the beam's state.
	 */
	@Override
	public boolean m_6087_() {
		return false;
	}

	/**
	 * Always returns false as well.
	 */
	@Override
	public boolean m_6097_() {
		return false;
	}

	/**
	 * Returns PushReaction.IGNORE for every beam kind.
	 */
	@Override
	public PushReaction m_7752_() {
		return PushReaction.IGNORE;
	}

	/**
	 * Writes all fifteen synched values. The key strings must stay identical to the ones m_7378_
	 * reads, or saved beams lose their settings.
	 */
	@Override
	protected void m_7380_(CompoundTag tag) {
		Vec3 direction = this.getBeamDirection();
		tag.m_128350_("DirectionX", (float) direction.f_82479_);
		tag.m_128350_("DirectionY", (float) direction.f_82480_);
		tag.m_128350_("DirectionZ", (float) direction.f_82481_);
		tag.m_128350_("Length", this.getLength());
		tag.m_128350_("StartOffset", this.getStartOffset());
		tag.m_128405_("RemainingTicks", this.getRemainingTicks());
		tag.m_128405_("TotalTicks", this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
		tag.m_128405_("GrowthTicks", this.f_19804_.m_135370_(DATA_GROWTH_TICKS));
		tag.m_128405_("FadeTicks", this.f_19804_.m_135370_(DATA_FADE_TICKS));
		tag.m_128405_("HoldTicks", this.f_19804_.m_135370_(DATA_HOLD_TICKS));
		tag.m_128379_("WhiteBeam", this.isWhiteBeam());
		tag.m_128379_("YellowBeam", this.isYellowBeam());
		tag.m_128379_("OrangeBeam", this.isOrangeBeam());
		tag.m_128379_("GreenDeathRay", this.isGreenDeathRay());
		tag.m_128379_("SpaceSlashTrace", this.isSpaceSlashTrace());
	}

	/**
	 * Reads the values back with the same lower bounds the factories use. A remaining count saved
	 * as 0 is restored as 1, so the beam takes one more countdown step before m_146870_ is called.
	 */
	@Override
	protected void m_7378_(CompoundTag tag) {
		// The direction is copied exactly as read, without normalization or a fallback. m_6921_
		// handles a zero or non-unit vector itself.
		this.f_19804_.m_135381_(DATA_DIRECTION_X, tag.m_128457_("DirectionX"));
		this.f_19804_.m_135381_(DATA_DIRECTION_Y, tag.m_128457_("DirectionY"));
		this.f_19804_.m_135381_(DATA_DIRECTION_Z, tag.m_128457_("DirectionZ"));
		this.f_19804_.m_135381_(DATA_LENGTH, Math.max(0.0F, tag.m_128457_("Length")));
		this.f_19804_.m_135381_(DATA_START_OFFSET, tag.m_128457_("StartOffset"));
		this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, tag.m_128451_("RemainingTicks")));
		this.f_19804_.m_135381_(DATA_TOTAL_TICKS, Math.max(1, tag.m_128451_("TotalTicks")));
		this.f_19804_.m_135381_(DATA_GROWTH_TICKS, Math.max(0, tag.m_128451_("GrowthTicks")));
		this.f_19804_.m_135381_(DATA_FADE_TICKS, Math.max(1, tag.m_128451_("FadeTicks")));
		this.f_19804_.m_135381_(DATA_HOLD_TICKS, Math.max(0, tag.m_128451_("HoldTicks")));
		this.f_19804_.m_135381_(DATA_WHITE_BEAM, tag.m_128471_("WhiteBeam"));
		this.f_19804_.m_135381_(DATA_YELLOW_BEAM, tag.m_128471_("YellowBeam"));
		this.f_19804_.m_135381_(DATA_ORANGE_BEAM, tag.m_128471_("OrangeBeam"));
		this.f_19804_.m_135381_(DATA_GREEN_DEATH_RAY, tag.m_128471_("GreenDeathRay"));
		this.f_19804_.m_135381_(DATA_SPACE_SLASH_TRACE, tag.m_128471_("SpaceSlashTrace"));
	}
}
