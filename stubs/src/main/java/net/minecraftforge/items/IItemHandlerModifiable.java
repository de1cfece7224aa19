// Stand-in for Forge's IItemHandlerModifiable (host code that cannot be had here).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    /** Puts the stack in the slot directly, without the isItemValid check. */
    void setStackInSlot(int slot, ItemStack stack);
}
