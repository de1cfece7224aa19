/*
 * An armor piece of any given material and slot type that never stacks and reports itself
 * enchantable unconditionally.
 */
package com.welsavex.vskillmkill97.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SingulariumArmorItem extends ArmorItem {
    public SingulariumArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties.m_41487_(1));
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }
}
