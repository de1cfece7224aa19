// Stand-in for Minecraft's MultiBufferSource (host code that cannot be had here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Keeps one recording builder per render type. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return builders.computeIfAbsent(renderType, type -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(type.m_173186_(), type.m_110508_());
                return builder;
            });
        }
    }
}
