// Stand-in for Forge's SimpleChannel: messages by class and discriminator, carried as bytes (a registry buffer, as
// on 1.20.5+) between the client and the server of the stand-in game.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final Identifier name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(Identifier name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(type, id, null);
    }

    /** A message that is handled only when it travels the given way; the other way it is dropped. */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /** Server to client: the one client of the stand-in game receives it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (Minecraft.getInstance() != null && target.player() != null) {
            deliver(message, null);
        }
    }

    /** Client to server: the joined server handles it as sent by the client's player; no world, no delivery. */
    public <M> void sendToServer(M message) {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer sender = mc == null ? null : mc.getServerPlayer();
        if (sender != null) {
            deliver(message, sender);
        }
    }

    /** Encodes, decodes on the other side and hands the copy to that side's consumer. */
    @SuppressWarnings("unchecked")
    private void deliver(Object message, ServerPlayer sender) {
        Message<Object> out = (Message<Object>) byType.get(message.getClass());
        if (out == null) {
            throw new IllegalArgumentException("Not a message of channel " + name + ": " + message.getClass());
        }
        FriendlyByteBuf sent = new RegistryFriendlyByteBuf();
        sent.writeByte(out.id());
        out.encoder().accept(message, sent);
        FriendlyByteBuf buf = new RegistryFriendlyByteBuf(sent.toByteArray());
        Message<Object> in = (Message<Object>) byId.get((int) buf.readByte());
        if (in.direction() != null && (in.direction() == NetworkDirection.PLAY_TO_SERVER) != (sender != null)) {
            return;
        }
        Object received = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.consumer().accept(received, () -> context);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (byId.containsKey(id) || byType.containsKey(type)) {
                throw new IllegalStateException("Message registered twice on " + name + ": " + id + " " + type);
            }
            Message<M> message = new Message<>(id, type, direction, encoder, decoder, consumer);
            byType.put(type, message);
            byId.put(id, message);
        }
    }
}
