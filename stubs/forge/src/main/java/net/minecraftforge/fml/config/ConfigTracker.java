// Stand-in for Forge's ConfigTracker: the Forge configs held by the shared FML config tracker.
package net.minecraftforge.fml.config;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    /**
     * A fresh map is built on each call, so changes to it are lost, while Forge returns the sets
     * it tracks.
     */
    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        Map<ModConfig.Type, Set<ModConfig>> sets = new EnumMap<>(ModConfig.Type.class);
        for (ModConfig.Type type : ModConfig.Type.values()) {
            sets.put(type, new LinkedHashSet<>());
        }
        for (net.neoforged.fml.config.ModConfig config : net.neoforged.fml.config.ConfigTracker.INSTANCE.configs()) {
            if (config instanceof ModConfig forgeConfig) {
                sets.get(config.getType()).add(forgeConfig);
            }
        }
        return sets;
    }
}
