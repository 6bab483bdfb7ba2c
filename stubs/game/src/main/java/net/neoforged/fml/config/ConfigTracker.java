// Stand-in for FML's config tracker: loads registered TOML configs (writing defaults), reloads them, calls listeners.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * This stub reads and writes TOML at once on the calling thread and calls plain listener lists,
 * where FML posts ModConfigEvent loading and reloading events to the mod's bus and also reloads
 * files edited on disk.
 */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();
    /** Called after a config has been loaded for the first time. */
    public final List<Consumer<ModConfig>> loadListeners = new ArrayList<>();
    /** Called after a loaded config has been read again (or saved). */
    public final List<Consumer<ModConfig>> reloadListeners = new ArrayList<>();
    private Path configDir = Path.of("config");

    public Path getConfigDir() { return configDir; }

    public void setConfigDir(Path dir) { configDir = dir; }

    public void register(ModConfig config) {
        for (ModConfig c : configs) {
            if (c.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file registered twice: " + config.getFileName());
            }
        }
        configs.add(config);
    }

    public List<ModConfig> configs() { return List.copyOf(configs); }

    public List<ModConfig> configs(String modId) {
        return configs.stream().filter(c -> c.getModId().equals(modId)).toList();
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        Map<ModConfig.Type, Set<ModConfig>> map = new EnumMap<>(ModConfig.Type.class);
        for (ModConfig.Type t : ModConfig.Type.values()) map.put(t, new LinkedHashSet<>());
        for (ModConfig c : configs) map.get(c.getType()).add(c);
        return map;
    }

    /** Loads every registered, not yet loaded config of the given type. */
    public void loadConfigs(ModConfig.Type type) {
        for (ModConfig c : configs()) {
            if (c.getType() == type && c.getConfigData() == null) load(c);
        }
    }

    public void load(ModConfig config) {
        read(config);
        loadListeners.forEach(l -> l.accept(config));
    }

    public void reload(ModConfig config) {
        read(config);
        reloadListeners.forEach(l -> l.accept(config));
    }

    public void unload(ModConfig config) {
        config.setConfigData(null);
    }

    /** Drops every config and listener (tests start afresh). */
    public void reset() {
        configs.forEach(this::unload);
        configs.clear();
        loadListeners.clear();
        reloadListeners.clear();
    }

    private void read(ModConfig config) {
        Path path = config.getFullPath();
        CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        boolean exists = Files.exists(path);
        if (exists) {
            try (Reader in = Files.newBufferedReader(path)) {
                new TomlParser().parse(in, data, ParsingMode.REPLACE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        int corrected = config.getSpec().correct(data);
        config.setConfigData(data);
        if (!exists || corrected > 0) config.write();
    }
}
