// Stand-in for Minecraft's DataComponentPatch: the components a stack sets on top of its item's defaults.
package net.minecraft.core.component;

import java.util.*;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch();
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    public DataComponentPatch() {}

    public DataComponentPatch(DataComponentPatch other) {
        values.putAll(other.values);
    }

    public boolean isEmpty() { return values.isEmpty(); }

    public int size() { return values.size(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }

    public <T> void set(DataComponentType<T> type, T value) {
        if (this == EMPTY) throw new UnsupportedOperationException();
        // A null value drops the entry in this stub, so the patch cannot mark a default component
        // as removed; Minecraft's patch records that as an empty Optional.
        if (value == null) values.remove(type);
        else values.put(type, value);
    }

    public Set<Map.Entry<DataComponentType<?>, Object>> entrySet() { return values.entrySet(); }

    @Override
    public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
