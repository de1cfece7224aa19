/*
 * A one-per-stack weapon with Integer.MAX_VALUE attack damage and -2.4 attack speed, plus two
 * right-click abilities. The m_6144_ result picks space slash; otherwise world time stop runs. The
 * client side only consults SpacetimeSwordCooldownClientState. The server checks readiness on
 * SpacetimeSwordController, starts the ability, and starts its cooldown and awards the use stat
 * only after a successful start. Hits by server players queue a slow execution. The item bar
 * tracks only the client's time-stop cooldown.
 */
package com.welsavex.vskillmkill97.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.welsavex.vskillmkill97.entity.SpacetimeSwordController;
import com.welsavex.vskillmkill97.network.SpacetimeSwordCooldownClientState;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

import org.jetbrains.annotations.Nullable;

public final class SwordOfSpacetimeItem extends Item
{
    /**
     * Also the denominator for the bar width; at 20 ticks per second this is one minute.
     */
    public static final int TIME_STOP_COOLDOWN_TICKS = 1_200;
    public static final int SPACE_SLASH_COOLDOWN_TICKS = 400;

    private final Tier tier;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public SwordOfSpacetimeItem(Tier tier, Item.Properties properties)
    {
        super(properties.m_41487_(1));
        this.tier = tier;

        ImmutableMultimap.Builder<Attribute, AttributeModifier> attributes =
                ImmutableMultimap.builder();
        // The int is widened to a double modifier amount.
        attributes.put(Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier", Integer.MAX_VALUE,
                        AttributeModifier.Operation.ADDITION));
        attributes.put(Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Weapon modifier", -2.4D,
                        AttributeModifier.Operation.ADDITION));
        defaultModifiers = attributes.build();
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer)
    {
        DeviumClientItemSupport.initialize(consumer);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        ItemStack sword = player.m_21120_(hand);

        // Read the same way on both sides, so client and server agree on which ability is meant.
        boolean spaceSlash = player.m_6144_();

        // The client never starts anything. While its cached cooldown runs it returns the m_19100_
        // holder, otherwise m_19092_ with true, leaving the real work to the server call.
        if (level.f_46443_)
        {
            int remainingTicks = spaceSlash
                    ? SpacetimeSwordCooldownClientState.getSpaceSlashRemainingTicks()
                    : SpacetimeSwordCooldownClientState.getWorldTimeStopRemainingTicks();

            if (remainingTicks > 0)
                return InteractionResultHolder.m_19100_(sword);

            return InteractionResultHolder.m_19092_(sword, true);
        }

        // Server-side players that are not ServerPlayer get the m_19100_ holder.
        if (!(player instanceof ServerPlayer serverPlayer))
            return InteractionResultHolder.m_19100_(sword);

        // Checking readiness before the start means a blocked use leaves the controller untouched.
        if (spaceSlash
                ? !SpacetimeSwordController.isSpaceSlashCooldownReady(serverPlayer)
                : !SpacetimeSwordController.isWorldTimeStopCooldownReady(serverPlayer)
        )
            return InteractionResultHolder.m_19100_(sword);

        boolean started = spaceSlash
                ? SpacetimeSwordController.startSpaceSlash(serverPlayer)
                : SpacetimeSwordController.startWorldTimeStop(serverPlayer);

        // A failed start returns before the cooldown, so no cooldown is consumed.
        if (!started)
            return InteractionResultHolder.m_19100_(sword);

        if (spaceSlash)
            SpacetimeSwordController.startSpaceSlashCooldown(serverPlayer);
        else
            SpacetimeSwordController.startWorldTimeStopCooldown(serverPlayer);

        // The use stat counts only abilities that actually started.
        player.m_36246_(Stats.f_12982_.m_12902_(this));

        return InteractionResultHolder.m_19092_(sword, false);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker)
    {
        // Non-player attackers queue nothing, yet the method still returns true.
        if (attacker instanceof ServerPlayer player)
            SpacetimeSwordController.queueSlowExecution(player, target);

        return true;
    }

    @Override
    public boolean m_142522_(ItemStack stack)
    {
        // The space slash cooldown is never shown on the bar.
        return SpacetimeSwordCooldownClientState.getWorldTimeStopRemainingTicks() > 0;
    }

    @Override
    public int m_142158_(ItemStack stack)
    {
        // With 600 ticks left, 13 * 600 / 1200 = 6.5, which rounds to 7. The clamp keeps any value
        // above 1200 at a full bar of 13.
        return Mth.m_14045_(
                Math.round(13.0F * SpacetimeSwordCooldownClientState.getWorldTimeStopRemainingTicks()
                        / TIME_STOP_COOLDOWN_TICKS),
                0,
                13
        );
    }

    @Override
    public int m_142159_(ItemStack stack)
    {
        return 0xa84cff;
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
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag flag)
    {
        // Both lines are added whatever the level or flag, including when level is null.
        tooltip.add(Component.m_237115_("tooltip.vskillmkill97.sword_of_spacetime.time_stop")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.vskillmkill97.sword_of_spacetime.space_slash")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Blocks breaking when the player's m_7500_ is true, as in the other sword.
     */
    public  boolean m_6777_(BlockState state, Level level, BlockPos position, Player player)
    {
        return !player.m_7500_();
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
        // Other slots fall back to super, so the huge damage applies only in the main hand.
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }
}
