// Stand-in for Forge's ForgeRegistries (host code that cannot be had here).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

/**
 * Only four registries appear here, while Forge's class exposes many more, such as entity types,
 * sounds and fluids.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM_REGISTRY);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Keys.ENCHANTMENTS);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Keys.ATTRIBUTES);

    private ForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = ResourceKey.registryKey(new ResourceLocation("minecraft", "enchantment"));
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = ResourceKey.registryKey(new ResourceLocation("minecraft", "attribute"));

        private Keys() {
        }
    }
}
