package com.solvonix.forge.client.config;

import com.huziyang.neoconfigurationscreenport.forge.ConfigScreenRegistration;
import com.solvonix.SolvoNixMod;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Config-screen glue: wires up NeoConfigurationScreen-Port and intercepts the
 * sections that carry synthetic "open a UI" buttons.
 */
public final class BlockListConfigScreens {

    public static final String AUI_MOD_ID = "apricityui";

    public static final String KEY_OPEN = "config.solvonix.open_block_list";
    public static final String KEY_OPEN_TOOLTIP = "config.solvonix.open_block_list.tooltip";

    /**
     * Guards registering the tick listener, so several register calls add it only once.
     */
    private static boolean warmUpRequested;
    /**
     * Makes the listener's work run once; the listener stays registered and does nothing after
     * that.
     */
    private static boolean warmedUp;

    private BlockListConfigScreens() {
    }

    /**
     * Installs the enhanced config screen for this mod's pages and schedules
     * the container-block warm-up.
     */
    public static void register(String modId) {
        ConfigScreenRegistration.register(modId,
                (mod, parent) -> createConfigScreen(modId, parent));
        warmUpOnFirstTick();
    }

    /** Builds the enhanced screen for {@code modId}, using our section screen. */
    public static Screen createConfigScreen(String modId, Screen parent) {
        return new ConfigurationScreen(modId, parent,
                (screen, type, modConfig, title) -> new BlockListSectionScreen(
                        (ConfigurationScreen) screen, (ModConfig.Type) type,
                        (ModConfig) modConfig, (Component) title));
    }

    private static void warmUpOnFirstTick() {
        if (warmUpRequested) {
            return;
        }
        warmUpRequested = true;
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END && !warmedUp) {
                // Set before the call so a warm-up that throws is not retried on every tick.
                warmedUp = true;
                try {
                    ContainerBlockCandidates.warmUp();
                } catch (Throwable t) {
                    SolvoNixMod.LOGGER.debug("Container block warm-up failed", t);
                }
            }
        });
    }

    /**
     * Opens the block-list editor. Returns null when Apricity UI is missing or
     * the editor cannot be created, letting the caller show the install hint.
     */
    public static Screen createBlockList(Screen parent) {
        if (!ModList.get().isLoaded(AUI_MOD_ID)) {
            return null;
        }
        // Throwable also covers errors raised while the editor is created, not only exceptions.
        try {
            // Created by name, so the editor class, which depends on Apricity UI, is not loaded
            // when this class is verified, before the check above runs.
            return (Screen) Class.forName("com.solvonix.forge.client.config.ContainerBlockListScreen")
                    .getConstructor(Screen.class).newInstance(parent);
        } catch (Throwable t) {
            SolvoNixMod.LOGGER.warn("Could not open the block list editor", t);
            return null;
        }
    }
}
