// Stand-in for Minecraft's SoundEvents (host code that cannot be had here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla sounds the mod plays. Ids follow what the mod uses each one for; where that is
 * not clear the id is the field name.
 */
public final class SoundEvents {
    /** Armour equip sound (the mod's armour material). */
    public static final SoundEvent f_11679_ = register("item.armor.equip_generic");
    /** Bow shot. */
    public static final SoundEvent f_11687_ = register("entity.arrow.shoot");
    public static final SoundEvent f_11860_ = register("f_11860_");
    /** Explosion. */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12376_ = register("f_12376_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_215771_ = register("f_215771_");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
