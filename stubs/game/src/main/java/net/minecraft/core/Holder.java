// Stand-in for Minecraft's Holder: a registry entry with its tags (and, for items, bound components).
package net.minecraft.core;

import java.util.stream.*;
import net.minecraft.core.component.*;
import net.minecraft.tags.*;

public interface Holder<T> {
    T value();

    Stream<TagKey<T>> tags();

    default boolean is(TagKey<T> tag) {
        return tags().anyMatch(tag::equals);
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final T value;
        private DataComponentMap components;

        Reference(Registry<T> owner, T value) {
            this.owner = owner;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        @Override
        public Stream<TagKey<T>> tags() {
            return owner == null ? Stream.empty() : owner.tagsOf(value);
        }

        public boolean areComponentsBound() { return components != null; }

        public void bindComponents(DataComponentMap map) { components = map; }

        /**
         * Unbound components give DataComponentMap.EMPTY in this stub, unlike Minecraft's
         * Holder.Reference, which throws IllegalStateException when components are not bound yet.
         */
        public DataComponentMap components() {
            return components == null ? DataComponentMap.EMPTY : components;
        }
    }
}
