// Stand-in for Minecraft's GsonHelper (host code that cannot be had here).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * Reads typed values from Gson JSON, throwing JsonSyntaxException that names the member when it is
 * missing or of the wrong kind.
 */
public final class GsonHelper {
    private GsonHelper() {
    }

    private static String typeName(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "null";
        }
        if (e.isJsonArray()) {
            return "an array";
        }
        if (e.isJsonObject()) {
            return "an object";
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            return "a number";
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return "a boolean";
        }
        return "a string";
    }

    private static JsonElement member(JsonObject json, String name) {
        if (!json.has(name)) {
            throw new JsonSyntaxException("Missing " + name + ", expected to find " + name);
        }
        return json.get(name);
    }

    /** The element as a string, or an error naming {@code name}. */
    public static String m_13805_(JsonElement e, String name) {
        // Only a JSON string passes in this stub, while Minecraft's method also takes numbers and
        // booleans as their text.
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return e.getAsString();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + typeName(e));
    }

    /** The member as a string, or the fallback when absent. */
    public static String m_13851_(JsonObject json, String name, String fallback) {
        return json.has(name) ? m_13805_(json.get(name), name) : fallback;
    }

    public static JsonObject m_13930_(JsonObject json, String name) {
        JsonElement e = member(json, name);
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + typeName(e));
    }

    public static JsonArray m_13933_(JsonObject json, String name) {
        JsonElement e = member(json, name);
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + typeName(e));
    }

}
