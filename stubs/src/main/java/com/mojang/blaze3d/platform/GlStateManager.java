// Stand-in for Minecraft's GlStateManager (host code that cannot be had here).
package com.mojang.blaze3d.platform;

public class GlStateManager {
}
