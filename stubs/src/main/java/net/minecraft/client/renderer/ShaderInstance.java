// Stand-in for Minecraft's ShaderInstance (host code that cannot be had here).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
