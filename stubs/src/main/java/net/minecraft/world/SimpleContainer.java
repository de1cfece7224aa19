// Stand-in for Minecraft's SimpleContainer (host code that cannot be had here).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A container backed by its own list of stacks. */
public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(ItemStack.f_41583_);
        }
    }

    @Override
    public int m_6643_() {
        return size;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < size ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Null becomes the empty stack here, where Minecraft's item list rejects null.
        ItemStack placed = stack == null ? ItemStack.f_41583_ : stack;
        if (!placed.m_41619_() && placed.m_41613_() > getMaxStackSize()) {
            placed.setCount(getMaxStackSize());
        }
        items.set(slot, placed);
        m_6596_();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) {
            items.set(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    /**
     * Empty here; Minecraft's SimpleContainer notifies its listeners on each change.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
