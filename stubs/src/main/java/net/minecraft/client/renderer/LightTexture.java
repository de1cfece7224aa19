// Stand-in for Minecraft's LightTexture (host code that cannot be had here): the packed full-bright light value.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block light 15 and sky light 15, packed as the lightmap coordinates (240, 240). */
    public static final int f_173040_ = 0xF000F0;
}
