// Stand-in for Forge's ForgeMod (host code that cannot be had here).
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own entries: the two reach attributes every player has. */
public final class ForgeMod {
    public static final String MOD_ID = "forge";

    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, MOD_ID);

    /** How far a player reaches blocks, in blocks. */
    public static final RegistryObject<Attribute> BLOCK_REACH = ATTRIBUTES.register("block_reach",
            () -> new Attribute("forge.block_reach", 4.5D, 0.0D, 1024.0D).m_22084_(true));
    /** How far a player reaches entities, in blocks. */
    public static final RegistryObject<Attribute> ENTITY_REACH = ATTRIBUTES.register("entity_reach",
            () -> new Attribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D).m_22084_(true));

    private ForgeMod() {
    }

    /** The loader calls this with Forge's own mod bus before the registry events. */
    public static void register(IEventBus forgeModBus) {
        ATTRIBUTES.register(forgeModBus);
    }
}
