// Stand-in for Minecraft's ItemBlockRenderTypes (host code that cannot be had here).
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
}
