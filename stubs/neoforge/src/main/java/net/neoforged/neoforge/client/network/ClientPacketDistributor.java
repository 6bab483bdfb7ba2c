// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The server, integrated or "remote", runs in this JVM; its player for this client receives.
        ServerPlayer sender = Minecraft.getInstance().getServerPlayer();
        if (sender == null) return;
        PayloadRegistrar.deliver(true, payload, sender);
        for (CustomPacketPayload p : payloads) PayloadRegistrar.deliver(true, p, sender);
    }
}
