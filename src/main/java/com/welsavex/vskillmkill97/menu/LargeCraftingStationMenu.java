package com.welsavex.vskillmkill97.menu;

import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

public final class LargeCraftingStationMenu extends AbstractContainerMenu {
    /**
     * The constructor adds slots in this order: grid 0–80, result 81, then player 82–117 (27 main
     * slots, then the 9 hotbar slots). m_7648_ and the slot getters rely on these indices.
     */
    public static final int GRID_SLOT_START = 0;
    public static final int OUTPUT_SLOT_INDEX = 81;
    public static final int PLAYER_SLOT_START = 82;
    public static final int PLAYER_SLOT_COUNT = 36;
    public static final int PLAYER_SLOT_END = PLAYER_SLOT_START + PLAYER_SLOT_COUNT;

    private final ContainerLevelAccess access;
    private final LargeCraftingStationBlockEntity station;
    private final BlockPos stationPos;
    private final ContainerData data;

    /**
     * Button ids for m_6366_: 0 toggles automatic mode, 100–180 pick a grid slot (id minus 100),
     * 200–205 cycle a side by Direction ordinal, and 206 and 207 toggle automatic input and
     * output. Because Direction has six values, the side range ends at 205, so it never overlaps
     * 206 and 207.
     */
    public static final int BUTTON_TOGGLE_AUTO = 0;
    public static final int BUTTON_SLOT_BASE = 100;
    public static final int BUTTON_SIDE_BASE = 200;
    public static final int BUTTON_AUTOMATIC_INPUT = 206;
    public static final int BUTTON_AUTOMATIC_OUTPUT = 207;

    public LargeCraftingStationMenu(int containerId, Inventory inventory, LargeCraftingStationBlockEntity station) {
        // Server-side entry point, where the station is always present and its own handlers back
        // the slots.
        this(containerId, inventory, station.m_58899_(), station, station.getCraftingItems(),
                station.getResultItem(), stationData(station));
    }

