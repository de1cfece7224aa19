/*
 * Registers the mod's blocks through one deferred register under the "vsplayerone" namespace. Six
 * blocks are declared one by one with fixed properties. A static initializer adds one block for
 * each of 12 materials at each of 9 tiers, 108 in all, each taking its properties from a base
 * block chosen by material. Their ids come from compressedBlockId and are kept in insertion order
 * for lookup by compressedBlockIds and compressedBlock. register must be called with the mod event
 * bus for any of these entries to be registered.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.block.Killmkill97SummoningBlock;
import com.welsavex.vskillmkill97.block.LargeCraftingStationBlock;
import com.welsavex.vskillmkill97.block.LightningBoltCallerBlock;
import com.welsavex.vskillmkill97.block.SingulariumCondenserBlock;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "vsplayerone");

    /**
     * Each block here uses the same property chain, except that the core and frame pass 10.0F
     * instead of 5.0F as the first value to m_60913_.
     */
    public static final RegistryObject<SingulariumCondenserBlock> SINGULARIUM_CONDENSER = BLOCKS.register(
        "singularium_condenser",
        () -> new SingulariumCondenserBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 1200.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_())
    );

    public static final RegistryObject<LargeCraftingStationBlock> LARGE_CRAFTING_STATION = BLOCKS.register(
        "large_crafting_station",
        () -> new LargeCraftingStationBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 1200.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_())
    );

    /**
     * The field is named WELSAVEX_CORE but registers the id "playerone_core". The core and frame
     * share the Killmkill97SummoningBlock class.
     */
    public static final RegistryObject<Killmkill97SummoningBlock> WELSAVEX_CORE = BLOCKS.register(
        "playerone_core",
        () -> new Killmkill97SummoningBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(10.0F, 1200.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_())
    );

    public static final RegistryObject<Killmkill97SummoningBlock> WELSAVEX_FRAME = BLOCKS.register(
        "playerone_frame",
        () -> new Killmkill97SummoningBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(10.0F, 1200.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_())
    );

    public static final RegistryObject<LightningBoltCallerBlock> LIGHTNING_BOLT_CALLER = BLOCKS.register(
        "lightning_bolt_caller",
        () -> new LightningBoltCallerBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 1200.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_())
    );

    public static final RegistryObject<Block> MACHINE_FRAME = BLOCKS.register(
        "machine_frame",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 1200.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_())
    );

    /**
     * Sets both the number of generated tiers per material and the valid range checked in
     * compressedBlockId.
     */
    public static final int COMPRESSED_TIER_COUNT = 9;

    /**
     * Every entry here needs a matching case in baseBlock, and the array order sets the iteration
     * order of the compressed ids.
     */
    private static final String[] COMPRESSED_MATERIALS = new String[] {
        "iron",
        "gold",
        "copper",
        "redstone",
        "coal",
        "diamond",
        "emerald",
        "netherite",
        "quartz",
        "lapis",
        "obsidian",
        "stone"
    };

    /**
     * LinkedHashMap keeps registration order, so ids come out grouped by material and then by
     * tier: compressed_iron, high_density_iron, up to absolute_high_density_stone.
     */
    private static final Map<String, RegistryObject<Block>> COMPRESSED_BLOCKS = new LinkedHashMap<>();

    static {
        // Runs once at class initialization. Each material's base block is resolved here and
        // captured by the supplier, which builds the block only when the registry later calls it.
        for (String material : COMPRESSED_MATERIALS) {
            Block base = baseBlock(material);
            for (int tier = 1; tier <= COMPRESSED_TIER_COUNT; tier++) {
                String id = compressedBlockId(material, tier);
                COMPRESSED_BLOCKS.put(id, BLOCKS.register(id, () -> new Block(BlockBehaviour.Properties.m_60926_(base))));
            }
        }
    }

    /**
     * The default case throws, so a material added to COMPRESSED_MATERIALS without a case here
     * makes class initialization fail.
     */
    private static Block baseBlock(String material) {
        return switch (material) {
            case "iron" -> Blocks.f_50075_;
            case "gold" -> Blocks.f_50074_;
            case "copper" -> Blocks.f_152504_;
            case "redstone" -> Blocks.f_50330_;
            case "coal" -> Blocks.f_50353_;
            case "diamond" -> Blocks.f_50090_;
            case "emerald" -> Blocks.f_50268_;
            case "netherite" -> Blocks.f_50721_;
            case "quartz" -> Blocks.f_50333_;
            case "lapis" -> Blocks.f_50060_;
            case "obsidian" -> Blocks.f_50080_;
            case "stone" -> Blocks.f_50069_;
            default -> throw new IllegalArgumentException("Unsupported compressed material: " + material);
        };
    }

    public static String compressedBlockId(String material, int tier) {
        // The range check runs before the switch, so its default branch is never reached. For
        // example, tier 3 with "gold" gives "ultra_high_density_gold".
        if (tier < 1 || tier > COMPRESSED_TIER_COUNT) {
            throw new IllegalArgumentException("Compressed tier must be 1-" + COMPRESSED_TIER_COUNT);
        }
        return switch (tier) {
            case 1 -> "compressed_" + material;
            case 2 -> "high_density_" + material;
            case 3 -> "ultra_high_density_" + material;
            case 4 -> "maximum_density_" + material;
            case 5 -> "critical_high_density_" + material;
            case 6 -> "supercritical_high_density_" + material;
            case 7 -> "extreme_high_density_" + material;
            case 8 -> "ultra_extreme_high_density_" + material;
            case 9 -> "absolute_high_density_" + material;
            default -> throw new AssertionError(tier);
        };
    }

    public static Set<String> compressedBlockIds() {
        // Callers get a read-only view of the ids, in registration order.
        return Collections.unmodifiableSet(COMPRESSED_BLOCKS.keySet());
    }

    public static RegistryObject<Block> compressedBlock(String id) {
        RegistryObject<Block> block = COMPRESSED_BLOCKS.get(id);
        // An unknown id throws instead of returning null, so callers do not need a null check.
        if (block == null) {
            throw new IllegalArgumentException("Unknown compressed block: " + id);
        }
        return block;
    }

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        // Attaches the deferred register to the given bus. Without this call, none of the entries
        // above are registered.
        BLOCKS.register(modEventBus);
    }
}
