// Stand-in for Minecraft's Container (host code that cannot be had here).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed-size list of item stacks. Only the four abstract members must be written by an implementor. */
public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    /** Takes up to count items out of the slot and returns them. */
    default ItemStack removeItem(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) {
            m_6836_(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    default int getMaxStackSize() {
        return 64;
    }

    default void clearContent() {
        for (int slot = 0; slot < m_6643_(); slot++) {
            m_6836_(slot, ItemStack.f_41583_);
        }
    }
}
