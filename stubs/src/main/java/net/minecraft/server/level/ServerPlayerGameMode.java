// Stand-in for Minecraft's ServerPlayerGameMode (host code that cannot be had here).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * What the server does with one player's hand actions, as its connection hands them over: use an
 * item in the air, use it on a block, right-click an entity, left-click and break a block. Each
 * posts the Forge event of that action first; a cancelled event stops the action.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Right click in the air: {@code RightClickItem}, then the item's use; the hand gets the result stack. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.m_5833_()) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.m_41613_() == count && result.m_41779_() <= 0) {
            return holder.getResult();
        }
        if (holder.getResult() == InteractionResult.FAIL && result.m_41779_() > 0 && !player.m_6117_()) {
            return holder.getResult();
        }
        if (result != stack) {
            player.setItemInHand(hand, result);
        }
        if (player.m_7500_() && !result.m_41619_()) {
            result.setCount(count);
        }
        if (result.m_41619_()) {
            player.setItemInHand(hand, ItemStack.f_41583_);
        }
        return holder.getResult();
    }

    /**
     * Right click on a block: {@code RightClickBlock}, then the block's own use (skipped when the
     * player sneaks holding something), then the item's use on the block. A creative player keeps
     * the count.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos,
                hit.getDirection(), hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        if (player.m_5833_()) {
            return InteractionResult.PASS;
        }
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        boolean bypassBlock = player.m_6144_() && holding;
        if (event.getUseBlock() == Event.Result.ALLOW
                || (event.getUseBlock() != Event.Result.DENY && !bypassBlock)) {
            InteractionResult blockResult = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (blockResult.consumesAction()) {
                return blockResult;
            }
        }
        if (event.getUseItem() == Event.Result.DENY || stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(level, player, hand, stack, hit);
        int count = stack.m_41613_();
        InteractionResult itemResult = stack.m_41720_().m_6225_(context);
        if (player.m_7500_()) {
            stack.setCount(count);
        }
        return itemResult;
    }

    /**
     * Right click on an entity as the client sends it: first at the hit point
     * ({@code EntityInteractSpecific}), then, unless that consumed the click, on the entity itself
     * ({@code EntityInteract}, see {@code Player.interactOn}).
     */
    public InteractionResult interactAt(Entity target, InteractionHand hand, Vec3 localPos) {
        PlayerInteractEvent.EntityInteractSpecific event =
                new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, localPos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        return player.interactOn(target, hand);
    }

    /**
     * Breaks a block as this player: {@code BreakEvent} (posted already cancelled when the held
     * item cannot attack blocks), then the held item's mine hook and the block's removal, with its
     * drop unless the player is creative or the block needs a tool that is not the held item.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        ItemStack held = player.m_21205_();
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (!held.m_41619_() && !held.m_41720_().m_6777_(state, level, pos, player)) {
            event.setCanceled(true);
        }
        if (MinecraftForge.EVENT_BUS.post(event) || event.isCanceled()) {
            return false;
        }
        if (state.m_60795_()) {
            return false;
        }
        if (player.m_7500_()) {
            level.m_46953_(pos, false, player);
            return true;
        }
        boolean canHarvest = !state.m_60734_().properties().requiresCorrectToolForDrops() || held.m_41720_().m_8096_(state);
        if (!held.m_41619_()) {
            held.m_41720_().m_6813_(held, level, state, pos, player);
        }
        level.m_46953_(pos, canHarvest, player);
        return true;
    }
}
