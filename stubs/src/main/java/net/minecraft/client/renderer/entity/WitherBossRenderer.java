// Stand-in for Minecraft's WitherBossRenderer (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

public class WitherBossRenderer {
}
