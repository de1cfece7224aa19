// Stand-in for Minecraft's RenderType (host code that cannot be had here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    /**
     * In this stub affectsCrumbling and sortOnUpload are ignored and bufferSize is stored but
     * never read, while Minecraft keeps all three on the type.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    private static final VertexFormat BLOCK_FORMAT = new VertexFormat(List.of("Position", "Color", "UV0", "UV2", "Normal"));
    private static final VertexFormat LINE_FORMAT = new VertexFormat(List.of("Position", "Color", "Normal"));
    private static final VertexFormat ENTITY_FORMAT = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    private static final java.util.Map<String, RenderType> NAMED = new java.util.concurrent.ConcurrentHashMap<>();

    private static RenderType named(String name, VertexFormat format, VertexFormat.Mode mode, CompositeState state) {
        // Every cached type here gets buffer size 256 and both flags false, whereas Minecraft
        // gives cutout a far larger buffer.
        return NAMED.computeIfAbsent(name, key -> m_173215_(key, format, mode, 256, false, false, state));
    }

    private static CompositeState entityState(ResourceLocation texture, TransparencyStateShard transparency) {
        return CompositeState.m_110628_().m_173292_(new ShaderStateShard(() -> null))
                .m_173290_(new TextureStateShard(texture, false, false)).m_110685_(transparency).m_110691_(false);
    }

    /** Cut-out terrain blocks. */
    public static RenderType m_110463_() {
        return named("cutout", BLOCK_FORMAT, VertexFormat.Mode.QUADS,
                CompositeState.m_110628_().m_110691_(false));
    }

    /** Lightning: additive coloured quads. */
    public static RenderType m_110502_() {
        return named("lightning", com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
                CompositeState.m_110628_().m_110685_(f_110136_).m_110691_(false));
    }

    /** Lines. */
    public static RenderType m_110504_() {
        return named("lines", LINE_FORMAT, VertexFormat.Mode.LINES,
                CompositeState.m_110628_().m_110691_(false));
    }

    /** Entity drawn with its texture, translucent. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return named("entity_translucent " + texture, ENTITY_FORMAT,
                VertexFormat.Mode.QUADS, entityState(texture, f_110139_));
    }

    /** Entity drawn with its texture, cut out. */
    public static RenderType m_110464_(ResourceLocation texture) {
        return named("entity_cutout " + texture, ENTITY_FORMAT,
                VertexFormat.Mode.QUADS, entityState(texture, new TransparencyStateShard("no_transparency",
                        () -> {}, () -> {})));
    }

    public String name() {
        return f_110133_;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_)) {
        };
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;
        final boolean outline;

        CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = List.copyOf(shards);
            this.outline = outline;
        }

        public static Builder m_110628_() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Minecraft's builder keeps one slot per shard kind and fills unset kinds with
             * defaults; this one just appends, so unset kinds are never applied and a repeated
             * kind is applied twice.
             */
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder m_173292_(RenderStateShard.ShaderStateShard shader) {
                return add(shader);
            }

            public Builder m_173290_(RenderStateShard.TextureStateShard texture) {
                return add(texture);
            }

            public Builder m_110685_(RenderStateShard.TransparencyStateShard transparency) {
                return add(transparency);
            }

            public Builder m_110663_(RenderStateShard.DepthTestStateShard depthTest) {
                return add(depthTest);
            }

            public Builder m_110661_(RenderStateShard.CullStateShard cull) {
                return add(cull);
            }

            public Builder m_110687_(RenderStateShard.WriteMaskStateShard writeMask) {
                return add(writeMask);
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(shards, outline);
            }
        }
    }
}
