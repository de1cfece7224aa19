// Stand-in for Forge's RenderTypeHelper (host code that cannot be had here).
package net.minecraftforge.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.model.data.ModelData;

public final class RenderTypeHelper {
    private RenderTypeHelper() {
    }

    /** A block drawn as a moving entity uses the entity sheet type of its chunk layer (translucent for translucent). */
    public static RenderType getMovingBlockRenderType(RenderType chunkRenderType) {
        return "translucent".equals(chunkRenderType.name()) ? Sheets.m_110791_() : Sheets.cutoutBlockSheet();
    }

    /**
     * The render type of an item model that names none: a block item's by its block's chunk layers, any other
     * item's the translucent sheet (one sheet here, culled or not).
     */
    public static RenderType getFallbackItemRenderType(ItemStack stack, BakedModel model, boolean cull) {
        if (stack.m_41720_() instanceof BlockItem blockItem && model.getRenderTypes(blockItem.getBlock().m_49966_(),
                RandomSource.m_216327_(), ModelData.EMPTY).stream().noneMatch(type -> "translucent".equals(type.name()))) {
            return Sheets.cutoutBlockSheet();
        }
        return Sheets.m_110791_();
    }
}
