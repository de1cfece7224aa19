/*
 * Summons the boss when a 3x3x3 structure is completed. Whenever this block is placed on the
 * server, trySummon tests each of the 27 positions around it as a possible structure centre.
 * isCompleteStructure checks the 27 blocks of each candidate, and summon spawns the entity, clears
 * the structure and plays effects. The scan stops at the first centre whose structure is complete
 * and whose summon succeeds.
 */
package com.welsavex.vskillmkill97.block;

import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.Killmkill97LifecycleGuard;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Killmkill97SummoningBlock extends Block {
    /**
     * Half-width of the cube: 1 gives a 3x3x3 structure of 27 blocks, and the same value sizes the
     * search around the changed block.
     */
    private static final int STRUCTURE_RADIUS = 1;
    private static final int REMOVAL_FLAGS = 35;

    public Killmkill97SummoningBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos position, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, position, oldState, isMoving);

        // Runs only when level.f_46443_ is false and the old state's block differs from the new
        // one, so a state change that keeps the same block does not rescan.
        if (!level.f_46443_ && !state.m_60713_(oldState.m_60734_()) && level instanceof ServerLevel serverLevel) {
            trySummon(serverLevel, position);
        }
    }

    /**
     * The changed block can sit anywhere in the cube, so each offset from -1 to 1 on every axis is
     * tried as the centre, with X outermost and Z innermost; for example a block placed at centre
     * + (-1, 1, -1) is found when the offset is (1, -1, 1).
     */
    private static void trySummon(ServerLevel level, BlockPos changedPosition) {
        for (int offsetX = -STRUCTURE_RADIUS; offsetX <= STRUCTURE_RADIUS; offsetX++) {
            for (int offsetY = -STRUCTURE_RADIUS; offsetY <= STRUCTURE_RADIUS; offsetY++) {
                for (int offsetZ = -STRUCTURE_RADIUS; offsetZ <= STRUCTURE_RADIUS; offsetZ++) {
                    BlockPos center = changedPosition.m_7918_(offsetX, offsetY, offsetZ);
                    // A complete structure whose summon fails does not end the scan; the next
                    // candidate centre is still tried.
                    if (isCompleteStructure(level, center) && summon(level, center)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * True only if the centre is WELSAVEX_CORE and all 26 other positions are WELSAVEX_FRAME;
     * returns false at the first mismatch without reading the rest.
     */
    private static boolean isCompleteStructure(ServerLevel level, BlockPos center) {
        for (int x = -STRUCTURE_RADIUS; x <= STRUCTURE_RADIUS; x++) {
            for (int y = -STRUCTURE_RADIUS; y <= STRUCTURE_RADIUS; y++) {
                for (int z = -STRUCTURE_RADIUS; z <= STRUCTURE_RADIUS; z++) {
                    BlockState state = level.m_8055_(center.m_7918_(x, y, z));
                    if (x == 0 && y == 0 && z == 0) {
                        if (!state.m_60713_(ModBlocks.WELSAVEX_CORE.get())) {
                            return false;
                        }
                    } else if (!state.m_60713_(ModBlocks.WELSAVEX_FRAME.get())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false and leaves the structure in place if the entity cannot be created, the
     * lifecycle guard rejects it, or the level does not add it.
     */
    private static boolean summon(ServerLevel level, BlockPos center) {
        Killmkill97Entity boss = ModEntities.WELSAVEX.get().m_20615_(level);
        if (boss == null) {
            return false;
        }
        if (!Killmkill97LifecycleGuard.prepareSpawn(boss)) {
            return false;
        }

        boss.m_7678_(center.m_123341_() + 0.5D, center.m_123342_() + 0.5D, center.m_123343_() + 0.5D, 0.0F, 0.0F);
        boss.beginSummoningRitual();
        // A prepared spawn that the level refuses is handed back to the guard through
        // cancelPreparedSpawn before returning false.
        if (!level.m_7967_(boss)) {
            Killmkill97LifecycleGuard.cancelPreparedSpawn(boss);
            return false;
        }

        // Blocks are cleared only after the entity is in the level, so a failed spawn never
        // consumes the structure; every one of the 27 positions, core included, is set to the
        // default state of Blocks.f_50016_.
        for (int x = -STRUCTURE_RADIUS; x <= STRUCTURE_RADIUS; x++) {
            for (int y = -STRUCTURE_RADIUS; y <= STRUCTURE_RADIUS; y++) {
                for (int z = -STRUCTURE_RADIUS; z <= STRUCTURE_RADIUS; z++) {
                    level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), REMOVAL_FLAGS);
                }
            }
        }

        // 24 particles centred on the structure, spread 0.6 on each axis with speed 0.04.
        level.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5D, center.m_123342_() + 0.5D,
                center.m_123343_() + 0.5D, 24, 0.6D, 0.6D, 0.6D, 0.04D);
        level.m_5594_(null, center, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0F, 1.0F);
        return true;
    }
}
