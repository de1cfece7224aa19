// Stand-in for Minecraft's PostChain (host code that cannot be had here).
package net.minecraft.client.renderer;

public class PostChain {
}
