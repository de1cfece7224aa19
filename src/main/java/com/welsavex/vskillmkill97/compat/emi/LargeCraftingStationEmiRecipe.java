/*
 * Adapts one LargeCraftingRecipe to EMI's recipe view. The constructor converts the ingredients
 * and the result once. addWidgets then lays the ingredients on a 9x9 grid of 18-pixel slots, with
 * the result to the right. The handler reads the wrapped recipe back through
 * getLargeCraftingRecipe.
 */
package com.welsavex.vskillmkill97.compat.emi;

import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class LargeCraftingStationEmiRecipe implements EmiRecipe {
    private final ResourceLocation id;
    private final LargeCraftingRecipe recipe;
    private final List<EmiIngredient> inputs;
    private final List<EmiStack> outputs;

    public LargeCraftingStationEmiRecipe(ResourceLocation id, LargeCraftingRecipe recipe) {
        this.id = id;
        this.recipe = recipe;
        // Keeps one input per ingredient, empty ones included, so input i matches ingredient i.
        this.inputs = recipe.m_7527_().stream()
                .<EmiIngredient>map(EmiIngredient::of)
                .toList();
        this.outputs = List.of(EmiStack.of(recipe.getResult()));
    }

    public LargeCraftingRecipe getLargeCraftingRecipe() {
        return recipe;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return LargeCraftingStationEmiPlugin.CATEGORY;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return outputs;
    }

    @Override
    public int getDisplayWidth() {
        // 206 by 164 fits the grid, which is 1 + 9 * 18 = 163 pixels tall, plus the output slot,
        // which ends at 183 + 18 = 201.
        return 206;
    }

    @Override
    public int getDisplayHeight() {
        return 164;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        net.minecraft.core.NonNullList<net.minecraft.world.item.crafting.Ingredient> ingredients = recipe.m_7527_();
        // Centers the recipe within the 9x9 grid (half a slot per missing column/row)
        int originX = (9 - recipe.getWidth()) * 9;
        // For a 3x3 recipe the origin is (9 - 3) * 9 = 54, so its first slot sits at x 55.
        int originY = (9 - recipe.getHeight()) * 9;

        for (int index = 0; index < ingredients.size(); index++) {
            net.minecraft.world.item.crafting.Ingredient ingredient = ingredients.get(index);
            // Empty ingredients get no slot, but x and y still come from the original index, so
            // the others keep their grid position.
            if (ingredient.m_43947_()) {
                continue;
            }

            int x = index % recipe.getWidth();
            int y = index / recipe.getWidth();
            widgets.addSlot(EmiIngredient.of(ingredient), 1 + originX + (x * 18), 1 + originY + (y * 18))
                    .drawBack(false);
        }

        // y 73 is 1 + 4 * 18, the top of the grid's middle row.
        widgets.addSlot(outputs.get(0), 183, 73)
                .drawBack(false)
                .recipeContext(this);
    }
}
