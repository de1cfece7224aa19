// Stand-in for Minecraft's RenderLayerParent (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

public class RenderLayerParent<T0, T1> {
}
