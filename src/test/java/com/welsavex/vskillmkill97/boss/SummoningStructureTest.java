/*
 * Builds the 3x3x3 structure around a fixed centre with direct block writes, then checks whether a
 * summon happens when the last cell is filled. The happy path fills 26 cells, places the last
 * frame through a player's item use, and expects the cube cleared and one boss standing at the
 * centre with its ritual running. A block-place listener, registered once for the class and
 * switched by a static flag, lets the same use be cancelled first to prove nothing fires then.
 * Each test ends by clearing bosses and players and rewriting all 27 cells.
 */
package com.welsavex.vskillmkill97.boss;

import static com.welsavex.vskillmkill97.boss.BossWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The 3x3x3 summoning structure, completed by a player placing its last block. */
class SummoningStructureTest {
    /**
     * Both tests build the same cube around this centre, so each test's cleanup must restore every
     * cell.
     */
    private static final BlockPos CENTER = new BlockPos(10, -59, 10);
    /**
     * One of the 27 cells that cube() yields; build() skips it so that filling it is what
     * completes the cube.
     */
    private static final BlockPos LAST = CENTER.m_7918_(1, 1, 1);

    /**
     * Static because the listener is registered once in start() and outlives each test; it stays
     * false except around the one use that must be cancelled.
     */
    private static final AtomicBoolean CANCEL_PLACING = new AtomicBoolean();

    @BeforeAll
    static void start() {
        GameTestHost.server();
        // The listener is never removed, so leaving the flag true would cancel every later
        // placement in the run.
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.EntityPlaceEvent event) -> event.setCanceled(CANCEL_PLACING.get()));
    }

    @AfterEach
    void tearDown() {
        // Clears bosses and other entities first, then overwrites each cell with the same block
        // state, so a cube left half built or fully built by a failed test doesn't leak into the
        // next.
        reset();
        ServerLevel level = GameTestHost.level();
        cube().forEach(pos -> level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3));
    }

    @Test
    void placingTheLastFrameClearsTheCubeAndSummonsTheBossWithItsRitual() {
        ServerPlayer builder = player("Builder", 0, GameType.SURVIVAL);
        build(ModBlocks.WELSAVEX_CORE.get());
        // With the last cell still open, the core and 26 other cells placed directly must not be
        // enough.
        assertTrue(bosses().isEmpty(), "26 of 27 blocks summon nothing");

        // Two frames, so the count after the successful use shows exactly one was spent: the
        // cancelled use keeps 2, the real one leaves 1.
        ItemStack frames = new ItemStack(ModBlocks.WELSAVEX_FRAME.get().m_5456_(), 2);
        builder.setItemInHand(InteractionHand.MAIN_HAND, frames);
        BlockPos below = LAST.m_7495_();
        // The click hits the up face of the block under LAST, so the placement lands in LAST.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(below), Direction.UP, below, false);
        CANCEL_PLACING.set(true);
        builder.gameMode().useItemOn(builder, GameTestHost.level(), frames, InteractionHand.MAIN_HAND, hit);
        // Reset straight away so the second use below goes through.
        CANCEL_PLACING.set(false);
        assertTrue(bosses().isEmpty(), "a cancelled placement summons nothing");
        // After the cancelled use, LAST and the core are checked, showing the structure was left
        // as built.
        assertTrue(GameTestHost.level().m_8055_(LAST).m_60795_());
        assertTrue(GameTestHost.level().m_8055_(CENTER).m_60713_(ModBlocks.WELSAVEX_CORE.get()));

        InteractionResult result = builder.gameMode().useItemOn(builder, GameTestHost.level(), frames,
                InteractionHand.MAIN_HAND, hit);

        // Only here does the cube complete; every cell must be emptied and the boss must stand at
        // the centre cell's midpoint.
        assertTrue(result.consumesAction());
        assertEquals(1, frames.m_41613_());
        assertEquals(1, bosses().size());
        Killmkill97Entity boss = bosses().get(0);
        assertEquals(Vec3.m_82512_(CENTER), boss.m_20182_());
        assertTrue(boss.isSummoningRitualActive());
        cube().forEach(pos -> assertTrue(GameTestHost.level().m_8055_(pos).m_60795_(), pos.toString()));
    }

    @Test
    void aCubeWithoutItsCoreSummonsNothing() {
        build(ModBlocks.WELSAVEX_FRAME.get());
        // Every cell, the centre included, holds a frame, and the last one is written directly
        // rather than by a player.
        GameTestHost.level().m_7731_(LAST, ModBlocks.WELSAVEX_FRAME.get().m_49966_(), 3);
        // Two ticks give any delayed check time to run before the assertions.
        GameTestHost.tick(2);
        assertTrue(bosses().isEmpty());
        // The centre keeps its frame, showing the cube was not consumed.
        assertTrue(GameTestHost.level().m_8055_(CENTER).m_60713_(ModBlocks.WELSAVEX_FRAME.get()));
    }

    /** Every cell but the last: frames around, the given block in the centre. */
    private static void build(Block center) {
        // Walks the same 27 cells cube() lists, writing all but LAST.
        for (BlockPos pos : cube()) {
            if (!pos.equals(LAST)) {
                Block block = pos.equals(CENTER) ? center : ModBlocks.WELSAVEX_FRAME.get();
                GameTestHost.level().m_7731_(pos, block.m_49966_(), 3);
            }
        }
    }

    /**
     * 27 positions from offsets -1..1 on each axis, so LAST and CENTER are both among them.
     */
    private static List<BlockPos> cube() {
        List<BlockPos> cells = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    cells.add(CENTER.m_7918_(x, y, z));
                }
            }
        }
        return cells;
    }
}
