/*
 * Checks each compressed block and the machine frame end to end on the shared test server. Each id
 * must name a block and a block item that places that block, and a joined player places and breaks
 * each one twice at one position: once bare-handed, which must drop nothing, and once with a
 * netherite pickaxe, which must drop the block's item.
 */
package com.welsavex.vskillmkill97.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class CompressedBlocksTest {
    /** The machine frame and the 108 compressed blocks are registered with their items, placed and broken. */
    @Test
    void everyBlockIsRegisteredPlacedAndBrokenWithItsDrop() {
        ServerLevel level = GameTestHost.level();
        ServerPlayer player = GameTestHost.joinPlayer("Compressor");
        List<String> ids = new ArrayList<>(ModBlocks.compressedBlockIds());
        // Exactly 108 compressed ids are expected, and machine_frame is appended afterwards, so
        // the loop checks 109 ids.
        assertEquals(108, ids.size());
        ids.add("machine_frame");
        BlockPos pos = new BlockPos(20, -60, -20);
        for (String id : ids) {
            // The block is looked up under the vsplayerone namespace and the item under
            // vskillmkill97, and assertSame below requires the item to place that very block.
            Block block = BuiltInRegistries.registry(Registries.f_256747_).get(new ResourceLocation("vsplayerone", id));
            BlockItem item = assertInstanceOf(BlockItem.class, BuiltInRegistries.f_257033_.get(new ResourceLocation("vskillmkill97", id)), id);
            assertSame(block, item.getBlock(), id);

            // Each needs a pickaxe for its drop: the hand gets none, the pickaxe gets the block back.
            for (ItemStack held : List.of(ItemStack.f_41583_, new ItemStack(Items.NETHERITE_PICKAXE))) {
                // Using the item on the UP face of the neighbouring position puts the block at
                // pos, which the next line checks; it is placed again for each tool because each
                // break empties pos.
                BlockTestPaths.useOn(player, new ItemStack(item), pos.m_7495_(), Direction.UP);
                assertSame(block, level.m_8055_(pos).m_60734_(), id);
                player.setItemInHand(InteractionHand.MAIN_HAND, held);
                assertTrue(player.gameMode().destroyBlock(pos), id);
                assertTrue(level.m_8055_(pos).m_60795_(), id);
                List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos), e -> true);
                assertEquals(held.m_41619_() ? List.of() : List.of(item), drops.stream().map(e -> e.m_32055_().m_41720_()).toList(), id);
                drops.forEach(ItemEntity::m_146870_);
            }
        }
        // No positions are passed because pos is already broken, so only the player and any
        // leftover entities are cleared.
        BlockTestPaths.clear();
    }
}
