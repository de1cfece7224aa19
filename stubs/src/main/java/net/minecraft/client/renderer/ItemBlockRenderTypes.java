// Stand-in for Minecraft's ItemBlockRenderTypes (host code that cannot be had here).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    /** The chunk layer a block is drawn in (cut-out unless set). */
    public static RenderType layer(Block block) {
        return LAYERS.getOrDefault(block, RenderType.m_110463_());
    }
}
