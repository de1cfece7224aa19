// Stand-in for Minecraft's shader program loading (host code that cannot be had here): reads a program's JSON and sources.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** A program as its JSON declares it: uniforms with their default values, samplers, and both sources present. */
final class ShaderJson {
    final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    final List<String> samplers = new ArrayList<>();

    ShaderJson(ResourceProvider provider, String directory, ResourceLocation name) throws IOException {
        ResourceLocation jsonLocation = new ResourceLocation(name.m_135827_(), "shaders/" + directory + "/" + name.m_135815_() + ".json");
        JsonObject json;
        try (InputStream stream = provider.open(jsonLocation)) {
            json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader JSON " + jsonLocation + ": " + e.getMessage(), e);
        }
        requireSource(provider, directory, json, "vertex", ".vsh");
        requireSource(provider, directory, json, "fragment", ".fsh");
        if (json.has("samplers")) {
            for (JsonElement sampler : json.getAsJsonArray("samplers")) {
                samplers.add(sampler.getAsJsonObject().get("name").getAsString());
            }
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject uniformJson = element.getAsJsonObject();
                String uniformName = uniformJson.get("name").getAsString();
                int count = uniformJson.get("count").getAsInt();
                Uniform uniform = new Uniform(uniformName, count);
                var values = uniformJson.getAsJsonArray("values");
                if (values.size() != count && values.size() != 1) {
                    throw new IOException("Uniform " + uniformName + " of " + jsonLocation + " gives " + values.size()
                            + " values for count " + count);
                }
                // Every value is read as a float whatever the uniform's type, while Minecraft
                // reads integer values for integer-typed uniforms.
                for (int index = 0; index < count; index++) {
                    uniform.values()[index] = values.get(values.size() == 1 ? 0 : index).getAsFloat();
                }
                uniforms.put(uniformName, uniform);
            }
        }
    }

    private static void requireSource(ResourceProvider provider, String directory, JsonObject json, String key, String extension)
            throws IOException {
        ResourceLocation source = new ResourceLocation(json.get(key).getAsString());
        // Only opens the source to see that it exists and closes it unread; Minecraft compiles
        // each source and links the program, so a broken source passes this stub.
        try (InputStream ignored = provider.open(new ResourceLocation(source.m_135827_(),
                "shaders/" + directory + "/" + source.m_135815_() + extension))) {
            // present
        }
    }
}
