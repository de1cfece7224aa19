/*
 * Turns any items put into a 256-slot input handler into a running condensation count and pays
 * that count out as nuggets in a single output slot, at 16384 points per nugget. Every change to
 * the input handler, and every call to serverTick, runs processInputImmediately. That method
 * empties all input slots into the counter, then fills the output slot until it is full or the
 * counter drops below the threshold. Only the input handler is exposed as an item capability, and
 * the menu reads the counter through menuData. Both handlers and the counter persist under three
 * NBT keys.
 */
package com.welsavex.vskillmkill97.block.entity;

import com.welsavex.vskillmkill97.menu.SingulariumCondenserMenu;
import com.welsavex.vskillmkill97.registry.ModBlockEntities;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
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

public final class SingulariumCondenserBlockEntity extends BlockEntity implements MenuProvider {
    public static final int INTERNAL_INPUT_SLOTS = 256;
    public static final int CONDENSATION_PER_FRAGMENT = 16384;
    private static final String INPUT_ITEMS_TAG = "InputItems";
    private static final String OUTPUT_ITEMS_TAG = "OutputItems";
    private static final String CONDENSATION_TAG = "Condensation";

    /**
     * Each edit marks the entity with m_6596_ and then consumes the input straight away. When
     * processInputImmediately clears slots, the same callback fires again, and the processingInput
     * flag stops those nested calls.
     */
    private final ItemStackHandler inputItems = new ItemStackHandler(INTERNAL_INPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            processInputImmediately();
        }
    };
    /**
     * Output changes only mark the entity and never trigger processing. Taking nuggets out frees
     * room that is filled on the next input change or serverTick call.
     */
    private final ItemStackHandler outputItems = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    /**
     * Wraps only the input handler, so anything using the ITEM_HANDLER capability can insert items
     * but never sees the output slot.
     */
    private final LazyOptional<IItemHandler> inputCapability = LazyOptional.of(() -> inputItems);
    private final ContainerData menuData = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Index 0 is the only data slot, matching the count of 1 below. Any other index reads
            // as 0. The menu sends each value as a short, so the value is capped at its maximum.
            return index == 0 ? Math.min(condensation, Short.MAX_VALUE) : 0;
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                // Negative values sent through the menu are clamped to 0, so the counter never
                // goes below zero from this path.
                condensation = Math.max(0, value);
            }
        }

        @Override
        public int m_6499_() {
            return 1;
        }
    };
    /**
     * Stack counts taken in but not yet paid out as nuggets. It stays within 0..Integer.MAX_VALUE
     * because additions saturate, subtractions only happen at 16384 or more, and every setter
     * clamps at 0.
     */
    private int condensation;
    /**
     * Set only while processInputImmediately is running.
     */
    private boolean processingInput;

    public SingulariumCondenserBlockEntity(BlockPos position, BlockState state) {
        super(ModBlockEntities.SINGULARIUM_CONDENSER.get(), position, state);
    }

    /**
     * Runs the same processing on every call, which finishes work the change callback could not,
     * such as paying out once a full output slot has been emptied.
     */
    public static void serverTick(Level level, BlockPos position, BlockState state, SingulariumCondenserBlockEntity condenser) {
        condenser.processInputImmediately();
    }

    public ItemStackHandler getInputItems() {
        return inputItems;
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return inputCapability.cast();
        }

        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        inputCapability.invalidate();
    }

    public ItemStackHandler getOutputItems() {
        return outputItems;
    }

    public ContainerData getMenuData() {
        return menuData;
    }

    /**
     * Does nothing when a run is already in progress, when f_58857_ is null, or when its f_46443_
     * flag is set.
     */
    private void processInputImmediately() {
        if (processingInput || this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        // Set before the loop because setStackInSlot below fires onContentsChanged, which would
        // otherwise call back into this method.
        processingInput = true;
        boolean changed = false;

        for (int slot = 0; slot < inputItems.getSlots(); slot++) {
            ItemStack stack = inputItems.getStackInSlot(slot);
            if (stack.m_41619_()) {
                continue;
            }

            // Adds in long and clamps the result. A counter of Integer.MAX_VALUE - 10 plus a stack
            // of 64 stays at Integer.MAX_VALUE instead of wrapping to a negative number.
            condensation = (int) Math.min(Integer.MAX_VALUE, (long) condensation + stack.m_41613_());
            inputItems.setStackInSlot(slot, ItemStack.f_41583_);
            changed = true;
        }

        // Mints one nugget per 16384 points. For example, a counter of 16000 plus 500 new items
        // gives 16500, which yields one nugget and leaves 116.
        while (condensation >= CONDENSATION_PER_FRAGMENT) {
            ItemStack remainder = outputItems.insertItem(0, new ItemStack(ModItems.SINGULARIUM_NUGGET.get()), false);
            // A non-empty remainder means the output slot cannot take another nugget, so the
            // points stay in the counter for a later call.
            if (!remainder.m_41619_()) {
                break;
            }

            condensation -= CONDENSATION_PER_FRAGMENT;
            changed = true;
        }

        processingInput = false;
        if (changed) {
            m_6596_();
        }
    }

    /**
     * Spawns each stored stack half a unit in from the block's corner coordinates, at its centre,
     * and empties each slot afterward; the condensation counter itself is left as it is.
     */
    public void dropStoredItems() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        for (int slot = 0; slot < inputItems.getSlots(); slot++) {
            ItemStack stack = inputItems.getStackInSlot(slot);
            if (!stack.m_41619_()) {
                Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D, stack);
                inputItems.setStackInSlot(slot, ItemStack.f_41583_);
            }
        }

        ItemStack output = outputItems.getStackInSlot(0);
        if (!output.m_41619_()) {
            Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D, output);
            outputItems.setStackInSlot(0, ItemStack.f_41583_);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.vskillmkill97.singularium_condenser");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new SingulariumCondenserMenu(containerId, inventory, this);
    }

    /**
     * Writes input, output and counter under three separate keys, and m_142466_ reads the same
     * keys back.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(INPUT_ITEMS_TAG, inputItems.serializeNBT());
        tag.m_128365_(OUTPUT_ITEMS_TAG, outputItems.serializeNBT());
        tag.m_128405_(CONDENSATION_TAG, condensation);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        inputItems.deserializeNBT(tag.m_128469_(INPUT_ITEMS_TAG));
        outputItems.deserializeNBT(tag.m_128469_(OUTPUT_ITEMS_TAG));
        // Clamps a stored negative counter to 0, the same rule the menu setter applies.
        condensation = Math.max(0, tag.m_128451_(CONDENSATION_TAG));
    }
}
