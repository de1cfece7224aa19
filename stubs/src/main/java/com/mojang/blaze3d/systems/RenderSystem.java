// Stand-in for Minecraft's RenderSystem (host code that cannot be had here): keeps the render state, draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static ShaderInstance shader;
    public static boolean blend;
    public static boolean cull = true;
    public static boolean depthTest = true;
    public static boolean depthMask = true;
    /** Every texture bound so far (the texture manager loads each from the resource packs at its first bind). */
    public static final java.util.Set<ResourceLocation> BOUND_TEXTURES = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
        BOUND_TEXTURES.add(texture);
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    /**
     * The supplier is called at once on any thread, whereas Minecraft queues the call when off the
     * render thread.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * An empty body: Minecraft's sets the usual alpha blend function, here nothing changes.
     */
    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean enabled) {
        depthMask = enabled;
    }
}
