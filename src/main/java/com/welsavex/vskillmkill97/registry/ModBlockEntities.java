/*
 * Declares the block entity types for two machines and queues them in a DeferredRegister under the
 * vskillmkill97 namespace. Each type pairs a block entity constructor with its one block from
 * ModBlocks. Neither is built until register attaches the DeferredRegister to the mod event bus
 * and the registry event runs the suppliers.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.block.entity.SingulariumCondenserBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    /**
     * Entries are only queued here. They become real once register hands this DeferredRegister to
     * the mod event bus.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            Registries.f_256922_,
            "vskillmkill97"
    );

    /**
     * The supplier reads ModBlocks.SINGULARIUM_CONDENSER only when it runs, so that block entry
     * must already be registered by then.
     */
    public static final RegistryObject<BlockEntityType<SingulariumCondenserBlockEntity>> SINGULARIUM_CONDENSER = BLOCK_ENTITIES.register(
            "singularium_condenser",
            () -> BlockEntityType.Builder.m_155273_(
                            SingulariumCondenserBlockEntity::new,
                            new Block[]{ModBlocks.SINGULARIUM_CONDENSER.get()}
                    )
                    .m_58966_(null)
    );

    /**
     * Built the same way as the condenser type, but paired with ModBlocks.LARGE_CRAFTING_STATION.
     */
    public static final RegistryObject<BlockEntityType<LargeCraftingStationBlockEntity>> LARGE_CRAFTING_STATION = BLOCK_ENTITIES.register(
            "large_crafting_station",
            () -> BlockEntityType.Builder.m_155273_(
                            LargeCraftingStationBlockEntity::new,
                            new Block[]{ModBlocks.LARGE_CRAFTING_STATION.get()}
                    )
                    .m_58966_(null)
    );

    private ModBlockEntities() {
    }

    /**
     * Call this during mod setup; until then neither RegistryObject above can be resolved.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
