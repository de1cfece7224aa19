// Stand-in for JEI's IRecipeCategory (host code that cannot be had here).
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}
