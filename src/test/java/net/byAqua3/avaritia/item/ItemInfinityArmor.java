package net.byAqua3.avaritia.item;

import net.minecraft.world.item.Item;

/** Test-only: an item class under the name the mod looks up for Infinity armour. */
public class ItemInfinityArmor extends Item {
    public ItemInfinityArmor() {
        super(new Item.Properties());
    }
}
