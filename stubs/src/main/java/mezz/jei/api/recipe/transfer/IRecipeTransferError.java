// Stand-in for JEI's IRecipeTransferError (host code that cannot be had here).
package mezz.jei.api.recipe.transfer;

public class IRecipeTransferError {
}
