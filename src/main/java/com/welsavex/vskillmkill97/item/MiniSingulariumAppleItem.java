/*
 * Defines a quickly eaten food item that heals a large amount on top of its food effects.
 */
package com.welsavex.vskillmkill97.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class MiniSingulariumAppleItem extends Item {
    public MiniSingulariumAppleItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Nutrition 5 with saturation modifier 1.0. Both effects always apply: 1000 ticks (50 s) at
     * amplifier 19, which is level 20, and 800 ticks (40 s) at level 25.
     */
    public static FoodProperties foodProperties() {
        return new FoodProperties.Builder()
                .m_38760_(5)
                .m_38758_(1.0F)
                .m_38765_()
                .m_38762_(new MobEffectInstance(MobEffects.f_19616_, 1000, 19), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19617_, 800, 24), 1.0F)
                .m_38767_();
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Eating takes 10 ticks, against 32 for ordinary food.
        return 10;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        // Runs after the normal eating handling and only on the server: 8 × 10 = 80 health points,
        // or 40 hearts.
        if (!level.f_46443_) {
            entity.m_5634_(8.0F * 10.0F);
        }
        return result;
    }
}
