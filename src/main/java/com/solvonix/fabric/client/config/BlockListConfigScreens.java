package com.solvonix.fabric.client.config;

import com.solvonix.SolvoNixMod;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Fabric config screen entry point and a proxy to the APRICITY block-list screen.
 * A small section screen puts a single "Open block list" button into the config panel.
 *
 * <p>The editor and the candidate catalogue are never referenced here directly, only
 * reflectively by class name.
 */
public final class BlockListConfigScreens {

    /** Mod id of the UI library the block list editor depends on. */
    public static final String AUI_MOD_ID = "apricityui";

    public static final String KEY_OPEN = "config.solvonix.open_block_list";
    public static final String KEY_OPEN_TOOLTIP = KEY_OPEN + ".tooltip";

    /** The only two by-name references; the editor is only loaded behind an {@link #AUI_MOD_ID} check. */
    private static final String EDITOR_CLASS =
            "com.solvonix.fabric.client.config.ContainerBlockListScreen";
    private static final String CANDIDATES_CLASS =
            "com.solvonix.fabric.client.config.ContainerBlockCandidates";

    /** Guards against registering the tick listener or warming up more than once. */
    private static boolean warmUpRequested;
    private static boolean warmedUp;

    private BlockListConfigScreens() {
    }

    public static Screen createConfigScreen(Screen parent) {
        // The factory makes every section of the "solvonix" config a
        // BlockListSectionScreen, so each section gets the open button.
        return new ConfigurationScreen("solvonix", parent,
                (screen, type, modConfig, title) -> new BlockListSectionScreen(screen, type,
                        modConfig, title));
    }

    /**
     * Warms the candidate scan on the next client tick, so the catalogue is ready before
     * the editor opens.
     */
    public static void warmUpOnFirstTick() {
        if (warmUpRequested) {
            return;
        }
        // Set before registering, so a second call returns without adding another tick listener.
        warmUpRequested = true;
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (warmedUp) {
                return;
            }
            // Set before the invoke, so a failed warm-up is not retried. The listener stays
            // registered but does nothing on later ticks.
            warmedUp = true;
            try {
                // Looked up reflectively by class name.
                var warm = Class.forName(CANDIDATES_CLASS).getDeclaredMethod("warmUp");
                // setAccessible lifts any access check for this reflective call.
                warm.setAccessible(true);
                warm.invoke(null);
            } catch (Throwable t) {
                SolvoNixMod.LOGGER.debug("Container block warm-up failed", t);
            }
        });
    }

    /**
     * Returns null when APRICITY (the editor's GUI dependency) is not installed or the
     * editor could not be created.
     */
    public static Screen createBlockList(Screen parent) {
        // Checked before Class.forName, so the editor class, which depends on the UI library, is
        // never loaded when that library is absent.
        if (!FabricLoader.getInstance().isModLoaded(AUI_MOD_ID)) {
            return null;
        }
        try {
            // Requires a public constructor that takes exactly one Screen, the parent.
            var ctor = Class.forName(EDITOR_CLASS).getConstructor(Screen.class);
            return (Screen) ctor.newInstance(parent);
        } catch (Throwable t) {
            // A broken editor must never take the config screen down with it.
            SolvoNixMod.LOGGER.warn("Could not open the block list editor", t);
            return null;
        }
    }

}