    public static LargeCraftingStationMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos position = buffer.m_130135_();
        // When the block entity is loaded on the client, it is used directly. Otherwise empty
        // handlers and data sized like the station's (81 grid, 1 result, 88 values) keep the slot
        // and data indices aligned with the server.
        if (inventory.f_35978_.m_9236_().m_7702_(position) instanceof LargeCraftingStationBlockEntity station) {
            return new LargeCraftingStationMenu(containerId, inventory, station);
        }
        return new LargeCraftingStationMenu(containerId, inventory, position, null,
                new ItemStackHandler(81), new ItemStackHandler(1), new SimpleContainerData(88));
    }

    /**
     * Exposes 88 station values to the menu. The fallback in fromNetwork must use the same count.
     */
    private static ContainerData stationData(LargeCraftingStationBlockEntity station) {
        return new ContainerData() {
            public int m_6413_(int index) { return station.getMenuData(index); }
            public void m_8050_(int index, int value) { station.setMenuData(index, value); }
            public int m_6499_() { return 88; }
        };
    }

    private LargeCraftingStationMenu(int containerId, Inventory inventory, BlockPos position,
            LargeCraftingStationBlockEntity station, ItemStackHandler craftingItems,
            ItemStackHandler resultItem, ContainerData data) {
        super(ModMenus.LARGE_CRAFTING_STATION.get(), containerId);
        // m_6875_ uses this access to check that the block is still a large crafting station and
        // the player is close enough.
        this.access = ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), position);
        this.station = station;
        this.stationPos = position;
        this.data = data;
        // Registers the values so that changes on the server reach the client copy, which
        // isAutomaticMode and the other readers use.
        m_38884_(data);

        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                // Row-major index: column 4, row 2 gives slot 22, drawn at x 80, y 79.
                int slot = column + row * 9;
                m_38897_(new SlotItemHandler(craftingItems, slot, 8 + column * 18, 43 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        // In automatic mode players can neither place items into nor take items
                        // from the grid.
                        return !isAutomaticMode();
                    }
                    @Override
                    public boolean m_8010_(Player player) {
                        return !isAutomaticMode();
                    }
                });
            }
        }
        m_38897_(new SlotItemHandler(resultItem, 0, 208, 115) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Players can only take from the result slot. Only the station fills it.
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Each take from the result runs one craft. When the menu has no station (the
                // fromNetwork fallback), nothing is crafted.
                super.m_142406_(player, stack);
                if (LargeCraftingStationMenu.this.station != null) {
                    LargeCraftingStationMenu.this.station.craftOnce();
                }
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9–35 are the three main rows. The hotbar (0–8) follows as the
                // last nine menu slots.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 48 + column * 18, 220 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 48 + column * 18, 278));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Result items go to the player slots, filling from the last slot back. Player items go to
        // the grid only outside automatic mode. Grid items go to the player slots. The return
        // value is a copy of the stack as it was before the move, or empty when nothing moved.
        ItemStack moved = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack source = slot.m_7993_();
        moved = source.m_41777_();
        boolean tookCraftResult = false;
        if (index == OUTPUT_SLOT_INDEX) {
            // If the player inventory cannot take any of the output, the method returns early and
            // no craft runs.
            if (!m_38903_(source, PLAYER_SLOT_START, PLAYER_SLOT_END, true)) {
                return ItemStack.f_41583_;
            }
            // Craft only after the player inventory accepted the output.
            tookCraftResult = station != null;
        } else if (index >= PLAYER_SLOT_START) {
            if (isAutomaticMode()
                    || !m_38903_(source, GRID_SLOT_START, OUTPUT_SLOT_INDEX, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(source, PLAYER_SLOT_START, PLAYER_SLOT_END, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied source clears the slot. A partly moved stack only marks the slot changed.
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // The craft runs after the result slot has been cleared or updated.
        if (tookCraftResult) {
            station.craftOnce();
        }
        return moved;
    }

    public java.util.List<Slot> getCraftingGridSlots() {
        // copyOf returns an unmodifiable list of the same slot objects, so changes to slot
        // contents still show.
        return java.util.List.copyOf(this.f_38839_.subList(0, OUTPUT_SLOT_INDEX));
    }

    public java.util.List<Slot> getPlayerInventorySlots() {
        return java.util.List.copyOf(this.f_38839_.subList(PLAYER_SLOT_START, PLAYER_SLOT_END));
    }

    public Slot getCraftingGridSlot(int column, int row) {
        // There is no bounds check. Column 9, row 0 resolves to index 9, which is the first slot
        // of row 1.
        return this.f_38839_.get(column + row * 9);
    }

    public Slot getResultSlot() {
        return this.f_38839_.get(OUTPUT_SLOT_INDEX);
    }

    public boolean isAutomaticMode() {
        // Value 0 packs flags: bit 0 is automatic mode, bits 1–12 hold a 2-bit side mode per
        // direction, bit 13 is automatic input and bit 14 is automatic output.
        return (data.m_6413_(0) & 1) != 0;
    }

    public boolean isAutomaticInput() {
        return (data.m_6413_(0) & (1 << 13)) != 0;
    }

    public boolean isAutomaticOutput() {
        return (data.m_6413_(0) & (1 << 14)) != 0;
    }

    public boolean isSlotBlocked(int slot) {
        // Blocked flags sit in words 1–6, with 16 slots per word. For example, slot 40 is word 3,
        // bit 8.
        return (data.m_6413_(1 + slot / 16) & (1 << (slot % 16))) != 0;
    }

    public int getSideModeOrdinal(int ordinal) {
        // Ordinal 2 shifts by 5 and masks bits 5–6, giving 0–3. An ordinal outside the Direction
        // range yields 0.
        return ordinal < 0 || ordinal >= Direction.values().length ? 0
                : (data.m_6413_(0) >> (1 + ordinal * 2)) & 3;
    }

    public LargeCraftingStationBlockEntity getStation() { return station; }
    /**
     * Without a station (the client fallback), every slot reports an empty filter.
     */
    public net.minecraft.world.item.ItemStack getSlotFilter(int slot) { return station != null ? station.getSlotFilter(slot) : net.minecraft.world.item.ItemStack.f_41583_; }
    public BlockPos getStationPos() { return stationPos; }

    public void configureSlot(Player player, int slot) {
        if (station != null) station.configureSlot(player, slot);
    }

    public void cycleSideMode(int ordinal) {
        if (station != null && ordinal >= 0 && ordinal < Direction.values().length) {
            station.cycleSideMode(Direction.values()[ordinal]);
        }
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Each recognised id returns true even when there is no station, so that the press still
        // counts as handled.
        if (id == BUTTON_TOGGLE_AUTO) {
            if (station != null) {
                station.toggleAutomaticMode();
            }
            return true;
        }
        if (id == BUTTON_AUTOMATIC_INPUT) {
            if (station != null) station.toggleAutomaticInput();
            return true;
        }
        if (id == BUTTON_AUTOMATIC_OUTPUT) {
            if (station != null) station.toggleAutomaticOutput();
            return true;
        }
        // The range covers ids 100–180, one for each grid slot.
        if (id >= BUTTON_SLOT_BASE && id < BUTTON_SLOT_BASE + 81) {
            configureSlot(player, id - BUTTON_SLOT_BASE);
            return true;
        }
        if (id >= BUTTON_SIDE_BASE && id < BUTTON_SIDE_BASE + Direction.values().length) {
            cycleSideMode(id - BUTTON_SIDE_BASE);
            return true;
        }
        // Unknown ids are rejected.
        return false;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.access, player, ModBlocks.LARGE_CRAFTING_STATION.get());
    }
}
