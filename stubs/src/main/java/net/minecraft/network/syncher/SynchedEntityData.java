// Stand-in for Minecraft's SynchedEntityData (host code that cannot be had here).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

/** The values of an entity that the host keeps in step between server and client. */
public class SynchedEntityData {
    private static final int MAX_ID = 254;
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new TreeMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /**
     * Hands out the next id for {@code owner}. Ids continue after those of the nearest superclass
     * that defined any, so a subclass never reuses a superclass id.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID_BY_CLASS) {
            int id;
            if (LAST_ID_BY_CLASS.containsKey(owner)) {
                id = LAST_ID_BY_CLASS.get(owner) + 1;
            } else {
                id = 0;
                for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (LAST_ID_BY_CLASS.containsKey(c)) {
                        id = LAST_ID_BY_CLASS.get(c) + 1;
                        break;
                    }
                }
            }
            if (id > MAX_ID) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID + ")");
            }
            LAST_ID_BY_CLASS.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.id();
        if (id > MAX_ID) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID + ")");
        }
        if (items.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        items.put(id, new DataItem<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data accessor " + accessor.id() + " for " + entity);
        }
        return (DataItem<T>) item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            // Minecraft also marks the item and the whole data set dirty and calls the entity's
            // onSyncedDataUpdated with the accessor here; this stub only stores the value, so
            // nothing is queued for sending.
            item.value = value;
        }
    }

    /** Every value, as copies (what a newly tracking client receives). */
    public List<DataValue<?>> packAll() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            out.add(item.pack());
        }
        return out;
    }

    /** Applies values received from the other side. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = items.get(value.id());
            if (item != null) {
                // Minecraft also calls the entity's onSyncedDataUpdated for each applied accessor
                // and then once with the whole list; this stub applies values with no callback.
                assign(item, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (item.accessor.serializer() != value.serializer()) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.id()
                + ": old=" + item.value + ", new=" + value.value());
        }
        item.value = (T) value.value();
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        private DataValue<T> pack() {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public void write(FriendlyByteBuf buf) {
            int serializerId = EntityDataSerializers.getSerializedId(serializer);
            if (serializerId < 0) {
                // Minecraft throws netty's EncoderException here, and DecoderException for an
                // unknown serializer id on read; this stub throws IllegalStateException in both
                // places.
                throw new IllegalStateException("Unknown serializer type " + serializer);
            }
            buf.writeByte(id);
            buf.m_130130_(serializerId);
            serializer.write(buf, value);
        }

        public static DataValue<?> read(FriendlyByteBuf buf, int id) {
            int serializerId = buf.m_130242_();
            EntityDataSerializer<?> serializer = EntityDataSerializers.getSerializer(serializerId);
            if (serializer == null) {
                throw new IllegalStateException("Unknown serializer type " + serializerId);
            }
            return readValue(buf, id, serializer);
        }

        private static <T> DataValue<T> readValue(FriendlyByteBuf buf, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.read(buf));
        }
    }
}
