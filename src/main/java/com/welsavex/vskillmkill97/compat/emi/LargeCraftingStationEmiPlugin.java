/*
 * Publishes large crafting recipes to EMI. register adds a category keyed
 * vskillmkill97:large_crafting that uses the station item as icon and workstation. It attaches
 * LargeCraftingStationEmiRecipeHandler to the station's menu type so EMI can fill that menu, then
 * wraps each LARGE_CRAFTING recipe from the recipe manager.
 */
package com.welsavex.vskillmkill97.compat.emi;

import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModMenus;
import com.welsavex.vskillmkill97.registry.ModRecipes;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.ResourceLocation;

@EmiEntrypoint
public final class LargeCraftingStationEmiPlugin implements EmiPlugin {
    /**
     * CATEGORY is static and returned by every LargeCraftingStationEmiRecipe, so
     * LARGE_CRAFTING_STATION must be registered before this class initialises.
     */
    public static final EmiRecipeCategory CATEGORY = new EmiRecipeCategory(
            new ResourceLocation("vskillmkill97", "large_crafting"),
            EmiStack.of(ModItems.LARGE_CRAFTING_STATION.get())
    );

    @Override
    public void register(EmiRegistry registry) {
        registry.addCategory(CATEGORY);
        registry.addWorkstation(CATEGORY, EmiStack.of(ModItems.LARGE_CRAFTING_STATION.get()));
        registry.addRecipeHandler(ModMenus.LARGE_CRAFTING_STATION.get(), new LargeCraftingStationEmiRecipeHandler());

        for (LargeCraftingRecipe recipe : registry.getRecipeManager().m_44013_(ModRecipes.LARGE_CRAFTING.get())) {
            // The recipe's own id from m_6423_ becomes the EMI recipe id.
            registry.addRecipe(new LargeCraftingStationEmiRecipe(recipe.m_6423_(), recipe));
        }
    }
}
