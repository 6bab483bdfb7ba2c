/*
 * Common Fabric entry point that sets up networking and the terminal menu type. It registers
 * codecs for four client-to-server payloads and the one server-to-client item sync payload, then
 * attaches server receivers that pass the sending player to each packet's static handler. Finally
 * it registers the menu type in the built-in menu registry and hands the registered instance to
 * ModMenuTypes.
 */
package com.solvonix.fabric;

import com.solvonix.menu.ModMenuTypes;
import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.network.TerminalCraftActionPacket;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.network.TerminalPlaceRecipePacket;
import com.solvonix.network.TerminalSlotClickPacket;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class SolvoNixFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Payload types are registered before the receivers below, which refer to the same TYPE
        // keys.
        PayloadTypeRegistry.serverboundPlay().register(OpenTerminalPacket.TYPE, OpenTerminalPacket.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TerminalSlotClickPacket.TYPE, TerminalSlotClickPacket.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TerminalCraftActionPacket.TYPE, TerminalCraftActionPacket.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TerminalPlaceRecipePacket.TYPE, TerminalPlaceRecipePacket.CODEC);
        // The sync payload is registered here rather than only on the client, so the server can
        // encode it and the client can decode it.
        PayloadTypeRegistry.clientboundPlay().register(TerminalItemsSyncPacket.TYPE, TerminalItemsSyncPacket.CODEC);
        // Unlike the other handlers, the open request is unpacked into its fields rather than
        // passed as the payload.
        ServerPlayNetworking.registerGlobalReceiver(OpenTerminalPacket.TYPE,
                (payload, context) -> OpenTerminalPacket.handleServer(context.player(),
                        payload.rows(), payload.craftSource(), payload.clearDestination(), payload.crafting()));
        ServerPlayNetworking.registerGlobalReceiver(TerminalSlotClickPacket.TYPE,
                (payload, context) -> TerminalSlotClickPacket.handleServer(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(TerminalCraftActionPacket.TYPE,
                (payload, context) -> TerminalCraftActionPacket.handleServer(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(TerminalPlaceRecipePacket.TYPE,
                (payload, context) -> TerminalPlaceRecipePacket.handleServer(context.player(), payload));

        // Registry.register returns the registered instance; passing it to bind lets the client's
        // ModMenuTypes.get() find the same menu type when it attaches the screen factory.
        ModMenuTypes.bind(Registry.register(
                BuiltInRegistries.MENU,
                ModMenuTypes.ID,
                ModMenuTypes.create()
        ));
    }
}
