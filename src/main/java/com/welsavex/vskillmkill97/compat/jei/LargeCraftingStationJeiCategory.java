/*
 * Shows large crafting recipes in JEI. The category pairs with RECIPE_TYPE from
 * LargeCraftingStationJeiPlugin and uses a blank 206 by 164 background with the station item as
 * its icon. setRecipe places input slots on a centred 9x9 grid with the same pixel layout as the
 * EMI view, and puts the output at 183, 73.
 */
package com.welsavex.vskillmkill97.compat.jei;

import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class LargeCraftingStationJeiCategory implements IRecipeCategory<LargeCraftingRecipe> {
    /**
     * A 1-pixel inset of the top-left grid slot inside the background.
     */
    private static final int GRID_ORIGIN_X = 1;
    private static final int GRID_ORIGIN_Y = 1;

    private final IDrawable background;
    private final IDrawable icon;

    public LargeCraftingStationJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(206, 164);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModItems.LARGE_CRAFTING_STATION.get()));
    }

    @Override
    public RecipeType<LargeCraftingRecipe> getRecipeType() {
        return LargeCraftingStationJeiPlugin.RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("block.vskillmkill97.large_crafting_station");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, LargeCraftingRecipe recipe, IFocusGroup focuses) {
        var ingredients = recipe.m_7527_();
        // Each missing column or row shifts the grid by 9 pixels, half a slot, so a 5x5 recipe
        // starts at 1 + 4 * 9 = 37 on both axes.
        int offsetX = (9 - recipe.getWidth()) * 9;
        int offsetY = (9 - recipe.getHeight()) * 9;

        for (int index = 0; index < ingredients.size(); index++) {
            var ingredient = ingredients.get(index);
            // Empty ingredients get no slot, and the rest keep the x and y derived from their
            // original index.
            if (ingredient.m_43947_()) {
                continue;
            }

            int x = index % recipe.getWidth();
            int y = index / recipe.getWidth();
            builder.addSlot(RecipeIngredientRole.INPUT, GRID_ORIGIN_X + offsetX + (x * 18), GRID_ORIGIN_Y + offsetY + (y * 18))
                    .addIngredients(ingredient);
        }

        // The output at y 73 = 1 + 4 * 18 lines up with the grid's middle row.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 183, 73)
                .addItemStack(recipe.getResult());
    }
}
