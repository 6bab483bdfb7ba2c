// Stand-in for FML's ModList: the mods the launcher loaded.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<IModInfo> mods = new ArrayList<>();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    /** Called by the launcher for each mod it loads. */
    public void addMod(String modId, String displayName) {
        // FML's ModList has no such public method, since its loader fills the list; here a
        // repeated id is skipped, so the first display name stays.
        if (isLoaded(modId)) return;
        mods.add(new IModInfo() {
            @Override public String getModId() { return modId; }
            @Override public String getDisplayName() { return displayName; }
        });
    }

    public List<IModInfo> getMods() { return mods; }

    public boolean isLoaded(String modId) { return getModInfoById(modId).isPresent(); }

    public Optional<IModInfo> getModInfoById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }
}
