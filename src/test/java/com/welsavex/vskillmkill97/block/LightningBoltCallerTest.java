/*
 * Places the caller block through an item use, then sets and clears blocks beside it to check when
 * lightning falls. A first source on one side must call exactly one bolt, aimed at the creeper
 * inside the range rather than the nearer wither skeleton. A second source while the first still
 * stands must add none, and a source set after both are cleared must call one again. Bolts are
 * found by scanning every entity in the level.
 */
package com.welsavex.vskillmkill97.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class LightningBoltCallerTest {
    private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, BlockPos pos) {
        T entity = type.m_20615_(level);
        entity.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * The list is rebuilt on each call, so a bolt discarded earlier no longer counts in later
     * checks.
     */
    private static List<LightningBolt> bolts(ServerLevel level) {
        return level.allEntities().stream().filter(LightningBolt.class::isInstance).map(LightningBolt.class::cast).toList();
    }

    /** Each rising redstone edge strikes one mob within 16 blocks, a creeper before a nearer mob. */
    @Test
    void risingEdgeStrikesCreeperFirstAndSteadySignalNothingMore() {
        ServerLevel level = GameTestHost.level();
        ServerPlayer player = GameTestHost.joinPlayer("Caller");
        BlockPos pos = new BlockPos(-24, -60, 24);
        BlockTestPaths.useOn(player, new ItemStack(ModItems.LIGHTNING_BOLT_CALLER.get()), pos.m_7495_(), Direction.UP);
        assertSame(ModBlocks.LIGHTNING_BOLT_CALLER.get(), level.m_8055_(pos).m_60734_());
        // Runs after placement and before the mobs spawn, so the three mobs below are the only
        // candidates for the strike.
        GameTestHost.removeEntities();
        spawn(level, EntityType.WITHER_SKELETON, pos.m_7918_(2, 0, 0));
        // This creeper is 12 blocks away, inside the 16-block range, while the wither skeleton at
        // 2 blocks is nearer; the expected strike on this creeper shows that creepers win over
        // distance.
        var creeper = spawn(level, EntityType.CREEPER, pos.m_7918_(0, 0, -12));
        spawn(level, EntityType.CREEPER, pos.m_7918_(-17, 0, 0)); // outside the 16-block sphere

        level.m_7731_(pos.m_121945_(Direction.EAST), Blocks.f_50330_.m_49966_(), 3);
        assertEquals(1, bolts(level).size());
        // The bolt appears exactly at the creeper's position, not just near it.
        assertEquals(creeper.m_20182_(), bolts(level).get(0).m_20182_());
        // Discarding this bolt makes the next count see only bolts called by the next change.
        bolts(level).forEach(Entity::m_146870_);

        level.m_7731_(pos.m_121945_(Direction.WEST), Blocks.f_50330_.m_49966_(), 3); // still powered: no new edge
        assertEquals(0, bolts(level).size());

        // Both side sources are cleared first, so the block set above starts a new rising edge and
        // the count goes back to one.
        level.m_7731_(pos.m_121945_(Direction.EAST), Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(pos.m_121945_(Direction.WEST), Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(pos.m_121945_(Direction.UP), Blocks.f_50330_.m_49966_(), 3);
        assertEquals(1, bolts(level).size());
        BlockTestPaths.clear(pos, pos.m_121945_(Direction.UP));
    }
}
