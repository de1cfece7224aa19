// Stand-in for Minecraft's CombatRules (host code that cannot be had here).
package net.minecraft.world.damagesource;

public final class CombatRules {
    private CombatRules() {
    }

    /** Damage left after armor points and armor toughness. */
    public static float m_19272_(float damage, float armor, float toughness) {
        float toughnessFactor = 2.0F + toughness / 4.0F;
        float effectiveArmor = Math.max(0.0F, Math.min(armor - damage / toughnessFactor, 20.0F));
        effectiveArmor = Math.max(armor / 5.0F, effectiveArmor);
        effectiveArmor = Math.min(20.0F, effectiveArmor);
        return damage * (1.0F - effectiveArmor / 25.0F);
    }

    /** Damage left after enchantment protection points (capped at 20). */
    public static float m_19269_(float damage, float protection) {
        float clamped = Math.max(0.0F, Math.min(protection, 20.0F));
        return damage * (1.0F - clamped / 25.0F);
    }
}
