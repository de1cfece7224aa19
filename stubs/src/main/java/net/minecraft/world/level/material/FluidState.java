// Stand-in for Minecraft's FluidState (host code that cannot be had here).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The fluid in a cell: empty, or the liquid of the block state it came from. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    private final BlockState liquidBlock;

    public FluidState(BlockState liquidBlock) {
        this.liquidBlock = liquidBlock;
    }

    public boolean m_76178_() {
        return liquidBlock == null;
    }

    /** The block state that holds this fluid when placed on its own: air for no fluid. */
    public BlockState m_76188_() {
        return liquidBlock == null ? Blocks.f_50016_.m_49966_() : liquidBlock.m_60734_().m_49966_();
    }
}
