// Stand-in for Minecraft's PlayerRenderer (host code that cannot be had here).
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer {
}
