// Stand-in for Minecraft's BakedQuad (host code that cannot be had here).
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public record BakedQuad(int[] vertices, Direction direction) {
}
