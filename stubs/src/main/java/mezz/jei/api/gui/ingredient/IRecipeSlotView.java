// Stand-in for JEI's IRecipeSlotView (host code that cannot be had here).
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    /** Every stack shown in the slot (any of them fits). */
    List<ItemStack> getItemStacks();

    boolean isEmpty();
}
