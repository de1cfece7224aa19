// Stand-in for Minecraft's GameType (host code that cannot be had here).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
