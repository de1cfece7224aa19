// Stand-in for Minecraft's Font (host code that cannot be had here): measures text at a fixed glyph width.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
