// Stand-in for Minecraft's Containers (host code that cannot be had here).
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops container contents into the level as item entities. */
public final class Containers {
    private Containers() {
    }

    /** Spawns the stack as item entities at the position, split into pieces of at most one stack each. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            ItemStack piece = stack.m_41620_(Math.max(1, stack.m_41741_()));
            level.m_7967_(new ItemEntity(level, x, y, z, piece));
        }
    }
}
