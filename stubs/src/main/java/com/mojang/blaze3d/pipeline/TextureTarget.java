// Stand-in for Minecraft's TextureTarget (host code that cannot be had here).
package com.mojang.blaze3d.pipeline;

public class TextureTarget {
}
