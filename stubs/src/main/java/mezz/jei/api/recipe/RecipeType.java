// Stand-in for JEI's RecipeType (host code that cannot be had here).
package mezz.jei.api.recipe;

public class RecipeType<T> {
}
