/*
 * Packs a list of item stacks into one network payload, written as a short count followed by each
 * stack through the optional-stack codec and read back in that same order. The write and read
 * methods both go through this single codec and cast the buffer to the registry-aware type, so
 * they need a registry-aware buffer.
 */
package com.solvonix.network;

import com.solvonix.platform.TerminalPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * 服务端 → 客户端：同步汇总后的物品列表。
 *
 * <p>先写入物品数量（short），再用 {@link ItemStack#OPTIONAL_STREAM_CODEC} 逐个编码每个
 * {@link ItemStack}。
 */
public record TerminalItemsSyncPacket(List<ItemStack> items) implements CustomPacketPayload, TerminalPayload {

    public static final Type<TerminalItemsSyncPacket> TYPE =
            new Type<>(Identifier.tryBuild("solvonix", "terminal_items_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TerminalItemsSyncPacket> CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        // The count goes out as a 16-bit short, and the decoder below must read
                        // this same width before any stack data.
                        buf.writeShort(pkt.items().size());
                        for (ItemStack stack : pkt.items()) {
                            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
                        }
                    },
                    buf -> {
                        int size = buf.readShort();
                        List<ItemStack> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            // The optional-stack codec also carries empty stacks, so empty entries
                            // survive the round trip in their original positions.
                            list.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                        }
                        return new TerminalItemsSyncPacket(list);
                    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public Identifier id() {
        return TYPE.id();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        CODEC.encode((RegistryFriendlyByteBuf) buf, this);
    }

    public static TerminalItemsSyncPacket read(FriendlyByteBuf buf) {
        return CODEC.decode((RegistryFriendlyByteBuf) buf);
    }

    /** 返回包内的物品列表。 */
    public List<ItemStack> toItemStacks() {
        return items;
    }

    public static TerminalItemsSyncPacket fromItemStacks(List<ItemStack> stacks) {
        // The caller's list is copied here, so later changes to it do not alter the packet's
        // contents.
        return new TerminalItemsSyncPacket(new ArrayList<>(stacks));
    }
}
