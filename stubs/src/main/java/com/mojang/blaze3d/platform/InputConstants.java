// Stand-in for Minecraft's InputConstants (host code that cannot be had here).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static class Type {
    }
}
