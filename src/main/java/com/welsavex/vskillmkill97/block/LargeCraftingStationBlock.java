/*
 * Block for the large crafting station. It renders as a plain model, opens the station's screen on
 * use and ticks its block entity through LargeCraftingStationBlockEntity.serverTick. It drops the
 * stored items when replaced by another block. The block entity made in m_142194_ is also the menu
 * provider handed to NetworkHooks.
 */
package com.welsavex.vskillmkill97.block;

import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class LargeCraftingStationBlock extends BaseEntityBlock {
    public LargeCraftingStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player,
                                 InteractionHand hand, BlockHitResult hitResult) {
        // The screen opens only where level.f_46443_ is false and the player is a ServerPlayer,
        // and the position is sent to the client along with the open request. The returned result
        // is derived from f_46443_ on both sides.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(position) instanceof LargeCraftingStationBlockEntity station) {
            NetworkHooks.openScreen(serverPlayer, station, position);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos position, BlockState state) {
        return new LargeCraftingStationBlockEntity(position, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker when f_46443_ is true; otherwise m_152132_ supplies the lambda only for the
        // registered LARGE_CRAFTING_STATION type, which is what makes the cast to
        // LargeCraftingStationBlockEntity hold.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.LARGE_CRAFTING_STATION.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> LargeCraftingStationBlockEntity.serverTick(tickLevel,
                        tickPos, tickState, (LargeCraftingStationBlockEntity) tickEntity));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos position, BlockState newState, boolean isMoving) {
        // Items drop only when the block itself is replaced, not when just its state changes. This
        // runs before super so the block entity can still be looked up at this position.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(position) instanceof LargeCraftingStationBlockEntity station) {
            station.dropStoredItems();
        }
        super.m_6810_(state, level, position, newState, isMoving);
    }
}
