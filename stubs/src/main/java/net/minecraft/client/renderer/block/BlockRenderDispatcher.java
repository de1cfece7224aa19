// Stand-in for Minecraft's BlockRenderDispatcher (host code that cannot be had here).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
}
