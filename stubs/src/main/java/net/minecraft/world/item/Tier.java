// Stand-in for Minecraft's Tier (host code that cannot be had here).
package net.minecraft.world.item;

/** A tool material. */
public interface Tier {
    /** Attack damage bonus of weapons made of it. */
    float m_6631_();

    int m_6601_();
}
