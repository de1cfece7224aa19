// Stand-in for Minecraft's FoodProperties (host code that cannot be had here).
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

/** What eating an item gives: effects, each with a chance. */
public final class FoodProperties {
    public record EffectEntry(MobEffectInstance effect, float probability) {
    }

    private final boolean canAlwaysEat;
    private final List<EffectEntry> effects;

    private FoodProperties(boolean canAlwaysEat, List<EffectEntry> effects) {
        this.canAlwaysEat = canAlwaysEat;
        this.effects = List.copyOf(effects);
    }

    public boolean canAlwaysEat() {
        return canAlwaysEat;
    }

    public List<EffectEntry> getEffects() {
        return effects;
    }

    public static class Builder {
        private boolean canAlwaysEat;
        private final List<EffectEntry> effects = new ArrayList<>();

        /**
         * This stub ignores nutrition and saturation, unlike Minecraft's builder, which stores
         * both for FoodProperties to expose.
         */
        public Builder m_38760_(int nutrition) {
            return this;
        }

        public Builder m_38758_(float saturationModifier) {
            return this;
        }

        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }

        public Builder m_38762_(MobEffectInstance effect, float probability) {
            effects.add(new EffectEntry(effect, probability));
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(canAlwaysEat, effects);
        }
    }
}
