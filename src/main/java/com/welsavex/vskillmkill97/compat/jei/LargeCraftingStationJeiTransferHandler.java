/*
 * Handles JEI recipe transfer into a LargeCraftingStationMenu. In normal mode every call goes to a
 * delegate that JEI builds from LargeCraftingStationJeiTransferInfo, and that delegate moves items
 * into the grid. In automatic mode no items move; the recipe is instead sent to the station as a
 * ConfigureLargeCraftingFiltersPayload.
 */
package com.welsavex.vskillmkill97.compat.jei;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.network.ConfigureLargeCraftingFiltersPayload;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModMenus;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public final class LargeCraftingStationJeiTransferHandler implements IRecipeTransferHandler<LargeCraftingStationMenu, LargeCraftingRecipe> {
    /**
     * The delegate is built unregistered, so only this handler is registered with JEI for
     * RECIPE_TYPE.
     */
    private final IRecipeTransferHandler<LargeCraftingStationMenu, LargeCraftingRecipe> delegate;

    public LargeCraftingStationJeiTransferHandler(IRecipeTransferHandlerHelper helper) {
        this.delegate = helper.createUnregisteredRecipeTransferHandler(new LargeCraftingStationJeiTransferInfo());
    }

    @Override
    public Class<? extends LargeCraftingStationMenu> getContainerClass() {
        return LargeCraftingStationMenu.class;
    }

    @Override
    public java.util.Optional<MenuType<LargeCraftingStationMenu>> getMenuType() {
        return java.util.Optional.of(ModMenus.LARGE_CRAFTING_STATION.get());
    }

    @Override
    public RecipeType<LargeCraftingRecipe> getRecipeType() {
        return LargeCraftingStationJeiPlugin.RECIPE_TYPE;
    }

    @Override
    public IRecipeTransferError transferRecipe(
            LargeCraftingStationMenu menu,
            LargeCraftingRecipe recipe,
            IRecipeSlotsView slots,
            Player player,
            boolean maxTransfer,
            boolean doTransfer
    ) {
        // In automatic mode the recipe configures the station's filters instead of moving items
        if (menu.isAutomaticMode()) {
            // JEI also calls this with doTransfer false just to check whether a transfer is
            // possible, so the payload is sent only on a real transfer.
            if (doTransfer) {
                ConfigureLargeCraftingFiltersPayload.send(menu, recipe);
            }
            // A null result tells JEI there is no error, so in automatic mode every recipe is
            // accepted whatever the player holds.
            return null;
        }

        return this.delegate.transferRecipe(menu, recipe, slots, player, maxTransfer, doTransfer);
    }
}
