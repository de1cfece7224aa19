// Stand-in for Minecraft's UseAnim (host code that cannot be had here).
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW
}
