// Stand-in for Minecraft's DataComponents: the component kinds the game and the mod use.
package net.minecraft.core.component;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.codec.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.component.*;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = type("max_stack_size", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = type("max_damage", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> DAMAGE = type("damage", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Component> CUSTOM_NAME = type("custom_name", Component.STREAM_CODEC);
    public static final DataComponentType<Component> ITEM_NAME = type("item_name", Component.STREAM_CODEC);
    public static final DataComponentType<Identifier> ITEM_MODEL = type("item_model", ByteBufCodecs.IDENTIFIER);
    public static final DataComponentType<ItemLore> LORE = type("lore", StreamCodec.of(
            (RegistryFriendlyByteBuf buf, ItemLore lore) -> {
                buf.writeVarInt(lore.lines().size());
                for (Component c : lore.lines()) Component.STREAM_CODEC.encode(buf, c);
            },
            buf -> {
                List<Component> lines = new ArrayList<>();
                // No line limit is checked in this stub, while Minecraft's lore stream codec caps
                // the list at 256 lines.
                for (int i = buf.readVarInt(); i > 0; i--) lines.add(Component.STREAM_CODEC.decode(buf));
                return new ItemLore(lines);
            }));

    private DataComponents() {}

    private static <T> DataComponentType<T> type(String name, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return new DataComponentType<>(Identifier.withDefaultNamespace(name), codec);
    }
}
