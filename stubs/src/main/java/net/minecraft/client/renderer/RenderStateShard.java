// Stand-in for Minecraft's RenderStateShard (host code that cannot be had here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    public static final ShaderStateShard f_173104_ = new ShaderStateShard(() -> null);
    public static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency",
            RenderSystem::enableBlend, RenderSystem::disableBlend);
    public static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency",
            RenderSystem::enableBlend, RenderSystem::disableBlend);
    public static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency",
            RenderSystem::enableBlend, RenderSystem::disableBlend);
    public static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519);
    public static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    public static final CullStateShard f_110110_ = new CullStateShard(false);
    public static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    public static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);

    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> {});
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, int function) {
            super("depth_test " + name, () -> {
                if (function == 519) {
                    RenderSystem.disableDepthTest();
                } else {
                    RenderSystem.enableDepthTest();
                }
            }, RenderSystem::enableDepthTest);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull " + cull, cull ? RenderSystem::enableCull : RenderSystem::disableCull, RenderSystem::enableCull);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask " + color + " " + depth, () -> RenderSystem.depthMask(depth), () -> RenderSystem.depthMask(true));
        }
    }
}
