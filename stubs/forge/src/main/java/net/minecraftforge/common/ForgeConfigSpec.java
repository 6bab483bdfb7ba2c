// Stand-in for Forge's ForgeConfigSpec: NeoForge's ModConfigSpec under Forge's name (values are inherited).
package net.minecraftforge.common;

import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ForgeConfigSpec extends ModConfigSpec {
    protected ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        super(values, sectionComments);
    }

    public static class Builder extends ModConfigSpec.Builder {
        @Override
        public ForgeConfigSpec build() {
            super.build(); // checks the sections are balanced
            return new ForgeConfigSpec(values, sectionComments);
        }
    }
}
