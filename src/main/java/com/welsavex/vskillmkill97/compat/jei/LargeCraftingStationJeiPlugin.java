/*
 * Registers the large crafting recipe type with JEI: the category for display, the station item as
 * catalyst, and the transfer handler for the station menu. It also adds the recipes it reads from
 * the client level's recipe manager. UID and RECIPE_TYPE share the id
 * vskillmkill97:large_crafting, and RECIPE_TYPE ties the category, handler and transfer info
 * together.
 */
package com.welsavex.vskillmkill97.compat.jei;

import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModRecipes;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class LargeCraftingStationJeiPlugin implements IModPlugin {
    public static final ResourceLocation UID = new ResourceLocation("vskillmkill97", "large_crafting");
    public static final RecipeType<LargeCraftingRecipe> RECIPE_TYPE =
            RecipeType.create("vskillmkill97", "large_crafting", LargeCraftingRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new LargeCraftingStationJeiCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes are read through the f_91073_ field of Minecraft.m_91087_(). When that field is
        // null at registration, no recipes are added and the category stays empty.
        if (Minecraft.m_91087_().f_91073_ != null) {
            registration.addRecipes(
                    RECIPE_TYPE,
                    Minecraft.m_91087_().f_91073_.m_7465_().m_44013_(ModRecipes.LARGE_CRAFTING.get())
            );
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ModItems.LARGE_CRAFTING_STATION.get()), RECIPE_TYPE);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The wrapper handler gets each transfer first, so automatic mode can be caught before
        // JEI's standard item movement.
        registration.addRecipeTransferHandler(
                new LargeCraftingStationJeiTransferHandler(registration.getTransferHelper()),
                RECIPE_TYPE
        );
    }
}
