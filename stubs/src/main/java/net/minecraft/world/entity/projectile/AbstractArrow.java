// Stand-in for Minecraft's AbstractArrow (host code that cannot be had here).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * An arrow in flight. Each tick it traces its path: the first entity it can hit along the way
 * gets m_5790_, otherwise a block in the way gets m_8060_ and the arrow sticks there. In flight
 * it slows by 1% a tick and falls by 0.05.
 */
public abstract class AbstractArrow extends Entity {
    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private Entity cachedOwner;
    public Pickup f_36705_ = Pickup.DISALLOWED;
    protected boolean inGround;
    protected int inGroundTime;
    private double baseDamage = 2.0D;
    private boolean critArrow;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, owner.m_20185_(), owner.getEyeY() - 0.1D, owner.m_20189_(), level);
        this.setOwner(owner);
        if (owner instanceof Player) {
            this.f_36705_ = Pickup.ALLOWED;
        }
    }

    @Override
    protected void m_8097_() {
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUuid = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.m_8791_(ownerUuid);
            return cachedOwner;
        }
        return null;
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public void m_36762_(boolean crit) {
        this.critArrow = crit;
    }

    /** Aims along a direction with the given speed and random spread. */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        double spread = 0.0075D * inaccuracy;
        direction = direction.m_82520_(this.f_19796_.m_188583_() * spread, this.f_19796_.m_188583_() * spread,
                this.f_19796_.m_188583_() * spread).m_82490_(speed);
        this.m_20256_(direction);
        double horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        this.m_146922_((float) (Math.atan2(direction.f_82479_, direction.f_82481_) * (180.0D / Math.PI)));
        this.m_146926_((float) (Math.atan2(direction.f_82480_, horizontal) * (180.0D / Math.PI)));
        this.m_146867_();
    }

    /** Shoots along the shooter's view (pitch, yaw), adding the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float speed, float inaccuracy) {
        double rx = Math.toRadians(xRot);
        double ry = Math.toRadians(yRot);
        double rr = Math.toRadians(xRot + roll);
        double x = -Math.sin(ry) * Math.cos(rx);
        double y = -Math.sin(rr);
        double z = Math.cos(ry) * Math.cos(rx);
        this.shoot(x, y, z, speed, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        this.m_20256_(this.m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0D : shooterMotion.f_82480_,
                shooterMotion.f_82481_));
    }

    protected boolean canHitEntity(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) {
            return false;
        }
        Entity owner = this.m_19749_();
        // An arrow never hits its owner in this stub. Minecraft's projectiles can hit their owner
        // once they have left its hitbox.
        return owner == null || target != owner;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A stuck arrow stays stuck here even if its block is removed. In Minecraft it starts
        // falling again.
        if (inGround) {
            inGroundTime++;
            if (!this.m_9236_().f_46443_ && ++life >= 1200) {
                this.m_146870_();
            }
            return;
        }
        Vec3 motion = this.m_20184_();
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(motion);
        HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            end = blockHit.m_82450_();
        }
        EntityHitResult entityHit = this.findHitEntity(start, end);
        HitResult hit = entityHit != null ? entityHit : blockHit;
        if (hit.m_6662_() != HitResult.Type.MISS
                && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            if (hit instanceof EntityHitResult entityResult) {
                this.m_5790_(entityResult);
            } else {
                this.m_8060_((BlockHitResult) hit);
            }
            this.f_19812_ = true;
        }
        if (this.m_213877_() || inGround) {
            return;
        }
        motion = this.m_20184_();
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
        // Drag is always 0.99 in this stub, while Minecraft arrows use 0.6 in water.
        Vec3 slowed = motion.m_82490_(0.99D);
        if (!this.m_20068_()) {
            slowed = slowed.m_82520_(0.0D, -0.05D, 0.0D);
        }
        this.m_20256_(slowed);
    }

    @Nullable
    protected EntityHitResult findHitEntity(Vec3 start, Vec3 end) {
        Vec3 motion = end.m_82546_(start);
        AABB swept = this.m_20191_().m_82369_(motion).m_82400_(1.0D);
        Entity best = null;
        Vec3 bestPoint = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : this.m_9236_().m_6249_(this, swept, this::canHitEntity)) {
            AABB box = candidate.m_20191_().m_82400_(0.3D);
            java.util.Optional<Vec3> point = box.m_82390_(start) ? java.util.Optional.of(start) : box.m_82371_(start, end);
            if (point.isPresent()) {
                double distance = start.m_82557_(point.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                    bestPoint = point.get();
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPoint);
    }

    /** Deals damage from speed times base damage; the arrow is used up on a hit. */
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        double speed = this.m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0D, speed * baseDamage));
        if (critArrow) {
            damage += this.f_19796_.m_188503_(damage / 2 + 2);
        }
        Entity owner = this.m_19749_();
        DamageSource source = new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.ARROW), this, owner == null ? this : owner);
        // On a hit this stub applies no piercing, Punch knockback, Flame fire or stuck-arrow count
        // on the target, all of which Minecraft applies.
        if (target.m_6469_(source, damage)) {
            if (!this.m_9236_().f_46443_) {
                this.m_146870_();
            }
        } else {
            this.m_20256_(this.m_20184_().m_82490_(-0.1D));
            this.m_146922_(this.m_146908_() + 180.0F);
        }
    }

    /** Sticks into the block that was hit. */
    protected void m_8060_(BlockHitResult result) {
        Vec3 location = result.m_82450_();
        Vec3 back = this.m_20184_().m_82541_().m_82490_(0.05D);
        this.m_6034_(location.f_82479_ - back.f_82479_, location.f_82480_ - back.f_82480_, location.f_82481_ - back.f_82481_);
        // Here motion is zeroed and nothing else happens. Minecraft keeps the small offset to the
        // hit point as motion, plays a hit sound, sets a shake time and lets the block react to
        // the projectile.
        this.m_20256_(Vec3.f_82478_);
        this.inGround = true;
        this.critArrow = false;
    }

    protected abstract ItemStack m_7941_();

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("inGround", inGround);
        tag.m_128405_("life", life);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128405_("pickup", f_36705_.ordinal());
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        inGround = tag.m_128471_("inGround");
        life = tag.m_128451_("life");
        if (tag.m_128425_("damage", 99)) {
            baseDamage = tag.m_128459_("damage");
        }
        critArrow = tag.m_128471_("crit");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
        ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        cachedOwner = null;
    }
}
