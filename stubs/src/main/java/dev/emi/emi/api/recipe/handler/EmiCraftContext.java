// Stand-in for EMI's EmiCraftContext (host code that cannot be had here).
package dev.emi.emi.api.recipe.handler;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** One fill request: the open menu and how many times the recipe is to be filled. */
public class EmiCraftContext<T extends AbstractContainerMenu> {
    private final T screenHandler;
    private final int amount;

    public EmiCraftContext(T screenHandler, int amount) {
        this.screenHandler = screenHandler;
        this.amount = amount;
    }

    public T getScreenHandler() {
        return screenHandler;
    }

    public int getAmount() {
        return amount;
    }
}
