// Stand-in for Minecraft's MultiBufferSource (host code that cannot be had here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Keeps one recording builder per render type; ending a batch keeps what it drew. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        /** Each ended batch: its render type and the vertices drawn with it. */
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return builders.computeIfAbsent(renderType, type -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(type.m_173186_(), type.m_110508_());
                return builder;
            });
        }

        /** Draws the batch of one render type (its state set up around the draw). */
        public void m_109912_(RenderType renderType) {
            BufferBuilder builder = builders.remove(renderType);
            if (builder == null) {
                return;
            }
            BufferBuilder.RenderedBuffer buffer = builder.m_231175_();
            if (buffer.vertices().isEmpty()) {
                return;
            }
            renderType.m_110185_();
            drawn.add(new Batch(renderType, buffer.vertices()));
            renderType.m_110188_();
        }

        /** Draws every open batch. */
        public void endBatch() {
            for (RenderType type : List.copyOf(builders.keySet())) {
                m_109912_(type);
            }
        }

        /** The vertices drawn so far plus those still open, for the render type named. */
        public int vertexCount(String renderTypeName) {
            int count = 0;
            for (Batch batch : drawn) {
                if (batch.type().name().equals(renderTypeName)) {
                    count += batch.vertices().size();
                }
            }
            for (Map.Entry<RenderType, BufferBuilder> open : builders.entrySet()) {
                if (open.getKey().name().equals(renderTypeName)) {
                    count += open.getValue().vertices().size();
                }
            }
            return count;
        }

        public int vertexCount() {
            int count = 0;
            for (Batch batch : drawn) {
                count += batch.vertices().size();
            }
            for (BufferBuilder open : builders.values()) {
                count += open.vertices().size();
            }
            return count;
        }

        public void clear() {
            builders.clear();
            drawn.clear();
        }

        public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {
        }
    }
}
