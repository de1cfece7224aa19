/*
 * Lets EMI fill or configure a LargeCraftingStationMenu. On the standard path, items move from the
 * player inventory slots into the crafting grid and the result comes from the result slot. When
 * the menu reports automatic mode, canCraft and craft bypass that path for large recipes and send
 * a ConfigureLargeCraftingFiltersPayload with the recipe.
 */
package com.welsavex.vskillmkill97.compat.emi;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.network.ConfigureLargeCraftingFiltersPayload;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.Slot;

public final class LargeCraftingStationEmiRecipeHandler implements StandardRecipeHandler<LargeCraftingStationMenu> {
    @Override
    public List<Slot> getInputSources(LargeCraftingStationMenu menu) {
        return menu.getPlayerInventorySlots();
    }

    @Override
    public List<Slot> getCraftingSlots(LargeCraftingStationMenu menu) {
        return menu.getCraftingGridSlots();
    }

    @Override
    public List<Slot> getCraftingSlots(EmiRecipe recipe, LargeCraftingStationMenu menu) {
        if (recipe instanceof LargeCraftingStationEmiRecipe largeRecipe) {
            LargeCraftingRecipe craftingRecipe = largeRecipe.getLargeCraftingRecipe();
            int originX = (9 - craftingRecipe.getWidth()) / 2;
            int originY = (9 - craftingRecipe.getHeight()) / 2;
            List<Slot> slots = new ArrayList<>(craftingRecipe.m_7527_().size());
            for (int index = 0; index < craftingRecipe.m_7527_().size(); index++) {
                int x = originX + (index % craftingRecipe.getWidth());
                int y = originY + (index / craftingRecipe.getWidth());
                slots.add(menu.getCraftingGridSlot(x, y));
            }
            return slots;
        }

        // Any other recipe is offered the whole grid.
        return menu.getCraftingGridSlots();
    }

    @Override
    public Slot getOutputSlot(LargeCraftingStationMenu menu) {
        return menu.getResultSlot();
    }

    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        return recipe instanceof LargeCraftingStationEmiRecipe;
    }

    @Override
    public boolean canCraft(EmiRecipe recipe, EmiCraftContext<LargeCraftingStationMenu> context) {
        // No items move in automatic mode, so the inventory check is skipped and every large
        // recipe counts as craftable.
        if (context.getScreenHandler().isAutomaticMode() && recipe instanceof LargeCraftingStationEmiRecipe) {
            return true;
        }

        return StandardRecipeHandler.super.canCraft(recipe, context);
    }

    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<LargeCraftingStationMenu> context) {
        // In automatic mode the recipe configures the station's filters instead of moving items
        if (context.getScreenHandler().isAutomaticMode() && recipe instanceof LargeCraftingStationEmiRecipe largeRecipe) {
            ConfigureLargeCraftingFiltersPayload.send(
                    context.getScreenHandler(),
                    largeRecipe.getLargeCraftingRecipe()
            );
            // Reports success as soon as the payload is sent.
            return true;
        }

        return StandardRecipeHandler.super.craft(recipe, context);
    }
}
