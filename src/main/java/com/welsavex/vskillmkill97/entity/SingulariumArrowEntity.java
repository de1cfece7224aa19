/*
 * An arrow that deals a fixed DAMAGE of 250 when it hits an entity, then chains by spawning a
 * fresh arrow aimed at the nearest unhit Mob and discarding itself, up to MAX_REDIRECTS times.
 * While it flies, m_8119_ puts back the velocity from before super ran, minus a small downward
 * pull, and after INITIAL_HOMING_DELAY_TICKS updates it re-aims once. Damage goes through an
 * ArrowImpactDamageSource that is held in activeImpact only while the hurt call runs, and
 * consumeBossCooldownBypass accepts that source once. The hit UUIDs, the redirect budget and the
 * homing state pass to each redirected arrow and are written to and read from the save tag.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SingulariumArrowEntity extends AbstractArrow {
    public static final float DAMAGE = 250.0F; // SINGULARIUM ARROW MASSIVE DAMAGE   //
    /**
     * The budget drops by one for each chained arrow, so one shot can hit at most 26 entities: the
     * first hit plus 25 redirects.
     */
    private static final int MAX_REDIRECTS = 25;
    /**
     * Half-width of a cube around the search origin rather than a true sphere, so the searched
     * region is 512 units on each side.
     */
    private static final double TARGET_SEARCH_RADIUS = 256.0D;
    private static final int INITIAL_HOMING_DELAY_TICKS = 20;

    /**
     * Synced flag read by the particle branch of m_8119_, registered with a default of false in
     * m_8097_.
     */
    private static final EntityDataAccessor<Boolean> DATA_FULLY_CHARGED =
            SynchedEntityData.m_135353_(SingulariumArrowEntity.class,
                    EntityDataSerializers.f_135035_);

    /**
     * UUIDs of living entities already hit by this arrow or any earlier arrow in its chain;
     * m_5790_, canHitEntity and canChainTo use it so no entity is hit twice.
     */
    private final Set<UUID> hitTargetUuids = new HashSet<>();
    /**
     * A value of 0 makes m_5790_ skip the target search, so the arrow is discarded after its hit.
     */
    private int redirectsRemaining = MAX_REDIRECTS;
    private int initialHomingTicks;
    /**
     * Set once homing has run or been disabled, and set for every redirected arrow, so each arrow
     * re-aims at most once.
     */
    private boolean initialHomingResolved;
    /**
     * Non-null only inside the try block of applyForcedDamage; consume needs it to match, so the
     * bypass works only during that exact hurt call, and applyForcedDamage returns early while it
     * is set.
     */
    @Nullable
    private ArrowImpactDamageSource activeImpact;

    public SingulariumArrowEntity(EntityType<? extends SingulariumArrowEntity> entityType, Level level) {
        super(entityType, level);
        // Both constructors set the same pickup rule and pass DAMAGE to m_36781_, so arrows built
        // through either path behave alike.
        this.f_36705_ = Pickup.DISALLOWED;
        this.m_36781_(DAMAGE);
    }

    public SingulariumArrowEntity(Level level, LivingEntity owner) {
        this(ModEntities.SINGULARIUM_ARROW.get(), level, owner);
    }

    protected SingulariumArrowEntity(EntityType<? extends SingulariumArrowEntity> entityType, Level level,
                                     LivingEntity owner) {
        super(entityType, owner, level);
        this.f_36705_ = Pickup.DISALLOWED;
        this.m_36781_(DAMAGE);
    }

    @Override
    protected ItemStack m_7941_() {
        return ItemStack.f_41583_;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FULLY_CHARGED, false);
    }

    /** Marks whether this arrow was fired at full charge; fully charged arrows leave a particle trail. */
    public void setFullyCharged(boolean fullyCharged) {
        this.f_19804_.m_135381_(DATA_FULLY_CHARGED, fullyCharged);
    }

    /** Whether this arrow was fired at full bow charge. */
    public boolean isFullyCharged() {
        return this.f_19804_.m_135370_(DATA_FULLY_CHARGED);
    }

    @Override
    public void m_8119_() {
        // Captured before super runs so that the velocity change made by super can be thrown away
        // below.
        final Vec3 previousVelocity = this.m_20184_();
        super.m_8119_();
        if (this.m_213877_() || this.inGround) {
            return;
        }
        // Restore the pre-tick velocity so the arrow flies without air drag, applying only a
        // small gravity pull.
        Vec3 flightVelocity = previousVelocity;
        // When m_20068_ is false, 0.05 is taken from the y velocity on each update, so a shot
        // fired level has a y velocity of -1.0 after 20 updates.
        if (!this.m_20068_()) {
            flightVelocity = flightVelocity.m_82520_(0.0D, -0.05D, 0.0D);
        }
        this.m_20256_(flightVelocity);
        // Homing runs only on the branch where the level's f_46443_ flag is false.
        if (!this.m_9236_().f_46443_ && !this.m_213877_() && !this.inGround) {
            updateInitialHoming();
        }
        if (this.m_9236_().f_46443_ && !this.m_213877_() && !this.inGround && isFullyCharged()) {
            // Four particles are placed at 0, 1/4, 1/2 and 3/4 of the last displacement behind the
            // arrow, each moving opposite to the flight with an extra 0.2 upward.
            for (int i = 0; i < 4; i++) {
                final double fraction = i / 4.0D;
                this.m_9236_().m_7106_(ParticleTypes.f_123797_,
                        this.m_20185_() - previousVelocity.f_82479_ * fraction,
                        this.m_20186_() - previousVelocity.f_82480_ * fraction,
                        this.m_20189_() - previousVelocity.f_82481_ * fraction,
                        -previousVelocity.f_82479_,
                        -previousVelocity.f_82480_ + 0.2D,
                        -previousVelocity.f_82481_);
            }
        }
    }

    /** Re-aims one time after the initial delay toward the nearest unhit target. */
    private void updateInitialHoming() {
        if (this.initialHomingResolved) {
            return;
        }

        // The counter reaches 20 on the twentieth call, and the flag is set before the search, so
        // even a search that finds nothing ends homing for good.
        this.initialHomingTicks++;
        if (this.initialHomingTicks < INITIAL_HOMING_DELAY_TICKS) {
            return;
        }

        this.initialHomingResolved = true;
        final LivingEntity target = findNearestUnhitTarget(this.m_20182_());
        if (target == null) {
            return;
        }

        final Vec3 targetPoint = getTargetPoint(target);
        final Vec3 direction = targetPoint.m_82546_(this.m_20182_());
        // Skips the re-aim when the target point is almost on the arrow (squared length under
        // 1e-7), which avoids normalizing a zero vector.
        if (direction.m_82556_() < 0.0000001D) {
            return;
        }

        // Keeps the current speed but never less than 0.25, so a speed of 0.1 becomes 0.25.
        final double speed = Math.max(0.25D, this.m_20184_().m_82553_());
        this.m_20256_(direction.m_82541_().m_82490_(speed));
        this.m_20242_(true);
        this.f_19812_ = true;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        final Entity hitEntity = result.m_82443_();
        // Set.add returns false for a UUID that is already present, so a repeat hit on the same
        // living entity is ignored completely; entities that are not living are never recorded.
        if (hitEntity instanceof LivingEntity hitLivingEntity
                && !this.hitTargetUuids.add(hitLivingEntity.m_20148_())) {
            return;
        }

        // When f_46443_ is set, the arrow is only discarded and deals no damage.
        if (this.m_9236_().f_46443_) {
            this.m_146870_();
            return;
        }

        final Vec3 incomingVelocity = this.m_20184_();
        final Vec3 impactPosition = resolveImpactPosition(hitEntity, incomingVelocity,
                result.m_82450_());
        // The next target is chosen before damage is dealt and from the impact point; the entity
        // just hit is already in hitTargetUuids, so it cannot be chosen.
        final LivingEntity nextTarget = this.redirectsRemaining > 0
                ? findNearestUnhitTarget(impactPosition)
                : null;

        if (hitEntity instanceof LivingEntity hitLivingEntity) {
            beforeForcedLivingEntityHit(hitLivingEntity, impactPosition);
        }

        applyForcedDamage(hitEntity);

        if (hitEntity instanceof LivingEntity hitLivingEntity) {
            onSuccessfulLivingEntityHit(hitLivingEntity, impactPosition);
        }

        // The chain ends when the budget is spent or no candidate is found; either way the arrow
        // is discarded after its hit and never sticks.
        if (nextTarget == null) {
            this.m_146870_();
            return;
        }

        spawnRedirectedArrow(impactPosition, incomingVelocity, nextTarget);
        this.m_146870_();
    }

    @Nullable
    private LivingEntity findNearestUnhitTarget(Vec3 origin) {
        final Entity owner = this.m_19749_();
        // A zero-size box at the origin, grown by 256 in every direction.
        final AABB searchBox = new AABB(origin, origin).m_82400_(TARGET_SEARCH_RADIUS);
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // Only Mob instances are queried, and canChainTo filters them; squared distance picks the
        // nearest, a tie keeps the first one found, and null is returned when none pass.
        for (Mob candidate : this.m_9236_().m_6443_(Mob.class, searchBox,
                entity -> canChainTo(entity, owner))) {
            final double distance = candidate.m_20182_().m_82557_(origin);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Clips the segment from the current position to position plus velocity against the hit
     * entity's box grown by 0.3; if the segment misses that box, the hit result's location is
     * used.
     */
    private Vec3 resolveImpactPosition(Entity hitEntity, Vec3 incomingVelocity, Vec3 fallback) {
        final Vec3 start = this.m_20182_();
        final Vec3 end = start.m_82549_(incomingVelocity);
        return hitEntity.m_20191_().m_82400_(0.3D)
                .m_82371_(start, end)
                .orElse(fallback);
    }

    private boolean canChainTo(LivingEntity candidate, @Nullable Entity owner) {
        // Rejects dead candidates, the owner and anything already hit; for a Player candidate,
        // m_5833_ being true rejects it, and canHarmPlayer decides when the owner is also a
        // Player.
        if (!candidate.m_6084_()
                || candidate == owner
                || this.hitTargetUuids.contains(candidate.m_20148_())) {
            return false;
        }
        if (candidate instanceof Player targetPlayer) {
            if (targetPlayer.m_5833_()) {
                return false;
            }
            return !(owner instanceof Player ownerPlayer) || ownerPlayer.canHarmPlayer(targetPlayer);
        }
        return true;
    }

    private void spawnRedirectedArrow(Vec3 impactPosition, Vec3 incomingVelocity,
                                      LivingEntity target) {
        // Without a living owner no redirect is spawned, so the chain ends even though a target
        // was found.
        if (!(this.m_19749_() instanceof LivingEntity owner)) {
            return;
        }

        final Vec3 targetPoint = getTargetPoint(target);
        final Vec3 direction = targetPoint.m_82546_(impactPosition);
        if (direction.m_82556_() < 0.0000001D) {
            return;
        }

        final double speed = Math.max(0.25D, incomingVelocity.m_82553_());
        final Vec3 velocity = direction.m_82541_().m_82490_(speed);
        final SingulariumArrowEntity redirectedArrow = createRedirectedArrow(owner);
        // The child gets one fewer redirect and its own copy of the hit UUIDs; it never runs
        // initial homing.
        redirectedArrow.redirectsRemaining = this.redirectsRemaining - 1;
        redirectedArrow.hitTargetUuids.addAll(this.hitTargetUuids);
        redirectedArrow.setFullyCharged(isFullyCharged());
        redirectedArrow.initialHomingResolved = true;
        // The child starts 0.15 units past the impact point in the direction of its target.
        redirectedArrow.m_146884_(impactPosition.m_82549_(direction.m_82541_().m_82490_(0.15D)));
        redirectedArrow.m_20256_(velocity);
        redirectedArrow.m_20242_(true);
        redirectedArrow.f_19812_ = true;
        this.m_9236_().m_7967_(redirectedArrow);
    }

    /**
     * Protected so that a subclass can return its own arrow type; spawnRedirectedArrow then
     * configures whatever is returned.
     */
    protected SingulariumArrowEntity createRedirectedArrow(LivingEntity owner) {
        return new SingulariumArrowEntity(this.m_9236_(), owner);
    }

    /**
     * Runs even when applyForcedDamage returned early without dealing damage.
     */
    protected void onSuccessfulLivingEntityHit(LivingEntity target, Vec3 impactPosition) {
        // Hook for subclasses, called after the forced hit.
    }

    /** Runs immediately before this arrow deals its forced hit on a living target. */
    protected void beforeForcedLivingEntityHit(LivingEntity target, Vec3 impactPosition) {
        // Hook for subclasses, called before the forced hit.
    }

    /** Stops the post-launch target acquisition. */
    protected void disableInitialHoming() {
        this.initialHomingResolved = true;
    }

    /** Stops this projectile from chaining, so it is discarded after its first hit. */
    protected void disableChainRedirects() {
        this.redirectsRemaining = 0;
    }

    private Vec3 getTargetPoint(LivingEntity target) {
        // Box centre raised by a quarter of the entity's height: a mob 2 tall, whose centre is 1
        // above its feet, gives a point 1.5 above its feet.
        return target.m_20191_().m_82399_().m_82520_(0.0D, target.m_20206_() * 0.25D, 0.0D);
    }

    private void applyForcedDamage(Entity hitEntity) {
        // Damage is dealt only to a living entity, in a ServerLevel, on the server thread, by an
        // arrow that has not been removed and is not already in the middle of an impact.
        if (!(hitEntity instanceof LivingEntity livingEntity)
                || !(this.m_9236_() instanceof ServerLevel serverLevel)
                || !serverLevel.m_7654_().isSameThread()
                || this.m_213877_()
                || this.activeImpact != null) {
            return;
        }

        final Entity owner = this.m_19749_();
        // Falls back to the arrow itself as the causing entity when it has no owner.
        final Entity sourceEntity = owner == null ? this : owner;
        final ArrowImpactDamageSource source =
                new ArrowImpactDamageSource(this, livingEntity, sourceEntity);
        this.activeImpact = source;
        // The finally block clears activeImpact even if m_6469_ throws, so a later consume on this
        // source always fails.
        try {
            livingEntity.m_6469_(source, DAMAGE);
        } finally {
            this.activeImpact = null;
        }
    }

    /** True only for damage issued by this arrow's explicit bypass path. */
    static boolean isArrowImpactSource(DamageSource source) {
        return source instanceof ArrowImpactDamageSource;
    }

    /** Consumes the one pending bypass for the boss, damage value, and arrow that created it. */
    static boolean consumeBossCooldownBypass(DamageSource source, Killmkill97Entity target,
                                             float amount) {
        return source instanceof ArrowImpactDamageSource impact && impact.consume(target, amount);
    }

    /** Creates the non-projectile Singularium arrow damage source. */
    static DamageSource createNonProjectileDamageSource(Entity context, Entity shooter) {
        return new NonProjectileArrowDamageSource(context, shooter);
    }

    /**
     * Damage source built from ModDamageTypes.SINGULARIUM_ARROW in the level's registry, with the
     * shooter as both entities; its m_269533_ never matches IS_PROJECTILE and passes every other
     * tag to super.
     */
    private static class NonProjectileArrowDamageSource extends DamageSource {
        private NonProjectileArrowDamageSource(Entity context, Entity shooter) {
            super(context.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                            .m_246971_(ModDamageTypes.SINGULARIUM_ARROW),
                    shooter, shooter);
        }

        @Override
        public boolean m_269533_(TagKey<DamageType> tag) {
            return !DamageTypeTags.IS_PROJECTILE.equals(tag) && super.m_269533_(tag);
        }
    }

    /**
     * Adds two things to the parent: BYPASSES_COOLDOWN always matches, and a consumed flag makes
     * the boss bypass single-use.
     */
    private static final class ArrowImpactDamageSource extends NonProjectileArrowDamageSource {
        private final SingulariumArrowEntity arrow;
        private final LivingEntity target;
        private boolean consumed;

        private ArrowImpactDamageSource(SingulariumArrowEntity arrow, LivingEntity target,
                                        Entity shooter) {
            super(arrow, shooter);
            this.arrow = arrow;
            this.target = target;
        }

        @Override
        public boolean m_269533_(TagKey<DamageType> tag) {
            return DamageTypeTags.BYPASSES_COOLDOWN.equals(tag)
                    || (!DamageTypeTags.IS_PROJECTILE.equals(tag) && super.m_269533_(tag));
        }

        private boolean consume(Killmkill97Entity boss, float amount) {
            // True at most once per source, and only when all of these hold: the boss is this
            // target, the amount equals DAMAGE exactly (250.0F passes, a scaled 125.0F fails),
            // this source is still the arrow's active impact, the arrow is not removed and has one
            // of the two registered types, the code runs on the boss's server thread, and the
            // arrow is in that same level, which resolves its id to this instance.
            if (this.consumed || this.target != boss || amount != DAMAGE
                    || this.arrow.activeImpact != this || this.arrow.m_213877_()
                    || (this.arrow.m_6095_() != ModEntities.SINGULARIUM_ARROW.get()
                    && this.arrow.m_6095_() != ModEntities.INEVITABLE_ARROW.get())
                    || !(boss.m_9236_() instanceof ServerLevel serverLevel)
                    || !serverLevel.m_7654_().isSameThread()
                    || this.arrow.m_9236_() != serverLevel
                    || serverLevel.m_6815_(this.arrow.m_19879_()) != this.arrow) {
                return false;
            }
            this.consumed = true;
            return true;
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Entities already hit are left out before collision, so the repeat check in m_5790_ acts
        // only as a second guard.
        return super.canHitEntity(target) && !this.hitTargetUuids.contains(target.m_20148_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("FullyCharged", isFullyCharged());
        tag.m_128405_("RedirectsRemaining", this.redirectsRemaining);
        tag.m_128405_("InitialHomingTicks", this.initialHomingTicks);
        tag.m_128379_("InitialHomingResolved", this.initialHomingResolved);

        // The count is written first, then the UUIDs under HitTarget0, HitTarget1 and so on, in
        // the set's iteration order.
        tag.m_128405_("HitTargetCount", this.hitTargetUuids.size());
        int index = 0;
        for (UUID hitTargetUuid : this.hitTargetUuids) {
            tag.m_128362_("HitTarget" + index++, hitTargetUuid);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setFullyCharged(tag.m_128471_("FullyCharged"));
        // Loaded values are clamped, redirects to 0–25 and homing ticks to 0–20.
        this.redirectsRemaining = Mth.m_14045_(tag.m_128451_("RedirectsRemaining"), 0, MAX_REDIRECTS);
        this.initialHomingTicks = Mth.m_14045_(tag.m_128451_("InitialHomingTicks"), 0,
                INITIAL_HOMING_DELAY_TICKS);
        this.initialHomingResolved = tag.m_128471_("InitialHomingResolved");

        this.hitTargetUuids.clear();
        // At most 26 entries are read, the most a chain can hit, and indexes with no stored UUID
        // are skipped.
        final int hitTargetCount = Math.min(tag.m_128451_("HitTargetCount"), MAX_REDIRECTS + 1);
        for (int index = 0; index < hitTargetCount; index++) {
            final String key = "HitTarget" + index;
            if (tag.m_128403_(key)) {
                this.hitTargetUuids.add(tag.m_128342_(key));
            }
        }
    }
}
