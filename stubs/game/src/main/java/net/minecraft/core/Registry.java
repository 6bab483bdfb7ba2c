// Stand-in for Minecraft's Registry: named entries in registration order, with settable tags.
package net.minecraft.core;

import java.util.*;
import java.util.stream.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.tags.*;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * This stub has no frozen check, so registering succeeds at any time, while Minecraft's
     * built-in registries throw once they are frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public Identifier getKey(T value) { return ids.get(value); }

    /**
     * An unknown or null id gives null here for every registry, while Minecraft's defaulted
     * registries, such as item and block, give their default entry instead.
     */
    public T getValue(Identifier id) {
        Bootstrap.bootStrap();
        return id == null ? null : byId.get(id);
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    public boolean containsKey(Identifier id) { return getValue(id) != null; }

    public Stream<T> stream() {
        Bootstrap.bootStrap();
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        Bootstrap.bootStrap();
        return byId.values().iterator();
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    /** The members of a tag; empty when the tag is not bound. */
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        Bootstrap.bootStrap();
        List<T> members = tags.get(tag);
        if (members == null) return Optional.empty();
        List<Holder<T>> list = new ArrayList<>();
        for (T t : members) list.add(wrapAsHolder(t));
        return Optional.of(new HolderSet.Named<>(tag, list));
    }

    /** Binds (replaces) the members of a tag; an empty collection unbinds it. Stand-in for data pack tags. */
    public void setTag(TagKey<T> tag, Collection<? extends T> members) {
        if (members.isEmpty()) tags.remove(tag);
        else tags.put(tag, new ArrayList<>(members));
    }

    Stream<TagKey<T>> tagsOf(T value) {
        return tags.entrySet().stream().filter(e -> e.getValue().contains(value)).map(Map.Entry::getKey);
    }

    @Override
    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
