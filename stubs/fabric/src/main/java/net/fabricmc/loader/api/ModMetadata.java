// Stand-in for Fabric Loader's ModMetadata: id, display name and entry point class names.
package net.fabricmc.loader.api;

import java.util.List;
import java.util.Map;

/**
 * Fabric's ModMetadata is an interface; this is a three-field class.
 */
public final class ModMetadata {
    private final String id;
    private final String name;
    private final Map<String, List<String>> entrypoints;

    public ModMetadata(String id, String name, Map<String, List<String>> entrypoints) {
        this.id = id;
        this.name = name == null ? id : name;
        this.entrypoints = entrypoints;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getEntrypoints(String key) {
        return entrypoints.getOrDefault(key, List.of());
    }
}
