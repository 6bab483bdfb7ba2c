// Stand-in for Forge Config API Port's ConfigRegistry on Fabric: registers a mod's config spec with the config tracker.
package fuzs.forgeconfigapiport.fabric.api.v5;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfigRegistry {
    public static final ConfigRegistry INSTANCE = new ConfigRegistry();

    private ConfigRegistry() {
    }

    /** The file is {@code <modId>-<type>.toml} in the config dir; it is read when the launcher loads the configs. */
    public ModConfig register(String modId, ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId, null);
        ConfigTracker.INSTANCE.register(config);
        return config;
    }
}
