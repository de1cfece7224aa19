// Stand-in for Minecraft's MobEffectCategory (host code that cannot be had here).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
