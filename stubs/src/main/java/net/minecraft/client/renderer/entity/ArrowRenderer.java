// Stand-in for Minecraft's ArrowRenderer (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

public class ArrowRenderer<T> {
}
