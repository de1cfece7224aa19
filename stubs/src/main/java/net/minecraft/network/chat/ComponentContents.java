// Stand-in for Minecraft's ComponentContents (host code that cannot be had here).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text these contents stand for, translated where they are translatable. */
    String text();
}
