// Stand-in for Mod Menu's mod list: keeps each mod's config screen factory and opens it.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenu {
    public static final Map<String, ConfigScreenFactory<?>> FACTORIES = new LinkedHashMap<>();

    private ModMenu() {
    }

    public static void addEntrypoint(String modId, ModMenuApi api) {
        FACTORIES.put(modId, api.getModConfigScreenFactory());
    }

    /** The settings icon of a mod in the list: builds its screen and shows it; null if none. */
    public static Screen openConfigScreen(String modId, Screen parent) {
        ConfigScreenFactory<?> factory = FACTORIES.get(modId);
        Screen screen = factory == null ? null : factory.create(parent);
        if (screen != null) {
            Minecraft.getInstance().setScreen(screen);
        }
        return screen;
    }
}
