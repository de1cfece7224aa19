// Stand-in for Forge's GameData (host code that cannot be had here).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** The order of the registry events: blocks first, then items, then every other registry in the order first seen. */
public final class GameData {
    private static final Set<ResourceKey<? extends Registry<?>>> KNOWN = new LinkedHashSet<>();

    private GameData() {
    }

    static synchronized void noteRegistry(ResourceKey<? extends Registry<?>> key) {
        KNOWN.add(key);
    }

    public static synchronized List<ResourceKey<? extends Registry<?>>> registrationOrder() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>();
        order.add(ForgeRegistries.BLOCKS.getRegistryKey());
        order.add(ForgeRegistries.ITEMS.getRegistryKey());
        for (ResourceKey<? extends Registry<?>> key : KNOWN) {
            if (!order.contains(key)) {
                order.add(key);
            }
        }
        return order;
    }
}
