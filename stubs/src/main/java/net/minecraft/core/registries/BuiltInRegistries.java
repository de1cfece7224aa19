// Stand-in for Minecraft's BuiltInRegistries (host code that cannot be had here).
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

/** The registries filled in code (blocks, items, entity types, ...), one per registry key. */
public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();

    public static final Registry<Item> f_257033_ = registry(Registries.ITEM_REGISTRY);
    public static final Registry<MobEffect> f_256974_ = registry(Registries.MOB_EFFECT_REGISTRY);

    /** The built-in registry for this key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, ignored -> new Registry<>(key));
    }

    /** The built-in registry for this key if one was made, otherwise null. */
    public static Registry<?> existingRegistry(ResourceKey<?> key) {
        return REGISTRIES.get(key);
    }
}
