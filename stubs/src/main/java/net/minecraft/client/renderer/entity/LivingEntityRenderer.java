// Stand-in for Minecraft's LivingEntityRenderer (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

public class LivingEntityRenderer {
}
