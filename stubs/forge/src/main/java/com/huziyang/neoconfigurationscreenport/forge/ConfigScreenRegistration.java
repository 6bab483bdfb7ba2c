// Stand-in for NeoConfigurationScreen-Port on Forge: registers NeoForge's ConfigurationScreen as a mod's config screen.
package com.huziyang.neoconfigurationscreenport.forge;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

public final class ConfigScreenRegistration {
    private ConfigScreenRegistration() {
    }

    public static void register(String modId) {
        register(modId, (mc, parent) -> new ConfigurationScreen(modId, parent));
    }

    public static void register(String modId, BiFunction<Minecraft, Screen, Screen> factory) {
        ConfigScreenHandler.register(modId, new ConfigScreenHandler.ConfigScreenFactory(factory));
    }
}
