// Stand-in for Minecraft's Enchantment (host code that cannot be had here).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    public enum Rarity {
        COMMON,
        UNCOMMON,
        RARE,
        VERY_RARE
    }

    private final Rarity rarity;
    public final EnchantmentCategory category;
    private final EquipmentSlot[] slots;

    public Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots.clone();
    }

    public Rarity getRarity() {
        return rarity;
    }

    /** The slots in which an enchanted stack counts for this enchantment. */
    public EquipmentSlot[] getSlots() {
        return slots.clone();
    }

    public int m_6586_() {
        return 1;
    }

    /** Whether this enchantment may be put on the stack. */
    public boolean m_6081_(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    /** Damage protection points this enchantment at the level gives against the source. */
    public int getDamageProtection(int level, DamageSource source) {
        return 0;
    }
}
