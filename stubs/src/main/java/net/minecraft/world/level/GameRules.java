// Stand-in for Minecraft's GameRules (host code that cannot be had here).
package net.minecraft.world.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.server.MinecraftServer;

/** Named rules of a world. Rule kinds register once; each GameRules holds its own values. */
public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Only these two rules are registered in this stub; Minecraft registers many more, so keys for
     * the others do not exist here.
     */
    public static final Key<BooleanValue> MOB_GRIEFING = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> DAYLIGHT_CYCLE = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String id, Category category, Type<T> type) {
        Key<T> key = new Key<>(id, category);
        synchronized (TYPES) {
            for (Key<?> existing : TYPES.keySet()) {
                if (existing.getId().equals(id)) {
                    throw new IllegalStateException("Duplicate game rule registration for " + id);
                }
            }
            TYPES.put(key, type);
        }
        return key;
    }

    /** Every registered rule, by key, in registration order. */
    public static Map<Key<?>, Type<?>> registeredRules() {
        synchronized (TYPES) {
            return Map.copyOf(TYPES);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        // Values are made on first request here; Minecraft builds them all with the GameRules and
        // gives null for an unknown key, where this stub throws.
        return (T) rules.computeIfAbsent(key, missing -> {
            Type<?> type = TYPES.get(missing);
            if (type == null) {
                throw new IllegalArgumentException("Unknown game rule " + missing.getId());
            }
            return type.createRule();
        });
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public Category getCategory() {
            return category;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static final class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;
        private final Supplier<ArgumentType<?>> argument;

        Type(Function<Type<T>, T> constructor, Supplier<ArgumentType<?>> argument) {
            this.constructor = constructor;
            this.argument = argument;
        }

        /** The command argument that reads a value of this kind (for /gamerule). */
        public ArgumentType<?> argument() {
            return argument.get();
        }

        public T createRule() {
            return constructor.apply(this);
        }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        protected Value(Type<T> type) {
            this.type = type;
        }

        public abstract String serialize();

        public abstract void deserialize(String text);

        /** Takes the value from a command's argument (for /gamerule). */
        public abstract void setFromArgument(CommandContext<?> context, String name);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(type -> new BooleanValue(type, defaultValue), BoolArgumentType::bool);
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value, MinecraftServer server) {
            // The server argument is ignored, so no change callback runs, unlike Minecraft, whose
            // set notifies the rule's callback with it.
            this.value = value;
        }

        @Override
        public void setFromArgument(CommandContext<?> context, String name) {
            this.value = BoolArgumentType.getBool(context, name);
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }

        @Override
        public void deserialize(String text) {
            this.value = Boolean.parseBoolean(text);
        }
    }

    public enum Category {
        PLAYER,
        MOBS,
        SPAWNING,
        DROPS,
        UPDATES,
        CHAT,
        MISC
    }
}
