// Stand-in for Minecraft's BlockPlaceContext (host code that cannot be had here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/**
 * A use-on context for placing a block: the block goes into the clicked position when that is
 * air, otherwise into the neighbour on the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.m_8083_();
        this.replaceClicked = m_43725_().m_8055_(clicked).m_60795_();
        this.relativePos = replaceClicked ? clicked : clicked.m_121945_(getClickedFace());
    }

    @Override
    public BlockPos m_8083_() {
        return relativePos;
    }

    /** Whether the target position is free (air). */
    public boolean canPlace() {
        return m_43725_().m_8055_(relativePos).m_60795_();
    }
}
