/*
 * Holds one armor material constant, SINGULARIUM, built as an anonymous ArmorMaterial whose
 * methods each return a fixed value. The only value taken from elsewhere is the ingot item from
 * ModItems, which is looked up when m_6230_ is called.
 */
package com.welsavex.vskillmkill97.registry;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ModArmorMaterials {
    public static final ArmorMaterial SINGULARIUM = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            // The argument is never read, so every ArmorItem.Type gets 0.
            return 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            // This also ignores the type, so every type yields 20.
            return 20;
        }

        @Override
        public int m_6646_() {
            return 25;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11679_;
        }

        @Override
        public Ingredient m_6230_() {
            // The ingot is read from its RegistryObject on each call, not when the constant is
            // built. The material can therefore exist before items are registered, but this method
            // must not run before then.
            return Ingredient.m_43929_(new ItemLike[]{ModItems.SINGULARIUM_INGOT.get()});
        }

        @Override
        public String m_6082_() {
            return "vskillmkill97:singularium_armor";
        }

        @Override
        public float m_6651_() {
            return 40.0F;
        }

        @Override
        public float m_6649_() {
            return 0.2F;
        }
    };

    private ModArmorMaterials() {
    }

    public static void register(IEventBus ignored) {
    }
}
