// Stand-in for Minecraft's Component: chat text, literal or translated through the language map.
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;

public interface Component {
    /** Wire form: literal or key, the arguments as text, siblings flattened into a literal. */
    StreamCodec<FriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of((buf, c) -> {
        MutableComponent m = c instanceof MutableComponent mc && mc.getSiblings().isEmpty() ? mc : null;
        boolean translatable = m != null && m.getKey() != null;
        buf.writeBoolean(translatable);
        buf.writeUtf(translatable ? m.getKey() : c.getString());
        Object[] args = translatable ? m.getArgs() : new Object[0];
        buf.writeVarInt(args.length);
        for (Object a : args) buf.writeUtf(a instanceof Component ac ? ac.getString() : String.valueOf(a));
    }, buf -> {
        boolean translatable = buf.readBoolean();
        String text = buf.readUtf();
        List<Object> args = new ArrayList<>();
        for (int i = buf.readVarInt(); i > 0; i--) args.add(buf.readUtf());
        // Each decoded argument is a String, so component arguments do not come back as
        // components, unlike the game's own component codec.
        return translatable ? translatable(text, args.toArray()) : literal(text);
    });

    String getString();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
