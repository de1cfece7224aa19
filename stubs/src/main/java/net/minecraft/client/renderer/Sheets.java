// Stand-in for Minecraft's Sheets (host code that cannot be had here).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK = RenderType.m_110473_(TextureAtlas.f_118259_);
    private static final RenderType CUTOUT_BLOCK = RenderType.m_110464_(TextureAtlas.f_118259_);

    public static RenderType m_110791_() {
        return TRANSLUCENT_CULL_BLOCK;
    }

    public static RenderType cutoutBlockSheet() {
        return CUTOUT_BLOCK;
    }
}
