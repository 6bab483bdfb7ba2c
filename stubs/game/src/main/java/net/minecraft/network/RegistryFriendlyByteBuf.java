// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that knows the registries (item stacks by id).
package net.minecraft.network;

import net.minecraft.core.*;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf() {
        this(RegistryAccess.BUILTIN);
    }

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryFriendlyByteBuf(byte[] bytes) {
        super(bytes);
        this.registryAccess = RegistryAccess.BUILTIN;
    }

    public RegistryAccess registryAccess() { return registryAccess; }
}
