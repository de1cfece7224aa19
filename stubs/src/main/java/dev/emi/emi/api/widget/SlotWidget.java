// Stand-in for EMI's SlotWidget (host code that cannot be had here).
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

/** An 18 by 18 slot showing an ingredient at (x, y); kept as a record of what would be drawn. */
public class SlotWidget {
    private final EmiIngredient stack;
    private final int x;
    private final int y;
    private boolean drawBack = true;
    private EmiRecipe recipeContext;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget drawBack(boolean drawBack) {
        this.drawBack = drawBack;
        return this;
    }

    /** Marks the slot as this recipe's output, so clicking it looks the recipe up. */
    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipeContext = recipe;
        return this;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public EmiRecipe getRecipeContext() {
        return recipeContext;
    }
}
