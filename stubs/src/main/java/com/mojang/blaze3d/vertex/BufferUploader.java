// Stand-in for Minecraft's BufferUploader (host code that cannot be had here): counts the draws it is handed.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    public static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (com.mojang.blaze3d.systems.RenderSystem.getShader() == null
                && net.minecraft.client.renderer.ShaderInstance.applied() == null) {
            throw new IllegalStateException("No shader set for draw");
        }
        DRAWN.add(buffer);
    }

    /** Forgets the bound vertex buffer (the next draw binds again). */
    public static void m_166835_() {
        resets++;
    }

    public static int resets;
}
