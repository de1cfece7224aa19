/*
 * Supplies the food properties of an edible item that grants ten effects, each applied every time
 * it is eaten.
 */
package com.welsavex.vskillmkill97.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

public final class SingulariumAppleItem extends Item {
    public SingulariumAppleItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Nutrition is 20 with saturation modifier 1.0. Durations are written as seconds × 20 ticks,
     * so 20 * 60 * 20 is 20 minutes and 2 * 60 * 20 is 2 minutes. Each amplifier is one below the
     * shown level, so 4 means level V and 0 means level I.
     */
    public static FoodProperties foodProperties() {
        return new FoodProperties.Builder()
                .m_38760_(20)
                .m_38758_(1.0F)
                .m_38765_()
                .m_38762_(new MobEffectInstance(MobEffects.f_19605_, 10 * 20, 4), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19606_, 40 * 20, 3), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19607_, 20 * 60 * 20, 0), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19598_, 2 * 60 * 20, 5), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19596_, 50 * 20, 6), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19600_, 30 * 20, 5), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19617_, 60 * 20, 12), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19608_, 60 * 20, 5), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19616_, 30 * 20, 6), 1.0F)
                .m_38762_(new MobEffectInstance(MobEffects.f_19618_, 70 * 20, 4), 1.0F)
                .m_38767_();
    }
}
