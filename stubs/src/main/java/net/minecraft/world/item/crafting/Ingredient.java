// Stand-in for Minecraft's Ingredient (host code that cannot be had here).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * A recipe slot's test: matches a stack whose item is one of the listed items or in one of the
 * listed item tags (read when tested, so tags loaded later count). The empty ingredient matches
 * only empty stacks.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<ItemStack> stacks;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<ItemStack> stacks, List<TagKey<Item>> tags) {
        this.stacks = List.copyOf(stacks);
        this.tags = List.copyOf(tags);
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_()) {
                stacks.add(stack);
            }
        }
        return fromStacks(stacks);
    }

    private static Ingredient fromStacks(List<ItemStack> stacks) {
        return stacks.isEmpty() ? f_43901_ : new Ingredient(stacks, List.of());
    }

    /** The stacks this ingredient shows and accepts: the listed items, then the items now in the listed tags. */
    public ItemStack[] m_43908_() {
        // Unlike the game, which works these stacks out once and then keeps them, this stub
        // rebuilds the list on every call, and so on every test, so later changes to tag contents
        // still count.
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : stacks) {
            result.add(stack.m_41777_());
        }
        for (TagKey<Item> tag : tags) {
            BuiltInRegistries.f_257033_.m_203611_()
                    .filter(holder -> holder.is(tag))
                    .forEach(holder -> result.add(new ItemStack(holder.m_203334_())));
        }
        return result.toArray(new ItemStack[0]);
    }

    public boolean m_43947_() {
        return stacks.isEmpty() && tags.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (m_43947_()) {
            return stack.m_41619_();
        }
        for (ItemStack candidate : m_43908_()) {
            if (stack.m_150930_(candidate.m_41720_())) {
                return true;
            }
        }
        return false;
    }

    /** Writes the stacks the ingredient stands for now (tags are sent as their items). */
    public void m_43923_(FriendlyByteBuf buffer) {
        ItemStack[] items = m_43908_();
        buffer.m_130130_(items.length);
        for (ItemStack stack : items) {
            buffer.m_130055_(stack);
        }
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<ItemStack> stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            stacks.add(buffer.m_130267_());
        }
        return fromStacks(stacks);
    }

    /** Reads {"item": id} or {"tag": id}, or an array of such objects. */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        List<ItemStack> stacks = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        if (json.isJsonObject()) {
            valueFromJson(json.getAsJsonObject(), stacks, tags);
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) {
                throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            }
            for (JsonElement element : array) {
                if (!element.isJsonObject()) {
                    throw new JsonSyntaxException("Expected item to be object");
                }
                valueFromJson(element.getAsJsonObject(), stacks, tags);
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(stacks, tags);
    }

    private static void valueFromJson(JsonObject json, List<ItemStack> stacks, List<TagKey<Item>> tags) {
        if (json.has("item") && json.has("tag")) {
            throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        }
        if (json.has("item")) {
            stacks.add(new ItemStack(itemFromJson(json.get("item").getAsString())));
        } else if (json.has("tag")) {
            ResourceLocation id = ResourceLocation.tryParse(json.get("tag").getAsString());
            if (id == null) {
                throw new JsonSyntaxException("Invalid tag id '" + json.get("tag").getAsString() + "'");
            }
            tags.add(TagKey.create(Registries.ITEM_REGISTRY, id));
        } else {
            throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
        }
    }

    static Item itemFromJson(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        Item item = location == null ? null : BuiltInRegistries.f_257033_.get(location);
        if (item == null || item == Items.f_41852_) {
            throw new JsonSyntaxException("Unknown item '" + id + "'");
        }
        return item;
    }
}
