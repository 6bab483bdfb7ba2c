package com.solvonix.fabric;

import com.solvonix.fabric.client.config.BlockListConfigScreens;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod-Menu wiring: the settings icon next to the mod opens
 * {@link BlockListConfigScreens#createConfigScreen}.
 */
public class SolvoNixModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu calls this factory with the parent screen each time the settings icon is used.
        return BlockListConfigScreens::createConfigScreen;
    }
}
