// Stand-in for Minecraft's Equipable (host code that cannot be had here).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An item that is worn in one equipment slot (armour, protectors). */
public interface Equipable {
    EquipmentSlot m_40402_();

    /** Puts the held stack into this item's slot and whatever was worn there into the hand. */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.m_6844_(slot);
        if (ItemStack.matches(held, worn)) {
            return InteractionResultHolder.m_19100_(held);
        }
        player.m_8061_(slot, held.m_41777_());
        ItemStack inHand = player.m_7500_() ? held : worn.m_41777_();
        return InteractionResultHolder.m_19092_(inHand, level.f_46443_);
    }
}
