// Stand-in for Minecraft's Player (host code that cannot be had here).
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

/**
 * A player: its items live in an Inventory (the hand and armor slots read from it), it has
 * abilities (flying, creative building), an open menu, stats and an attack-strength timer.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    @Nullable
    public AbstractContainerMenu f_36096_;
    protected int attackStrengthTicker;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.setUUID(uuid);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = LivingEntity.createLivingAttributes()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .add(Attributes.f_22283_)
                .add(Attributes.LUCK);
        if (ForgeMod.BLOCK_REACH.isPresent() && ForgeMod.ENTITY_REACH.isPresent()) {
            builder.add(ForgeMod.BLOCK_REACH.get()).add(ForgeMod.ENTITY_REACH.get());
        }
        return builder;
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    /** A player's name is its profile name (selectors find players by it). */
    @Override
    public Component getName() {
        return Component.m_237113_(name);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    /** Sends the client the current abilities; here there is no client to tell. */
    public void m_6885_() {
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    public void m_36334_() {
        this.attackStrengthTicker = 0;
    }

    public float getAttackStrengthScale(float adjustTicks) {
        double delay = 20.0D / this.m_21133_(Attributes.f_22283_);
        return (float) Math.max(0.0D, Math.min(1.0D, (attackStrengthTicker + adjustTicks) / delay));
    }

    /** Whether this player may hurt another (team rules in the host; always here). */
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    /**
     * Attacks an entity with the main hand: the Forge attack event, then damage from the attack
     * damage attribute scaled by the attack-strength timer, and the timer restarts.
     */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)) || !target.m_6097_()) {
            return;
        }
        // Only the attack-strength curve changes the damage in this stub. Minecraft's attack also
        // adds enchantment damage, a 1.5x critical hit when falling, sweep attacks and sprint
        // knockback.
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        float strength = this.getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        this.m_36334_();
        if (damage > 0.0F) {
            DamageSource source = new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(DamageTypes.PLAYER_ATTACK), this, this);
            if (target.m_6469_(source, damage) && target instanceof LivingEntity living) {
                living.m_147240_(0.4D, Math.sin(Math.toRadians(this.m_146908_())), -Math.cos(Math.toRadians(this.m_146908_())));
                ItemStack weapon = this.m_21205_();
                if (!weapon.m_41619_()) {
                    weapon.m_41720_().m_7579_(weapon, living, this);
                }
            }
        }
    }

    /** Right click on an entity: the Forge EntityInteract event (cancelled: its result); nothing else here. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        return InteractionResult.PASS;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws a stack out in front of the player; null when nothing was dropped. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.getEyeY() - 0.3D, this.m_20189_(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) {
            item.setThrower(this.m_20148_());
        }
        // The throw velocity here has no random part. Minecraft adds a small random offset to it.
        Vec3 look = this.m_20154_().m_82490_(0.3D);
        item.m_20334_(look.f_82479_, look.f_82480_ + 0.1D, look.f_82481_);
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack value = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, value);
            case OFFHAND -> inventory.offhand.set(0, value);
            default -> inventory.armor.set(slot.getIndex(), value);
        }
    }

    public void closeContainer() {
        this.f_36096_ = null;
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        attackStrengthTicker++;
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.m_5833_()) {
            for (ItemEntity item : this.m_9236_().m_6443_(ItemEntity.class, this.m_20191_().m_82377_(1.0D, 0.5D, 1.0D),
                    item -> !item.m_213877_())) {
                item.playerTouch(this);
            }
        }
        if (abilities.f_35935_ && !abilities.f_35936_) {
            abilities.f_35935_ = false;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** On death every stack in the inventory is dropped (keepInventory off, as by default). */
    @Override
    protected void collectDrops(DamageSource source, java.util.List<ItemEntity> drops) {
        // Unlike Minecraft, this stub also drops items with Curse of Vanishing. Each stack is
        // placed at the player with no scattering throw.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.getEyeY() - 0.3D, this.m_20189_(), stack);
                item.setPickUpDelay(40);
                drops.add(item);
                inventory.m_6836_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    protected void causeFallDamage(float distance) {
        if (!abilities.f_35936_) {
            super.causeFallDamage(distance);
        }
    }

    @Override
    protected void travel() {
        // Flying here only moves by the current motion and scales all three axes by 0.6, ignoring
        // input and flying speed. Minecraft moves the player normally and damps only the vertical
        // speed by 0.6.
        if (abilities.f_35935_) {
            this.m_6478_(net.minecraft.world.entity.MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.6D));
            return;
        }
        super.travel();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // This stub saves only the inventory, the selected slot and the abilities. Minecraft also
        // writes experience, score, food and more, and m_7378_ reads them back.
        tag.m_128365_("Inventory", inventory.save(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        abilities.addSaveData(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.load(tag.m_128437_("Inventory", 10));
        inventory.selected = tag.m_128451_("SelectedItemSlot");
        abilities.loadSaveData(tag);
    }

    @Override
    public String toString() {
        return "Player[" + name + "]";
    }
}
