// Stand-in for JEI's RecipeIngredientRole (host code that cannot be had here).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST
}
