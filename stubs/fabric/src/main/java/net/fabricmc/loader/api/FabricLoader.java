// Stand-in for Fabric Loader's FabricLoader: the loaded mods, directories and entry points.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<EntrypointContainer<Object>>> entrypoints = new LinkedHashMap<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Throws when the Fabric launcher has not started, so other loaders skip Fabric's helper. */
    public static FabricLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Fabric Loader is not running");
        }
        return instance;
    }

    /** Called once by the launcher. The game dir is {@code solvonix.gameDir} or ./run. */
    public static FabricLoader create() {
        if (instance == null) {
            instance = new FabricLoader(Path.of(System.getProperty("solvonix.gameDir", "run")).toAbsolutePath());
        }
        return instance;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public void addMod(ModMetadata metadata) {
        mods.put(metadata.getId(), new ModContainer(metadata));
    }

    /** Lets tests take a mod away (e.g. the UI library) to reach the code path without it. */
    public void removeMod(String id) {
        mods.remove(id);
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** Created when missing, as the loader does. */
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    /** Creates each entry point class named under {@code key} once, in mod order, with the mod offering it. */
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<Object>> list = entrypoints.get(key);
        if (list == null) {
            list = new ArrayList<>();
            for (ModContainer mod : mods.values()) {
                for (String cls : mod.getMetadata().getEntrypoints(key)) {
                    try {
                        list.add(new EntrypointContainer<>(Class.forName(cls).getConstructor().newInstance(), mod));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Could not create entry point " + cls, e);
                    }
                }
            }
            entrypoints.put(key, list);
        }
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (EntrypointContainer<Object> c : list) {
            out.add(new EntrypointContainer<>(type.cast(c.getEntrypoint()), c.getProvider()));
        }
        return out;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
    }
}
