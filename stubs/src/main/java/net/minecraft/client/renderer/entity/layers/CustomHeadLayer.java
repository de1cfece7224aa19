// Stand-in for Minecraft's CustomHeadLayer (host code that cannot be had here).
package net.minecraft.client.renderer.entity.layers;

public class CustomHeadLayer {
}
