// Stand-in for Minecraft's OverlayTexture (host code that cannot be had here).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
