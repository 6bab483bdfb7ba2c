// Stand-in for Minecraft's DataComponentType: a named kind of item component with its wire codec.
package net.minecraft.core.component;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.resources.*;

public final class DataComponentType<T> {
    private static final Map<Identifier, DataComponentType<?>> BY_NAME = new HashMap<>();
    private final Identifier name;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> codec;

    public DataComponentType(Identifier name, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        this.name = name;
        this.codec = codec;
        BY_NAME.put(name, this);
    }

    public static DataComponentType<?> byName(Identifier name) { return BY_NAME.get(name); }

    public Identifier name() { return name; }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return codec; }

    @Override
    public String toString() { return name.toString(); }
}
