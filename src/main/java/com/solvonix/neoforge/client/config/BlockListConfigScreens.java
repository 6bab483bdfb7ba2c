package com.solvonix.neoforge.client.config;

import com.solvonix.SolvoNixMod;
import com.solvonix.fabric.client.config.ContainerBlockCandidates;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Config screens whose sections offer a button that opens the container
 * block list editor. The editor needs Apricity UI; without it the block
 * list cannot be opened.
 */
public final class BlockListConfigScreens {

    /**
     * Checked through ModList before the editor screen is built.
     */
    public static final String AUI_MOD_ID = "apricityui";

    /** Lang keys for the "Open" button row. */
    public static final String KEY_OPEN = "config.solvonix.open_block_list";
    public static final String KEY_OPEN_TOOLTIP = "config.solvonix.open_block_list.tooltip";

    /**
     * Stops the tick listener from being added twice if register is called again.
     */
    private static boolean warmUpRequested;
    /**
     * Makes the listener body run once. The listener itself stays registered.
     */
    private static boolean warmedUp;

    private BlockListConfigScreens() {}

    /** Installs the config screen factory; called reflectively by {@code SolvoNixNeoForge}. */
    public static void register(ModContainer container) {
        container.registerExtensionPoint(
                IConfigScreenFactory.class, BlockListConfigScreens::createConfigScreen);
        warmUpOnFirstTick();
    }

    /**
     * Builds a ConfigurationScreen whose sections are
     * {@link BlockListSectionScreen}s.
     */
    public static Screen createConfigScreen(ModContainer mod, Screen parent) {
        // Every section is built as a BlockListSectionScreen, so each one shows the Open row.
        return new ConfigurationScreen(mod, parent,
                (screen, type, modConfig, title) ->
                        new BlockListSectionScreen(screen, type, modConfig, title));
    }

    /**
     * Warms the block list editor's candidate catalogue once, on the first
     * client tick after registration. Idempotent and best-effort.
     */
    private static void warmUpOnFirstTick() {
        if (warmUpRequested) return;
        warmUpRequested = true;
        // The listener is added to the game event bus, so the first client tick after registration
        // triggers the warm-up.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post tick) -> {
            // Run once; afterwards this costs one boolean check per tick.
            if (warmedUp) return;
            warmedUp = true;
            try {
                ContainerBlockCandidates.warmUp();
            } catch (Throwable t) {
                // Best-effort: a failed warm-up is only logged.
                SolvoNixMod.LOGGER.debug("Container block warm-up failed", t);
            }
        });
    }

    /**
     * Opens the block-list GUI atop {@code parent}. Returns null when Apricity
     * UI is not loaded or the editor cannot be created.
     */
    public static Screen createBlockList(Screen parent) {
        // Without Apricity UI the editor is never built.
        if (!ModList.get().isLoaded(AUI_MOD_ID)) return null;
        try {
            // Created by name, so the editor class, which depends on Apricity UI, is not loaded
            // when this class is verified, before the check above runs.
            return (Screen) Class.forName("com.solvonix.fabric.client.config.ContainerBlockListScreen")
                    .getConstructor(Screen.class).newInstance(parent);
        } catch (Throwable t) {
            SolvoNixMod.LOGGER.warn("Could not open the block list editor", t);
            return null;
        }
    }
}
