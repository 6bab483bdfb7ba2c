/*
 * Client entry point that runs the shared client setup and then attaches the Fabric-specific
 * pieces in order. It installs the config, sets up outbound packet sending, handles incoming item
 * sync on the client executor, maps the terminal menu to its screen, registers the key binding and
 * hooks the per-tick update.
 */
package com.solvonix.fabric;

import com.solvonix.SolvoNixClient;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.client.keybind.KeyBindHandler;
import com.solvonix.fabric.client.config.BlockListConfigScreens;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.platform.ClientSender;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;

public class SolvoNixFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SolvoNixClient.initClient();
        FabricConfig.install();
        // Gives shared code a way to send packets through Fabric without referencing Fabric
        // itself.
        ClientSender.install(ClientPlayNetworking::send);

        // execute queues the sync on the client's executor instead of running handleItemsSync
        // inside the receiver callback.
        ClientPlayNetworking.registerGlobalReceiver(TerminalItemsSyncPacket.TYPE,
                (payload, context) -> context.client().execute(
                        () -> SolvoNixClient.handleItemsSync(payload.items())));

        MenuScreens.register(ModMenuTypes.get(),
                (menu, inventory, title) -> new SolvoNixScreen(
                        menu, inventory, title));

        // The category is registered first because createMapping needs it to build the key
        // mapping.
        KeyMapping.Category category = KeyMapping.Category.register(KeyBindHandler.CATEGORY_ID);
        KeyMappingHelper.registerKeyMapping(KeyBindHandler.createMapping(category));
        // Runs SolvoNixClient.tick at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(SolvoNixClient::tick);
        BlockListConfigScreens.warmUpOnFirstTick();
    }
}
