// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The one client in this JVM receives what is sent to its own server player.
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.getServerPlayer() != player) return;
        PayloadRegistrar.deliver(false, payload, mc.player);
        for (CustomPacketPayload p : payloads) PayloadRegistrar.deliver(false, p, mc.player);
    }
}
