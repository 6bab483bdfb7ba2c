// Stand-in for Forge's ConfigScreenHandler: the config screen factory of each mod, as the mod list opens it.
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
    private static final Map<String, ConfigScreenFactory> FACTORIES = new HashMap<>();

    private ConfigScreenHandler() {
    }

    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }

    public static void register(String modId, ConfigScreenFactory factory) {
        FACTORIES.put(modId, factory);
    }

    /**
     * Looked up by mod id here, while Forge's version takes an IModInfo and reads the mod's
     * extension point.
     */
    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(String modId) {
        return Optional.ofNullable(FACTORIES.get(modId)).map(ConfigScreenFactory::screenFunction);
    }
}
