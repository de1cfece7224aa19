// Stand-in for Curios's CuriosApi (host code that cannot be had here).
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.DataPackRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosNetwork;
import top.theillusivec4.curios.api.type.inventory.DynamicStackHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios' entry point. Slot types have an id and a size (1 unless data says otherwise); data
 * files (data/NAMESPACE/curios/entities/*.json: {"entities": [...], "slots": [...]}) give entity
 * types their slot types. An entity whose type has slot types gets a curios inventory with one
 * stacks handler per slot type. A slot of type ID takes the items in the item tag curios:ID (or
 * curios:curio). A stack changed on the server is synced to the clients that see its wearer.
 */
public final class CuriosApi {
    public static final String MODID = "curios";

    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Set<String>> ENTITY_SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** Defines a slot type with the given number of slots (a later definition replaces the size). */
    public static synchronized void registerSlotType(String identifier, int size) {
        SLOT_TYPES.put(identifier, size);
        INVENTORIES.values().forEach(CuriosInventory::update);
    }

    /** Gives an entity type the slot types (unknown ones are defined with 1 slot). */
    public static synchronized void assignSlots(ResourceLocation entityType, Set<String> slotTypes, boolean replace) {
        Set<String> assigned = ENTITY_SLOTS.computeIfAbsent(entityType, ignored -> new LinkedHashSet<>());
        if (replace) {
            assigned.clear();
        }
        for (String slot : slotTypes) {
            SLOT_TYPES.putIfAbsent(slot, 1);
            assigned.add(slot);
        }
        INVENTORIES.values().forEach(CuriosInventory::update);
    }

    /**
     * Curios' data, read from the data roots the server reads: data/NS/curios/slots/ID.json
     * ({"size": n}) defines slot type ID, data/NS/curios/entities/*.json assigns slot types.
     */
    public static void readData(List<Path> dataRoots) throws IOException {
        DataPackRegistries.readJson(dataRoots, "curios/slots").forEach((id, json) -> {
            JsonObject slot = json.getAsJsonObject();
            registerSlotType(id.m_135815_(), slot.has("size") ? slot.get("size").getAsInt() : 1);
        });
        DataPackRegistries.readJson(dataRoots, "curios/entities").values().forEach(json -> readEntitiesFile(json.getAsJsonObject()));
    }

    /** Whether a slot of the type takes the stack: the item is in the tag curios:ID or curios:curio. */
    public static boolean isStackValid(String identifier, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        var holder = BuiltInRegistries.f_257033_.getHolder(stack.m_41720_());
        return holder != null
                && (holder.is(TagKey.create(Registries.ITEM_REGISTRY, new ResourceLocation(MODID, identifier)))
                || holder.is(TagKey.create(Registries.ITEM_REGISTRY, new ResourceLocation(MODID, "curio"))));
    }

    /** Reads one entities data file: {"replace": bool?, "entities": [ids], "slots": [slot ids]}. */
    public static void readEntitiesFile(JsonObject json) {
        boolean replace = json.has("replace") && json.get("replace").getAsBoolean();
        Set<String> slots = new LinkedHashSet<>();
        for (JsonElement slot : json.getAsJsonArray("slots")) {
            slots.add(slot.getAsString());
        }
        for (JsonElement entity : json.getAsJsonArray("entities")) {
            assignSlots(new ResourceLocation(entity.getAsString()), slots, replace);
        }
    }

    /** The entity's curios inventory; empty when its type has no slot types. */
    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        if (slotTypesOf(livingEntity).isEmpty() && !INVENTORIES.containsKey(livingEntity)) {
            return LazyOptional.empty();
        }
        CuriosInventory inventory = INVENTORIES.computeIfAbsent(livingEntity, CuriosInventory::new);
        return LazyOptional.of(() -> inventory);
    }

    private static Set<String> slotTypesOf(LivingEntity entity) {
        ResourceLocation type = BuiltInRegistries.registry(Registries.f_256939_).m_7981_(entity.m_6095_());
        if (type == null && entity.m_6095_().getId() != null) {
            // vanilla types (the player) are known by the id they were built with
            type = ResourceLocation.tryParse(entity.m_6095_().getId());
        }
        Set<String> slots = type == null ? null : ENTITY_SLOTS.get(type);
        return slots == null ? Set.of() : slots;
    }

    private static final class CuriosInventory implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        CuriosInventory(LivingEntity wearer) {
            this.wearer = wearer;
            update();
        }

        /** Adds newly assigned slot types and grows handlers whose type got more slots; nothing held is dropped. */
        void update() {
            for (String id : slotTypesOf(wearer)) {
                int size = SLOT_TYPES.getOrDefault(id, 1);
                ICurioStacksHandler existing = curios.get(id);
                if (existing == null) {
                    curios.put(id, new StacksHandler(wearer, id, size));
                } else if (existing.getSlots() < size) {
                    existing.getStacks().grow(size - existing.getSlots());
                }
            }
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return Collections.unmodifiableMap(curios);
        }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
            return Optional.ofNullable(curios.get(identifier));
        }
    }

    private static final class StacksHandler implements ICurioStacksHandler {
        private final DynamicStackHandler stacks;

        StacksHandler(LivingEntity wearer, String identifier, int size) {
            this.stacks = new DynamicStackHandler(size) {
                @Override
                public boolean isItemValid(int slot, ItemStack stack) {
                    return isStackValid(identifier, stack);
                }

                @Override
                protected void onContentsChanged(int slot) {
                    CuriosNetwork.sync(wearer, identifier, slot, getStackInSlot(slot));
                }
            };
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public int getSlots() {
            return stacks.getSlots();
        }
    }
}
