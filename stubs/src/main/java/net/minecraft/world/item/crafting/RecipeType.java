// Stand-in for Minecraft's RecipeType (host code that cannot be had here).
package net.minecraft.world.item.crafting;

/** Marker for a kind of recipe; recipes are looked up by type. Instances are registered by id. */
public interface RecipeType<T extends Recipe<?>> {
}
