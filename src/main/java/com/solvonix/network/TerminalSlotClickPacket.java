/*
 * Carries a click in the terminal screen from client to server as an item template, a mouse button
 * and a shift flag, serialized by one stream codec that both write and read use. On the server,
 * handleServer acts only while the player's open menu is a SolvoNixMenu. An empty template
 * deposits the cursor stack into the containers. Otherwise the template is matched against the
 * aggregated list and a count is extracted, going to the player inventory on shift and to the
 * cursor otherwise. Each path that reaches the containers ends by marking items dirty and
 * broadcasting menu changes.
 */
package com.solvonix.network;

import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.platform.TerminalPayload;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** C2S {@code terminal_slot_click}: deposit of the carried stack (empty template) or phantom-slot extract. */
public record TerminalSlotClickPacket(ItemStack template, int button, boolean shift)
        implements CustomPacketPayload, TerminalPayload {

    public static final Type<TerminalSlotClickPacket> TYPE =
            new Type<>(Identifier.tryBuild("solvonix", "terminal_slot_click"));

    /**
     * Wire order is template, then button as a single byte, then shift, and the decoder reads them
     * back in the same order; a button outside the byte range comes back truncated to its low
     * eight bits.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TerminalSlotClickPacket> CODEC =
            StreamCodec.of(
                    (b, p) -> {
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(b, p.template());
                        b.writeByte(p.button());
                        b.writeBoolean(p.shift());
                    },
                    b -> new TerminalSlotClickPacket(
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(b),
                            b.readByte(),
                            b.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    @Override
    public Identifier id() {
        return TYPE.id();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // The cast is needed because the optional item stack codec requires registry access; a
        // plain FriendlyByteBuf fails here with a ClassCastException.
        CODEC.encode((RegistryFriendlyByteBuf) buf, this);
    }

    public static TerminalSlotClickPacket read(FriendlyByteBuf buf) {
        return CODEC.decode((RegistryFriendlyByteBuf) buf);
    }

    /** Sentinel for “deposit the carried stack into the containers”. */
    public static TerminalSlotClickPacket deposit() {
        return new TerminalSlotClickPacket(ItemStack.EMPTY, 0, false);
    }

    public boolean isDeposit() {
        return template.isEmpty();
    }

    public static void handleServer(ServerPlayer player, TerminalSlotClickPacket pkt) {
        AbstractContainerMenu menu = player.containerMenu;
        if (!(menu instanceof SolvoNixMenu terminal)) return;

        ItemStack carried = menu.getCarried();

        if (pkt.isDeposit()) {
            if (carried.isEmpty()) return;
            // A copy is inserted and the cursor is replaced by the returned remainder, so the
            // cursor keeps only what the containers rejected.
            ItemStack remaining = terminal.insertIntoContainers(carried.copy());
            menu.setCarried(remaining);
            terminal.markItemsDirty();
            menu.broadcastChanges();
            return;
        }

        // Resolve the template to the matching aggregated stack.
        ItemStack wanted = pkt.template();
        ItemStack aggregated = null;
        for (ItemStack stack : terminal.getAggregatedItems()) {
            if (ItemStack.isSameItemSameComponents(stack, wanted)) {
                aggregated = stack;
                break;
            }
        }
        // A template with no match in the aggregated list, or matching an empty entry, does
        // nothing.
        if (aggregated == null || aggregated.isEmpty()) return;

        int want;
        if (pkt.shift()) {
            // Shift ignores the button and asks for a full stack, capped at 64.
            want = Math.min(aggregated.getMaxStackSize(), 64);
        } else {
            switch (pkt.button()) {
                case 0 -> want = Math.min(aggregated.getMaxStackSize(), 64); // left = full stack
                // Half rounds up and is capped at 32: 45 aggregated gives 46 / 2 = 23, while 100
                // gives 50, cut to 32.
                case 1 -> want = Math.min(32, (aggregated.getCount() + 1) / 2); // right = half
                // Any other button, such as the middle one, takes a single item.
                default -> want = 1;
            }
        }

        if (pkt.shift()) {
            // Shift-click: put directly into the player inventory and return any overflow
            // to the containers.
            int free = freeSpaceIn(player, aggregated);
            if (free <= 0) return;
            // Extraction is limited to what fits, so a wanted 64 with 10 free slots' worth of
            // space extracts only 10.
            want = Math.min(want, free);
            ItemStack got = terminal.extractFromContainers(aggregated, want);
            if (got.isEmpty()) {
                terminal.markItemsDirty();
                menu.broadcastChanges();
                return;
            }
            ItemStack overflow = got.copy();
            // Inventory.add shrinks the stack it is given by the amount it places, so overflow is
            // left holding only what did not fit and goes back to the containers.
            player.getInventory().add(overflow);
            if (!overflow.isEmpty()) {
                terminal.insertIntoContainers(overflow);
            }
            terminal.markItemsDirty();
            menu.broadcastChanges();
            return;
        }

        ItemStack got = terminal.extractFromContainers(aggregated, want);
        if (got.isEmpty()) {
            terminal.markItemsDirty();
            menu.broadcastChanges();
            return;
        }

        if (!carried.isEmpty()) {
            if (ItemStack.isSameItemSameComponents(carried, got)) {
                // Example: carried 60 of a max of 64 and got 16, so take is 4, the cursor reaches
                // 64, and 12 return to the containers.
                int space = carried.getMaxStackSize() - carried.getCount();
                int take = Math.min(space, got.getCount());
                carried.grow(take);
                got.shrink(take);
                if (!got.isEmpty()) {
                    terminal.insertIntoContainers(got);
                }
            } else {
                // Cursor holds a different item: put it back into the containers, use got as new carried.
                // What the containers cannot take goes to the inventory, and what fits nowhere drops.
                player.getInventory().placeItemBackInInventory(terminal.insertIntoContainers(carried));
                menu.setCarried(got);
            }
        } else {
            menu.setCarried(got);
        }
        terminal.markItemsDirty();
        menu.broadcastChanges();
    }

    /**
     * Item count the player can absorb in the first 36 inventory slots.
     */
    private static int freeSpaceIn(ServerPlayer player, ItemStack wanted) {
        Inventory inv = player.getInventory();
        int total = 0;
        for (int i = 0; i < Math.min(Inventory.INVENTORY_SIZE, inv.getContainerSize()); i++) {
            ItemStack s = inv.getItem(i);
            // Each empty slot counts as a full stack of the wanted item, and a matching stack of
            // 40 with a max of 64 adds 24; the loop bound skips slots past the main inventory.
            if (s.isEmpty()) total += wanted.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(s, wanted)) {
                total += Math.max(0, s.getMaxStackSize() - s.getCount());
            }
        }
        return total;
    }
}
