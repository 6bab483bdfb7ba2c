// Stand-in for Forge's ModList: the loaded mods (from mods.toml files and the launcher).
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.forgespi.language.IModInfo;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, IModInfo> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** Called by the launcher for each mod it finds. */
    public void add(String modId, String displayName) {
        mods.put(modId, new IModInfo() {
            public String getModId() {
                return modId;
            }

            public String getDisplayName() {
                return displayName;
            }
        });
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<IModInfo> getModInfoById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
