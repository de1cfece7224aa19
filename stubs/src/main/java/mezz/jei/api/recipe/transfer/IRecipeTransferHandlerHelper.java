// Stand-in for JEI's IRecipeTransferHandlerHelper (host code that cannot be had here).
package mezz.jei.api.recipe.transfer;

public class IRecipeTransferHandlerHelper {
}
