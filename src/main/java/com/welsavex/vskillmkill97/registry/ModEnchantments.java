/*
 * Registers one enchantment, fast_string: an anonymous Enchantment of rarity RARE in the BOW
 * category for main hand and off hand. Its item check accepts the mod's two bow classes on top of
 * whatever the base class allows. getFastStringLevel reads it from a stack through
 * EnchantmentHelper.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.item.LongBowOfTheInevitableItem;
import com.welsavex.vskillmkill97.item.SingulariumBowItem;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEnchantments {
    private static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(
            ForgeRegistries.ENCHANTMENTS,
            "vskillmkill97"
    );

    /**
     * The supplier creates the enchantment only when the register fires, so no instance exists
     * before that.
     */
    public static final RegistryObject<Enchantment> FAST_STRING = ENCHANTMENTS.register(
            "fast_string",
            () -> new Enchantment(Enchantment.Rarity.RARE, EnchantmentCategory.BOW,
                    new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
                @Override
                public int m_6586_() {
                    return 3;
                }

                @Override
                public boolean m_6081_(ItemStack stack) {
                    // A stack is accepted when its item is a SingulariumBowItem or a
                    // LongBowOfTheInevitableItem, and those checks come before the super call. Any
                    // other item falls back to the base rule.
                    return stack.m_41720_() instanceof SingulariumBowItem
                            || stack.m_41720_() instanceof LongBowOfTheInevitableItem
                            || super.m_6081_(stack);
                }
            }
    );

    private ModEnchantments() {
    }

    public static void register(IEventBus modEventBus) {
        ENCHANTMENTS.register(modEventBus);
    }

    /**
     * This calls FAST_STRING.get(), so the enchantment must already be registered when it is used.
     */
    public static int getFastStringLevel(ItemStack stack, RegistryAccess ignored) {
        return EnchantmentHelper.m_44843_(FAST_STRING.get(), stack);
    }
}
