// Stand-in for Minecraft's Heightmap (host code that cannot be had here).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block of this state stops the column's height here. */
        public boolean isOpaque(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE -> !state.m_60795_();
                case MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES -> !state.m_60812_(null, null).m_83281_()
                        || !state.m_60819_().m_76178_();
            };
        }
    }
}
