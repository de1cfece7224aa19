// Stand-in for Minecraft's ClickType (host code that cannot be had here).
package net.minecraft.world.inventory;

/** The kinds of clicks a player makes in a menu. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
