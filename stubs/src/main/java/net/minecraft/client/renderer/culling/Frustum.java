// Stand-in for Minecraft's Frustum (host code that cannot be had here).
package net.minecraft.client.renderer.culling;

public class Frustum {
}
