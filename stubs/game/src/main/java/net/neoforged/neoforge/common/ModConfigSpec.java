// Stand-in for NeoForge's ModConfigSpec: typed values over a night-config CommentedConfig, corrected on load.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.ModConfig;

/**
 * This stub has only boolean, int, enum, list and plain typed values, with no LongValue or
 * DoubleValue as NeoForge's spec offers.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private ModConfig loaded;

    protected ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public List<ConfigValue<?>> getValues() { return values; }

    public String getSectionComment(List<String> path) { return sectionComments.get(path); }

    /** Binds the spec to a loaded config (null unloads it). */
    public void acceptConfig(ModConfig config) { loaded = config; }

    public ModConfig getLoadedConfig() { return loaded; }

    public boolean isLoaded() { return loaded != null && loaded.getConfigData() != null; }

    public CommentedConfig data() { return isLoaded() ? loaded.getConfigData() : null; }

    /** Writes the loaded config to its file. */
    public void save() {
        if (isLoaded()) loaded.save();
    }

    /** Re-validates the data after it was changed from outside the values. */
    public void afterReload() {
        if (isLoaded()) correct(loaded.getConfigData());
    }

    public boolean isCorrect(CommentedConfig config) {
        for (ConfigValue<?> v : values) {
            if (!v.isValid(config.get(v.path))) return false;
        }
        return true;
    }

    /** Puts every missing or invalid value right and sets the comments; returns how many were corrected. */
    public int correct(CommentedConfig config) {
        // Entries in the data that no value defines are left in place by this stub, while
        // NeoForge's correction removes them and counts them.
        int count = 0;
        for (var e : sectionComments.entrySet()) config.setComment(e.getKey(), e.getValue());
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            if (!v.isValid(raw)) {
                config.set(v.path, v.correct(raw));
                count++;
            }
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        return count;
    }

    public static class Builder {
        protected final List<ConfigValue<?>> values = new ArrayList<>();
        protected final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public Builder push(String path) {
            return push(Arrays.asList(path.split("\\.")));
        }

        public Builder push(List<String> path) {
            current.addAll(path);
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            translation = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("pop past the root");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        /** Adds a value under the current section with the pending comment and translation key. */
        protected <V extends ConfigValue<?>> V add(V value, String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            value.path = List.copyOf(full);
            value.comment = comment;
            value.translationKey = translation;
            comment = null;
            translation = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), path);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(() -> defaultValue), path);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), path);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(defaultValue), path);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ListValue<>(defaultValue, newElement, elementValidator, false), path);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, () -> null, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ListValue<>(defaultValue, newElement, elementValidator, true), path);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return defineListAllowEmpty(path, defaultValue, () -> null, elementValidator);
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("unbalanced push: " + current);
            return new ModConfigSpec(values, sectionComments);
        }
    }

    /** One value of the spec; reads and writes the loaded config data at its path. */
    public static class ConfigValue<T> implements Supplier<T> {
        protected final Supplier<T> defaultSupplier;
        protected List<String> path;
        protected String comment;
        protected String translationKey;
        protected ModConfigSpec spec;

        public ConfigValue(Supplier<T> defaultSupplier) {
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() { return path; }

        public String getComment() { return comment; }

        public String getTranslationKey() { return translationKey; }

        public ModConfigSpec getSpec() { return spec; }

        public T getDefault() { return defaultSupplier.get(); }

        /** Whether a raw value read from the file is acceptable as is. */
        protected boolean isValid(Object raw) {
            T def = getDefault();
            return raw != null && (def == null || def.getClass().isInstance(raw));
        }

        /** What a rejected raw value is replaced with in the data. */
        protected Object correct(Object raw) {
            return toRaw(getDefault());
        }

        @SuppressWarnings("unchecked")
        protected T fromRaw(Object raw) { return (T) raw; }

        protected Object toRaw(T value) { return value; }

        @Override
        public T get() {
            // This stub reads the data on each call and corrects a bad value only in the result,
            // while NeoForge caches the value until the config reloads.
            CommentedConfig data = spec == null ? null : spec.data();
            if (data == null) throw new IllegalStateException("Config not loaded: " + path);
            Object raw = data.get(path);
            return isValid(raw) ? fromRaw(raw) : fromRaw(correct(raw));
        }

        public void set(T value) {
            CommentedConfig data = spec == null ? null : spec.data();
            if (data == null) throw new IllegalStateException("Config not loaded: " + path);
            data.set(path, toRaw(value));
        }

        public void save() { spec.save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        public BooleanValue(boolean defaultValue) { super(() -> defaultValue); }

        @Override
        protected boolean isValid(Object raw) { return raw instanceof Boolean; }

        @Override
        protected Object correct(Object raw) {
            if (raw instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) {
                return Boolean.parseBoolean(s);
            }
            return getDefault();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        public IntValue(int defaultValue, int min, int max) {
            super(() -> defaultValue);
            this.min = min;
            this.max = max;
        }

        public int getMin() { return min; }

        public int getMax() { return max; }

        @Override
        protected boolean isValid(Object raw) {
            return raw instanceof Integer i && i >= min && i <= max;
        }

        @Override
        protected Object correct(Object raw) {
            // Numbers are clamped into the range, anything else falls back to the default.
            if (raw instanceof Number n) return (int) Math.max(min, Math.min(max, n.longValue()));
            return getDefault();
        }

        @Override
        protected Integer fromRaw(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        private final Class<V> type;

        public EnumValue(V defaultValue) {
            super(() -> defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        public Class<V> getEnumClass() { return type; }

        private V parse(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            if (raw instanceof String s) {
                for (V v : type.getEnumConstants()) {
                    if (v.name().equalsIgnoreCase(s.trim())) return v;
                }
            }
            return null;
        }

        @Override
        protected boolean isValid(Object raw) {
            V v = parse(raw);
            return raw instanceof String s && v != null && v.name().equals(s);
        }

        @Override
        protected Object correct(Object raw) {
            V v = parse(raw);
            return (v == null ? getDefault() : v).name();
        }

        @Override
        protected V fromRaw(Object raw) { return parse(raw); }

        @Override
        protected Object toRaw(V value) { return value.name(); }
    }

    /** A list whose elements must pass the validator; bad elements are dropped on correction. */
    public static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Supplier<T> newElement;
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;

        public ListValue(List<? extends T> defaultValue, Supplier<T> newElement,
                         Predicate<Object> elementValidator, boolean allowEmpty) {
            super(() -> defaultValue);
            this.newElement = newElement;
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        public Supplier<T> getNewElement() { return newElement; }

        public boolean test(Object element) { return elementValidator.test(element); }

        @Override
        protected boolean isValid(Object raw) {
            if (!(raw instanceof List<?> list) || (!allowEmpty && list.isEmpty())) return false;
            for (Object o : list) if (!elementValidator.test(o)) return false;
            return true;
        }

        @Override
        protected Object correct(Object raw) {
            if (raw instanceof List<?> list) {
                List<Object> kept = new ArrayList<>();
                for (Object o : list) if (elementValidator.test(o)) kept.add(o);
                if (allowEmpty || !kept.isEmpty()) return kept;
            }
            return new ArrayList<>(getDefault());
        }

        @Override
        protected Object toRaw(List<? extends T> value) { return new ArrayList<>(value); }
    }
}
