// Stand-in for JEI's IRecipeLayoutBuilder (host code that cannot be had here).
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** A category lays out one recipe through it: one slot per call, at a pixel position in its background. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
