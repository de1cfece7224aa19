// Stand-in for Minecraft's PostChain (host code that cannot be had here): reads a post effect's passes, draws nothing.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class PostChain {
    private final String name;
    private final List<PostPass> f_110009_ = new ArrayList<>();
    public int processed;

    public PostChain(ResourceProvider provider, ResourceLocation location) throws IOException {
        this.name = location.toString();
        JsonObject json;
        try (InputStream stream = provider.open(location)) {
            json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid post effect " + location + ": " + e.getMessage(), e);
        }
        Set<String> targets = new HashSet<>();
        targets.add("minecraft:main");
        if (json.has("targets")) {
            for (JsonElement target : json.getAsJsonArray("targets")) {
                targets.add(target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString());
            }
        }
        for (JsonElement element : json.getAsJsonArray("passes")) {
            JsonObject pass = element.getAsJsonObject();
            String in = pass.get("intarget").getAsString();
            String out = pass.get("outtarget").getAsString();
            if (!targets.contains(in) || !targets.contains(out)) {
                throw new IOException("Post pass of " + location + " names an undeclared target: " + in + " -> " + out);
            }
            f_110009_.add(new PostPass(new EffectInstance(provider, pass.get("name").getAsString()), in, out));
        }
    }

    public String getName() {
        return name;
    }

    /** Runs the passes for this frame (counted; nothing is drawn). */
    public void process(float partialTick) {
        processed++;
    }
}
