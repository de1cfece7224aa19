// Stand-in for Minecraft's RecipeManager (host code that cannot be had here).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/** The loaded recipes, by type and by id. Recipe files name their serializer in "type". */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private Map<ResourceLocation, Recipe<?>> byName = Map.of();

    /**
     * Replaces the recipes with the ones read from the files (recipe id to JSON). A file whose
     * type is unknown or whose content is invalid is logged and skipped, as the game does.
     */
    public void apply(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, Recipe<?>> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            try {
                if (!file.getValue().isJsonObject()) {
                    throw new JsonSyntaxException("Expected recipe to be a JSON object");
                }
                loaded.put(file.getKey(), fromJson(file.getKey(), file.getValue().getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", file.getKey(), e);
            }
        }
        byName = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    /** Reads one recipe: "type" names a registered recipe serializer, which reads the rest. */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) {
            throw new JsonSyntaxException("Missing type, expected to find a string");
        }
        String type = json.get("type").getAsString();
        ResourceLocation typeId = ResourceLocation.tryParse(type);
        RecipeSerializer<?> serializer = typeId == null ? null
                : BuiltInRegistries.registry(Registries.f_256764_).get(typeId);
        if (serializer == null) {
            throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        }
        Recipe<?> recipe = serializer.m_6729_(id, json);
        if (recipe == null) {
            throw new JsonParseException("Serializer " + type + " read no recipe");
        }
        return recipe;
    }

    /** The first recipe of the type that matches the container. */
    public <C extends Container, T extends Recipe<C>> Optional<T> getRecipeFor(RecipeType<T> type, C container, Level level) {
        for (T recipe : m_44013_(type)) {
            if (recipe.m_5818_(container, level)) {
                return Optional.of(recipe);
            }
        }
        return Optional.empty();
    }

    /** Every recipe of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> result = new ArrayList<>();
        for (Recipe<?> recipe : byName.values()) {
            if (recipe.m_6671_() == type) {
                result.add((T) recipe);
            }
        }
        return result;
    }

    public Optional<? extends Recipe<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }
}
