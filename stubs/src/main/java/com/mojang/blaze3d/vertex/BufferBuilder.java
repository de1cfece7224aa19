// Stand-in for Minecraft's BufferBuilder (host code that cannot be had here): records vertices, draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Each vertex keeps every attribute whatever the format holds, unlike Minecraft's BufferBuilder,
 * which packs only the format's elements into bytes.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex current = new Vertex();
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format;
    private boolean building;
    private Integer defaultColor;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices.clear();
        this.current = new Vertex();
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        current.x = (float) x;
        current.y = (float) y;
        current.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        current.color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        current.overlay = v << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        current.light = v << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float normalX, float normalY, float normalZ) {
        current.nx = normalX;
        current.ny = normalY;
        current.nz = normalZ;
        return this;
    }

    @Override
    public void m_7404_(int red, int green, int blue, int alpha) {
        defaultColor = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
    }

    @Override
    public void m_141991_() {
        defaultColor = null;
    }

    @Override
    public void m_5752_() {
        if (defaultColor != null) {
            current.color = defaultColor;
        }
        vertices.add(current);
        current = new Vertex();
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    /**
     * The result is a copy of the recorded vertices, not the packed byte data Minecraft's returns.
     */
    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        RenderedBuffer rendered = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices.clear();
        return rendered;
    }

    public static final class Vertex {
        public float x, y, z, u, v;
        public float nx, ny, nz;
        public int color = -1;
        public int light;
        public int overlay;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    }
}
