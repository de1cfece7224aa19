// Stand-in for Minecraft's data-driven registry loading (host code that cannot be had here).
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.fml.ModLoader;

/**
 * Builds a server's registries from data packs. A data root is a folder that holds {@code data/};
 * later roots override earlier ones. Damage types come from the built-in set plus every
 * {@code data/NS/damage_type/PATH.json}; tags come from {@code data/NS/tags/FOLDER/PATH.json} for
 * damage types ({@code damage_type}), blocks ({@code blocks}) and items ({@code items}). A tag
 * naming a missing entry is logged and left empty.
 */
public final class DataPackRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataPackRegistries.class);

    private DataPackRegistries() {
    }

    /** The folders on the class path that hold a {@code data/} folder, jars included. */
    public static List<Path> classpathDataRoots(ClassLoader loader) throws IOException {
        List<Path> roots = new ArrayList<>();
        Enumeration<URL> urls = loader.getResources("data");
        while (urls.hasMoreElements()) {
            roots.add(ModLoader.toPath(urls.nextElement()).getParent());
        }
        return roots;
    }

    /** The data packs of a world: every folder under {@code WORLD/datapacks} that holds a {@code data/} folder, by name. */
    public static List<Path> worldDataPacks(Path worldDir) throws IOException {
        // Minecraft also loads .zip packs from this folder and skips a folder with no pack.mcmeta;
        // this stub takes only folders that hold data/, ordered by path.
        Path packs = worldDir.resolve("datapacks");
        if (!Files.isDirectory(packs)) {
            return List.of();
        }
        try (Stream<Path> listed = Files.list(packs)) {
            return listed.filter(pack -> Files.isDirectory(pack.resolve("data"))).sorted().toList();
        }
    }

    /** Every {@code data/NS/FOLDER/PATH.json} of the roots by id NS:PATH; a later root replaces an earlier file. */
    public static Map<ResourceLocation, JsonElement> readJson(List<Path> dataRoots, String folder) throws IOException {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        for (Path root : dataRoots) {
            forEachJson(root, folder, files::put);
        }
        return files;
    }

    /** Registries for a server whose data packs are the given roots. */
    public static RegistryAccess load(List<Path> dataRoots) throws IOException {
        RegistryAccess access = new RegistryAccess();
        Registry<DamageType> damageTypes = access.addRegistry(new Registry<>(Registries.f_268580_));
        Map<ResourceLocation, DamageType> definitions = new LinkedHashMap<>();
        DamageTypes.bootstrap((key, type) -> definitions.put(key.m_135782_(), type));
        for (Path root : dataRoots) {
            forEachJson(root, "damage_type", (id, json) -> definitions.put(id, parseDamageType(id, json.getAsJsonObject())));
        }
        definitions.forEach(damageTypes::register);
        bindTags(damageTypes, "damage_type", dataRoots);
        bindTags(BuiltInRegistries.registry(Registries.f_256747_), "blocks", dataRoots);
        bindTags(BuiltInRegistries.f_257033_, "items", dataRoots);
        return access;
    }

    private static DamageType parseDamageType(ResourceLocation id, JsonObject json) {
        if (!json.has("message_id") || !json.has("exhaustion")) {
            throw new IllegalArgumentException("Damage type " + id + " needs message_id and exhaustion");
        }
        // Minecraft's damage type format requires scaling; this stub falls back to
        // when_caused_by_living_non_player when it is absent and reads no fields beyond these
        // three.
        String scaling = json.has("scaling") ? json.get("scaling").getAsString() : "when_caused_by_living_non_player";
        return new DamageType(json.get("message_id").getAsString(), scaling, json.get("exhaustion").getAsFloat());
    }

    /** Reads every tag file of one registry and sets each entry's tags; unknown required ids fail. */
    public static <T> void bindTags(Registry<T> registry, String folder, List<Path> dataRoots) throws IOException {
        Map<ResourceLocation, List<String>> rawTags = new LinkedHashMap<>();
        for (Path root : dataRoots) {
            forEachJson(root, "tags/" + folder, (id, json) -> {
                // Minecraft logs and skips a tag file it cannot read or parse; here a malformed
                // file, such as one without a values array, throws out of bindTags.
                JsonObject object = json.getAsJsonObject();
                List<String> values = object.has("replace") && object.get("replace").getAsBoolean()
                        ? new ArrayList<>() : rawTags.getOrDefault(id, new ArrayList<>());
                for (JsonElement element : object.getAsJsonArray("values")) {
                    if (element.isJsonObject()) {
                        JsonObject entry = element.getAsJsonObject();
                        boolean required = !entry.has("required") || entry.get("required").getAsBoolean();
                        values.add((required ? "" : "?") + entry.get("id").getAsString());
                    } else {
                        values.add(element.getAsString());
                    }
                }
                rawTags.put(id, values);
            });
        }
        Map<ResourceLocation, Set<T>> resolved = new HashMap<>();
        for (ResourceLocation tag : rawTags.keySet()) {
            try {
                resolveTag(registry, tag, rawTags, resolved, new HashSet<>());
            } catch (IllegalStateException missing) {
                LOGGER.error("Couldn't load tag {}: {}", tag, missing.getMessage());
                resolved.put(tag, Set.of());
            }
        }
        Map<T, List<TagKey<T>>> tagsByValue = new HashMap<>();
        resolved.forEach((tag, values) -> {
            TagKey<T> key = TagKey.create(registry.key(), tag);
            for (T value : values) {
                tagsByValue.computeIfAbsent(value, ignored -> new ArrayList<>()).add(key);
            }
        });
        registry.m_203611_().forEach(holder ->
                holder.bindTags(tagsByValue.getOrDefault(holder.m_203334_(), Collections.emptyList())));
    }

    private static <T> Set<T> resolveTag(Registry<T> registry, ResourceLocation tag, Map<ResourceLocation, List<String>> rawTags,
                                         Map<ResourceLocation, Set<T>> resolved, Set<ResourceLocation> visiting) {
        Set<T> done = resolved.get(tag);
        if (done != null) {
            return done;
        }
        if (!visiting.add(tag)) {
            throw new IllegalStateException("Tag " + tag + " in " + registry.key() + " includes itself");
        }
        Set<T> values = new LinkedHashSet<>();
        for (String entry : rawTags.getOrDefault(tag, List.of())) {
            boolean optional = entry.startsWith("?");
            String id = optional ? entry.substring(1) : entry;
            if (id.startsWith("#")) {
                ResourceLocation nested = new ResourceLocation(id.substring(1));
                if (rawTags.containsKey(nested)) {
                    values.addAll(resolveTag(registry, nested, rawTags, resolved, visiting));
                } else if (!optional) {
                    throw new IllegalStateException("Tag " + tag + " names missing tag " + nested);
                }
            } else {
                T value = registry.get(new ResourceLocation(id));
                if (value != null) {
                    values.add(value);
                } else if (!optional) {
                    throw new IllegalStateException("Tag " + tag + " names missing entry " + id + " of " + registry.key());
                }
            }
        }
        visiting.remove(tag);
        resolved.put(tag, values);
        return values;
    }

    private interface JsonFileVisitor {
        void visit(ResourceLocation id, JsonElement json) throws IOException;
    }

    /** Visits data/NS/FOLDER/PATH.json under one root, as id NS:PATH, in a stable order. */
    private static void forEachJson(Path root, String folder, JsonFileVisitor visitor) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        List<Path> namespaces;
        try (Stream<Path> listed = Files.list(data)) {
            namespaces = listed.filter(Files::isDirectory).sorted().toList();
        }
        for (Path namespaceDir : namespaces) {
            String namespace = namespaceDir.getFileName().toString().replace("/", "");
            Path base = namespaceDir.resolve(folder);
            if (!Files.isDirectory(base)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walked = Files.walk(base)) {
                files = walked.filter(path -> path.toString().endsWith(".json")).sorted().toList();
            }
            for (Path file : files) {
                String relative = base.relativize(file).toString().replace('\\', '/');
                String path = relative.substring(0, relative.length() - ".json".length());
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    visitor.visit(new ResourceLocation(namespace, path), JsonParser.parseReader(reader));
                }
            }
        }
    }
}
