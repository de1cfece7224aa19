// Stand-in for Minecraft's Blocks (host code that cannot be had here).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod names, registered under the minecraft namespace; the stone and metal ones need a tool for drops. */
public class Blocks {
    public static final Block f_50016_ = register("air", BlockBehaviour.Properties.m_284310_().air());
    public static final Block f_50069_ = register("stone", props(1.5F, 6.0F).m_60999_());
    public static final Block f_50752_ = register("bedrock", props(-1.0F, 3600000.0F));
    /**
     * Each entry here is a plain Block. In Minecraft, lava is a liquid block, magma hurts entities
     * standing on it and the redstone block is a powered block, and each has its own behaviour.
     */
    public static final Block f_49991_ = register("lava", props(100.0F, 100.0F).liquid());
    public static final Block f_50450_ = register("magma_block", props(0.5F, 0.5F));
    public static final Block f_50080_ = register("obsidian", props(50.0F, 1200.0F).m_60999_());
    public static final Block f_50075_ = register("iron_block", props(5.0F, 6.0F).m_60999_());
    public static final Block f_50074_ = register("gold_block", props(3.0F, 6.0F).m_60999_());
    public static final Block f_152504_ = register("copper_block", props(3.0F, 6.0F).m_60999_());
    public static final Block f_50330_ = register("redstone_block", props(5.0F, 6.0F).signal(15).m_60999_());
    public static final Block f_50353_ = register("coal_block", props(5.0F, 6.0F).m_60999_());
    public static final Block f_50090_ = register("diamond_block", props(5.0F, 6.0F).m_60999_());
    public static final Block f_50268_ = register("emerald_block", props(5.0F, 6.0F).m_60999_());
    public static final Block f_50721_ = register("netherite_block", props(50.0F, 1200.0F).m_60999_());
    public static final Block f_50333_ = register("quartz_block", props(0.8F, 0.8F).m_60999_());
    public static final Block f_50060_ = register("lapis_block", props(3.0F, 3.0F).m_60999_());

    private static BlockBehaviour.Properties props(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_().m_60913_(destroyTime, explosionResistance);
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.registry(Registries.f_256747_), new ResourceLocation("minecraft", name),
                new Block(properties));
    }
}
