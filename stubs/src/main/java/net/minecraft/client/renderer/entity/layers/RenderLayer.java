// Stand-in for Minecraft's RenderLayer (host code that cannot be had here).
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T0, T1> {
}
