// Stand-in for JEI's IRecipeSlotView (host code that cannot be had here).
package mezz.jei.api.gui.ingredient;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    /** Every stack shown in the slot (any of them fits). */
    List<ItemStack> getItemStacks();

    boolean isEmpty();
}
