// Stand-in for Minecraft's BlockEntityRenderDispatcher (host code that cannot be had here).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
