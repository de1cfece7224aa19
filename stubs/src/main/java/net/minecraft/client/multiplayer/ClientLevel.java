// Stand-in for Minecraft's ClientLevel (host code that cannot be had here).
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's copy of a level. Its blocks are read from the chunks the server sends (here: the
 * server's level in this process, when one is given); its block entities are its own, made from
 * those blocks as a chunk or block update makes them; its entities are the copies the client made.
 */
public class ClientLevel extends Level {
    private final RecipeManager recipeManager;
    @Nullable
    private final Level chunkSource;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, RecipeManager recipeManager,
            @Nullable Level chunkSource) {
        super(dimension, registryAccess, true, -64, 384);
        this.recipeManager = recipeManager;
        this.chunkSource = chunkSource;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipeManager;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return chunkSource != null ? chunkSource.m_8055_(pos) : super.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockState state = m_8055_(pos);
        BlockEntity blockEntity = super.m_7702_(pos);
        if (blockEntity != null && blockEntity.getBlockState().m_60713_(state.m_60734_())) {
            blockEntity.setBlockState(state);
            return blockEntity;
        }
        if (blockEntity != null) {
            removeBlockEntity(pos);
        }
        blockEntity = state.m_60734_() instanceof EntityBlock entityBlock ? entityBlock.m_142194_(pos.m_7949_(), state) : null;
        if (blockEntity != null) {
            setBlockEntity(blockEntity);
        }
        return blockEntity;
    }

    public void m_104746_(long dayTime) {
        setDayTimeValue(dayTime);
    }

    /** The client's clocks: the game time follows the server's; the day time runs on by itself between updates. */
    public void tickClock(long serverGameTime, long serverDayTime, boolean timeUpdate) {
        if (timeUpdate) {
            setGameTime(serverGameTime);
            setDayTimeValue(serverDayTime);
        } else {
            tickTime();
        }
    }
}
