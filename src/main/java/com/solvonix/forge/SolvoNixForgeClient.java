/*
 * On client setup, initializes the client, routes outgoing payloads through ForgeTerminalNetwork
 * and attaches SolvoNixScreen to the terminal menu type. It also picks a config screen and
 * registers entries for both block lists. The key mapping is registered here too. Each client tick
 * drives SolvoNixClient and re-applies the config once a ConfigurationScreen closes.
 */
package com.solvonix.forge;

import com.huziyang.neoconfigurationscreenport.api.ListElements;
import com.huziyang.neoconfigurationscreenport.forge.ConfigScreenRegistration;
import com.solvonix.SolvoNixClient;
import com.solvonix.SolvoNixMod;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.client.keybind.KeyBindHandler;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.platform.ClientSender;
import com.solvonix.platform.TerminalPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "solvonix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class SolvoNixForgeClient {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            SolvoNixClient.initClient();
            // The cast requires every payload sent through ClientSender to be a TerminalPayload;
            // any other type throws ClassCastException.
            ClientSender.install(payload -> ForgeTerminalNetwork.sendToServer((TerminalPayload) payload));

            MenuScreens.register(ModMenuTypes.get(), (menu, inventory, title) ->
                    new SolvoNixScreen(menu, inventory, title));

            // Without the block list editor, fall back to the library's config screen.
            if (!registerBlockListScreen("solvonix")) {
                ConfigScreenRegistration.register("solvonix");
            }

            // The keys are the section plus option names from ForgeConfig, so renaming either
            // there must be mirrored here.
            ListElements.register("solvonix", "general.blacklist", () -> "");
            ListElements.register("solvonix", "general.whitelist", () -> "");
        });
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KeyBindHandler.createMapping(new KeyMapping.Category(KeyBindHandler.CATEGORY_ID)));
    }

    /**
     * Registers the block list editor as config screen reflectively; returns
     * false when it is not available.
     */
    private static boolean registerBlockListScreen(String modId) {
        // Any Throwable counts as unavailable and is logged at debug level, so the caller falls
        // back to the library screen. This covers a missing class or method and an error thrown
        // inside register.
        try {
            Class<?> screens = Class.forName(
                    "com.solvonix.forge.client.config.BlockListConfigScreens");
            screens.getMethod("register", String.class).invoke(null, modId);
            return true;
        } catch (Throwable t) {
            SolvoNixMod.LOGGER
                    .debug("Block list editor is not compiled in, using the vanilla config screen.", t);
            return false;
        }
    }

    /**
     * Without a bus given, this subscribes to the game event bus, where tick events are posted,
     * unlike the outer class on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "solvonix", value = Dist.CLIENT)
    public static class ClientEvents {
        // Whether the config screen was open on the previous tick.
        private static boolean inConfigScreen;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Ticks fire in START and END phases; acting only on END runs the logic once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            Minecraft mc = Minecraft.getInstance();
            SolvoNixClient.tick(mc);

            // A prefix match also counts nested classes whose names begin with this one. The
            // change from true to false triggers one applyAll per exit, for example open on one
            // tick and closed or replaced on the next.
            boolean now = mc.screen != null
                    && mc.screen.getClass().getName()
                            .startsWith("net.neoforged.neoforge.client.gui.ConfigurationScreen");
            if (inConfigScreen && !now) {
                // Re-read the config after leaving the config screen.
                ForgeConfig.applyAll();
            }
            inConfigScreen = now;
        }
    }
}
