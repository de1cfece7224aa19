package com.welsavex.vskillmkill97.block;

import com.welsavex.vskillmkill97.GameTestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A player's right click on a block face with a stack in the main hand, the host's way; tidying up after a test. */
final class BlockTestPaths {
    private BlockTestPaths() {
    }

    /** Puts air back at the positions, then every entity (players, drops) leaves: the shared world as it was. */
    static void clear(BlockPos... positions) {
        for (BlockPos pos : positions) {
            GameTestHost.level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        GameTestHost.removeEntities();
    }

    static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        return player.gameMode().useItemOn(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND, hit);
    }
}
