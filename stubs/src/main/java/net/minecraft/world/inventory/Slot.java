// Stand-in for Minecraft's Slot (host code that cannot be had here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view on one index of a container, drawn at (x, y). */
public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu, set when the menu adds it. */
    public int index;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    /** Whether a player may put the stack here. */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** Whether the player may take from this slot. */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** After the player took the stack out of this slot. */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    /** How many of this stack the slot holds at most. */
    public int m_5866_(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    /** Takes up to amount items out of the slot. */
    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public boolean m_6659_() {
        return true;
    }

    /** Puts as much of the stack into the slot as fits and returns the rest. */
    public ItemStack m_150659_(ItemStack stack) {
        return safeInsert(stack, stack.m_41613_());
    }

    /** Puts up to increment items of the stack into the slot (as far as it fits) and returns the rest. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.m_41619_() || !m_5857_(stack)) {
            return stack;
        }
        ItemStack existing = m_7993_();
        int room = m_5866_(stack) - existing.m_41613_();
        int moved = Math.min(Math.min(stack.m_41613_(), increment), room);
        if (moved <= 0) {
            return stack;
        }
        if (existing.m_41619_()) {
            m_5852_(stack.m_41620_(moved));
        } else if (ItemStack.isSameItemSameTags(existing, stack)) {
            stack.shrink(moved);
            existing.grow(moved);
            m_5852_(existing);
        }
        return stack;
    }

    /** Takes up to count items for the player, if they may; the slot's onTake runs. */
    public ItemStack safeTake(int count, Player player) {
        if (!m_8010_(player)) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = remove(count);
        if (!taken.m_41619_()) {
            m_142406_(player, taken);
        }
        return taken;
    }
}
