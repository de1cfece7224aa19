// Stand-in for Minecraft's ItemProperties (host code that cannot be had here).
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
