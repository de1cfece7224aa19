// Stand-in for Minecraft's KeyMapping (host code that cannot be had here).
package net.minecraft.client;

public class KeyMapping {
}
