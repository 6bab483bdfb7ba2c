// Stand-in for Minecraft's RegistryAccess: looks registries up by key.
package net.minecraft.core;

import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess(BuiltInRegistries.REGISTRY);

    private final Registry<? extends Registry<?>> registries;

    private RegistryAccess(Registry<? extends Registry<?>> registries) {
        this.registries = registries;
    }

    public static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return registries == BuiltInRegistries.REGISTRY ? BUILTIN : new RegistryAccess(registries);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((Registry<T>) registries.getValue(key.identifier()));
    }

    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
    }
}
