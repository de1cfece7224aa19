/*
 * Builds the container menu for the singularium condenser: one input slot, one output slot that
 * players can only take from, and the player inventory, with one synced value read by
 * getCondensation. On the server, the public constructor wraps the condenser's own handlers and
 * menu data. On the client, fromNetwork uses the loaded block entity at the sent position or falls
 * back to empty handlers. m_7648_ moves output into the player inventory and player items into the
 * input slot.
 */
package com.welsavex.vskillmkill97.menu;

import com.welsavex.vskillmkill97.block.entity.SingulariumCondenserBlockEntity;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public final class SingulariumCondenserMenu extends AbstractContainerMenu {
    /**
     * The machine slots are index 0 (input) and 1 (output). The player slots follow at 2–37, with
     * the main rows first and then the hotbar.
     */
    private static final int MACHINE_SLOT_COUNT = 2;
    private static final int PLAYER_SLOT_START = MACHINE_SLOT_COUNT;
    private static final int PLAYER_SLOT_END = PLAYER_SLOT_START + 36;

    private final ContainerLevelAccess access;
    private final ContainerData data;

    public SingulariumCondenserMenu(int containerId, Inventory inventory,
            SingulariumCondenserBlockEntity condenser) {
        this(containerId, inventory, condenser.m_58899_(), condenser.getInputItems(),
                condenser.getOutputItems(), condenser.getMenuData());
    }

    public static SingulariumCondenserMenu fromNetwork(int containerId, Inventory inventory,
            FriendlyByteBuf buffer) {
        BlockPos position = buffer.m_130135_();
        if (inventory.f_35978_.m_9236_().m_7702_(position) instanceof SingulariumCondenserBlockEntity condenser) {
            return new SingulariumCondenserMenu(containerId, inventory, condenser);
        }
        // This fallback only needs slot 0 of each handler and one data value so the indices match
        // the server. It is used when the block entity is not loaded on this side.
        return new SingulariumCondenserMenu(containerId, inventory, position,
                new ItemStackHandler(256), new ItemStackHandler(1), new SimpleContainerData(1));
    }

    private SingulariumCondenserMenu(int containerId, Inventory inventory, BlockPos position,
            ItemStackHandler inputItems, ItemStackHandler outputItems, ContainerData data) {
        super(ModMenus.SINGULARIUM_CONDENSER.get(), containerId);
        this.access = ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), position);
        this.data = data;

        m_38897_(new SlotItemHandler(inputItems, 0, 26, 35));
        m_38897_(new SlotItemHandler(outputItems, 0, 132, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Output is filled by the condenser. Players may only take from it.
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
        // Registers the single value so the client's getCondensation follows the server.
        m_38884_(data);
    }

    public int getCondensation() {
        // Returns value 0 of the synced data. In the fallback it stays 0 unless the server syncs a
        // value.
        return data.m_6413_(0);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack moved = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return moved;
        }
        ItemStack source = slot.m_7993_();
        moved = source.m_41777_();
        // Output moves into the player slots, filling from the last one back.
        if (index == 1) {
            if (!m_38903_(source, PLAYER_SLOT_START, PLAYER_SLOT_END, true)) {
                return ItemStack.f_41583_;
            }
        } else if (index < PLAYER_SLOT_START
                || !m_38903_(source, 0, MACHINE_SLOT_COUNT - 1, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied source clears the slot. Otherwise the slot is only marked changed.
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return moved;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.access, player, ModBlocks.SINGULARIUM_CONDENSER.get());
    }
}
