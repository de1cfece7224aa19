// Stand-in for Minecraft's ModelResourceLocation (host code that cannot be had here).
package net.minecraft.client.resources.model;

public class ModelResourceLocation {
}
