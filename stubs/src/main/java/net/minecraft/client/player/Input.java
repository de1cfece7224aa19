// Stand-in for Minecraft's Input (host code that cannot be had here).
package net.minecraft.client.player;

public class Input {
}
