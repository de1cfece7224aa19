// Stand-in for Minecraft's Item (host code that cannot be had here).
package net.minecraft.world.item;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;

/** One kind of item. Stacks of it are ItemStacks; the item itself holds no per-stack state. */
public class Item implements ItemLike {
    /** Ids of the base attack damage and attack speed modifiers that weapons add in the main hand. */
    public static final UUID f_41374_ = UUID.nameUUIDFromBytes("item base attack damage".getBytes());
    public static final UUID f_41375_ = UUID.nameUUIDFromBytes("item base attack speed".getBytes());

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final FoodProperties foodProperties;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.foodProperties = properties.foodProperties;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    public Rarity getRarity(ItemStack stack) {
        return rarity;
    }

    public boolean isEdible() {
        return foodProperties != null;
    }

    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(this);
        return key == null ? "item.unregistered" : "item." + key.m_135827_() + "." + key.m_135815_();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.m_237115_(getDescriptionId(stack));
    }

    /** Use in the air. Food starts being eaten; other items do nothing. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (isEdible()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /** Use on a block. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Called when the use duration runs out. Food is eaten: its effects are applied and one is taken. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!isEdible()) {
            return stack;
        }
        if (!level.f_46443_) {
            for (FoodProperties.EffectEntry entry : foodProperties.getEffects()) {
                if (level.f_46441_.m_188501_() < entry.probability()) {
                    entity.m_7292_(new MobEffectInstance(entry.effect()));
                }
            }
        }
        if (!(entity instanceof Player player) || !player.m_7500_()) {
            stack.shrink(1);
        }
        return stack;
    }

    /** Ticks of use before m_5922_; 0 means the item is not used over time. */
    public int m_8105_(ItemStack stack) {
        if (isEdible()) {
            return 32;
        }
        return 0;
    }

    /** Each tick while the item is being used. */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
    }

    /** When the user lets go before the use duration ran out. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public boolean m_8120_(ItemStack stack) {
        return getMaxStackSize() == 1 && canBeDepleted();
    }

    public int m_6473_() {
        return 0;
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    /** Whether this item is the tool a block that needs one drops for; a plain item is not. */
    public boolean m_8096_(BlockState state) {
        return false;
    }

    /** After this item hits an entity; true if the hit counts as a use of the item. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** After this item broke a block; true if the break counts as a use of the item. */
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        return false;
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    public boolean m_142522_(ItemStack stack) {
        return stack.isDamaged();
    }

    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / getMaxDamage());
    }

    public int m_142159_(ItemStack stack) {
        // Hue runs from red (broken) to green (new), at full saturation and brightness.
        float health = Math.max(0.0F, (getMaxDamage() - (float) stack.getDamageValue()) / getMaxDamage());
        float hue = health / 3.0F * 6.0F;
        int sector = (int) hue;
        float f = hue - sector;
        int up = Math.round(f * 255.0F);
        int down = Math.round((1.0F - f) * 255.0F);
        return sector == 0 ? 0xFF0000 | up << 8 : sector == 1 ? down << 16 | 0x00FF00 : 0x00FF00;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Forge: whether this item can do the given tool action (strip, shear, sword sweep, ...). */
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        return false;
    }

    /** Forge: hands the client-side extensions (custom renderer, ...) to the consumer. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(this);
        return key == null ? getClass().getSimpleName() : key.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        FoodProperties foodProperties;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41489_(FoodProperties foodProperties) {
            this.foodProperties = foodProperties;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
