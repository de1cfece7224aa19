/*
 * A one-per-stack melee item whose main-hand attribute modifiers are built once in the constructor
 * from the tier. Attack damage is 60 plus the tier's m_6631_ value and attack speed is -2.0, both
 * keyed by the Item base modifier UUIDs. The remaining overrides return constants or sword-style
 * answers for block breaking, hits and tool actions.
 */
package com.welsavex.vskillmkill97.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public final class SingulariumSwordItem extends Item
{
    private final Tier tier;
    /**
     * Built once and returned for every main-hand request, so tier changes after construction have
     * no effect.
     */
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public SingulariumSwordItem(Tier tier, Item.Properties properties)
    {
        super(properties.m_41487_(1));
        this.tier = tier;

        ImmutableMultimap.Builder<Attribute, AttributeModifier> attributes =
                ImmutableMultimap.builder();
        // With a tier m_6631_ of 4, the added damage is 64.
        attributes.put(Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier", 60.0D + tier.m_6631_(),
                        AttributeModifier.Operation.ADDITION));
        attributes.put(Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Weapon modifier", -2.0D,
                        AttributeModifier.Operation.ADDITION));
        defaultModifiers = attributes.build();
    }

    @Override
    public int m_6473_()
    {
        return tier.m_6601_();
    }

    @Override
    public boolean m_8120_(ItemStack stack)
    {
        return true;
    }

    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos position, Player player)
    {
        // Blocks breaking when the player's m_7500_ is true.
        return !player.m_7500_();
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker)
    {
        return true;
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos position, LivingEntity miner)
    {
        // Returns true for any block whose m_60800_ value is not exactly 0.
        return state.m_60800_(level, position) != 0.0F;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction)
    {
        return ToolActions.DEFAULT_SWORD_ACTIONS.contains(toolAction);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot)
    {
        // Other slots fall back to super, so the bonuses apply only in the main hand.
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }
}
