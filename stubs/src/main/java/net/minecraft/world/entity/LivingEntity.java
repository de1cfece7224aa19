// Stand-in for Minecraft's LivingEntity (host code that cannot be had here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * An entity with health (kept in synced data), attributes, status effects, equipment and an item
 * in use. Damage goes through m_6469_, which posts the Forge living events in the host's order.
 */
public abstract class LivingEntity extends Entity {
    public static final EntityDataAccessor<Float> f_20961_ =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float absorptionAmount;
    protected boolean dead;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;

    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20898_;
    public float f_20883_;
    public float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().m_22265_());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.f_41583_);
            lastEquipment.put(slot, ItemStack.f_41583_);
        }
        this.m_21153_(this.m_21233_());
        this.f_20883_ = this.m_146908_();
        this.yHeadRot = this.m_146908_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Forge's version of this builder also adds its own attributes, such as gravity, swim
        // speed and step height; this stub adds only these five.
        return AttributeSupplier.builder()
                .add(Attributes.f_22276_)
                .add(Attributes.f_22278_)
                .add(Attributes.f_22279_)
                .add(Attributes.ARMOR)
                .add(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        // Only health is registered here; Minecraft's entity also syncs flags, effect colour,
        // arrow and stinger counts and the sleeping position.
        this.f_19804_.m_135372_(f_20961_, 1.0F);
    }

    // ---- health ----

    public float m_21223_() {
        return this.f_19804_.m_135370_(f_20961_);
    }

    public void m_21153_(float health) {
        this.f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(health, this.m_21233_())));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    /**
     * Minecraft's heal first posts Forge's heal event, which can change or cancel the amount; no
     * event is posted here.
     */
    public void m_5634_(float amount) {
        float health = this.m_21223_();
        if (health > 0.0F) {
            this.m_21153_(health + amount);
        }
    }

    public float m_6103_() {
        return absorptionAmount;
    }

    public void m_7911_(float amount) {
        this.absorptionAmount = Float.isNaN(amount) ? 0.0F : Math.max(0.0F, amount);
    }

    public boolean m_21224_() {
        return this.m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_6094_() {
        // Minecraft also refuses pushing for spectators and for entities on a ladder or other
        // climbable block; here being alive is enough.
        return this.m_6084_();
    }

    // ---- attributes ----

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Attribute attribute) {
        return attributes.getBaseValue(attribute);
    }

    public int m_21230_() {
        return attributes.hasAttribute(Attributes.ARMOR) ? (int) Math.floor(this.m_21133_(Attributes.ARMOR)) : 0;
    }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return this.m_147207_(effect, null);
    }

    /** Adds or merges an effect; instant effects act at once. False when refused. */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!this.m_7301_(effect)) {
            return false;
        }
        if (effect.m_19544_().m_8093_()) {
            effect.m_19544_().applyInstantenousEffect(source, source, this, effect.m_19564_(), 1.0D);
            return true;
        }
        MobEffectInstance existing = activeEffects.get(effect.m_19544_());
        if (existing == null) {
            MobEffectInstance added = new MobEffectInstance(effect);
            activeEffects.put(added.m_19544_(), added);
            onEffectAdded(added);
            return true;
        }
        int oldAmplifier = existing.m_19564_();
        if (existing.update(effect)) {
            existing.m_19544_().removeAttributeModifiers(this, oldAmplifier);
            existing.m_19544_().addAttributeModifiers(this, existing.m_19564_());
            return true;
        }
        return false;
    }

    /**
     * Minecraft refuses poison and regeneration for undead mobs and asks Forge's applicable event;
     * this stub accepts every effect.
     */
    public boolean m_7301_(MobEffectInstance effect) {
        return true;
    }

    /**
     * Removal here cannot be cancelled; Minecraft posts Forge's removal event first, which may
     * veto it.
     */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        onEffectRemoved(removed);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance effect) {
        if (!this.m_9236_().f_46443_) {
            effect.m_19544_().addAttributeModifiers(this, effect.m_19564_());
        }
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        if (!this.m_9236_().f_46443_) {
            effect.m_19544_().removeAttributeModifiers(this, effect.m_19564_());
        }
    }

    protected void tickEffects() {
        Iterator<MobEffect> iterator = new ArrayList<>(activeEffects.keySet()).iterator();
        while (iterator.hasNext()) {
            MobEffect effect = iterator.next();
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) {
                continue;
            }
            if (!instance.tick(this)) {
                // An expiring effect posts no Forge expiry event here, unlike the host.
                if (!this.m_9236_().f_46443_ && activeEffects.get(effect) == instance) {
                    activeEffects.remove(effect);
                    onEffectRemoved(instance);
                }
            }
        }
    }

    // ---- equipment and items in use ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    /**
     * In Minecraft slot storage is left to each subclass; this stub keeps all six slots in one map
     * and stores null as the empty stack.
     */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST),
                m_6844_(EquipmentSlot.HEAD));
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** Called when the item in a slot breaks; the host only shows particles and a sound. */
    public void m_21166_(EquipmentSlot slot) {
    }

    /**
     * Applies the attribute modifiers of items that moved in or out of the equipment slots since
     * the last check (the item's modifiers for that slot).
     */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack previous = lastEquipment.get(slot);
            ItemStack current = m_6844_(slot);
            // Slots are compared by reference and no Forge equipment change event is posted;
            // Minecraft compares stack contents and posts LivingEquipmentChangeEvent.
            if (previous == current) {
                continue;
            }
            if (!previous.m_41619_()) {
                Multimap<Attribute, AttributeModifier> old = previous.m_41720_().m_7167_(slot);
                attributes.removeAttributeModifiers(old);
            }
            if (!current.m_41619_()) {
                attributes.addTransientAttributeModifiers(current.m_41720_().m_7167_(slot));
            }
            lastEquipment.put(slot, current);
        }
        if (this.m_21223_() > this.m_21233_()) {
            this.m_21153_(this.m_21233_());
        }
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public InteractionHand m_7655_() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = this.m_21120_(hand);
        if (!stack.m_41619_() && !this.m_6117_()) {
            LivingEntityUseItemEvent.Start start = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41779_());
            if (MinecraftForge.EVENT_BUS.post(start) || start.getDuration() <= 0) {
                return;
            }
            this.useItem = stack;
            this.useItemRemaining = start.getDuration();
            this.usedHand = hand;
        }
    }

    /** Called by the host each tick while an item is in use; finishes it when the time is up. */
    public void updateUsingItem() {
        if (!this.m_6117_()) {
            return;
        }
        if (this.m_21120_(this.m_7655_()) != useItem) {
            this.m_5810_();
            return;
        }
        LivingEntityUseItemEvent.Tick tick = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        if (MinecraftForge.EVENT_BUS.post(tick)) {
            this.m_5810_();
            return;
        }
        useItemRemaining = tick.getDuration();
        if (useItemRemaining > 0) {
            useItem.m_41720_().m_5929_(this.m_9236_(), this, useItem, useItemRemaining);
        }
        if (this.m_6117_() && --useItemRemaining <= 0 && !this.m_9236_().f_46443_) {
            ItemStack used = useItem;
            InteractionHand hand = this.m_7655_();
            ItemStack copy = used.m_41777_();
            ItemStack result = used.m_41720_().m_5922_(used, this.m_9236_(), this);
            LivingEntityUseItemEvent.Finish finish = new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result);
            MinecraftForge.EVENT_BUS.post(finish);
            this.m_5810_();
            this.setItemInHand(hand, finish.getResultStack());
        }
    }

    /** Lets go of the item in use (the bow is released). */
    public void releaseUsingItem() {
        if (!useItem.m_41619_()
                && !MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining))) {
            useItem.m_41720_().m_5551_(useItem, this.m_9236_(), this, useItemRemaining);
        }
        this.m_5810_();
    }

    /** Jumps: upward motion of 0.42, then the Forge jump event. */
    public void jumpFromGround() {
        Vec3 motion = this.m_20184_();
        // Minecraft scales the jump by the block's jump factor and the jump-boost effect and adds
        // a forward push when sprinting; here it is always 0.42.
        this.m_20334_(motion.f_82479_, 0.42D, motion.f_82481_);
        this.f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Swaps the main-hand and offhand items, unless the Forge swap event is cancelled. */
    public boolean swapHands() {
        LivingSwapItemsEvent.Hands event = new LivingSwapItemsEvent.Hands(this, this.m_21206_(), this.m_21205_());
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        this.m_8061_(EquipmentSlot.OFFHAND, event.getItemSwappedToOffHand());
        this.m_8061_(EquipmentSlot.MAINHAND, event.getItemSwappedToMainHand());
        this.m_5810_();
        return true;
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        this.usedHand = null;
    }

    public boolean m_21255_() {
        // Always false here; in Minecraft this reads the synced elytra-gliding flag.
        return false;
    }

    // ---- combat ----

    /** Whether this entity may attack the given one (not spectators or creative players). */
    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            return false;
        }
        return target.m_6084_() && target != this;
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity entity) {
        this.lastHurtByMob = entity;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    public void m_6598_(@Nullable Player player) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = this.f_19797_;
    }

    protected DamageSource damageSource(ResourceKey<DamageType> key) {
        return new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source) || this.m_9236_().f_46443_ || this.m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Minecraft skips every fire-tagged source under fire resistance and lets a raised shield
        // block the hit; this stub checks only the on-fire type and has no shield blocking.
        if (source.m_276093_(DamageTypes.ON_FIRE) && this.m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        boolean fullHit = true;
        if (this.f_19802_ > 10 && !source.m_269533_(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= this.f_20898_) {
                return false;
            }
            this.actuallyHurt(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fullHit = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            this.actuallyHurt(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && living != this) {
            this.setLastHurtByMob(living);
        }
        if (attacker instanceof Player player) {
            this.m_6598_(player);
        }
        if (fullHit) {
            Entity direct = source.m_7640_();
            if (direct != null && direct != this && !source.m_269533_(DamageTypeTags.f_268415_)) {
                double dx = direct.m_20185_() - this.m_20185_();
                double dz = direct.m_20189_() - this.m_20189_();
                if (dx * dx + dz * dz > 1.0E-8D) {
                    this.m_147240_(0.4D, dx, dz);
                }
            }
        }
        // Minecraft first tries a held totem of undying before dying; here death follows at once.
        if (this.m_21224_()) {
            this.m_6667_(source);
        }
        return true;
    }

    /** Armor, protection, resistance and absorption, then the Forge hurt and damage events. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return;
        }
        amount = hurt.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        amount = this.getDamageAfterArmorAbsorb(source, amount);
        amount = this.getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorption = Math.max(amount - this.m_6103_(), 0.0F);
        this.m_7911_(this.m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return;
        }
        afterAbsorption = damage.getAmount();
        if (afterAbsorption != 0.0F) {
            this.m_21153_(this.m_21223_() - afterAbsorption);
        }
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Minecraft also wears down worn armor here; this stub only reduces the amount.
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            amount = CombatRules.m_19272_(amount, this.m_21230_(),
                    attributes.hasAttribute(Attributes.f_22285_) ? (float) this.m_21133_(Attributes.f_22285_) : 0.0F);
        }
        return amount;
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268437_)) {
            return amount;
        }
        if (this.m_21023_(MobEffects.f_19606_) && !source.m_269533_(DamageTypeTags.f_268630_)) {
            int resistance = (this.m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - resistance) / 25.0F, 0.0F);
        }
        if (amount <= 0.0F) {
            return 0.0F;
        }
        if (source.m_269533_(DamageTypeTags.f_268413_)) {
            return amount;
        }
        float protection = EnchantmentHelper.m_44856_(this.m_6168_(), source);
        if (protection > 0.0F) {
            amount = CombatRules.m_19269_(amount, protection);
        }
        return amount;
    }

    public void m_147240_(double strength, double x, double z) {
        // Forge's knockback event is not posted, so other code cannot change or cancel the push as
        // it can in the host.
        strength *= 1.0D - (attributes.hasAttribute(Attributes.f_22278_) ? this.m_21133_(Attributes.f_22278_) : 0.0D);
        if (strength <= 0.0D) {
            return;
        }
        this.f_19812_ = true;
        Vec3 motion = this.m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        this.m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                this.m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override
    protected void causeFallDamage(float distance) {
        // Minecraft also subtracts the jump-boost level, applies the damage multiplier and posts
        // Forge's fall event; here only the 3-block allowance applies, e.g. 5.2 blocks gives
        // ceil(2.2) = 3.
        int damage = (int) Math.ceil(distance - 3.0F);
        if (damage > 0 && !this.m_9236_().f_46443_) {
            this.m_6469_(this.damageSource(DamageTypes.FALL), damage);
        }
    }

    @Override
    public void m_6074_() {
        this.m_6469_(this.damageSource(DamageTypes.f_286979_), Float.MAX_VALUE);
    }

    /** Death: the Forge death event, then loot and the drops event. Removal follows in m_6153_. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (this.m_213877_() || this.dead) {
            return;
        }
        this.dead = true;
        if (!this.m_9236_().f_46443_) {
            this.dropAllDeathLoot(source);
        }
    }

    protected void dropAllDeathLoot(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        this.collectDrops(source, drops);
        boolean recentlyHit = lastHurtByPlayer != null && this.f_19797_ - lastHurtByPlayerTime < 100;
        // The looting level is always 0 here; Minecraft works it out from the killer's weapon
        // through Forge.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            for (ItemEntity drop : drops) {
                this.m_9236_().m_7967_(drop);
            }
        }
    }

    /** What this entity leaves behind on death (a loot table in the host; none by default here). */
    protected void collectDrops(DamageSource source, List<ItemEntity> drops) {
    }

    /** Counts up the death animation and removes the entity after 20 ticks. */
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ >= 20 && !this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            this.detectEquipmentUpdates();
        }
        this.updateUsingItem();
        this.aiStep();
        if (this.m_21224_()) {
            this.m_6153_();
        }
    }

    @Override
    protected void baseTick() {
        // Minecraft's living tick also handles suffocation in walls, drowning and the world
        // border; none of that happens here.
        super.baseTick();
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.m_20094_() > 0 && this.m_20094_() % 20 == 0 && !this.m_9236_().f_46443_
                && !this.m_21023_(MobEffects.f_19607_) && !this.m_6095_().fireImmune()) {
            this.m_6469_(this.damageSource(DamageTypes.ON_FIRE), 1.0F);
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || this.f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (lastHurtByPlayer != null && this.f_19797_ - lastHurtByPlayerTime > 100) {
            lastHurtByPlayer = null;
        }
        this.tickEffects();
    }

    /** Movement for this tick: AI (for mobs), then velocity, gravity and drag. */
    public void aiStep() {
        if (this.m_6084_()) {
            this.serverAiStep();
        }
        this.travel();
    }

    protected void serverAiStep() {
    }

    protected void travel() {
        Vec3 motion = this.m_20184_();
        // Minecraft zeroes each motion component below 0.003 and still moves; here the whole move
        // is skipped when all three are small and the entity is grounded or gravity-free.
        if (Math.abs(motion.f_82479_) < 0.003D && Math.abs(motion.f_82480_) < 0.003D && Math.abs(motion.f_82481_) < 0.003D) {
            if (this.m_20068_() || this.m_20096_()) {
                return;
            }
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 after = this.m_20184_();
        double gravity = this.m_20068_() ? 0.0D : 0.08D;
        // Minecraft takes ground friction from the block underfoot and gravity from Forge's
        // gravity attribute, and handles fluids and gliding; here the values are fixed, 0.546
        // being an ordinary block's 0.6 times 0.91.
        double friction = this.m_20096_() ? 0.546D : 0.91D;
        this.m_20334_(after.f_82479_ * friction, (after.f_82480_ - gravity) * 0.98D, after.f_82481_ * friction);
    }

    // ---- save and load ----

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128350_("AbsorptionAmount", this.m_6103_());
        tag.m_128405_("HurtTime", this.f_20916_);
        tag.m_128405_("DeathTime", this.f_20919_);
        ListTag attributeList = new ListTag();
        for (AttributeInstance instance : attributes.instances()) {
            CompoundTag entry = new CompoundTag();
            // Minecraft saves the attribute's registry key here, not its description id, so these
            // names do not match the host's saves.
            entry.m_128359_("Name", instance.getAttribute().getDescriptionId());
            entry.m_128347_("Base", instance.m_22115_());
            ListTag modifiers = new ListTag();
            for (AttributeModifier modifier : instance.permanentModifiers()) {
                CompoundTag modifierTag = new CompoundTag();
                modifierTag.m_128362_("UUID", modifier.m_22209_());
                modifierTag.m_128359_("Name", modifier.getName());
                modifierTag.m_128347_("Amount", modifier.m_22218_());
                modifierTag.m_128405_("Operation", modifier.m_22217_().ordinal());
                modifiers.add(modifierTag);
            }
            entry.m_128365_("Modifiers", modifiers);
            attributeList.add(entry);
        }
        tag.m_128365_("Attributes", attributeList);
        ListTag effects = new ListTag();
        for (MobEffectInstance effect : activeEffects.values()) {
            effects.add(effect.save(new CompoundTag()));
        }
        tag.m_128365_("ActiveEffects", effects);
        // In Minecraft these two item lists are written by Mob, not LivingEntity.
        ListTag armor = new ListTag();
        ListTag hands = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            CompoundTag stackTag = new CompoundTag();
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_()) {
                stack.m_41739_(stackTag);
            }
            (slot.getType() == EquipmentSlot.Type.HAND ? hands : armor).add(stackTag);
        }
        tag.m_128365_("HandItems", hands);
        tag.m_128365_("ArmorItems", armor);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", Tag.TAG_LIST)) {
            ListTag attributeList = tag.m_128437_("Attributes", Tag.TAG_COMPOUND);
            for (int i = 0; i < attributeList.size(); i++) {
                CompoundTag entry = attributeList.m_128728_(i);
                for (AttributeInstance instance : List.copyOf(attributes.instances())) {
                    if (instance.getAttribute().getDescriptionId().equals(entry.m_128461_("Name"))) {
                        loadAttribute(instance, entry);
                    }
                }
                Attribute known = knownAttribute(entry.m_128461_("Name"));
                if (known != null) {
                    AttributeInstance instance = this.m_21051_(known);
                    if (instance != null) {
                        loadAttribute(instance, entry);
                    }
                }
            }
        }
        if (tag.m_128425_("ActiveEffects", Tag.TAG_LIST)) {
            ListTag effects = tag.m_128437_("ActiveEffects", Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance effect = MobEffectInstance.load(effects.m_128728_(i));
                if (effect != null) {
                    activeEffects.put(effect.m_19544_(), effect);
                }
            }
        }
        if (tag.m_128425_("Health", Tag.TAG_ANY_NUMERIC)) {
            this.m_21153_(tag.m_128457_("Health"));
        }
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
        loadSlots(tag.m_128437_("HandItems", Tag.TAG_COMPOUND), EquipmentSlot.Type.HAND);
        loadSlots(tag.m_128437_("ArmorItems", Tag.TAG_COMPOUND), EquipmentSlot.Type.ARMOR);
    }

    private void loadSlots(ListTag list, EquipmentSlot.Type type) {
        int index = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() != type) {
                continue;
            }
            if (index < list.size()) {
                m_8061_(slot, ItemStack.m_41712_(list.m_128728_(index)));
            }
            index++;
        }
    }

    @Nullable
    private static Attribute knownAttribute(String name) {
        for (Attribute attribute : new Attribute[] {Attributes.f_22276_, Attributes.f_22277_, Attributes.f_22278_,
                Attributes.f_22279_, Attributes.f_22280_, Attributes.f_22281_, Attributes.ATTACK_KNOCKBACK,
                Attributes.f_22283_, Attributes.ARMOR, Attributes.f_22285_, Attributes.LUCK}) {
            if (attribute.getDescriptionId().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    private static void loadAttribute(AttributeInstance instance, CompoundTag entry) {
        instance.m_22100_(entry.m_128459_("Base"));
        ListTag modifiers = entry.m_128437_("Modifiers", Tag.TAG_COMPOUND);
        for (int j = 0; j < modifiers.size(); j++) {
            CompoundTag modifierTag = modifiers.m_128728_(j);
            AttributeModifier modifier = new AttributeModifier(modifierTag.m_128342_("UUID"),
                    modifierTag.m_128461_("Name"), modifierTag.m_128459_("Amount"),
                    AttributeModifier.Operation.values()[modifierTag.m_128451_("Operation")]);
            instance.m_22120_(modifier.m_22209_());
            instance.addPermanentModifier(modifier);
        }
    }
}
