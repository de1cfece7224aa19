// Stand-in for Forge's ForgeConfigSpec (host code that cannot be had here).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

/**
 * A list of config values (path, default, optional range, comment). It is bound to a loaded
 * TOML config by acceptConfig; correct() puts defaults in for missing or wrong-typed entries,
 * clamps numbers into their range and writes the comments.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    public void acceptConfig(CommentedConfig config) {
        this.childConfig = config;
    }

    /** Fixes the given config in place; returns true when anything was changed. */
    public synchronized boolean correct(CommentedConfig config) {
        boolean changed = false;
        // Only keys that the spec defines are visited, so config entries the spec does not know
        // about stay in place, whereas Forge's correction removes them.
        for (ConfigValue<?> value : values) {
            Object current = config.get(value.getPath());
            Object corrected = value.correct(current);
            if (!Objects.equals(current, corrected)) {
                config.set(value.getPath(), corrected);
                changed = true;
            }
            String comment = value.fullComment();
            if (comment != null && !comment.equals(config.getComment(value.getPath()))) {
                config.setComment(value.getPath(), comment);
                changed = true;
            }
        }
        return changed;
    }

    /** Writes the bound config back to its file. */
    public void save() {
        CommentedConfig config = childConfig;
        if (config == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        if (config instanceof FileConfig fileConfig) {
            fileConfig.save();
        }
    }

    private CommentedConfig loadedConfig() {
        CommentedConfig config = childConfig;
        if (config == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        return config;
    }

    /**
     * Offers only boolean, int and double values, whereas Forge's builder also defines strings,
     * enums, lists, longs and other kinds.
     */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        /**
         * A comment set just before push stays pending and goes to the next define in this stub,
         * whereas in Forge it becomes the comment of the pushed section.
         */
        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Missing pop() for " + currentPath);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(List.of(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) {
                    throw new IllegalArgumentException("Config value " + String.join(".", value.getPath()) + " defined twice");
                }
            }
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ForgeConfigSpec spec;

        protected ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public T get() {
            Object raw = spec.loadedConfig().get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        public void set(T value) {
            spec.loadedConfig().set(path, value);
        }

        /** Turns a stored value into T, or returns null when it cannot be one. */
        protected abstract T convert(Object raw);

        /** The value to store in place of raw: raw itself when valid, else a clamped value or the default. */
        protected Object correct(Object raw) {
            T converted = raw == null ? null : convert(raw);
            return converted == null ? defaultValue : converted;
        }

        protected String rangeComment() {
            return null;
        }

        String fullComment() {
            String range = rangeComment();
            if (comment == null) {
                return range;
            }
            return range == null ? comment : comment + "\n" + range;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        protected Boolean convert(Object raw) {
            if (raw instanceof Boolean bool) {
                return bool;
            }
            if (raw instanceof String text && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))) {
                return Boolean.valueOf(text);
            }
            return null;
        }
    }

    /** A number kept within [min, max]: a value out of range is clamped, one that is no number goes back to the default. */
    abstract static class RangedValue<T extends Number> extends ConfigValue<T> {
        private final T min;
        private final T max;

        RangedValue(List<String> path, T defaultValue, T min, T max, String comment) {
            super(path, defaultValue, comment);
            if (min.doubleValue() > max.doubleValue() || defaultValue.doubleValue() < min.doubleValue() || defaultValue.doubleValue() > max.doubleValue()) {
                throw new IllegalArgumentException("Bad range or default for " + String.join(".", path));
            }
            this.min = min;
            this.max = max;
        }

        @Override
        protected Object correct(Object raw) {
            T value = raw == null ? null : convert(raw);
            if (value == null) {
                return getDefault();
            }
            return value.doubleValue() < min.doubleValue() ? min : value.doubleValue() > max.doubleValue() ? max : value;
        }

        /**
         * Only the open-top int case is shortened here, so an int range starting at
         * Integer.MIN_VALUE reads "min ~ max", where Forge writes "< max".
         */
        @Override
        protected String rangeComment() {
            return "Range: " + (max.equals(Integer.MAX_VALUE) ? "> " + min : min + " ~ " + max);
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, min, max, comment);
        }

        @Override
        protected Integer convert(Object raw) {
            if (raw instanceof Number number) {
                long whole = number.longValue();
                if (whole == number.doubleValue()) {
                    return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, whole));
                }
            }
            return null;
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, min, max, comment);
        }

        @Override
        protected Double convert(Object raw) {
            if (raw instanceof Number number && !Double.isNaN(number.doubleValue())) {
                return number.doubleValue();
            }
            return null;
        }
    }
}
