// Stand-in for JEI's IRecipeTransferInfo (host code that cannot be had here).
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferInfo<T0, T1> {
}
