/*
 * Keeps per-stack mode flags in item NBT for two items and answers mode queries from them. Each
 * query first checks the item type, so stacks of any other item report false. toggle flips the
 * current mode, writes the new value explicitly, and sends the player a mode message through
 * m_5661_ with true.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class DeviumMode {
    private static final String BUTTON_DESTRUCTION_TAG = "Vskillmkill97ButtonDestructionMode";
    private static final String LONG_BOW_LASER_TAG = "Vskillmkill97LongBowLaserMode";

    private DeviumMode() {
    }

    public static boolean isButtonDestructionMode(ItemStack stack) {
        if (!stack.m_150930_((Item) ModItems.BUTTON_OF_ANNIHILATION.get())) {
            return false;
        }

        // Destruction mode is the default until the tag has been written
        CompoundTag tag = stack.m_41783_();
        // A missing tag or a missing key reads as true; only an explicit false written by toggle
        // puts the button in combat mode.
        return tag == null || !tag.m_128441_(BUTTON_DESTRUCTION_TAG) || tag.m_128471_(BUTTON_DESTRUCTION_TAG);
    }

    public static boolean isLongBowLaserMode(ItemStack stack) {
        return stack.m_150930_((Item) ModItems.LONG_BOW_OF_THE_INEVITABLE.get())
                && stack.m_41784_().m_128471_(LONG_BOW_LASER_TAG);
    }

    public static boolean usesBlueRays(ItemStack stack) {
        // True for a button in destruction mode or a long bow in laser mode.
        return isButtonDestructionMode(stack) || isLongBowLaserMode(stack);
    }

    public static boolean toggle(ServerPlayer player, ItemStack stack) {
        if (stack.m_150930_((Item) ModItems.BUTTON_OF_ANNIHILATION.get())) {
            // A fresh button reads as destruction, so its first toggle writes false and shows the
            // combat message.
            boolean destruction = !isButtonDestructionMode(stack);
            stack.m_41784_().m_128379_(BUTTON_DESTRUCTION_TAG, destruction);
            player.m_5661_(Component.m_237115_(destruction
                    ? "message.vskillmkill97.mode.button.destruction"
                    : "message.vskillmkill97.mode.button.combat"), true);
            return true;
        }

        if (stack.m_150930_((Item) ModItems.LONG_BOW_OF_THE_INEVITABLE.get())) {
            boolean laser = !isLongBowLaserMode(stack);
            stack.m_41784_().m_128379_(LONG_BOW_LASER_TAG, laser);
            player.m_5661_(Component.m_237115_(laser
                    ? "message.vskillmkill97.mode.long_bow.laser"
                    : "message.vskillmkill97.mode.long_bow.arrow"), true);
            return true;
        }

        // Returns false for any other item, so the caller can tell that nothing was toggled.
        return false;
    }
}
