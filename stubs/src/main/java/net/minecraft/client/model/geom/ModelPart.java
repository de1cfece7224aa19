// Stand-in for Minecraft's ModelPart (host code that cannot be had here).
package net.minecraft.client.model.geom;

public class ModelPart {
}
