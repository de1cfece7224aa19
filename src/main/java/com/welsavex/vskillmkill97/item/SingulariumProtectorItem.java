/*
 * Item worn in the chest slot that opens SingulariumProtectorMenu for the hand it is used from.
 * The server builds the menu with the hand directly, but the client learns the hand only from the
 * one boolean written into the open-screen buffer, so that write and the menu's reading must stay
 * in step.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.menu.SingulariumProtectorMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A protector worn in the chest slot. Using it opens the module menu for the hand that holds it.
 */
public class SingulariumProtectorItem extends Item implements Equipable {
    public SingulariumProtectorItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack protector = player.m_21120_(hand);
        // The screen opens only when the level flag is false and the player is a ServerPlayer,
        // which NetworkHooks.openScreen requires.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The menu's fromNetwork reads this flag: true selects the off hand.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (containerId, inventory, owner) -> new SingulariumProtectorMenu(containerId, inventory, hand),
                    protector.m_41786_()),
                    buffer -> buffer.writeBoolean(hand == InteractionHand.OFF_HAND));
        }
        // The held stack is handed back unchanged, and the kind of result follows the same level
        // flag tested above.
        return InteractionResultHolder.m_19092_(protector, level.f_46443_);
    }

    @Override
    public EquipmentSlot m_40402_() {
        return EquipmentSlot.CHEST;
    }
}
