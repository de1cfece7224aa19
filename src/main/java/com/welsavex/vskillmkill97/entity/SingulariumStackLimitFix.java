package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;

/**
 * Cuts oversized Singularium stacks in a player's inventory down to their maximum stack size. The
 * rest goes to free slots, or is dropped when there is none.
 */
public final class SingulariumStackLimitFix {
    private SingulariumStackLimitFix() {
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        if (event.phase != TickEvent.Phase.END || player.m_9236_().f_46443_) {
            return;
        }

        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!ModItems.isSingulariumItem(stack) || stack.m_41613_() <= stack.m_41741_()) {
                continue;
            }
            ItemStack excess = stack.m_41620_(stack.m_41613_() - stack.m_41741_());
            while (!excess.m_41619_()) {
                ItemStack part = excess.m_41620_(excess.m_41741_());
                if (!player.m_36356_(part)) {
                    player.m_36176_(part, false);
                }
            }
        }
    }
}
