// Stand-in for Minecraft's AbstractContainerMenu (host code that cannot be had here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * An open menu: its slots, the stack the player carries on the cursor, and int data values. The
 * click handling follows the usual rules: pick up and place, split with the right button,
 * shift-click through m_7648_, number-key swap, throw, middle-click clone, double-click gather.
 */
public abstract class AbstractContainerMenu {
    /** Sentinel slot id of a click outside the menu window. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    /** Receives what changed when the server side broadcasts its menu. */
    public interface ContainerSynchronizer {
        void sendSlotChange(AbstractContainerMenu menu, int slotIndex, ItemStack stack);

        void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);

        void sendDataChange(AbstractContainerMenu menu, int dataIndex, int value);
    }

    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack lastCarried = ItemStack.f_41583_;
    private ItemStack carried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    public AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    public Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    public void m_38884_(ContainerData data) {
        dataSlots.add(data);
        for (int i = 0; i < data.m_6499_(); i++) {
            lastData.add(0);
        }
    }

    public Slot getSlot(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack == null ? ItemStack.f_41583_ : stack;
    }

    /** Sets one data value by its index across all added ContainerData, as a sync message does. */
    public void setData(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.m_6499_()) {
                data.m_8050_(index, value);
                return;
            }
            index -= data.m_6499_();
        }
    }

    public int getDataCount() {
        int count = 0;
        for (ContainerData data : dataSlots) {
            count += data.m_6499_();
        }
        return count;
    }

    public int getData(int index) {
        for (ContainerData data : dataSlots) {
            if (index < data.m_6499_()) {
                return data.m_6413_(index);
            }
            index -= data.m_6499_();
        }
        throw new IndexOutOfBoundsException("No data value " + index);
    }

    /** Sends every slot, the carried stack and every data value, then keeps sending the changes. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        for (int i = 0; i < lastSlots.size(); i++) {
            lastSlots.set(i, ItemStack.f_41583_);
        }
        lastCarried = ItemStack.f_41583_;
        for (int i = 0; i < lastData.size(); i++) {
            int value = getData(i);
            lastData.set(i, value);
            synchronizer.sendDataChange(this, i, value);
        }
        broadcastChanges();
    }

    /** Sends every slot, the carried stack and every data value that changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                lastSlots.set(i, current.m_41777_());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, current.m_41777_());
                }
            }
        }
        if (!ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.m_41777_());
            }
        }
        for (int i = 0; i < lastData.size(); i++) {
            int value = getData(i);
            if (lastData.get(i) != value) {
                lastData.set(i, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    /** Shift-click on the slot: moves its stack elsewhere and returns what was there, or empty when nothing moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** A button in the screen was pressed; true if the id meant something. */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** True while the block at the access position is still the block and the player within 8 blocks of its centre. */
    public static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> {
            if (!level.m_8055_(pos).m_60713_(block)) {
                return false;
            }
            Vec3 centre = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
            return player.m_20238_(centre) <= 64.0D;
        }, true);
    }

    /**
     * Moves as much of the stack as fits into slots start (inclusive) to end (exclusive): first
     * onto matching stacks, then into empty slots. Goes backwards when reverse. True if anything
     * moved; the stack is shrunk by what moved. Like the host, it caps by the slot's plain limit
     * (not its limit for this stack) and asks mayPlace only of empty slots.
     */
    public boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.isSameItemSameTags(stack, existing)) {
                    int max = Math.min(slot.getMaxStackSize(), stack.m_41741_());
                    int total = existing.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.setCount(0);
                        existing.setCount(total);
                        slot.m_5852_(existing);
                        moved = true;
                    } else if (existing.m_41613_() < max) {
                        stack.shrink(max - existing.m_41613_());
                        existing.setCount(max);
                        slot.m_5852_(existing);
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_6657_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.getMaxStackSize())));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /** A player's click: button 0 is left, 1 right. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> clickPickup(slotId, button, player);
            case QUICK_MOVE -> clickQuickMove(slotId, player);
        }
    }

    private boolean validSlot(int slotId) {
        return slotId >= 0 && slotId < f_38839_.size();
    }

    private void clickPickup(int slotId, int button, Player player) {
        boolean left = button == 0;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.m_41619_()) {
                player.m_36176_(left ? carried : carried.m_41620_(1), true);
                if (left) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (!validSlot(slotId)) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.safeInsert(carried, left ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int amount = left ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.safeTake(amount, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                    carried = slot.safeInsert(carried, left ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack previous = inSlot.m_41777_();
                    slot.m_5852_(carried);
                    slot.m_142406_(player, previous);
                    carried = previous;
                }
            } else if (ItemStack.isSameItemSameTags(inSlot, carried)
                    && carried.m_41613_() + inSlot.m_41613_() <= carried.m_41741_()) {
                ItemStack taken = slot.safeTake(inSlot.m_41613_(), player);
                carried.grow(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }

    private void clickQuickMove(int slotId, Player player) {
        if (!validSlot(slotId)) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (!slot.m_8010_(player)) {
            return;
        }
        ItemStack moved = m_7648_(player, slotId);
        while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) {
            moved = m_7648_(player, slotId);
        }
    }

    /** The menu is closed: the carried stack goes back to the player's inventory, or is dropped. */
    public void removed(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_36356_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }
}
