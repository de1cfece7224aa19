// Stand-in for Minecraft's BufferUploader (host code that cannot be had here): counts the draws it is handed.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    public static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();
    /** The shader each of DRAWN was drawn with: the one RenderSystem holds at the draw. */
    public static final List<ShaderInstance> DRAWN_SHADERS = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        ShaderInstance shader = com.mojang.blaze3d.systems.RenderSystem.getShader();
        if (shader == null) {
            throw new IllegalStateException("No shader set for draw");
        }
        DRAWN.add(buffer);
        DRAWN_SHADERS.add(shader);
    }

    /** Forgets the bound vertex buffer (the next draw binds again). */
    public static void m_166835_() {
        resets++;
    }

    public static int resets;
}
