// Stand-in for Avaritia's ItemInfinityArmor (another mod's code that cannot be had here).
package net.byAqua3.avaritia.item;

import net.minecraft.world.item.Item;

/** The item class of Avaritia's Infinity armour pieces. */
public class ItemInfinityArmor extends Item {
    public ItemInfinityArmor() {
        super(new Item.Properties());
    }
}
