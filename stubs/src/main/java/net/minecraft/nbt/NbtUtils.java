// Stand-in for Minecraft's NbtUtils (host code that cannot be had here).
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** Writes a block state as {Name:"ns:path", Properties:{name:"value",...}}. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(state.m_60734_());
        if (id == null) {
            throw new IllegalArgumentException("Block is not registered: " + state.m_60734_());
        }
        tag.m_128359_("Name", id.toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
                properties.m_128359_(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    /** Reads a block state written by {@link #m_129202_}; unknown blocks give air, unknown values are skipped. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        // A malformed name falls back to air here through tryParse; Minecraft builds the
        // ResourceLocation directly, which throws for an invalid name.
        ResourceLocation id = tag.m_128425_("Name", Tag.TAG_STRING) ? ResourceLocation.tryParse(tag.m_128461_("Name")) : null;
        Optional<Holder.Reference<Block>> holder = id == null ? Optional.empty()
            : blocks.get(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (holder.isEmpty()) {
            return airState(blocks);
        }
        Block block = holder.get().m_203334_();
        BlockState state = block.m_49966_();
        if (tag.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.m_128469_("Properties");
            for (String name : properties.keys()) {
                Property<?> property = block.f_49792_.getProperty(name);
                // An unknown property or value is skipped silently here; Minecraft's reader also
                // logs a warning for a value it cannot parse.
                if (property != null) {
                    state = withValue(state, property, properties.m_128461_(name));
                }
            }
        }
        return state;
    }

    /** Reads a block state against the built-in block registry. */
    public static BlockState readBlockState(CompoundTag tag) {
        return m_247651_(BuiltInRegistries.registry(Registries.f_256747_), tag == null ? new CompoundTag() : tag);
    }

    private static BlockState airState(HolderGetter<Block> blocks) {
        return blocks.get(ResourceKey.m_135785_(Registries.f_256747_, new ResourceLocation("minecraft", "air")))
            .map(h -> h.m_203334_().m_49966_())
            .orElseThrow(() -> new IllegalStateException("No air block registered"));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String valueName) {
        Optional<T> value = property.getValue(valueName);
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
