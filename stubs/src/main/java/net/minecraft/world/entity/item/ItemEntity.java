// Stand-in for Minecraft's ItemEntity (host code that cannot be had here).
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stack lying in the world. It falls, despawns after 6000 ticks unless its lifetime is
 * unlimited, and is picked up by a player touching it once the pickup delay is over.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private static final int INFINITE_LIFETIME = Short.MIN_VALUE;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.setItem(stack);
    }

    @Override
    protected void m_8097_() {
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack == null ? ItemStack.f_41583_ : stack;
    }

    public int getAge() {
        return age;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    /** The stack never despawns of age. */
    public void m_149678_() {
        this.age = INFINITE_LIFETIME;
    }

    public void setThrower(@Nullable UUID thrower) {
        this.thrower = thrower;
    }

    @Override
    public void m_8119_() {
        if (m_32055_().m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        // Minecraft scales ground friction by the block underfoot (0.6 × 0.98 = 0.588 on ordinary
        // blocks, more on ice), makes stacks float in water and merges nearby stacks. This stub
        // always uses 0.588 and does neither of the other two.
        double friction = this.m_20096_() ? 0.588D : 0.98D;
        Vec3 motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98D, motion.f_82481_ * friction);
        if (age != INFINITE_LIFETIME) {
            age++;
        }
        if (!this.m_9236_().f_46443_ && age >= LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft also shields nether stars from explosions and fire-resistant items from fire.
        // This stub lets any damage through, so those stacks can be destroyed.
        if (this.isInvulnerableTo(source) || this.m_9236_().f_46443_) {
            return false;
        }
        health -= amount;
        if (health <= 0.0F) {
            this.m_146870_();
        }
        return true;
    }

    /** A player touches the stack: as much of it as fits goes into the player's inventory. */
    public void playerTouch(Player player) {
        // Minecraft also plays the pickup animation and counts the pickup statistic, while this
        // stub only moves the items.
        if (this.m_9236_().f_46443_ || pickupDelay > 0 || this.m_213877_()) {
            return;
        }
        if (target != null && !target.equals(player.m_20148_())) {
            return;
        }
        ItemStack stack = m_32055_();
        int before = stack.m_41613_();
        if (player.m_150109_().add(stack) || stack.m_41613_() != before) {
            if (stack.m_41619_()) {
                this.m_146870_();
            } else {
                setItem(stack);
            }
        }
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) {
            tag.m_128362_("Thrower", thrower);
        }
        if (target != null) {
            tag.m_128362_("Owner", target);
        }
        if (!m_32055_().m_41619_()) {
            tag.m_128365_("Item", m_32055_().m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        health = tag.m_128457_("Health");
        age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) {
            pickupDelay = tag.m_128451_("PickupDelay");
        }
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        target = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (m_32055_().m_41619_()) {
            this.m_146870_();
        }
    }
}
