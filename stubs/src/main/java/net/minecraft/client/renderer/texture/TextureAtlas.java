// Stand-in for Minecraft's TextureAtlas (host code that cannot be had here).
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
