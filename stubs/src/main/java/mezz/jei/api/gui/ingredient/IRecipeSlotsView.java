// Stand-in for JEI's IRecipeSlotsView (host code that cannot be had here).
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** The slots a category laid out for one recipe, in the order they were added. */
public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role);
}
