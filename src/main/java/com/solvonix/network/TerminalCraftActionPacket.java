/*
 * Sends one of two crafting-grid commands to the server as three bytes: an action code and two
 * arguments whose meaning depends on it. clearGrid and setModes build the packets, and
 * handleServer applies them to the player's open terminal menu.
 */
package com.solvonix.network;

import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.platform.TerminalPayload;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public record TerminalCraftActionPacket(int action, int first, int second) implements CustomPacketPayload, TerminalPayload {
    public static final int ACTION_CLEAR_GRID = 0;
    public static final int ACTION_SET_MODES = 1;

    public static final CustomPacketPayload.Type<TerminalCraftActionPacket> TYPE =
        new CustomPacketPayload.Type<>(Identifier.tryBuild("solvonix", "craft_action"));

    public static final StreamCodec<FriendlyByteBuf, TerminalCraftActionPacket> CODEC =
        StreamCodec.of(
            (buf, packet) -> {
                // Each field is one byte, so values outside -128..127 do not round-trip.
                buf.writeByte(packet.action);
                buf.writeByte(packet.first);
                buf.writeByte(packet.second);
            },
            buf -> new TerminalCraftActionPacket(buf.readByte(), buf.readByte(), buf.readByte()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public Identifier id() {
        return TYPE.id();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        CODEC.encode(buf, this);
    }

    public static TerminalCraftActionPacket read(FriendlyByteBuf buf) {
        return CODEC.decode(buf);
    }

    public static TerminalCraftActionPacket clearGrid() {
        // Arguments are unused for this action and sent as zero.
        return new TerminalCraftActionPacket(ACTION_CLEAR_GRID, 0, 0);
    }

    public static TerminalCraftActionPacket setModes(int craftSource, int clearDestination) {
        return new TerminalCraftActionPacket(ACTION_SET_MODES, craftSource, clearDestination);
    }

    public static void handleServer(ServerPlayer player, TerminalCraftActionPacket packet) {
        // Ignored when the player's open menu is not a terminal, e.g. after closing it.
        if (!(player.containerMenu instanceof SolvoNixMenu menu)) {
            return;
        }
        // Unknown action codes fall through and do nothing.
        if (packet.action == ACTION_CLEAR_GRID) {
            menu.clearCraftingGrid();
        } else if (packet.action == ACTION_SET_MODES) {
            // first is the craft source and second the clear destination, in the order setModes
            // packed them.
            menu.setCraftingModes(packet.first, packet.second);
        }
    }
}
