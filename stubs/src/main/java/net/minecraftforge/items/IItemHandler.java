// Stand-in for Forge's IItemHandler (host code that cannot be had here).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Slots of item stacks seen from outside (hoppers, pipes, menus). insertItem returns what did not
 * fit; extractItem returns what was taken; with simulate nothing changes.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
