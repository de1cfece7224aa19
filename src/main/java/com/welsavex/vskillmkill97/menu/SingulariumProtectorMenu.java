/*
 * Builds the menu for a singularium protector held in one hand: 18 module slots in two rows above
 * the player inventory. ModuleContainer loads the modules stored on the protector stack and writes
 * them back to that stack whenever its contents change, but only on the server. ModuleSlot accepts
 * only module items and limits each slot's count by how many of that module type the protector
 * still allows. The menu stays valid only while the very same stack object stays in the hand it
 * was opened from.
 */
package com.welsavex.vskillmkill97.menu;

import com.welsavex.vskillmkill97.item.SingulariumModuleType;
import com.welsavex.vskillmkill97.item.SingulariumProtectorModules;
import com.welsavex.vskillmkill97.registry.ModMenus;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SingulariumProtectorMenu extends AbstractContainerMenu {
    /**
     * Module slots take indices 0–17. The player slots follow at 18–53.
     */
    private static final int MODULE_SLOT_COUNT = 18;
    private static final int PLAYER_SLOT_START = MODULE_SLOT_COUNT;
    private static final int PLAYER_SLOT_END = PLAYER_SLOT_START + 36;

    private final InteractionHand hand;
    private final ItemStack protector;
    private final ModuleContainer moduleContainer;

    public SingulariumProtectorMenu(int containerId, Inventory inventory, InteractionHand hand) {
        super(ModMenus.SINGULARIUM_PROTECTOR.get(), containerId);
        this.hand = hand;
        // The held stack object is kept here, and m_6875_ later compares against it by identity.
        this.protector = inventory.f_35978_.m_21120_(hand);
        this.moduleContainer = new ModuleContainer(inventory.f_35978_, protector);

        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 9; column++) {
                int index = column + row * 9;
                m_38897_(new ModuleSlot(moduleContainer, index, 8 + column * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 68 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 126));
        }
    }

    public static SingulariumProtectorMenu fromNetwork(int containerId, Inventory inventory,
            FriendlyByteBuf buffer) {
        // The buffer carries one boolean: true means the off hand, false the main hand.
        InteractionHand hand = buffer.readBoolean()
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        return new SingulariumProtectorMenu(containerId, inventory, hand);
    }

    public SingulariumProtectorModules.Stats getModuleStats() {
        // Counts the current slot contents together with the protector stack.
        return SingulariumProtectorModules.getStats(moduleContainer.getStacks(), protector);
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
        // Module items go to the player slots, filling from the last one back. Player items go
        // through moveToModuleSlots.
        if (index < PLAYER_SLOT_START) {
            if (!m_38903_(source, PLAYER_SLOT_START, PLAYER_SLOT_END, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!moveToModuleSlots(source)) {
            return ItemStack.f_41583_;
        }
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return moved;
    }

    private boolean moveToModuleSlots(ItemStack source) {
        int before = source.m_41613_();
        // Offers the stack to each module slot in order via m_150659_, stopping once it is empty.
        // The slot's own placement and count rules limit each insert.
        for (int index = 0; index < MODULE_SLOT_COUNT && !source.m_41619_(); index++) {
            this.f_38839_.get(index).m_150659_(source);
        }
        // Reports success only if at least one item left the source stack.
        return source.m_41613_() != before;
    }

    @Override
    public boolean m_6875_(Player player) {
        // This checks that the same protector stack is still in that hand.
        ItemStack held = player.m_21120_(hand);
        // Reference equality means a swapped-in copy of the stack, even an identical one, closes
        // the menu.
        return held == protector && SingulariumProtectorModules.isProtector(held);
    }

    private static final class ModuleSlot extends Slot {
        private final ModuleContainer moduleContainer;

        private ModuleSlot(ModuleContainer container, int index, int x, int y) {
            super(container, index, x, y);
            this.moduleContainer = container;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // A non-module item, or a module type already at its limit, is refused.
            return SingulariumModuleType.fromStack(stack) != null
                    && moduleContainer.getMaximumInstallCount(m_7993_(), stack) > 0;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            // The cap is the candidate's max stack size or the type's remaining allowance,
            // whichever is smaller.
            return moduleContainer.getMaximumInstallCount(m_7993_(), stack);
        }
    }

    private static final class ModuleContainer extends SimpleContainer {
        private final Player player;
        private final ItemStack protector;
        private boolean loading;

        private ModuleContainer(Player player, ItemStack protector) {
            super(MODULE_SLOT_COUNT);
            this.player = player;
            this.protector = protector;
            // Set during construction so that the m_6836_ calls below do not trigger a save in
            // m_6596_ while the container is still being filled.
            this.loading = true;
            List<ItemStack> storedModules = SingulariumProtectorModules.load(protector);
            for (int index = 0; index < MODULE_SLOT_COUNT; index++) {
                // The list returned by load must hold at least 18 entries.
                super.m_6836_(index, storedModules.get(index));
            }
            this.loading = false;
        }

        private List<ItemStack> getStacks() {
            return IntStream.range(0, MODULE_SLOT_COUNT).mapToObj(this::m_8020_).toList();
        }

        private int getMaximumInstallCount(ItemStack existing, ItemStack candidate) {
            SingulariumModuleType type = SingulariumModuleType.fromStack(candidate);
            if (type == null) {
                return 0;
            }
            // Counts every installed module of this type, including the target slot's own stack.
            int installedElsewhere = SingulariumProtectorModules.getStats(getStacks()).count(type);
            if (type.matches(existing)) {
                // The slot's existing stack of the same type is subtracted, because inserting
                // there replaces or adds to it. Example: with a limit of 4, 3 installed and 2 of
                // them in this slot, installedElsewhere is 1 and 3 more fit.
                installedElsewhere -= existing.m_41613_();
            }
            int remainingForType = Math.max(0, type.maximumCount(protector) - installedElsewhere);
            return Math.min(candidate.m_41741_(), remainingForType);
        }

        @Override
        public void m_6596_() {
            super.m_6596_();
            // Nothing is saved during loading or while f_46443_ is set on the player's level.
            if (loading || player.m_9236_().f_46443_) {
                return;
            }
            // Writes all 18 stacks back into the protector stack and marks the player inventory
            // changed.
            SingulariumProtectorModules.save(protector, getStacks());
            player.m_150109_().m_6596_();
        }
    }
}
