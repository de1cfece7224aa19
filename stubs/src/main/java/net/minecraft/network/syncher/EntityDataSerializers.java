// Stand-in for Minecraft's EntityDataSerializers (host code that cannot be had here).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

/** The value types synced entity data can hold; each has a numeric id for the wire. */
public final class EntityDataSerializers {
    /**
     * Ids follow only these five registrations, so the int serializer is 0 here; Minecraft
     * registers more, starting with byte, so its wire ids differ.
     */
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();

    public static final EntityDataSerializer<Integer> f_135028_ = register(EntityDataSerializer.simple(
        FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_));
    public static final EntityDataSerializer<Float> f_135029_ = register(EntityDataSerializer.simple(
        FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat));
    public static final EntityDataSerializer<Boolean> f_135035_ = register(EntityDataSerializer.simple(
        FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean));
    public static final EntityDataSerializer<BlockPos> f_135038_ = register(EntityDataSerializer.simple(
        FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_));
    /**
     * Minecraft writes a block state as its numeric id; this stub sends its NBT form.
     */
    public static final EntityDataSerializer<BlockState> f_135034_ = register(EntityDataSerializer.simple(
        (buf, state) -> buf.writeNbt(NbtUtils.m_129202_(state)),
        buf -> NbtUtils.readBlockState(buf.readNbt())));

    private EntityDataSerializers() {
    }

    public static synchronized <T> EntityDataSerializer<T> register(EntityDataSerializer<T> serializer) {
        SERIALIZERS.add(serializer);
        return serializer;
    }

    public static synchronized EntityDataSerializer<?> getSerializer(int id) {
        return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null;
    }

    public static synchronized int getSerializedId(EntityDataSerializer<?> serializer) {
        return SERIALIZERS.indexOf(serializer);
    }
}
