/*
 * Registers the mod's items through one DeferredRegister: plain materials, foods, block items for
 * blocks held in ModBlocks, modules, weapons and armor. Each entry is a supplier that runs only
 * after register(modEventBus) has attached ITEMS to the bus and the item registry is filled, so no
 * RegistryObject here has a value before then. Compressed block items are created in a loop over
 * ModBlocks.compressedBlockIds() and kept in a map by id for compressedBlockItem.
 * isSingulariumItem checks a stack against a fixed subset of these entries.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.item.ButtonOfAnnihilationItem;
import com.welsavex.vskillmkill97.item.DeviumItem;
import com.welsavex.vskillmkill97.item.LargeCraftingRecipeMakerItem;
import com.welsavex.vskillmkill97.item.LongBowOfTheInevitableItem;
import com.welsavex.vskillmkill97.item.MiniSingulariumAppleItem;
import com.welsavex.vskillmkill97.item.ProtectorOfExistenceItem;
import com.welsavex.vskillmkill97.item.SingulariumAppleItem;
import com.welsavex.vskillmkill97.item.SingulariumArmorItem;
import com.welsavex.vskillmkill97.item.SingulariumBowItem;
import com.welsavex.vskillmkill97.item.SingulariumProtectorItem;
import com.welsavex.vskillmkill97.item.SingulariumSwordItem;
import com.welsavex.vskillmkill97.item.SwordOfSpacetimeItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final float SINGULARIUM_SWORD_BASE_DAMAGE = 60.0F;
    public static final float SINGULARIUM_SWORD_ATTACK_SPEED = -2.0F;
    /**
     * This is Integer.MAX_VALUE written as a float; a float cannot hold 2147483647 exactly, so the
     * stored value is 2147483648 (2^31).
     */
    public static final float SPACETIME_SWORD_BASE_DAMAGE = 2_147_483_647.0F;
    /**
     * Single item register for the vskillmkill97 namespace; every field and the static block below
     * add to it in textual order, so ids must differ across the whole class, compressed ids
     * included.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "vskillmkill97");

    public static final RegistryObject<Item> SINGULARIUM_INGOT = ITEMS.register(
            "singularium_ingot",
            () -> new Item(new Item.Properties())
    );
    public static final RegistryObject<Item> SINGULARIUM_NUGGET = ITEMS.register(
            "singularium_nugget",
            () -> new Item(new Item.Properties())
    );
    /**
     * Both apples take the value of their own class's static foodProperties() and pass it in
     * through m_41489_.
     */
    public static final RegistryObject<SingulariumAppleItem> SINGULARIUM_APPLE = ITEMS.register(
            "singularium_apple",
            () -> new SingulariumAppleItem(new Item.Properties()
                    .m_41489_(SingulariumAppleItem.foodProperties()))
    );
    public static final RegistryObject<MiniSingulariumAppleItem> MINI_SINGULARIUM_APPLE = ITEMS.register(
            "mini_singularium_apple",
            () -> new MiniSingulariumAppleItem(new Item.Properties()
                    .m_41489_(MiniSingulariumAppleItem.foodProperties()))
    );
    /**
     * The field is typed as plain Item although the supplier builds a DeviumItem, so callers get
     * an Item from get() and must cast to reach DeviumItem members.
     */
    public static final RegistryObject<Item> DEVIUM_INGOT = ITEMS.register(
            "devium_ingot",
            () -> new DeviumItem(new Item.Properties())
    );
    public static final RegistryObject<Item> QUASAR = ITEMS.register(
            "quasar",
            () -> new Item(new Item.Properties())
    );
    public static final RegistryObject<Item> DENSE_CRYSTAL_INGOT = ITEMS.register(
            "dense_crystal_ingot",
            () -> new Item(new Item.Properties())
    );
    public static final RegistryObject<Item> NETHERITE_LATTICE = ITEMS.register(
            "netherite_lattice",
            () -> new Item(new Item.Properties())
    );
    public static final RegistryObject<Item> ETERNITY_NETHER_STAR = ITEMS.register(
            "eternity_nether_star",
            () -> new Item(new Item.Properties())
    );
    public static final RegistryObject<ButtonOfAnnihilationItem> BUTTON_OF_ANNIHILATION = ITEMS.register(
            "button_of_annihilation",
            () -> new ButtonOfAnnihilationItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC))
    );

    /**
     * The supplier reads ModBlocks.SINGULARIUM_CONDENSER.get() only when the item registry is
     * filled, not at class load, so it relies on the block registry having been filled first;
     * every block item below follows the same pattern.
     */
    public static final RegistryObject<BlockItem> SINGULARIUM_CONDENSER = ITEMS.register(
            "singularium_condenser",
            () -> new BlockItem(ModBlocks.SINGULARIUM_CONDENSER.get(), new Item.Properties())
    );
    public static final RegistryObject<BlockItem> LARGE_CRAFTING_STATION = ITEMS.register(
            "large_crafting_station",
            () -> new BlockItem(ModBlocks.LARGE_CRAFTING_STATION.get(), new Item.Properties())
    );
    public static final RegistryObject<BlockItem> WELSAVEX_CORE = ITEMS.register(
            "welsavex_core",
            () -> new BlockItem(ModBlocks.WELSAVEX_CORE.get(), new Item.Properties())
    );
    public static final RegistryObject<BlockItem> WELSAVEX_FRAME = ITEMS.register(
            "welsavex_frame",
            () -> new BlockItem(ModBlocks.WELSAVEX_FRAME.get(), new Item.Properties())
    );
    public static final RegistryObject<BlockItem> LIGHTNING_BOLT_CALLER = ITEMS.register(
            "lightning_bolt_caller",
            () -> new BlockItem(ModBlocks.LIGHTNING_BOLT_CALLER.get(), new Item.Properties())
    );
    public static final RegistryObject<BlockItem> MACHINE_FRAME = ITEMS.register(
            "machine_frame",
            () -> new BlockItem(ModBlocks.MACHINE_FRAME.get(), new Item.Properties())
    );
    /**
     * Maps each compressed block id to its item, and LinkedHashMap keeps the order of
     * ModBlocks.compressedBlockIds(). The map must be declared above the static block because
     * static initializers run top to bottom and the block writes into it.
     */
    private static final Map<String, RegistryObject<BlockItem>> COMPRESSED_BLOCK_ITEMS = new LinkedHashMap<>();

    static {
        // Each id doubles as the item's registry name. The lambda captures this iteration's id, so
        // every supplier later fetches its own block through ModBlocks.compressedBlock(id).
        // Because this block sits between field initializers, these entries are added after
        // MACHINE_FRAME and before LARGE_CRAFTING_RECIPE_MAKER.
        for (String id : ModBlocks.compressedBlockIds()) {
            COMPRESSED_BLOCK_ITEMS.put(id, ITEMS.register(
                    id,
                    () -> new BlockItem(ModBlocks.compressedBlock(id).get(), new Item.Properties())
            ));
        }
    }

    public static final RegistryObject<LargeCraftingRecipeMakerItem> LARGE_CRAFTING_RECIPE_MAKER = ITEMS.register(
            "large_crafting_recipe_maker",
            () -> new LargeCraftingRecipeMakerItem(new Item.Properties())
    );
    public static final RegistryObject<SingulariumProtectorItem> SINGULARIUM_PROTECTOR = ITEMS.register(
            "singularium_protector",
            () -> new SingulariumProtectorItem(new Item.Properties())
    );
    public static final RegistryObject<ProtectorOfExistenceItem> PROTECTOR_OF_EXISTENCE = ITEMS.register(
            "protector_of_existence",
            () -> new ProtectorOfExistenceItem(new Item.Properties())
    );
    public static final RegistryObject<Item> SINGULARIUM_SHIELD_CAPACITY_MODULE = ITEMS.register(
            "singularium_shield_capacity_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_SHIELD_REGENERATION_MODULE = ITEMS.register(
            "singularium_shield_regeneration_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_EXTRA_LIFE_MODULE = ITEMS.register(
            "singularium_extra_life_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_SPEED_MODULE = ITEMS.register(
            "singularium_speed_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_FLIGHT_MODULE = ITEMS.register(
            "singularium_flight_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_STRENGTH_MODULE = ITEMS.register(
            "singularium_strength_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_POWER_MODULE = ITEMS.register(
            "singularium_power_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_BLOCK_PREVENTION_MODULE = ITEMS.register(
            "singularium_block_prevention_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_JUMP_BOOST_MODULE = ITEMS.register(
            "singularium_jump_boost_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> SINGULARIUM_LONG_REACH_MODULE = ITEMS.register(
            "singularium_long_reach_module",
            () -> new Item(new Item.Properties().m_41487_(16))
    );
    public static final RegistryObject<Item> WETWARE_PROCESSOR = ITEMS.register(
            "wetware_processor",
            () -> new Item(new Item.Properties())
    );

    public static final RegistryObject<SingulariumSwordItem> SINGULARIUM_SWORD = ITEMS.register(
            "singularium_sword",
            () -> new SingulariumSwordItem(Tiers.NETHERITE, new Item.Properties())
    );
    public static final RegistryObject<SwordOfSpacetimeItem> SWORD_OF_SPACETIME = ITEMS.register(
            "sword_of_spacetime",
            () -> new SwordOfSpacetimeItem(Tiers.NETHERITE, new Item.Properties().m_41497_(Rarity.EPIC))
    );
    public static final RegistryObject<SingulariumBowItem> SINGULARIUM_BOW = ITEMS.register(
            "singularium_bow",
            () -> new SingulariumBowItem(new Item.Properties())
    );
    public static final RegistryObject<LongBowOfTheInevitableItem> LONG_BOW_OF_THE_INEVITABLE = ITEMS.register(
            "long_bow_of_the_inevitable",
            () -> new LongBowOfTheInevitableItem(new Item.Properties().m_41497_(Rarity.EPIC))
    );

    /**
     * The four armor pieces differ only in ArmorItem.Type; armor(...) supplies the shared material
     * and properties.
     */
    public static final RegistryObject<SingulariumArmorItem> SINGULARIUM_HELMET = ITEMS.register(
            "singularium_helmet",
            () -> armor(ArmorItem.Type.HELMET)
    );
    public static final RegistryObject<SingulariumArmorItem> SINGULARIUM_CHESTPLATE = ITEMS.register(
            "singularium_chestplate",
            () -> armor(ArmorItem.Type.CHESTPLATE)
    );
    public static final RegistryObject<SingulariumArmorItem> SINGULARIUM_LEGGINGS = ITEMS.register(
            "singularium_leggings",
            () -> armor(ArmorItem.Type.LEGGINGS)
    );
    public static final RegistryObject<SingulariumArmorItem> SINGULARIUM_BOOTS = ITEMS.register(
            "singularium_boots",
            () -> armor(ArmorItem.Type.BOOTS)
    );

    private ModItems() {
    }

    /**
     * Builds one piece from ModArmorMaterials.SINGULARIUM with a new Item.Properties on each call,
     * so no properties object is shared between pieces.
     */
    private static SingulariumArmorItem armor(ArmorItem.Type type) {
        return new SingulariumArmorItem(ModArmorMaterials.SINGULARIUM, type, new Item.Properties());
    }

    /**
     * Attaches ITEMS to the mod event bus. Without this call no supplier above runs and no
     * RegistryObject here ever gets a value, so it belongs in mod construction, before the
     * registry events fire.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    /**
     * Looks up the item the static block registered for a compressed block id. An id outside
     * ModBlocks.compressedBlockIds(), such as a misspelled name, gives null from the map and is
     * turned into an IllegalArgumentException naming that id, so callers never receive null.
     */
    public static RegistryObject<BlockItem> compressedBlockItem(String id) {
        RegistryObject<BlockItem> item = COMPRESSED_BLOCK_ITEMS.get(id);
        if (item == null) {
            throw new IllegalArgumentException("Unknown compressed block item: " + id);
        }
        return item;
    }

    /**
     * Returns true when m_150930_ holds for any of the twelve listed entries, checked in order and
     * stopping at the first match. It calls get() on each RegistryObject, so it only works after
     * items are registered. The Protector of Existence, the Sword of Spacetime, the long bow, the
     * modules and the block items are not listed and give false.
     */
    public static boolean isSingulariumItem(ItemStack stack) {
        return stack.m_150930_(SINGULARIUM_INGOT.get())
                || stack.m_150930_(SINGULARIUM_NUGGET.get())
                || stack.m_150930_(SINGULARIUM_APPLE.get())
                || stack.m_150930_(MINI_SINGULARIUM_APPLE.get())
                || stack.m_150930_(DEVIUM_INGOT.get())
                || stack.m_150930_(SINGULARIUM_PROTECTOR.get())
                || stack.m_150930_(SINGULARIUM_SWORD.get())
                || stack.m_150930_(SINGULARIUM_BOW.get())
                || stack.m_150930_(SINGULARIUM_HELMET.get())
                || stack.m_150930_(SINGULARIUM_CHESTPLATE.get())
                || stack.m_150930_(SINGULARIUM_LEGGINGS.get())
                || stack.m_150930_(SINGULARIUM_BOOTS.get());
    }
}
