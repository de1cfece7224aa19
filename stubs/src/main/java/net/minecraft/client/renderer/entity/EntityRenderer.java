// Stand-in for Minecraft's EntityRenderer (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

public class EntityRenderer<T> {
}
