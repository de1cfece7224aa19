/*
 * Finds the protector item a player wears in the Curios "body" or "back" slot group. Both public
 * getters go through getSlotProtector, which resolves the player's Curios inventory, looks up the
 * named slot group and scans it with findProtector. Every missing step yields ItemStack.f_41583_
 * rather than null.
 */
package com.welsavex.vskillmkill97.compat.curios;

import com.welsavex.vskillmkill97.item.SingulariumProtectorModules;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosCompat {
    public static final String MOD_ID = "curios";
    public static final String BODY_SLOT = "body";
    public static final String BACK_SLOT = "back";

    private CuriosCompat() {
    }

    public static ItemStack getBodyProtector(Player player) {
        return getSlotProtector(player, BODY_SLOT);
    }

    public static ItemStack getBackProtector(Player player) {
        return getSlotProtector(player, BACK_SLOT);
    }

    /**
     * resolve() turns Curios' lazy optional into a java Optional, so an absent inventory or an
     * unknown slot name falls through to orElse.
     */
    private static ItemStack getSlotProtector(Player player, String slotName) {
        return CuriosApi.getCuriosInventory(player)
                .resolve()
                .flatMap(handler -> handler.getStacksHandler(slotName))
                .map(ICurioStacksHandler::getStacks)
                .map(CuriosCompat::findProtector)
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Scans the slots in index order and returns the first stack that
     * SingulariumProtectorModules.isProtector accepts, so any later match in the same group is
     * ignored.
     */
    private static ItemStack findProtector(IDynamicStackHandler stacks) {
        for (int index = 0; index < stacks.getSlots(); index++) {
            ItemStack stack = stacks.getStackInSlot(index);
            if (SingulariumProtectorModules.isProtector(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
}
