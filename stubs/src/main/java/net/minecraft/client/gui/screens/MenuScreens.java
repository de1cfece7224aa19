// Stand-in for Minecraft's MenuScreens (host code that cannot be had here).
package net.minecraft.client.gui.screens;

public class MenuScreens {
}
