/*
 * Registers a single creative mode tab, singularium, whose contents come from a lambda that hands
 * items one by one to an output. Every entry is read from ModItems, and the compressed block items
 * are found through IDs from ModBlocks.compressedBlockIds. Because all lookups sit inside
 * suppliers and lambdas, nothing is read when the class loads. The item entries must be registered
 * before the game runs those lambdas.
 */
package com.welsavex.vskillmkill97.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeModeTabs {
    /**
     * Entries are only queued here. They exist once register attaches this DeferredRegister to the
     * mod event bus.
     */
    private static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.f_279569_,
            "vskillmkill97"
    );

    /**
     * The builder and its nested suppliers read ModItems lazily. The ItemStack supplier makes a
     * new stack of the ingot on every call rather than keeping one.
     */
    public static final RegistryObject<CreativeModeTab> SINGULARIUM = CREATIVE_MODE_TABS.register(
            "singularium",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.vskillmkill97.singularium"))
                    .m_257737_(() -> new ItemStack((ItemLike) ModItems.SINGULARIUM_INGOT.get()))
                    .m_257501_((parameters, output) -> {
                        // Items go to output in the order written, so moving a line moves that
                        // item in the sequence. There are eighteen fixed entries before the
                        // compressed blocks and twenty after them.
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_NUGGET.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_APPLE.get());
                        output.m_246326_((ItemLike) ModItems.MINI_SINGULARIUM_APPLE.get());
                        output.m_246326_((ItemLike) ModItems.DEVIUM_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.QUASAR.get());
                        output.m_246326_((ItemLike) ModItems.DENSE_CRYSTAL_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.NETHERITE_LATTICE.get());
                        output.m_246326_((ItemLike) ModItems.ETERNITY_NETHER_STAR.get());
                        output.m_246326_((ItemLike) ModItems.BUTTON_OF_ANNIHILATION.get());
                        output.m_246326_((ItemLike) ModItems.SWORD_OF_SPACETIME.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_CONDENSER.get());
                        output.m_246326_((ItemLike) ModItems.LARGE_CRAFTING_STATION.get());
                        output.m_246326_((ItemLike) ModItems.WELSAVEX_CORE.get());
                        output.m_246326_((ItemLike) ModItems.WELSAVEX_FRAME.get());
                        output.m_246326_((ItemLike) ModItems.LIGHTNING_BOLT_CALLER.get());
                        output.m_246326_((ItemLike) ModItems.MACHINE_FRAME.get());
                        output.m_246326_((ItemLike) ModItems.LARGE_CRAFTING_RECIPE_MAKER.get());
                        // Adds one item per compressed block ID, in whatever order
                        // compressedBlockIds returns. If that returns nothing, the fixed entries
                        // on either side simply follow each other.
                        for (String compressedId : ModBlocks.compressedBlockIds()) {
                            // compressedBlockItem must give a RegistryObject for every ID the
                            // block list reports, because its get result goes straight to output.
                            output.m_246326_((ItemLike) ModItems.compressedBlockItem(compressedId).get());
                        }
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_PROTECTOR.get());
                        output.m_246326_((ItemLike) ModItems.PROTECTOR_OF_EXISTENCE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_SHIELD_CAPACITY_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_SHIELD_REGENERATION_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_EXTRA_LIFE_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_SPEED_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_FLIGHT_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_STRENGTH_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_POWER_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_BLOCK_PREVENTION_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_JUMP_BOOST_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_LONG_REACH_MODULE.get());
                        output.m_246326_((ItemLike) ModItems.WETWARE_PROCESSOR.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_SWORD.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_BOW.get());
                        output.m_246326_((ItemLike) ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
                        // The four SINGULARIUM armor items close the list, in helmet, chestplate,
                        // leggings, boots order.
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_HELMET.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_CHESTPLATE.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_LEGGINGS.get());
                        output.m_246326_((ItemLike) ModItems.SINGULARIUM_BOOTS.get());
                    })
                    .m_257652_()
    );

    private ModCreativeModeTabs() {
    }

    /**
     * Call this once with the mod event bus during setup; the tab's RegistryObject cannot be
     * resolved before then.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
