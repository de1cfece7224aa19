/*
 * Horizontal-facing block for the singularium condenser, following the same pattern as the
 * crafting station. Use opens the condenser screen, the server ticks
 * SingulariumCondenserBlockEntity.serverTick, and replacing the block drops its stored items. It
 * adds a FACING property that is chosen at placement, and pistons cannot move it.
 */
package com.welsavex.vskillmkill97.block;

import com.welsavex.vskillmkill97.block.entity.SingulariumCondenserBlockEntity;
import com.welsavex.vskillmkill97.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class SingulariumCondenserBlock extends BaseEntityBlock {
    /**
     * Shared horizontal facing property; it must be registered in m_7926_ before any state of this
     * block can carry it.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public SingulariumCondenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces NORTH, and that is the value any state made without placement
        // context starts from.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The placed state takes FACING from the context's m_8125_ direction turned by m_122424_,
        // so the front depends on which way the placer was facing.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering FACING here is what lets the constructor and m_5573_ set it on states.
        builder.m_61104_(FACING);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // BLOCK stops pistons from moving the condenser, so its block entity and stored items stay
        // at their position.
        return PushReaction.BLOCK;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player,
                                 InteractionHand hand, BlockHitResult hitResult) {
        // Same rule as the crafting station: only where f_46443_ is false and only for a
        // ServerPlayer, with the position sent along with the screen.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(position) instanceof SingulariumCondenserBlockEntity condenser) {
            NetworkHooks.openScreen(serverPlayer, condenser, position);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos position, BlockState state) {
        return new SingulariumCondenserBlockEntity(position, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Where f_46443_ is true there is no ticker; the cast relies on m_152132_ matching type
        // against SINGULARIUM_CONDENSER.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SINGULARIUM_CONDENSER.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> SingulariumCondenserBlockEntity.serverTick(tickLevel,
                        tickPos, tickState, (SingulariumCondenserBlockEntity) tickEntity));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos position, BlockState newState, boolean isMoving) {
        // Drops happen before super, while the block entity is still present, and only when the
        // block changes to a different block.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(position) instanceof SingulariumCondenserBlockEntity condenser) {
            condenser.dropStoredItems();
        }
        super.m_6810_(state, level, position, newState, isMoving);
    }
}
