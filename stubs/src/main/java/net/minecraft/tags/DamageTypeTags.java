// Stand-in for Minecraft's DamageTypeTags (host code that cannot be had here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * The damage-type tags the mod tests. Ids follow what the mod uses each one for (its damage
 * reduction steps): armour, enchantments, resistance, effects.
 */
public final class DamageTypeTags {
    /** Damage that skips the armour step. */
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor");
    /** Damage that skips every step after armour. */
    public static final TagKey<DamageType> f_268437_ = create("bypasses_effects");
    /** Damage that skips the enchantment protection step. */
    public static final TagKey<DamageType> f_268413_ = create("bypasses_enchantments");
    /** Damage that skips the resistance effect step. */
    public static final TagKey<DamageType> f_268630_ = create("bypasses_resistance");
    /** Explosion damage. */
    public static final TagKey<DamageType> f_268415_ = create("is_explosion");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String path) {
        return TagKey.create(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }
}
