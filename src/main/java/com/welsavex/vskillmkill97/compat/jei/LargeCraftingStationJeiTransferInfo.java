/*
 * Describes the station to JEI's standard transfer logic. Recipes up to 9x9 are accepted, and
 * ingredients are taken from the player inventory slots. Each non-empty ingredient is mapped to
 * the grid slot it occupies when the recipe is centred.
 */
package com.welsavex.vskillmkill97.compat.jei;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.Ingredient;

public final class LargeCraftingStationJeiTransferInfo implements IRecipeTransferInfo<LargeCraftingStationMenu, LargeCraftingRecipe> {
    @Override
    public Class<? extends LargeCraftingStationMenu> getContainerClass() {
        return LargeCraftingStationMenu.class;
    }

    @Override
    public java.util.Optional<MenuType<LargeCraftingStationMenu>> getMenuType() {
        return java.util.Optional.of(ModMenus.LARGE_CRAFTING_STATION.get());
    }

    @Override
    public RecipeType<LargeCraftingRecipe> getRecipeType() {
        return LargeCraftingStationJeiPlugin.RECIPE_TYPE;
    }

    @Override
    public boolean canHandle(LargeCraftingStationMenu container, LargeCraftingRecipe recipe) {
        // Only recipes whose width and height both fit within the 9x9 grid are handled.
        return recipe.getWidth() <= 9 && recipe.getHeight() <= 9;
    }

    @Override
    public List<Slot> getRecipeSlots(LargeCraftingStationMenu container, LargeCraftingRecipe recipe) {
        NonNullList<Ingredient> ingredients = recipe.m_7527_();
        // Origins are whole slots rounded down: a 3x3 recipe uses columns and rows 3 to 5, and a
        // 4x4 recipe uses columns and rows 2 to 5.
        int originX = (9 - recipe.getWidth()) / 2;
        int originY = (9 - recipe.getHeight()) / 2;
        List<Slot> slots = new ArrayList<>();
        for (int index = 0; index < ingredients.size(); index++) {
            // Unlike the EMI handler, this leaves out empty ingredients, so the list holds one
            // slot per real ingredient in recipe order.
            if (ingredients.get(index).m_43947_()) {
                continue;
            }

            int x = originX + (index % recipe.getWidth());
            int y = originY + (index / recipe.getWidth());
            slots.add(container.getCraftingGridSlot(x, y));
        }
        return slots;
    }

    @Override
    public List<Slot> getInventorySlots(LargeCraftingStationMenu container, LargeCraftingRecipe recipe) {
        return container.getPlayerInventorySlots();
    }
}
