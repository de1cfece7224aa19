// Stand-in for Minecraft's RenderTarget (host code that cannot be had here): a frame buffer's size and id, no pixels.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;

    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;
    public int f_83920_;
    public final boolean useDepth;
    public int filterMode;
    public boolean bound;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
        this.f_83920_ = nextId++;
    }

    public void m_83941_(int width, int height, boolean clearError) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.f_83917_ = width;
        this.f_83918_ = height;
    }

    public void m_83936_(int filterMode) {
        this.filterMode = filterMode;
    }

    public void m_83947_(boolean setViewport) {
        this.bound = true;
    }

    /** The colour texture's id (what a sampler is bound to). */
    public int m_83975_() {
        return f_83920_;
    }
}
