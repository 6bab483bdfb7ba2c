/*
 * Client-only entry point for the same mod id. It initializes the shared client code and makes
 * outgoing packets go through ClientPacketDistributor to the server. It also gives the platform
 * helper a config screen factory, registers the key mapping and menu screen on the mod bus, and
 * passes every post client tick to SolvoNixClient.tick.
 */
package com.solvonix.neoforge;

import com.solvonix.SolvoNixClient;
import com.solvonix.SolvoNixMod;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.client.keybind.KeyBindHandler;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.platform.ClientSender;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "solvonix", dist = Dist.CLIENT)
public class SolvoNixNeoForgeClient {
    public SolvoNixNeoForgeClient(IEventBus modBus, ModContainer container) {
        SolvoNixClient.initClient();
        // Every packet the shared code hands to ClientSender from here on is sent straight to the
        // server.
        ClientSender.install(packet -> ClientPacketDistributor.sendToServer(packet));

        // Config screen for a parent screen; null when the parent is not a Screen.
        NeoForgePlatformHelper.setConfigScreenFactory(parent ->
                parent instanceof net.minecraft.client.gui.screens.Screen screen
                        ? createConfigScreen(container, screen) : null);

        // These two listeners run during mod loading registration events, while the tick listener
        // below sits on the game event bus.
        modBus.addListener(this::registerKeyMappings);
        modBus.addListener(this::registerMenuScreens);

        NeoForge.EVENT_BUS.addListener(this::onClientTick);
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is registered with the event first, then the mapping built on it.
        KeyMapping.Category category = new KeyMapping.Category(KeyBindHandler.CATEGORY_ID);
        event.registerCategory(category);
        event.register(KeyBindHandler.createMapping(category));
    }

    private void registerMenuScreens(RegisterMenuScreensEvent event) {
        // ModMenuTypes.get() must return the type that SolvoNixNeoForge bound while registering
        // menus, which links that menu to SolvoNixScreen.
        event.register(ModMenuTypes.get(), SolvoNixScreen::new);
    }

    private void onClientTick(ClientTickEvent.Post event) {
        SolvoNixClient.tick(Minecraft.getInstance());
    }

    /**
     * Builds the config screen: the block list variant when its class is
     * present, otherwise the plain generated screen. The reflective lookup
     * keeps this class from linking against the optional screen class.
     */
    private static net.minecraft.client.gui.screens.Screen createConfigScreen(
            ModContainer container, net.minecraft.client.gui.screens.Screen parent) {
        // BlockListConfigScreens is found by name and its static createConfigScreen(ModContainer,
        // Screen) is called with a null receiver.
        try {
            Class<?> screens = Class.forName(
                    "com.solvonix.neoforge.client.config.BlockListConfigScreens");
            // If the invoked method returns something other than a Screen, the cast fails and is
            // handled by the generic catch below.
            return (net.minecraft.client.gui.screens.Screen) screens
                    .getMethod("createConfigScreen",
                            ModContainer.class,
                            net.minecraft.client.gui.screens.Screen.class)
                    .invoke(null, container, parent);
        } catch (ClassNotFoundException absent) {
            // Without the optional class, the plain generated config screen is used.
            return new ConfigurationScreen(container, parent);
        } catch (Throwable t) {
            // Any other failure, such as an exception thrown inside the invoked method, is logged
            // and also falls back to the plain screen.
            SolvoNixMod.LOGGER.warn(
                    "Could not open the block list config screen", t);
            return new ConfigurationScreen(container, parent);
        }
    }
}
