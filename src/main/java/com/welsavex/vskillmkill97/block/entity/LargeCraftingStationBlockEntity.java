/*
 * Runs a 9-by-9 crafting station whose grid holds one item per slot and whose single result slot
 * is either a live preview (manual mode) or a crafted, already-paid-for stack (automatic mode).
 * Every change to the grid goes through the grid handler's change hook into updateCraftingResult,
 * which looks up the recipe and either shows or crafts its output. In automatic mode the server
 * tick pulls single items from neighbours, crafts, and pushes results out, filtered per face by
 * SideMode and per slot by filters and blockages. Menu sync packs all of that configuration into
 * small integers through getMenuData and setMenuData, and the NBT save and load methods persist
 * the same state.
 */
package com.welsavex.vskillmkill97.block.entity;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModBlockEntities;
import com.welsavex.vskillmkill97.registry.ModRecipes;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves both as the container behind the station's menu and as the item-handler capability that
 * automation reaches through each face.
 */
public final class LargeCraftingStationBlockEntity extends BlockEntity implements MenuProvider {
    public static final int GRID_WIDTH = 9;
    public static final int GRID_HEIGHT = 9;
    /**
     * 81 grid slots, indexed 0 to 80. That index is shared by the grid handler, the filter and
     * blockage arrays, the menu data ids and the automation handler.
     */
    public static final int GRID_SIZE = GRID_WIDTH * GRID_HEIGHT;

    /**
     * Keys of the saved NBT compound, written by the save method and read back by the load method
     * below.
     */
    private static final String CRAFTING_ITEMS_TAG = "CraftingItems";
    private static final String RESULT_TAG = "Result";
    private static final String AUTOMATIC_TAG = "AutomaticMode";
    private static final String FILTERS_TAG = "Filters";
    private static final String BLOCKED_TAG = "BlockedSlots";
    private static final String SIDES_TAG = "SideModes";
    private static final String AUTOMATIC_INPUT_TAG = "AutomaticInput";
    private static final String AUTOMATIC_OUTPUT_TAG = "AutomaticOutput";

    /** Each face independently controls whether it exposes the input grid and/or result slot. */
    public enum SideMode {NONE, INPUT, OUTPUT, BOTH; public SideMode next(){return values()[(ordinal()+1)%values().length]; } public boolean allowsInput(){return this==INPUT|| this==BOTH;} public boolean allowsOutput(){return this==OUTPUT|| this==BOTH;}}

    /**
     * Grid storage. Any change marks the block entity for saving and recomputes the result, so
     * extracting from it in updateCraftingResult re-enters that method, which the updatingResult
     * flag stops.
     */
    private final ItemStackHandler craftingItems = new ItemStackHandler(GRID_SIZE) {
        @Override
        public int getSlotLimit(final int slot) {
            // One item per slot matches crafting, which takes exactly one item from every occupied
            // slot, so a successful craft always leaves the grid empty.
            return 1;
        }

        @Override
        protected void onContentsChanged(final int slot) {
            LargeCraftingStationBlockEntity.this.m_6596_();
            updateCraftingResult();
        }

        @Override
        public boolean isItemValid(final int slot, final ItemStack stack) {
            // Inserts through this handler obey the same blockage and filter rules as automation,
            // so nothing can land in a blocked slot or a slot whose filter names another item.
            return acceptsInput(slot, stack);
        }
    };

