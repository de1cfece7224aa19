// Stand-in for JEI's IRecipeTransferHandler (host code that cannot be had here).
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferHandler<T0, T1> {
}
