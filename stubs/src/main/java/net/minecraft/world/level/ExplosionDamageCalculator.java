// Stand-in for Minecraft's ExplosionDamageCalculator (host code that cannot be had here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Decides how much a block resists an explosion. */
public class ExplosionDamageCalculator {
    public float getBlockExplosionResistance(BlockState state, BlockPos pos) {
        return state.m_60795_() ? 0.0F : state.m_60734_().properties().explosionResistance();
    }

    public boolean shouldBlockExplode(BlockState state, BlockPos pos, float power) {
        return state.m_60800_(null, pos) >= 0.0F;
    }
}
