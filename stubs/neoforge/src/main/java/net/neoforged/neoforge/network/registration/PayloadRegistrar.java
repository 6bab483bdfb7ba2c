// Stand-in for NeoForge's PayloadRegistrar and network registry: codecs and handlers per payload type.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                IPayloadHandler<T> handler) {}

    private static final Map<Identifier, Entry<?>> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, Entry<?>> TO_CLIENT = new HashMap<>();
    /**
     * The version is used only in the duplicate-registration message here, while NeoForge also
     * compares payload versions with the other side when a connection is set up.
     */
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return put(TO_SERVER, type, codec, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return put(TO_CLIENT, type, codec, handler);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar put(Map<Identifier, Entry<?>> map, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (map.putIfAbsent(type.id(), new Entry<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice (version " + version + ")");
        return this;
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type, boolean toServer) {
        return (toServer ? TO_SERVER : TO_CLIENT).containsKey(type.id());
    }

    /** Carries a payload: encodes it with the registered codec, decodes the bytes and runs the handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(boolean toServer, CustomPacketPayload payload, Player receiver) {
        Identifier id = payload.type().id();
        Entry<T> entry = (Entry<T>) (toServer ? TO_SERVER : TO_CLIENT).get(id);
        if (entry == null) throw new IllegalStateException("No " + (toServer ? "server" : "client") + " handler for payload " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, (T) payload);
        T decoded = entry.codec().decode(buf);
        entry.handler().handle(decoded, () -> receiver);
    }
}
