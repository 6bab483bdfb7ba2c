// Stand-in for Forge's ModLoadingContext: config registration for the mod being loaded.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ModConfig;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /**
     * Files the config under the id from setActiveModId, while Forge uses its active mod
     * container.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ConfigTracker.INSTANCE.register(new ModConfig(type, spec, activeModId, fileName));
    }
}
