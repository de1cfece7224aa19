// Stand-in for Forge's RenderTypeHelper (host code that cannot be had here).
package net.minecraftforge.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;

public final class RenderTypeHelper {
    private RenderTypeHelper() {
    }

    /** A block drawn as a moving entity uses the entity sheet type of its chunk layer (translucent for translucent). */
    public static RenderType getMovingBlockRenderType(RenderType chunkRenderType) {
        return "translucent".equals(chunkRenderType.name()) ? Sheets.m_110791_() : Sheets.cutoutBlockSheet();
    }
}
