// Stand-in for Minecraft's RenderTarget (host code that cannot be had here).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
