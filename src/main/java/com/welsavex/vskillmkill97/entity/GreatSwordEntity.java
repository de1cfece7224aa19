/*
 * Spawns a stationary blade that counts down SWING_TICKS and, once half the count has elapsed,
 * strikes the ground once on the server. spawn picks a random horizontal heading and stores the
 * owner and target as UUIDs. The per-call update derives elapsed ticks from two synced counters
 * and calls impact only once, guarded by the impacted flag. impact draws a particle line along the
 * blade. If the owner still resolves, impact also triggers an explosion, damages and stuns
 * entities inside the blade strip, and flings nearby ground blocks. getSwingProgress and getFade
 * turn the same synced counters into animation values, and the save and load methods persist all
 * state so a reloaded sword resumes mid-swing.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class GreatSwordEntity extends Entity {

    /**
     * Total lifetime in ticks; the impact lands at IMPACT_TICK, exactly halfway, and the remaining
     * ticks let the blade linger and fade.
     */
    public static final int SWING_TICKS = 96;
    public static final int IMPACT_TICK = 48;
    public static final int FADE_TICKS = 20;
    public static final int STUN_TICKS = 60;
    public static final float DAMAGE = 34_000.0F;
    public static final float FALLING_BLOCK_DAMAGE = 2_000.0F;

    /**
     * The explosion is centred IMPACT_EXPLOSION_FORWARD_OFFSET blocks along the blade from the
     * sword's position, with this radius.
     */
    private static final float IMPACT_EXPLOSION_RADIUS = 20.0F;
    private static final double IMPACT_EXPLOSION_FORWARD_OFFSET = 10.0D;
    /**
     * The blade runs HALF_LENGTH from the sword's position along a perpendicular of the heading;
     * HALF_WIDTH and VERTICAL_REACH widen that segment into the hit volume.
     */
    public static final double LENGTH = 48.0D;
    private static final double HALF_LENGTH = LENGTH * 0.5D;
    private static final double HALF_WIDTH = 6.0D;
    private static final double VERTICAL_REACH = 16.0D;
    /**
     * Upper bound on launched blocks; launchImpactBlocks makes at most eight times this many
     * sampling attempts.
     */
    private static final int IMPACT_BLOCK_COUNT = 40;

    private static final EntityDataAccessor<Float> DATA_DIRECTION_X =
            SynchedEntityData.m_135353_(GreatSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIRECTION_Z =
            SynchedEntityData.m_135353_(GreatSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS =
            SynchedEntityData.m_135353_(GreatSwordEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TOTAL_TICKS =
            SynchedEntityData.m_135353_(GreatSwordEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Owner and target are stored as UUIDs and looked up through the server level when needed, so
     * no entity reference is kept and both survive save and load.
     */
    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    /**
     * Set before impact runs so the strike happens once, and saved so a reload after impact does
     * not strike again.
     */
    private boolean impacted;

    public GreatSwordEntity(EntityType<? extends GreatSwordEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Nullable
    public static GreatSwordEntity spawn(ServerLevel serverLevel, Vec3 impactPosition, Killmkill97Entity owner, @Nullable LivingEntity intendedTarget) {
        // Returns null if the entity type yields no instance or the level refuses to add the
        // sword.
        GreatSwordEntity sword = ModEntities.GREAT_SWORD.get().m_20615_(serverLevel);
        if (sword == null) {
            return null;
        }

        // A random fraction scaled to a full turn; cos and sin give a unit heading in the
        // horizontal plane, e.g. angle 0 yields (1, 0, 0).
        double rotation = sword.f_19796_.m_188500_() * Math.PI * 2.0D;
        Vec3 direction = new Vec3(Math.cos(rotation), 0.0D, Math.sin(rotation));
        sword.m_6034_(impactPosition.f_82479_, impactPosition.f_82480_, impactPosition.f_82481_);
        sword.ownerUuid = owner.m_20148_();
        sword.targetUuid = intendedTarget == null ? null : intendedTarget.m_20148_();
        // Total and remaining both start at SWING_TICKS, so elapsed begins at zero.
        sword.f_19804_.m_135381_(DATA_DIRECTION_X, (float) direction.f_82479_);
        sword.f_19804_.m_135381_(DATA_DIRECTION_Z, (float) direction.f_82481_);
        sword.f_19804_.m_135381_(DATA_REMAINING_TICKS, SWING_TICKS);
        sword.f_19804_.m_135381_(DATA_TOTAL_TICKS, SWING_TICKS);

        return serverLevel.m_7967_(sword) ? sword : null;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_DIRECTION_X, 1.0F);
        this.f_19804_.m_135372_(DATA_DIRECTION_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_REMAINING_TICKS, SWING_TICKS);
        this.f_19804_.m_135372_(DATA_TOTAL_TICKS, SWING_TICKS);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The constructor's two settings are reapplied on every call, before the server check, so
        // they hold on both sides and after loading.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);

        // Only the server advances the countdown and strikes; other sides just read the synced
        // counters.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // With a total of 96, elapsed reaches IMPACT_TICK on the 49th call, when remaining is 48.
        int elapsed = this.getTotalTicks() - this.getRemainingTicks();
        if (!this.impacted && elapsed >= IMPACT_TICK) {
            this.impacted = true;
            this.impact(serverLevel);
        }

        // The decrement comes after the impact check; the stored value is clamped at zero and the
        // sword is discarded on the call that takes remaining to zero, the 96th from a fresh
        // spawn.
        int remaining = this.getRemainingTicks() - 1;
        this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(0, remaining));
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    private void impact(ServerLevel serverLevel) {
        Vec3 groundDirection = this.getGroundDirection();
        // side is the heading turned a quarter turn horizontally, e.g. heading (1, 0, 0) gives
        // side (0, 0, 1), so a sword at the origin has its blade end at (0, y, 24).
        Vec3 side = new Vec3(-groundDirection.f_82481_, 0.0D, groundDirection.f_82479_);
        Vec3 bladeStart = this.m_20182_();
        Vec3 bladeEnd = this.m_20182_().m_82549_(side.m_82490_(HALF_LENGTH));
        // Particles appear even when the owner can no longer be found; everything after the owner
        // check is skipped in that case.
        spawnImpactParticles(serverLevel, bladeStart, bladeEnd);

        Vec3 explosionCenter = this.m_20182_()
                .m_82549_(side.m_82490_(IMPACT_EXPLOSION_FORWARD_OFFSET));
        Killmkill97Entity owner = this.getOwner();
        if (owner == null || owner.m_213877_()) {
            return;
        }

        serverLevel.m_254951_(
                owner,
                ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, owner),
                null,
                explosionCenter,
                IMPACT_EXPLOSION_RADIUS,
                false,
                Level.ExplosionInteraction.MOB
        );

        DamageSource source = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, owner);
        // Broad box around the blade segment for the entity query; isInsideBlade then narrows it
        // to a rounded strip around the segment.
        AABB slashArea = new AABB(bladeStart, bladeEnd).m_82377_(HALF_WIDTH, VERTICAL_REACH, HALF_WIDTH);
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                slashArea,
                target -> this.canHit(owner, target) && this.isInsideBlade(target, bladeStart, bladeEnd)
        );

        // Every matching entity takes DAMAGE from the same source; only ServerPlayer targets are
        // also stunned for STUN_TICKS.
        for (LivingEntity target : targets) {
            target.m_6469_(source, DAMAGE);
            if (target instanceof ServerPlayer player) {
                GreatSwordStun.stun(player, STUN_TICKS);
            }
        }

        this.launchImpactBlocks(serverLevel, owner, groundDirection);
    }

    /**
     * Rejects targets failing m_6084_, the owner and any GuardianWitherEntity. Since && binds
     * tighter than ||, the intended target is accepted through isValidCommandTarget, and any
     * target is also accepted through isValidTarget.
     */
    private boolean canHit(Killmkill97Entity owner, LivingEntity target) {
        if (!target.m_6084_() || target == owner || target instanceof GuardianWitherEntity) {
            return false;
        }
        return this.targetUuid != null && this.targetUuid.equals(target.m_20148_()) && Killmkill97Entity.isValidCommandTarget(target)
                || Killmkill97Entity.isValidTarget(target);
    }

    private boolean isInsideBlade(LivingEntity target, Vec3 start, Vec3 end) {
        AABB bounds = target.m_20191_();
        // Vertical test first: reject a target whose box lies wholly below a point 1.5 under the
        // sword's Y or wholly above VERTICAL_REACH over it.
        if (bounds.f_82292_ < this.m_20186_() - 1.5D || bounds.f_82289_ > this.m_20186_() + VERTICAL_REACH) {
            return false;
        }

        // Horizontal distance from the target to the closest point on the blade segment.
        Vec3 point = target.m_20182_();
        double dx = end.f_82479_ - start.f_82479_;
        double dz = end.f_82481_ - start.f_82481_;
        double lengthSquared = dx * dx + dz * dz;
        // amount is the target's projection onto the segment as a fraction from 0 to 1, and a
        // near-zero segment collapses to the start. Example: start (0,0), end (24,0), target at
        // (12,6) gives amount 0.5, closest (12,0), offset squared 36.
        double amount = lengthSquared <= 1.0E-6D
                ? 0.0D
                : Mth.m_14008_(((point.f_82479_ - start.f_82479_) * dx + (point.f_82481_ - start.f_82481_) * dz) / lengthSquared, 0.0D, 1.0D);
        double closestX = start.f_82479_ + dx * amount;
        double closestZ = start.f_82481_ + dz * amount;
        double offsetX = point.f_82479_ - closestX;
        double offsetZ = point.f_82481_ - closestZ;
        // The strip is widened by half the target's m_20205_ value. With 0.6 the radius is 6.3,
        // squared 39.69, so 36 is a hit; a target at (30,5) clamps to (24,0), giving 61 and a
        // miss.
        double allowedRadius = HALF_WIDTH + target.m_20205_() * 0.5D;
        return offsetX * offsetX + offsetZ * offsetZ <= allowedRadius * allowedRadius;
    }

    private void launchImpactBlocks(ServerLevel serverLevel, Killmkill97Entity owner, Vec3 groundDirection) {
        // seen keeps one block position from being tested twice when two samples land in the same
        // block.
        Set<BlockPos> seen = new HashSet<>();
        Vec3 side = new Vec3(-groundDirection.f_82481_, 0.0D, groundDirection.f_82479_);
        // chainDirection works out to the negated heading, so along spreads samples down the blade
        // and across spreads them to either side.
        Vec3 chainDirection = new Vec3(-side.f_82481_, 0.0D, side.f_82479_);
        int thrown = 0;

        // Ends after IMPACT_BLOCK_COUNT launches or eight times that many attempts, so the loop
        // finishes even when few blocks qualify.
        for (int attempt = 0; attempt < IMPACT_BLOCK_COUNT * 8 && thrown < IMPACT_BLOCK_COUNT; attempt++) {
            double along = this.f_19796_.m_188500_() * HALF_LENGTH;
            double across = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * (HALF_WIDTH + 0.75D);
            Vec3 sample = this.m_20182_().m_82549_(side.m_82490_(along)).m_82549_(chainDirection.m_82490_(across));
            // Sampling 0.2 below the sword's Y picks the block just under its height.
            BlockPos pos = BlockPos.m_274561_(sample.f_82479_, this.m_20186_() - 0.2D, sample.f_82481_);
            if (!seen.add(pos)) {
                continue;
            }

            BlockState state = serverLevel.m_8055_(pos);
            if (!canThrowBlock(serverLevel, pos, state)) {
                continue;
            }

            // Horizontal push away from the sword; a sample exactly at the sword's position has no
            // direction and falls back to chainDirection.
            Vec3 outward = sample.m_82546_(this.m_20182_());
            outward = new Vec3(outward.f_82479_, 0.0D, outward.f_82481_);
            if (outward.m_82556_() <= 1.0E-6D) {
                outward = chainDirection;
            } else {
                outward = outward.m_82541_();
            }

            // Horizontal speed is 0.85 to 1.5 along the unit outward vector, plus an upward 1.05
            // to 1.75, randomised per block.
            Vec3 velocity = outward.m_82490_(0.85D + this.f_19796_.m_188500_() * 0.65D)
                    .m_82520_(0.0D, 1.05D + this.f_19796_.m_188500_() * 0.7D, 0.0D);
            ThrownBlockEntity thrownBlock = ThrownBlockEntity.launch(
                    serverLevel,
                    pos,
                    state,
                    owner,
                    this.getIntendedTarget(serverLevel),
                    velocity,
                    FALLING_BLOCK_DAMAGE,
                    false
            );
            // Only a non-null result counts toward the limit and gets the particle burst.
            if (thrownBlock != null) {
                thrown++;
                serverLevel.m_8767_(
                        ParticleTypes.f_175830_,
                        pos.m_123341_() + 0.5D,
                        pos.m_123342_() + 0.8D,
                        pos.m_123343_() + 0.5D,
                        48,
                        0.35D,
                        0.25D,
                        0.35D,
                        0.22D
                );
            }
        }
    }

    private void spawnImpactParticles(ServerLevel serverLevel, Vec3 start, Vec3 end) {
        // The inclusive loop gives 25 evenly spaced points from start to end, e.g. index 12 is
        // amount 0.5, the midpoint.
        for (int index = 0; index <= 24; index++) {
            double amount = index / 24.0D;
            Vec3 point = start.m_165921_(end, amount).m_82520_(0.0D, 0.15D, 0.0D);
            serverLevel.m_8767_(
                    ParticleTypes.f_123747_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
            serverLevel.m_8767_(
                    ParticleTypes.f_123810_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    40,
                    2.7D,
                    0.3D,
                    2.7D,
                    0.16D
            );
        }
    }

    /**
     * Rejects the block when any listed check fails, then requires one of the six neighbouring
     * positions to pass the same m_60795_ test that disqualifies the block itself.
     */
    private static boolean canThrowBlock(ServerLevel serverLevel, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(serverLevel, pos) < 0.0F
                || serverLevel.m_7702_(pos) != null
                || state.m_60734_().m_5456_() == Items.f_41852_
                || state.m_60812_(serverLevel, pos).m_83281_()) {
            return false;
        }

        for (Direction direction : Direction.values()) {
            if (serverLevel.m_8055_(pos.m_121945_(direction)).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private Killmkill97Entity getOwner() {
        if (this.ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof Killmkill97Entity killmkill ? killmkill : null;
    }

    @Nullable
    private LivingEntity getIntendedTarget(ServerLevel serverLevel) {
        if (this.targetUuid == null) {
            return null;
        }
        Entity target = serverLevel.m_8791_(this.targetUuid);
        return target instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    public Vec3 getGroundDirection() {
        Vec3 direction = new Vec3(this.f_19804_.m_135370_(DATA_DIRECTION_X), 0.0D, this.f_19804_.m_135370_(DATA_DIRECTION_Z));
        // A near-zero heading, such as the zeros read from a save without direction tags, falls
        // back to (1, 0, 0).
        if (direction.m_82556_() <= 1.0E-6D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return direction.m_82541_();
    }

    // Short backswing, then an accelerating drop that reaches the ground at the impact tick.
    public float getSwingProgress(float partialTick) {
        // Progress is measured against IMPACT_TICK, not the total, so it stays at 1 for the second
        // half. Example: elapsed 24 gives amount 0.5, drop about 0.39, result about -0.075, still
        // raised; at impact it reaches 1.0.
        float elapsed = (this.getTotalTicks() - this.getRemainingTicks()) + partialTick;
        float amount = Mth.m_14036_(elapsed / IMPACT_TICK, 0.0F, 1.0F);
        float raiseFraction = 0.18F;
        float raisedHeight = 0.10F;
        if (amount < raiseFraction) {
            float lift = amount / raiseFraction;
            return -raisedHeight * (lift * (2.0F - lift));
        }

        float drop = (amount - raiseFraction) / (1.0F - raiseFraction);
        return -raisedHeight + (1.0F + raisedHeight) * drop * drop * drop * drop;
    }

    public float getFade(float partialTick) {
        // Ramps in over the first FADE_TICKS elapsed and out over the last FADE_TICKS remaining,
        // taking the smaller. Example: total 96, remaining 10, partial 0 gives 1 and 0.5, so 0.5.
        float fadeIn = Mth.m_14036_(((this.getTotalTicks() - this.getRemainingTicks()) + partialTick) / FADE_TICKS, 0.0F, 1.0F);
        float remainingFade = this.getRemainingTicks() - partialTick;
        float fadeOut = Mth.m_14036_(remainingFade / FADE_TICKS, 0.0F, 1.0F);
        return Math.min(fadeIn, fadeOut);
    }

    public int getRemainingTicks() {
        return this.f_19804_.m_135370_(DATA_REMAINING_TICKS);
    }

    public int getTotalTicks() {
        return this.f_19804_.m_135370_(DATA_TOTAL_TICKS);
    }

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82377_(LENGTH, LENGTH, LENGTH);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared against 256 squared, so it is treated as a squared distance.
        return distance < 256.0D * 256.0D;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.m_128362_("Target", this.targetUuid);
        }
        // Saves the normalised heading rather than the raw synced values.
        Vec3 direction = this.getGroundDirection();
        tag.m_128350_("DirectionX", (float) direction.f_82479_);
        tag.m_128350_("DirectionZ", (float) direction.f_82481_);
        tag.m_128405_("RemainingTicks", this.getRemainingTicks());
        tag.m_128405_("TotalTicks", this.getTotalTicks());
        tag.m_128379_("Impacted", this.impacted);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        this.f_19804_.m_135381_(DATA_DIRECTION_X, tag.m_128457_("DirectionX"));
        this.f_19804_.m_135381_(DATA_DIRECTION_Z, tag.m_128457_("DirectionZ"));
        // Both counters are clamped to at least 1, so a save lacking them lets one update run and
        // then discard the sword.
        this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, tag.m_128451_("RemainingTicks")));
        this.f_19804_.m_135381_(DATA_TOTAL_TICKS, Math.max(1, tag.m_128451_("TotalTicks")));
        this.impacted = tag.m_128471_("Impacted");
    }
}