    /**
     * Single result slot. Changes only mark the block entity for saving and never trigger a recipe
     * check.
     */
    private final ItemStackHandler resultItem = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(final int slot) {
            LargeCraftingStationBlockEntity.this.m_6596_();
        }
    };

    /**
     * Re-entrancy guard for updateCraftingResult. Without it, consuming grid items there would
     * call back into it through the grid's change hook.
     */
    private boolean updatingResult;
    private boolean automaticMode;
    private boolean automaticInput;
    private boolean automaticOutput;
    /**
     * Per-slot item filters. An empty stack means any item is accepted, and only the item type is
     * ever compared.
     */
    private final ItemStack[] slotFilters = new ItemStack[GRID_SIZE];
    private final boolean[] blockedSlots = new boolean[GRID_SIZE];
    /**
     * Indexed by Direction ordinal, one entry for each of the six faces.
     */
    private final SideMode[] sideModes = new SideMode[Direction.values().length];
    /**
     * One handler per face, created on first request and reused, so invalidateCaps can reach every
     * handler ever handed out.
     */
    private final java.util.Map<Direction, LazyOptional<IItemHandler>> sideCapabilities = new java.util.EnumMap<>(Direction.class);
    /**
     * Handler for capability requests with no face. Its null side makes getSideMode report BOTH,
     * so it sees both the grid and the result.
     */
    private final LazyOptional<IItemHandler> unsidedCapability = LazyOptional.of(() -> new AutomationItemHandler(null));

    public LargeCraftingStationBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.LARGE_CRAFTING_STATION.get(), pos, state);
        // New stations expose every face for both input and output, and every slot starts
        // unfiltered.
        java.util.Arrays.fill(sideModes, SideMode.BOTH);
        java.util.Arrays.fill(slotFilters, ItemStack.f_41583_);
    }

    public static void serverTick(final Level level, final BlockPos pos, final BlockState state,
                                  final LargeCraftingStationBlockEntity blockEntity) {
        // Ticks on the server, which is where automatic transfer and crafting happen.
        blockEntity.automaticTransferTick();
    }

    public ItemStackHandler getCraftingItems() {
        return craftingItems;
    }

    public ItemStackHandler getResultItem() {
        return resultItem;
    }

    public boolean isAutomaticMode() { return automaticMode; }

    public void setAutomaticMode(final boolean enabled) {
        // The result slot is only reconciled on a real mode change and only on the server, so a
        // repeated call with the same value keeps whatever is already in the slot.
        if (enabled != automaticMode && f_58857_ != null && !f_58857_.f_46443_) {
            // A crafted result from automatic mode is dropped at the station; a manual preview is only cleared.
            if (automaticMode) dropHandler(resultItem);
            else resultItem.setStackInSlot(0, ItemStack.f_41583_);
        }
        // The result is recomputed under the new mode straight away. Switching into automatic mode
        // can therefore craft immediately if the grid already holds a recipe.
        automaticMode = enabled; m_6596_(); updateCraftingResult();
    }

    public void toggleAutomaticMode() { setAutomaticMode(!automaticMode); }

    public boolean isAutomaticInput() { return automaticInput; }

    /**
     * Marks the block entity for saving only when the value actually changes.
     */
    public void setAutomaticInput(final boolean enabled) { if(automaticInput!=enabled){automaticInput=enabled; m_6596_();} }

    public void toggleAutomaticInput() { setAutomaticInput(!automaticInput); }

    public boolean isAutomaticOutput() { return automaticOutput; }

    public void setAutomaticOutput(final boolean enabled) { if(automaticOutput!=enabled){automaticOutput=enabled; m_6596_();} }

    public void toggleAutomaticOutput() { setAutomaticOutput(!automaticOutput); }

    /**
     * Returns a copy, so callers cannot change the stored filter, and returns an empty stack for
     * out-of-range slots.
     */
    public ItemStack getSlotFilter(final int slot) { return slot>=0 && slot<GRID_SIZE && slotFilters[slot]!=null ? slotFilters[slot].m_41777_() : ItemStack.f_41583_; }

    public boolean isSlotBlocked(final int slot) { return slot>=0 && slot<GRID_SIZE && blockedSlots[slot]; }

    /**
     * A null side reports BOTH, which lets the unsided automation handler see every slot.
     */
    public SideMode getSideMode(final Direction side) { return side == null ? SideMode.BOTH : sideModes[side.ordinal()]; }

    public void cycleSideMode(final Direction side) {
        if (side == null) return;
        sideModes[side.ordinal()] = getSideMode(side).next();
        m_6596_();
    }

    /** An empty cursor toggles the slot's blockage; a held item becomes the slot's filter. */
    public void configureSlot(final net.minecraft.world.entity.player.Player player, final int slot) {
        // Slot configuration only works in automatic mode. Outside it the call does nothing, not
        // even a refresh.
        if (!automaticMode || slot < 0 || slot >= GRID_SIZE) return;
        final ItemStack cursor = player.f_36096_.m_142621_();
        if (cursor.m_41619_()) {
            // Blocking a slot also clears its filter and returns its item to the player.
            // Unblocking just flips the flag.
            blockedSlots[slot] = !blockedSlots[slot];
            if (blockedSlots[slot]) {
                slotFilters[slot] = ItemStack.f_41583_;
                ejectSlot(slot, player);
            }
        } else {
            // Filter keeps only the item type of the cursor stack: count one, without its tags.
            // Setting a filter always unblocks the slot.
            slotFilters[slot] = new ItemStack(cursor.m_41720_());
            blockedSlots[slot] = false;
            final ItemStack loaded = craftingItems.getStackInSlot(slot);
            if (!loaded.m_41619_() && !matchesFilter(slot, loaded)) ejectSlot(slot, player);
        }
        m_6596_();
        updateCraftingResult();
    }

    /** Applies slot-specific filters/blockages for the whole grid.
     *  Existing incompatible items are dropped at the station while valid items remain in place. */
    public void applyRecipeFilters(final ItemStack[] filters, final boolean[] blocked) {
        // Needs automatic mode and two arrays of exactly 81 entries. Anything else is ignored
        // without changing the grid.
        if (!automaticMode || filters == null || blocked == null || filters.length != GRID_SIZE || blocked.length != GRID_SIZE) return;
        for (int i = 0; i < GRID_SIZE; i++) {
            // A null entry means no filter. Blocked slots drop their filter so that a blocked slot
            // never also carries a filter.
            slotFilters[i] = filters[i] == null ? ItemStack.f_41583_ : filters[i].copyWithCount(1);
            blockedSlots[i] = blocked[i];
            if (blockedSlots[i]) slotFilters[i] = ItemStack.f_41583_;
            final ItemStack existing = craftingItems.getStackInSlot(i);
            if (blockedSlots[i] || (!existing.m_41619_() && !matchesFilter(i, existing))) {
                craftingItems.setStackInSlot(i, ItemStack.f_41583_);
                // Items are dropped only on the server. On the client the slot is still cleared,
                // and the server state later overrides it.
                if (!existing.m_41619_() && f_58857_ != null && !f_58857_.f_46443_)
                    net.minecraft.world.Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, existing);
            }
        }
        m_6596_();
        updateCraftingResult();
    }

    private boolean matchesFilter(final int slot, final ItemStack stack) {
        final ItemStack filter = slotFilters[slot];
        // An empty or missing filter accepts anything. Otherwise only the item type must match, so
        // two stacks with different tags both pass the same filter.
        return filter == null || filter.m_41619_() || filter.m_41720_() == stack.m_41720_();
    }

    private boolean acceptsInput(final int slot, final ItemStack stack) {
        // The single rule for whether a slot may receive a stack, shared by the grid handler and
        // both automation paths. Empty stacks are always refused.
        return slot >= 0 && slot < GRID_SIZE && !stack.m_41619_() && !blockedSlots[slot] && matchesFilter(slot, stack);
    }

    private void ejectSlot(final int slot, final net.minecraft.world.entity.player.Player player) {
        // Takes the whole slot. If the player inventory cannot hold it, the rest is dropped at the
        // player's position rather than at the station.
        final ItemStack moved = craftingItems.extractItem(slot, craftingItems.getStackInSlot(slot).m_41613_(), false);
        if (moved.m_41619_()) return;
        if (!player.m_150109_().add(moved)) net.minecraft.world.Containers.m_18992_(f_58857_, player.m_20185_(), player.m_20186_(), player.m_20189_(), moved);
    }

    public int getMenuData(final int id) {
        if (id == 0) {
            // Layout of id 0: bit 0 is automatic mode, bits 1-12 hold each face's two-bit mode in
            // Direction order, bit 13 is automatic input and bit 14 automatic output. With
            // automatic mode on and every face BOTH this gives 8191, and turning on both transfers
            // brings it to 24575, still inside a short.
            int flags = automaticMode ? 1 : 0;
            for (final Direction side : Direction.values()) flags |= sideModes[side.ordinal()].ordinal() << (1 + side.ordinal() * 2);
            if (automaticInput) flags |= 1 << 13;
            if (automaticOutput) flags |= 1 << 14;
            return flags;
        } else if (id >= 7) {
            // Ids from 7 upward carry one slot's filter as a numeric item registry id, so slot 80
            // uses id 87. A value of 0 means no filter.
            final int slot = id - 7;
            return slot >= 0 && slot < GRID_SIZE && slotFilters[slot] != null && !slotFilters[slot].m_41619_() ? BuiltInRegistries.f_257033_.m_7447_(slotFilters[slot].m_41720_()) : 0;
        }
        // Ids 1 to 6 each carry 16 blocked-slot bits, as the container-data packet sends each value
        // as a short. Id 1 covers slots 0-15, id 2 covers 16-31, and id 6 covers 80 alone.
        final int start = (id - 1) * 16;
        int flags = 0;
        // For id 6, start is 80, so the min bound stops the loop after slot 80 instead of reading
        // past the 81-slot array.
        for (int slot = start; slot < Math.min(start + 16, GRID_SIZE); slot++) if (blockedSlots[slot]) flags |= 1 << (slot - start);
        return flags;
    }

    public void setMenuData(final int id, final int value) {
        if (id == 0) {
            // Exact inverse of getMenuData, used to rebuild the station state on the receiving
            // side of menu sync.
            automaticMode = (value & 1) != 0;
            // Masking with 3 always yields 0 to 3, which is always a valid SideMode index.
            for (final Direction side : Direction.values()) sideModes[side.ordinal()] = SideMode.values()[(value >> (1 + side.ordinal() * 2)) & 3];
            automaticInput = (value & (1 << 13)) != 0;
            automaticOutput = (value & (1 << 14)) != 0;
        } else if (id < 7) {
            final int start = (id - 1) * 16;
            // Every bit of the id's range is rewritten, so slots whose bit is 0 become unblocked,
            // not left unchanged.
            for (int slot = start; slot < Math.min(start + 16, GRID_SIZE); slot++) blockedSlots[slot] = (value & (1 << (slot - start))) != 0;
        } else {
            final int slot = id - 7;
            if (slot >= 0 && slot < GRID_SIZE) {
                final var stored = BuiltInRegistries.f_257033_.m_7942_(value);
                // Zero, a negative number or an unknown registry id clears the filter.
                slotFilters[slot] = value <= 0 || stored == null ? ItemStack.f_41583_ : new ItemStack(stored);
            }
        }
    }

    /**
     * Exposes 82 slots to automation: 0 to 80 map to the grid, and 81 (GRID_SIZE) maps to the
     * result. Each face's mode hides slots it does not allow by returning empty stacks.
     */
    private final class AutomationItemHandler implements IItemHandler {
        private final Direction side;
        private AutomationItemHandler(final Direction side) { this.side = side; }
        private SideMode mode() { return getSideMode(side); }
        @Override public int getSlots() { return GRID_SIZE + 1; }
        @Override public ItemStack getStackInSlot(final int slot) {
            if (slot < 0 || slot > GRID_SIZE) return ItemStack.f_41583_;
            if (slot == GRID_SIZE) return mode().allowsOutput() ? resultItem.getStackInSlot(0).m_41777_() : ItemStack.f_41583_;
            // Returns copies, so an outside caller changing the returned stack cannot alter the
            // station's contents.
            return mode().allowsInput() ? craftingItems.getStackInSlot(slot).m_41777_() : ItemStack.f_41583_;
        }
        @Override public ItemStack insertItem(final int slot, final ItemStack stack, final boolean simulate) {
            // Only grid slots take inserts. The result slot, a face without input, and items that
            // are filtered or blocked all come back unchanged as the remainder.
            return mode().allowsInput() && slot >= 0 && slot < GRID_SIZE && acceptsInput(slot, stack) ? craftingItems.insertItem(slot, stack, simulate) : stack;
        }
        // Outside automatic mode the result slot is only a preview, so automation must not take it.
        @Override public ItemStack extractItem(final int slot, final int amount, final boolean simulate) {
            return automaticMode && mode().allowsOutput() && slot == GRID_SIZE ? resultItem.extractItem(0, amount, simulate) : ItemStack.f_41583_;
        }
        /**
         * Reports 64 for the result slot and 1 for grid slots, matching the grid handler's own
         * limit.
         */
        @Override public int getSlotLimit(final int slot) { return slot == GRID_SIZE ? 64 : 1; }
        /**
         * Negative slots reach acceptsInput, which refuses them through its own range check.
         */
        @Override public boolean isItemValid(final int slot, final ItemStack stack) { return slot < GRID_SIZE && mode().allowsInput() && acceptsInput(slot, stack); }
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(final @NotNull Capability<T> cap, final @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            if (side == null) return unsidedCapability.cast();
            // Each face keeps the handler it was first given, so repeated requests from the same
            // neighbour return the same LazyOptional.
            return sideCapabilities.computeIfAbsent(side, d -> LazyOptional.of(() -> new AutomationItemHandler(d))).cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() { super.invalidateCaps(); unsidedCapability.invalidate(); sideCapabilities.values().forEach(LazyOptional::invalidate); }

    public SimpleContainer getCraftingInput() {
        // Builds a separate container of copies, so recipe matching and assembly cannot change the
        // real grid.
        final SimpleContainer input = new SimpleContainer(GRID_SIZE);

        for (int slot = 0; slot < GRID_SIZE; slot++) {
            input.m_6836_(slot, craftingItems.getStackInSlot(slot).m_41777_());
        }

        return input;
    }

    public void craftOnce() {
        // The recipe is checked before anything is consumed. Without a match the grid stays
        // untouched and only the result is refreshed. In automatic mode the taken result was
        // already paid for, so the refresh alone crafts the next one.
        if (f_58857_ == null || f_58857_.f_46443_ || automaticMode || findRecipe().isEmpty()) {
            updateCraftingResult();
            return;
        }

        // Takes one item from each occupied slot. Because each slot holds at most one, the grid
        // ends up empty after a craft.
        for (int slot = 0; slot < GRID_SIZE; slot++) {
            if (!craftingItems.getStackInSlot(slot).m_41619_()) {
                craftingItems.extractItem(slot, 1, false);
            }
        }

        // The grid's change hook has already refreshed the result during extraction. This call
        // covers the case where no slot was occupied.
        updateCraftingResult();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Fills the result slot when the station loads, which would otherwise stay stale until the
        // grid next changes.
        updateCraftingResult();
    }

    private void updateCraftingResult() {
        // Runs only on the server and never re-entrantly. On the client the result slot only
        // changes through sync.
        if (updatingResult || f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        updatingResult = true;
        // Assembles from a copy of the grid, so a missing recipe gives an empty result and touches
        // nothing.
        final ItemStack result = findRecipe()
                .map(recipe -> recipe.m_5874_(getCraftingInput(), f_58857_.m_9598_()))
                .orElse(ItemStack.f_41583_);

        if (automaticMode) {
            // Crafts only when the result slot is empty, so an unclaimed result blocks the next
            // craft. Inputs are consumed at that moment, which is why the result later counts as
            // already paid for.
            if (!result.m_41619_() && resultItem.getStackInSlot(0).m_41619_()) {
                for (int slot = 0; slot < GRID_SIZE; slot++) if (!craftingItems.getStackInSlot(slot).m_41619_()) craftingItems.extractItem(slot, 1, false);
                resultItem.setStackInSlot(0, result);
            }
            // In automatic mode a non-matching grid never clears an already crafted result, unlike
            // the manual preview below.
            updatingResult = false;
            return;
        }

        // Replaces the preview only when the item or tags differ, so an unchanged recipe does not
        // trigger another change notification every tick.
        if (!ItemStack.isSameItemSameTags(resultItem.getStackInSlot(0), result)) resultItem.setStackInSlot(0, result);
        updatingResult = false;
    }

    private void automaticTransferTick() {
        // Outside automatic mode the tick only keeps the manual preview up to date and moves no
        // items.
        if (f_58857_ == null || f_58857_.f_46443_ || !automaticMode) { updateCraftingResult(); return; }

        // The result is pushed both before and after crafting, so a freshly crafted result can leave in the same tick.
        if (automaticOutput) pushResultToNeighbors();
        // Pulling fills grid slots, and each successful insert already recomputes the result
        // through the grid's change hook.
        if (automaticInput) pullInputFromNeighbors();
        updateCraftingResult();
        if (automaticOutput) pushResultToNeighbors();
    }

    private void pullInputFromNeighbors() {
        // Each face allowing input may move at most one item per tick, so a grid fills by as many
        // items per tick as there are feeding neighbours.
        for (final Direction direction : Direction.values()) {
            if (!getSideMode(direction).allowsInput()) continue;
            final BlockEntity neighbor = f_58857_.m_7702_(f_58858_.m_121945_(direction));
            // Asks the neighbour for its handler on the face that points back at this station.
            final net.minecraftforge.common.util.LazyOptional<IItemHandler> source = neighbor == null ? net.minecraftforge.common.util.LazyOptional.empty() : neighbor.getCapability(ForgeCapabilities.ITEM_HANDLER, direction.m_122424_());
            final IItemHandler handler = source.orElse(null);
            if (handler != null) pullOneItem(handler);
        }
    }

    private void pullOneItem(final IItemHandler source) {
        for (int sourceSlot = 0; sourceSlot < source.getSlots(); sourceSlot++) {
            // Simulates first, so nothing leaves the source unless some free grid slot would
            // accept that item.
            final ItemStack preview = source.extractItem(sourceSlot, 1, true);
            if (preview.m_41619_()) continue;
            for (int target = 0; target < GRID_SIZE; target++) {
                // Picks the first empty slot whose filter and blockage allow the item. Four items
                // of the same type would need four ticks from one source.
                if (!craftingItems.getStackInSlot(target).m_41619_() || !acceptsInput(target, preview)) continue;
                final ItemStack extracted = source.extractItem(sourceSlot, 1, false);
                // If the real extraction comes back empty even though the simulation did not, the
                // attempt ends for this tick.
                if (extracted.m_41619_()) return;
                final ItemStack rejected = craftingItems.insertItem(target, extracted, false);
                // Anything the grid refused goes back into the same source slot, so the item is
                // not lost.
                if (!rejected.m_41619_()) source.insertItem(sourceSlot, rejected, false);
                return;
            }
        }
    }

    private void pushResultToNeighbors() {
        // Skips the neighbour lookups entirely when there is nothing to push.
        if (resultItem.getStackInSlot(0).m_41619_()) return;
        for (final Direction direction : Direction.values()) {
            // Rechecks the result on each face, because an earlier face may already have taken all
            // of it.
            if (!getSideMode(direction).allowsOutput() || resultItem.getStackInSlot(0).m_41619_()) continue;
            final BlockEntity neighbor = f_58857_.m_7702_(f_58858_.m_121945_(direction));
            final net.minecraftforge.common.util.LazyOptional<IItemHandler> target = neighbor == null ? net.minecraftforge.common.util.LazyOptional.empty() : neighbor.getCapability(ForgeCapabilities.ITEM_HANDLER, direction.m_122424_());
            final IItemHandler handler = target.orElse(null);
            if (handler == null) continue;
            ItemStack remaining = resultItem.getStackInSlot(0);
            // Hands the leftover from slot to slot. For example, 10 items against slots taking 4
            // and then 6 leave nothing after the second slot.
            for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) remaining = handler.insertItem(slot, remaining, false);
            // Writes back what no slot accepted, which may be the full original stack or an empty
            // stack.
            resultItem.setStackInSlot(0, remaining);
        }
    }

    private Optional<LargeCraftingRecipe> findRecipe() {
        if (f_58857_ == null) {
            return Optional.empty();
        }

        // Matches against a fresh copy of the grid on every call, so the lookup never sees or
        // changes live stacks.
        return f_58857_.m_7465_().getRecipeFor(
                ModRecipes.LARGE_CRAFTING.get(),
                getCraftingInput(),
                f_58857_
        );
    }

    public void dropStoredItems() {
        // Drops only on the server. On the client this does nothing.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        dropHandler(craftingItems);
        // Drops the grid first and then the result, so in automatic mode an already crafted result
        // is dropped too.
        dropHandler(resultItem);
    }

    private void dropHandler(final ItemStackHandler handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            final ItemStack stack = handler.getStackInSlot(slot);

            if (stack.m_41619_()) {
                continue;
            }

            // Spawns the stack at the block centre, offset by 0.5 on each axis.
            Containers.m_18992_(
                    f_58857_,
                    f_58858_.m_123341_() + 0.5D,
                    f_58858_.m_123342_() + 0.5D,
                    f_58858_.m_123343_() + 0.5D,
                    stack
            );

            // Clears the slot after dropping, so the same stack cannot be dropped or kept twice.
            handler.setStackInSlot(slot, ItemStack.f_41583_);
        }
    }

    @Override
    public Component m_5446_() {
        // Menu title, given as a translation key.
        return Component.m_237115_("block.vskillmkill97.large_crafting_station");
    }

    @Override
    public AbstractContainerMenu m_7208_(
            final int containerId,
            final Inventory playerInventory,
            final Player player
    ) {
        return new LargeCraftingStationMenu(containerId, playerInventory, this);
    }

    @Override
    protected void m_183515_(final CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(CRAFTING_ITEMS_TAG, craftingItems.serializeNBT());
        tag.m_128365_(RESULT_TAG, resultItem.serializeNBT());
        tag.m_128379_(AUTOMATIC_TAG, automaticMode);
        tag.m_128379_(AUTOMATIC_INPUT_TAG, automaticInput);
        tag.m_128379_(AUTOMATIC_OUTPUT_TAG, automaticOutput);
        final ListTag filters = new ListTag();
        for (int slot = 0; slot < GRID_SIZE; slot++) {
            final CompoundTag entry = new CompoundTag(); entry.m_128405_("Slot", slot);
            if (slotFilters[slot] != null && !slotFilters[slot].m_41619_()) entry.m_128359_("Item", BuiltInRegistries.f_257033_.m_7981_(slotFilters[slot].m_41720_()).toString());
            filters.add(entry);
        }
        tag.m_128365_(FILTERS_TAG, filters);
        int blockedCount = 0; for (final boolean blocked : blockedSlots) if (blocked) blockedCount++;
        final byte[] blockedList = new byte[blockedCount]; int index = 0;
        for (int slot = 0; slot < GRID_SIZE; slot++) if (blockedSlots[slot]) blockedList[index++] = (byte) slot;
        tag.putByteArray(BLOCKED_TAG, blockedList);
        final int[] sideValues = new int[sideModes.length]; for (int i = 0; i < sideValues.length; i++) sideValues[i] = sideModes[i].ordinal();
        tag.putIntArray(SIDES_TAG, sideValues);
    }

    @Override
    public void m_142466_(final CompoundTag tag) {
        super.m_142466_(tag);
        craftingItems.deserializeNBT(tag.m_128469_(CRAFTING_ITEMS_TAG));
        resultItem.deserializeNBT(tag.m_128469_(RESULT_TAG));
        // Missing boolean keys read as false, so older saves load with automatic mode and
        // transfers off.
        automaticMode = tag.m_128471_(AUTOMATIC_TAG);
        automaticInput = tag.m_128471_(AUTOMATIC_INPUT_TAG);
        automaticOutput = tag.m_128471_(AUTOMATIC_OUTPUT_TAG);
        // Filters are cleared first, so entries that are missing, out of range or name unknown
        // items all leave the slot unfiltered.
        java.util.Arrays.fill(slotFilters, ItemStack.f_41583_);
        final ListTag filters = tag.m_128437_(FILTERS_TAG, Tag.TAG_COMPOUND);
        for (int i = 0; i < filters.size(); i++) {
            final CompoundTag entry = filters.m_128728_(i); final int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < GRID_SIZE && entry.m_128425_("Item", Tag.TAG_STRING)) {
                final ResourceLocation id = ResourceLocation.tryParse(entry.m_128461_("Item"));
                final var item = id == null ? null : BuiltInRegistries.f_257033_.get(id); if (item != null) slotFilters[slot] = new ItemStack(item);
            }
        }
        java.util.Arrays.fill(blockedSlots, false);
        // Masking with 0xFF reads the byte as unsigned, and indices of 81 or more are ignored.
        for (final byte value : tag.getByteArray(BLOCKED_TAG)) if ((value & 0xFF) < GRID_SIZE) blockedSlots[value & 0xFF] = true;
        // A missing, short or out-of-range mode array falls back to BOTH for the affected faces,
        // the same default a new station gets.
        final int[] modes = tag.getIntArray(SIDES_TAG); for (int i = 0; i < sideModes.length; i++) sideModes[i] = i < modes.length && modes[i] >= 0 && modes[i] < SideMode.values().length ? SideMode.values()[modes[i]] : SideMode.BOTH;
    }
}
