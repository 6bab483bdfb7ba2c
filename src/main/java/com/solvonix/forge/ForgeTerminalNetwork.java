/*
 * Sets up one SimpleChannel for the terminal and maps each packet class to a numeric id with its
 * encoder, decoder and handler. register must run before any send; SolvoNixForge calls it from its
 * constructor. Handlers run on the main thread. The four client-to-server packets pass the sending
 * player into their handleServer methods, while the items sync goes to the client handler.
 */
package com.solvonix.forge;

import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.network.TerminalCraftActionPacket;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.network.TerminalPlaceRecipePacket;
import com.solvonix.network.TerminalSlotClickPacket;
import com.solvonix.platform.TerminalPayload;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Plain SimpleChannel wrapper: all terminal packets on channel solvonix:main. */
public final class ForgeTerminalNetwork {
    /**
     * Both sides report this version, and each predicate accepts only an exact match, so a peer
     * with another protocol string is not accepted on this channel.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Identifier.tryBuild("solvonix", "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version));

    private ForgeTerminalNetwork() {}

    public static void register() {
        // Ids 0 to 4 are the discriminators written with each message. Both sides must register
        // the same class under the same id, so a new packet needs an id not used here.
        CHANNEL.messageBuilder(OpenTerminalPacket.class, 0)
                .encoder(OpenTerminalPacket::write)
                .decoder(OpenTerminalPacket::read)
                .consumerMainThread((packet, context) -> OpenTerminalPacket.handleServer(
                        context.get().getSender(),
                        packet.rows(),
                        packet.craftSource(),
                        packet.clearDestination(),
                        packet.crafting()))
                .add();
        CHANNEL.messageBuilder(TerminalSlotClickPacket.class, 1)
                .encoder(TerminalSlotClickPacket::write)
                .decoder(TerminalSlotClickPacket::read)
                .consumerMainThread((packet, context) -> TerminalSlotClickPacket.handleServer(context.get().getSender(), packet))
                .add();
        // The items sync goes server to client only, so the handler ignores the sender and updates
        // the client view.
        CHANNEL.messageBuilder(TerminalItemsSyncPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TerminalItemsSyncPacket::write)
                .decoder(TerminalItemsSyncPacket::read)
                .consumerMainThread((packet, context) -> ForgeTerminalClientHandler.handleItemsSync(packet.items()))
                .add();
        CHANNEL.messageBuilder(TerminalCraftActionPacket.class, 3)
                .encoder(TerminalCraftActionPacket::write)
                .decoder(TerminalCraftActionPacket::read)
                .consumerMainThread((packet, context) -> TerminalCraftActionPacket.handleServer(context.get().getSender(), packet))
                .add();
        CHANNEL.messageBuilder(TerminalPlaceRecipePacket.class, 4)
                .encoder(TerminalPlaceRecipePacket::write)
                .decoder(TerminalPlaceRecipePacket::read)
                .consumerMainThread((packet, context) -> TerminalPlaceRecipePacket.handleServer(context.get().getSender(), packet))
                .add();
    }

    /**
     * The channel picks the encoder by the payload's runtime class, so the payload must be one of
     * the classes registered above; it goes to this one player only.
     */
    public static void sendToPlayer(ServerPlayer player, TerminalPayload payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    /**
     * Client side: ClientSender forwards payloads here once client setup has installed it.
     */
    public static void sendToServer(TerminalPayload payload) {
        CHANNEL.sendToServer(payload);
    }
}
