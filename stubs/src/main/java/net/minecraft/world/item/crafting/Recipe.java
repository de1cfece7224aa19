// Stand-in for Minecraft's Recipe (host code that cannot be had here).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe read from data: tests a container and makes a result. */
public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container, RegistryAccess registryAccess);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess registryAccess);

    NonNullList<Ingredient> m_7527_();

    default String m_6076_() {
        return "";
    }

    RecipeSerializer<?> m_7707_();

    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();
}
