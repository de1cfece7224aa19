// Stand-in for Minecraft's Sheets (host code that cannot be had here).
package net.minecraft.client.renderer;

public class Sheets {
}
