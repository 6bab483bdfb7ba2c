// Stand-in for Forge's launcher and FML's mod loading: reads META-INF/mods.toml, builds each @Mod class and its
// @Mod.EventBusSubscriber classes, fires the loading events on the client and runs the sample game.
package net.minecraftforge.fml.launch;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.fml.config.ConfigTracker;

public final class ForgeLauncher {
    private static final Map<String, IEventBus> MOD_BUSES = new HashMap<>();
    private static Minecraft minecraft;

    private ForgeLauncher() {
    }

    public static void main(String[] args) throws IOException {
        Main.sampleRun(start());
    }

    /** Loads the mods on the client and starts the game; returns the running client (once per JVM). */
    public static synchronized Minecraft start() throws IOException {
        if (minecraft != null) {
            return minecraft;
        }
        Minecraft mc = Minecraft.create();
        ClassLoader loader = ForgeLauncher.class.getClassLoader();
        ModList.get().add("minecraft", "Minecraft");
        ModList.get().add("forge", "Forge");
        // Other stand-in mods on the class path count as loaded.
        addIfPresent(loader, "apricityui", "Apricity UI", "com.sighs.apricityui.screen.ApricityScreen");
        addIfPresent(loader, "jei", "Just Enough Items", "mezz.jei.api.IModPlugin");
        addIfPresent(loader, "jecharacters", "Just Enough Characters", "me.towdium.jecharacters.utils.Match");
        List<Class<?>> classes = new ArrayList<>();
        List<String> modIds = new ArrayList<>();
        // Mod files are found only as META-INF/mods.toml resources on the class path, while Forge
        // loads mod jars from the game's mods folder.
        for (URL url : java.util.Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Config toml;
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(in);
            }
            // Files for other language loaders are skipped, while Forge also handles loaders such
            // as lowcodefml.
            if (!"javafml".equals(toml.get("modLoader"))) {
                continue;
            }
            for (Config mod : toml.<List<Config>>get("mods")) {
                String id = mod.get("modId");
                ModList.get().add(id, mod.getOrElse("displayName", id));
                modIds.add(id);
            }
            String text = url.toString();
            classes.addAll(scanClasses(loader, text.substring(0, text.length() - "META-INF/mods.toml".length())));
        }

        Path gameDir = FMLLoader.getGamePath();
        ConfigTracker.INSTANCE.setConfigDir(gameDir.resolve("config"));
        ConfigTracker.INSTANCE.loadListeners.add(config -> postConfigEvent(config, true));
        ConfigTracker.INSTANCE.reloadListeners.add(config -> postConfigEvent(config, false));

        // Construct each mod, then hand its subscribers (client side, as we are the client) to their bus.
        for (String modId : modIds) {
            IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
            MOD_BUSES.put(modId, modBus);
            ModLoadingContext.get().setActiveModId(modId);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    try {
                        type.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not create mod " + modId, e);
                    }
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber that names no modid is never registered here, whereas Forge gives
                // it the id of the mod whose file contains it.
                if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            postAll(new RegisterEvent(registry));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT);
        // Setup events go to each mod bus in turn on this thread, while Forge dispatches them to
        // the mods in parallel on worker threads.
        postAll(new FMLCommonSetupEvent());
        postAll(new RegisterKeyMappingsEvent(mc.options));
        postAll(new FMLClientSetupEvent());
        if (ModList.get().isLoaded("jei")) {
            startJei(classes);
        }
        Minecraft.startSingleplayer();
        mc.tickHooks.add(() -> MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START)));
        mc.endTickHooks.add(() -> MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END)));
        minecraft = mc;
        return mc;
    }

    private static void postAll(Object event) {
        // Buses are visited in the hash order of the mod ids, not in Forge's sorted mod order.
        for (IEventBus bus : MOD_BUSES.values()) {
            bus.post(event);
        }
    }

    private static void postConfigEvent(net.neoforged.fml.config.ModConfig config, boolean loading) {
        IEventBus bus = MOD_BUSES.get(config.getModId());
        if (bus != null && config instanceof ModConfig forgeConfig) {
            bus.post(loading ? new ModConfigEvent.Loading(forgeConfig) : new ModConfigEvent.Reloading(forgeConfig));
        }
    }

    /** JEI's part on Forge: it starts its runtime with the @JeiPlugin classes. */
    private static void startJei(List<Class<?>> classes) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(JeiPlugin.class)) {
                try {
                    plugins.add(JeiRuntime.createPlugin(type.getName()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create JEI plugin " + type.getName(), e);
                }
            }
        }
        JeiRuntime.start(plugins);
    }

    private static void addIfPresent(ClassLoader loader, String modId, String name, String className) {
        if (loader.getResource(className.replace('.', '/') + ".class") != null) {
            ModList.get().add(modId, name);
        }
    }

    /** Loads (without running) every class under a class path root: a directory or a jar. */
    private static List<Class<?>> scanClasses(ClassLoader loader, String root) throws IOException {
        List<Class<?>> found = new ArrayList<>();
        FileSystem jar = root.startsWith("jar:") ? FileSystems.newFileSystem(java.net.URI.create(root), Map.of()) : null;
        Path base = jar != null ? jar.getPath("/") : Path.of(java.net.URI.create(root));
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = base.relativize(file).toString().replace('\\', '/');
                if (!name.endsWith(".class") || name.endsWith("module-info.class")) {
                    continue;
                }
                try {
                    // Each class is loaded, though not initialised, so its annotations can be
                    // read, while Forge reads annotations from the class bytes without loading the
                    // classes.
                    found.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                } catch (Throwable notForThisLoader) {
                    // A class of another loader's part of the mod jar; Forge passes it over.
                }
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
        return found;
    }
}
