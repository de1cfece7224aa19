// Stand-in for Minecraft's EntityModelSet (host code that cannot be had here).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
