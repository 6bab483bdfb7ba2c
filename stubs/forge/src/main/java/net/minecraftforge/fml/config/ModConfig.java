// Stand-in for Forge's ModConfig: the FML config of the NeoForge stand-in, so ModConfig.Type is one enum.
package net.minecraftforge.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig extends net.neoforged.fml.config.ModConfig {
    public ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
        super(type, spec, modId, fileName);
    }
}
