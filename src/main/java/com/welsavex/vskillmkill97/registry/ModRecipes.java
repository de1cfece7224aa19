/*
 * Registers the large crafting recipe type and its serializer under the same path, large_crafting,
 * in two separate registries, and attaches both registers to the mod bus. register also raises
 * ShapedRecipe's grid size to 9 by 9. That is a static setting, so it affects every shaped recipe
 * parsed after the call.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.f_256954_, "vskillmkill97");
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.f_256764_, "vskillmkill97");

    public static final RegistryObject<RecipeType<LargeCraftingRecipe>> LARGE_CRAFTING = RECIPE_TYPES.register(
            "large_crafting",
            () -> new RecipeType<>() {
                // Returns the full namespaced id, matching the registry name, so log and debug
                // output show it instead of the anonymous class name.
                @Override
                public String toString() {
                    return "vskillmkill97:large_crafting";
                }
            }
    );

    public static final RegistryObject<RecipeSerializer<LargeCraftingRecipe>> LARGE_CRAFTING_SERIALIZER = RECIPE_SERIALIZERS.register(
            "large_crafting",
            LargeCraftingRecipe.Serializer::new
    );

    private ModRecipes() {
    }

    public static void register(IEventBus modEventBus) {
        RECIPE_TYPES.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        ShapedRecipe.setCraftingSize(9, 9);
    }
}
