// Stand-in for Minecraft's Items (host code that cannot be had here).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** The few vanilla items the mod names, registered in the item registry under minecraft ids. */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull",
            new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** The sword whose model the great sword renderer draws. */
    public static final Item f_42388_ = register("netherite_sword", new Item(new Item.Properties().m_41487_(1)));
    /** Named by id in the recipe JSON the Large Crafting Recipe Maker writes. */
    public static final Item BARRIER = register("barrier", new Item(new Item.Properties()));
    /** The item of the stone the world's floor is made of. */
    public static final Item STONE = register("stone", new BlockItem(net.minecraft.world.level.block.Blocks.f_50069_, new Item.Properties()));

    /** The top-tier pickaxe (no block needs a higher tier): the tool for the blocks in minecraft:mineable/pickaxe. */
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().m_41487_(1)) {
        @Override
        public boolean m_8096_(BlockState state) {
            return BuiltInRegistries.registry(Registries.f_256747_).getHolder(state.m_60734_())
                    .is(TagKey.create(Registries.f_256747_, new ResourceLocation("minecraft", "mineable/pickaxe")));
        }
    });

    private Items() {
    }

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", path), item);
    }
}
