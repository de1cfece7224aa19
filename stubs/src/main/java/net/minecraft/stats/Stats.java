// Stand-in for Minecraft's Stats (host code that cannot be had here).
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    /** Times an item was used. */
    public static final StatType<Item> f_12982_ = new StatType<>("used");

    private Stats() {
    }
}
