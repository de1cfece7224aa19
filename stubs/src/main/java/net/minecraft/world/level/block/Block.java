// Stand-in for Minecraft's Block (host code that cannot be had here).
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;

public class Block extends BlockBehaviour implements ItemLike {
    /** The item that places each block; a block item puts itself here when it is made. */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new ConcurrentHashMap<>();

    public final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /**
     * Every block gives NORMAL in this stub, whatever its state. In Minecraft the reaction comes
     * from the block's properties, so blocks such as obsidian and bedrock cannot be pushed.
     */
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.NORMAL;
    }

    @Override
    public Item m_5456_() {
        return ITEM_BY_BLOCK.getOrDefault(this, Items.f_41852_);
    }

    /**
     * What breaking the block (not by an explosion) drops: its loot table {@code NS:blocks/PATH}
     * from the server's data packs, nothing when it has none. Each pool whose conditions pass
     * rolls its count of times; each roll picks one passing item entry by weight.
     */
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state,
                                                                               net.minecraft.world.level.Level level) {
        java.util.List<net.minecraft.world.item.ItemStack> drops = new java.util.ArrayList<>();
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(state.m_60734_());
        net.minecraft.server.MinecraftServer server = level.m_7654_();
        com.google.gson.JsonElement table = id == null || server == null ? null
                : server.lootTable(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        if (table == null || !table.getAsJsonObject().has("pools")) {
            return drops;
        }
        for (com.google.gson.JsonElement poolElement : table.getAsJsonObject().getAsJsonArray("pools")) {
            com.google.gson.JsonObject pool = poolElement.getAsJsonObject();
            if (!lootConditionsPass(pool)) {
                continue;
            }
            java.util.List<com.google.gson.JsonObject> entries = new java.util.ArrayList<>();
            int totalWeight = 0;
            for (com.google.gson.JsonElement entryElement : pool.getAsJsonArray("entries")) {
                com.google.gson.JsonObject entry = entryElement.getAsJsonObject();
                // Only minecraft:item entries count, and their functions such as set_count are
                // never applied, so each pick drops exactly one item. Minecraft also expands tag,
                // alternatives and other entry types and applies their functions.
                if ("minecraft:item".equals(entry.get("type").getAsString()) && lootConditionsPass(entry)) {
                    entries.add(entry);
                    totalWeight += entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                }
            }
            // Rolls is read here only as a plain integer, and bonus_rolls is ignored. Minecraft
            // also accepts a number provider such as a uniform range, which getAsInt cannot read.
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls && totalWeight > 0; roll++) {
                int pick = level.f_46441_.m_188503_(totalWeight);
                for (com.google.gson.JsonObject entry : entries) {
                    pick -= entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    if (pick < 0) {
                        Item item = BuiltInRegistries.f_257033_.get(new ResourceLocation(entry.get("name").getAsString()));
                        if (item != null && item != Items.f_41852_) {
                            drops.add(new net.minecraft.world.item.ItemStack(item));
                        }
                        break;
                    }
                }
            }
        }
        return drops;
    }

    /** Loot conditions outside an explosion: {@code minecraft:survives_explosion} passes; any other fails. */
    private static boolean lootConditionsPass(com.google.gson.JsonObject owner) {
        if (!owner.has("conditions")) {
            return true;
        }
        for (com.google.gson.JsonElement condition : owner.getAsJsonArray("conditions")) {
            // Minecraft tests conditions such as match_tool or random_chance against the break.
            // Here every condition except survives_explosion fails, so entries that need silk
            // touch or a chance never drop.
            if (!"minecraft:survives_explosion".equals(condition.getAsJsonObject().get("condition").getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** The translation key: block.namespace.path of this block's registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
