// Stand-in for NeoForge's FML launch and mod loading: reads neoforge.mods.toml, builds the @Mod classes
// with their mod bus, fires the loading events on it, hooks the client tick and starts the sample game.
package net.neoforged.fml.launch;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class NeoForgeLauncher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<Object> MOD_INSTANCES = new ArrayList<>();
    private static RegisterKeyMappingsEvent keyMappings;

    static {
        // The event bus logs through log4j; its API's simple logger is enough here.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private NeoForgeLauncher() {}

    public static void main(String[] args) {
        Main.sampleRun(start());
    }

    /** Loads the mods (once) and starts a new single-player game wired to them. */
    public static Minecraft start() {
        if (CONTAINERS.isEmpty()) {
            Minecraft mc = Minecraft.create();
            loadMods();
            if (keyMappings != null) mc.options.keyMappings.addAll(keyMappings.mappings);
            mc.tickHooks.add(() -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre()));
            mc.endTickHooks.add(() -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
        }
        Minecraft mc = Minecraft.startSingleplayer();
        if (ModList.get().isLoaded("jei")) startJei();
        return mc;
    }

    public static ModContainer getContainer(String modId) { return CONTAINERS.get(modId); }

    public static IEventBus getModBus(String modId) { return MOD_BUSES.get(modId); }

    public static List<Object> getModInstances() { return Collections.unmodifiableList(MOD_INSTANCES); }

    /** The mod list's config button: the factory the mod registered as extension point, if any. */
    public static IConfigScreenFactory getConfigScreenFactory(String modId) {
        ModContainer c = CONTAINERS.get(modId);
        return c == null ? null : c.getCustomExtension(IConfigScreenFactory.class).orElse(null);
    }

    private static void loadMods() {
        FMLPaths.loadAbsolutePaths(Path.of(System.getProperty("neoforge.gameDir", ".")));
        ConfigTracker.INSTANCE.setConfigDir(FMLPaths.CONFIGDIR.get());
        ModList.get().addMod("minecraft", "Minecraft");
        ModList.get().addMod("neoforge", "NeoForge");
        // Mods whose stand-ins ride along in the game jar; -Dneoforge.extraMods= turns them off.
        for (String id : System.getProperty("neoforge.extraMods", "apricityui,jei,jecharacters").split(",")) {
            if (!id.isBlank()) ModList.get().addMod(id.trim(), id.trim());
        }
        List<Class<?>> modClasses = scanModClasses();
        for (Config mod : readModsToml()) {
            String modId = mod.get("modId");
            ModList.get().addMod(modId, mod.getOrElse("displayName", modId));
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
            ModContainer container = new ModContainer(modId);
            CONTAINERS.put(modId, container);
            MOD_BUSES.put(modId, bus);
            for (Class<?> cls : modClasses) {
                if (cls.getAnnotation(Mod.class).value().equals(modId)) construct(cls, bus, container);
            }
        }
        postAll(new RegisterEvent(Registries.MENU, BuiltInRegistries.MENU));
        postAll(new RegisterPayloadHandlersEvent());
        ConfigTracker.INSTANCE.loadListeners.add(c -> post(c.getModId(), new ModConfigEvent.Loading(c)));
        ConfigTracker.INSTANCE.reloadListeners.add(c -> post(c.getModId(), new ModConfigEvent.Reloading(c)));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON);
        if (FMLEnvironment.getDist().isClient()) {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT);
            keyMappings = postAll(new RegisterKeyMappingsEvent());
            postAll(new RegisterMenuScreensEvent());
        }
    }

    private static void construct(Class<?> cls, IEventBus bus, ModContainer container) {
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is used here,
            // while NeoForge's FML also accepts mod constructors with other parameter sets, such
            // as none or ones that include Dist.
            MOD_INSTANCES.add(cls.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create mod class " + cls.getName(), e);
        }
    }

    private static <E extends Event> E postAll(E event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
        return event;
    }

    private static void post(String modId, Event event) {
        IEventBus bus = MOD_BUSES.get(modId);
        if (bus != null) bus.post(event);
    }

    @SuppressWarnings("unchecked")
    private static List<Config> readModsToml() {
        // getResource gives only the first neoforge.mods.toml on the class path, so every mod must
        // be listed in that one file, whereas FML reads the file of each mod jar.
        URL url = NeoForgeLauncher.class.getClassLoader().getResource(MODS_TOML);
        if (url == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        try (InputStream in = url.openStream()) {
            Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!"javafml".equals(toml.get("modLoader"))) throw new IllegalStateException("Not a javafml mod");
            return (List<Config>) toml.get("mods");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Classes under com/solvonix whose bytes name the annotation (the descriptor), loaded but not initialised. */
    private static List<Class<?>> scan(String descriptor) {
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = NeoForgeLauncher.class.getClassLoader();
        try {
            // Only classes under this one package tree are scanned. A class matches when its raw
            // bytes contain the descriptor anywhere, so callers still check the annotation. FML
            // instead reads scan data for every mod file.
            for (URL url : Collections.list(loader.getResources("com/solvonix"))) {
                URI uri = url.toURI();
                FileSystem fs = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()) : null;
                Path root = fs != null ? fs.getPath("/com/solvonix") : Path.of(uri);
                Path base = fs != null ? fs.getPath("/") : root.getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        if (!p.toString().endsWith(".class")) continue;
                        if (!new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                        String name = base.relativize(p).toString().replace('\\', '/').replace('/', '.');
                        found.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                    }
                }
                if (fs != null) fs.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Class scan failed", e);
        }
        found.sort(Comparator.comparing(Class::getName));
        return found;
    }

    /** The @Mod classes for this side; common ones before side-only ones. */
    private static List<Class<?>> scanModClasses() {
        List<Class<?>> found = new ArrayList<>(scan("Lnet/neoforged/fml/common/Mod;").stream().filter(c -> {
            Mod mod = c.getAnnotation(Mod.class);
            return mod != null && List.of(mod.dist()).contains(FMLEnvironment.getDist());
        }).toList());
        // The sort is stable over scan's name order, so classes naming both sides (key -2) come
        // before single-side ones (key -1), and ties stay alphabetical. FML orders mods by their
        // declared dependencies instead.
        found.sort(Comparator.comparingInt((Class<?> c) -> -c.getAnnotation(Mod.class).dist().length));
        return found;
    }

    /** JEI's part on NeoForge: it finds the @JeiPlugin classes and starts its runtime with them. */
    private static void startJei() {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> cls : scan("Lmezz/jei/api/JeiPlugin;")) {
            try {
                if (cls.isAnnotationPresent(JeiPlugin.class)) plugins.add(JeiRuntime.createPlugin(cls.getName()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create JEI plugin " + cls.getName(), e);
            }
        }
        JeiRuntime.start(plugins);
    }
}
