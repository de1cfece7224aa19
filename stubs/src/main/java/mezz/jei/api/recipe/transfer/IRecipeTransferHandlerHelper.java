// Stand-in for JEI's IRecipeTransferHandlerHelper (host code that cannot be had here).
package mezz.jei.api.recipe.transfer;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferHandlerHelper {
    /** JEI's own item-moving handler for the described menu, not registered anywhere. */
    <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(IRecipeTransferInfo<C, R> transferInfo);
}
