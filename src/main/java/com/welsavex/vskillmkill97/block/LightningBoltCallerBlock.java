/*
 * Watches its input signal through the POWERED state and, each time that signal turns on, strikes
 * one mob within 16 blocks with lightning, preferring creepers and then nearer mobs. Placement and
 * neighbor changes both lead into updatePowerState, which compares the live signal with the stored
 * state so that only a rise from off to on calls callLightning.
 */
package com.welsavex.vskillmkill97.block;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LightningBoltCallerBlock extends Block {
    private static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    private static final double STRIKE_RADIUS = 16.0D;

    public LightningBoltCallerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(((BlockState)((BlockState)f_49792_.m_61090_()).m_61124_(POWERED, Boolean.valueOf(false))));
    }

    public void m_6807_(
            BlockState state,
            Level level,
            BlockPos position,
            BlockState oldState,
            boolean isMoving
    ) {
        super.m_6807_(state, level, position, oldState, isMoving);
        // Skipped when the old block is this same block, so a change of state alone, such as the
        // POWERED write in updatePowerState, does not run the check again.
        if (!level.f_46443_ && !state.m_60713_(oldState.m_60734_())) {
            updatePowerState((ServerLevel)level, position, state);
        }
    }

    public void m_6861_(
            BlockState state,
            Level level,
            BlockPos position,
            Block neighborBlock,
            BlockPos neighborPosition,
            boolean movedByPiston
    ) {
        if (!level.f_46443_) {
            updatePowerState((ServerLevel)level, position, state);
        }
    }

    private void updatePowerState(ServerLevel level, BlockPos position, BlockState state) {
        boolean poweredNow = level.m_276867_(position);
        boolean wasPowered = (Boolean)state.m_61143_(POWERED);
        // Edge detection: a stored false with the signal now true stores true and strikes, true
        // with true returns here, and true with the signal now false stores false without a
        // strike.
        if (poweredNow == wasPowered) {
            return;
        }

        level.m_7731_(position, (BlockState)state.m_61124_(POWERED, Boolean.valueOf(poweredNow)), 2);
        if (poweredNow) {
            callLightning(level, position);
        }
    }

    /**
     * A creeper 15 blocks away gets key 0 and beats a zombie 2 blocks away with key 1; if no mob
     * matches, nothing is struck, though POWERED was already stored.
     */
    private void callLightning(ServerLevel level, BlockPos position) {
        // The box is a cube reaching 16 in each direction, and the filter trims its corners
        // against 16 squared: a mob offset 12 and 12 horizontally from the center gives 288 > 256
        // and is left out.
        AABB searchArea = new AABB(position).m_82400_(STRIKE_RADIUS);
        Vec3 center = Vec3.m_82512_(position);
        // Creepers first, then the nearest mob
        level.m_6443_(
                Mob.class,
                searchArea,
                mob -> mob.m_6084_() && !mob.m_213877_() && mob.m_20238_(center) <= STRIKE_RADIUS * STRIKE_RADIUS
        ).stream()
         .min(Comparator.<Mob>comparingInt(mob -> mob instanceof Creeper ? 0 : 1)
                 .thenComparingDouble(mob -> mob.m_20238_(center)))
         .ifPresent(mob -> strike(level, mob));
    }

    private static void strike(ServerLevel level, Mob target) {
        LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
        if (lightning == null) {
            return;
        }

        lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        lightning.m_20874_(false);
        level.m_7967_(lightning);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(POWERED);
    }
}
