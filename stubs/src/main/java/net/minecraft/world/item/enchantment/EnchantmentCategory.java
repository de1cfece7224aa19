// Stand-in for Minecraft's EnchantmentCategory (host code that cannot be had here).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;

/** Which items an enchantment may go on. */
public enum EnchantmentCategory {
    BOW {
        @Override
        public boolean canEnchant(Item item) {
            return item instanceof BowItem;
        }
    };

    public abstract boolean canEnchant(Item item);
}
