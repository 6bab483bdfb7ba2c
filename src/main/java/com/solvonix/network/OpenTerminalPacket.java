/*
 * Carries a client's request to open the terminal and, on the server, builds it: handleServer
 * clamps the row count, scans for nearby containers, records them for the player, closes any open
 * terminal, opens a fresh menu through SolvoNixMenuProvider and then pushes the aggregated item
 * list to the client. The menu is configured in createMenu before it is shown, and the item sync
 * follows only once the new menu is the player's open one.
 */
package com.solvonix.network;

import com.solvonix.menu.SolvoNixLayout;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.platform.Services;
import com.solvonix.platform.TerminalPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public record OpenTerminalPacket(int rows, int craftSource, int clearDestination, boolean crafting)
    implements CustomPacketPayload, TerminalPayload {
    public static final CustomPacketPayload.Type<OpenTerminalPacket> TYPE =
        new CustomPacketPayload.Type<>(Identifier.tryBuild("solvonix", "open_terminal"));

    public static final StreamCodec<FriendlyByteBuf, OpenTerminalPacket> CODEC =
        StreamCodec.of(
            (buf, packet) -> {
                // Rows are clamped before writing so they fit 3..12, but the other two ints are
                // truncated to one byte each and read back signed.
                buf.writeByte(SolvoNixLayout.clampRows(packet.rows));
                buf.writeByte(packet.craftSource);
                buf.writeByte(packet.clearDestination);
                buf.writeBoolean(packet.crafting);
            },
            buf -> new OpenTerminalPacket(buf.readByte(), buf.readByte(), buf.readByte(), buf.readBoolean()));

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

    public static OpenTerminalPacket read(FriendlyByteBuf buf) {
        return CODEC.decode(buf);
    }

    public static void handleServer(ServerPlayer player, int rows, int craftSource, int clearDestination,
        boolean crafting) {
        // Clamped again because decoding does not clamp.
        int clampedRows = SolvoNixLayout.clampRows(rows);
        List<BlockPos> containers = SolvoNixMenu.scanNearbyContainers(player);
        // With no containers in range the player is told so and nothing is opened or recorded.
        if (containers.isEmpty()) {
            player.sendSystemMessage(Component.translatable("msg.solvonix.no_containers"));
            return;
        }
        SolvoNixMenu.setPendingPositions(player, containers);
        // An already open terminal is closed first, so the new one opens in its place.
        if (player.containerMenu instanceof SolvoNixMenu) {
            player.doCloseContainer();
        }
        player.openMenu(new SolvoNixMenuProvider(containers, clampedRows, craftSource, clearDestination, crafting));
        // openMenu may not leave a terminal open, so the sync is sent only when it did;
        // aggregation is rebuilt first so the packet reflects current container contents.
        if (player.containerMenu instanceof SolvoNixMenu terminal) {
            terminal.rebuildAggregatedItems();
            Services.PLATFORM.sendToPlayer(player, TerminalItemsSyncPacket.fromItemStacks(terminal.getAggregatedItems()));
        }
    }

    private static class SolvoNixMenuProvider implements MenuProvider {
        private final List<BlockPos> containers;
        private final int rows;
        private final int craftSource;
        private final int clearDestination;
        private final boolean crafting;

        public SolvoNixMenuProvider(List<BlockPos> containers, int rows, int craftSource,
            int clearDestination, boolean crafting) {
            this.containers = containers;
            this.rows = rows;
            this.craftSource = craftSource;
            this.clearDestination = clearDestination;
            this.crafting = crafting;
        }

        @Override
        public SolvoNixMenu createMenu(int containerId, Inventory inventory, Player player) {
            // Built, then given crafting modes and view layout before openMenu shows it; rows
            // arrive already clamped from handleServer.
            SolvoNixMenu menu = new SolvoNixMenu(containerId, inventory, containers, rows);
            menu.setCraftingModes(craftSource, clearDestination);
            menu.applyViewLayout(rows, crafting);
            return menu;
        }

        @Override
        public Component getDisplayName() {
            return Component.translatable("gui.solvonix.title");
        }
    }
}
