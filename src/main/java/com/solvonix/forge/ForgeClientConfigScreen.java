package com.solvonix.forge;

import com.solvonix.SolvoNixMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Opens the client-only block-list editor as the mod's config screen. The
 * editor is instantiated reflectively and falls back to the plain
 * {@link ConfigurationScreen} when it is missing or fails.
 */
final class ForgeClientConfigScreen {
    private ForgeClientConfigScreen() {}

    /** Opens the config screen over {@code parent}; returns false if {@code parent} is not a screen. */
    static boolean open(Object parent) {
        // A parent that is not a screen opens nothing and returns false, so the caller can handle
        // it another way.
        if (parent instanceof Screen parentScreen) {
            Minecraft.getInstance().setScreen(createConfigScreen(parentScreen));
            return true;
        }
        return false;
    }

    private static Screen createConfigScreen(Screen parent) {
        try {
            Class<?> screens =
                    Class.forName("com.solvonix.forge.client.config.BlockListConfigScreens");
            return (Screen) screens.getMethod("createConfigScreen", String.class, Screen.class)
                    .invoke(null, "solvonix", parent);
        } catch (ClassNotFoundException ignored) {
            return new ConfigurationScreen("solvonix", parent);
        } catch (Throwable t) {
            SolvoNixMod.LOGGER.warn("Could not open the block list config screen", t);
            return new ConfigurationScreen("solvonix", parent);
        }
    }
}
