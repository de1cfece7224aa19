// Stand-in for Minecraft's Tiers (host code that cannot be had here).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    NETHERITE(4.0F, 15);

    private final float damage;
    private final int enchantmentValue;

    Tiers(float damage, int enchantmentValue) {
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public float m_6631_() {
        return damage;
    }

    @Override
    public int m_6601_() {
        return enchantmentValue;
    }
}
