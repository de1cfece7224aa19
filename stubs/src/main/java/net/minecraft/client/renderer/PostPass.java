// Stand-in for Minecraft's PostPass (host code that cannot be had here).
package net.minecraft.client.renderer;

public class PostPass {
}
