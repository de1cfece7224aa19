// Stand-in for Minecraft's BlockItem (host code that cannot be had here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** The item form of a block: using it on a block places the block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block where the context says; the stack loses one unless the player is creative. */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.m_5573_(context);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        Player player = context.m_43723_();
        if (!level.f_46443_) {
            BlockState old = level.m_8055_(pos);
            level.captureBlockSnapshots = true;
            level.m_7731_(pos, state, 11);
            level.captureBlockSnapshots = false;
            // Forge tells of a placement by an entity once the state is set; a cancelled one is put back and
            // nothing else happens, otherwise the block's onPlace and the notifications run.
            if (player != null && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state,
                    level.m_8055_(context.getHitResult().getBlockPos()), player))) {
                level.m_7731_(pos, old, 2);
                return InteractionResult.FAIL;
            }
            state.m_60734_().m_6807_(state, level, pos, old, false);
            level.m_7260_(pos, old, state, 11);
            level.updateNeighborsAt(pos, state.m_60734_());
        }
        if (player == null || !player.m_7500_()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
