// Stand-in for Forge's RenderTypeHelper (host code that cannot be had here).
package net.minecraftforge.client;

public class RenderTypeHelper {
}
