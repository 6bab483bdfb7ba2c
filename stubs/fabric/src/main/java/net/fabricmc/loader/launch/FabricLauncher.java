// Stand-in for Fabric Loader's launcher (Knot): finds the mods' fabric.mod.json, starts the game,
// runs the entry points (main, client, modmenu, jei), hooks the client tick and loads the configs.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fuzs.forgeconfigapiport.fabric.api.v5.ModConfigEvents;
import mezz.jei.api.IModPlugin;
import mezz.jei.library.JeiRuntime;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.EntrypointContainer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

public final class FabricLauncher {
    // Mods this stand-in ships, or finds by one of their classes: id, name, probe class (null: always there).
    private static final String[][] BUILT_IN = {
        {"minecraft", "Minecraft", null},
        {"fabricloader", "Fabric Loader", null},
        {"fabric-api", "Fabric API", null},
        {"modmenu", "Mod Menu", null},
        {"cloth-config", "Cloth Config", null},
        {"forgeconfigapiport", "Forge Config API Port", null},
        {"jei", "Just Enough Items", "mezz.jei.api.IModPlugin"},
        {"apricityui", "Apricity UI", "com.sighs.apricityui.screen.ApricityScreen"},
        {"jecharacters", "Just Enough Characters", "me.towdium.jecharacters.utils.Match"},
    };

    private static Minecraft minecraft;

    private FabricLauncher() {
    }

    public static void main(String[] args) {
        Main.sampleRun(start());
    }

    /** Starts Fabric and the game once per JVM; later calls return the same game. */
    public static Minecraft start() {
        if (minecraft != null) {
            return minecraft;
        }
        FabricLoader loader = FabricLoader.create();
        for (String[] mod : BUILT_IN) {
            if (mod[2] == null || present(mod[2])) {
                loader.addMod(new ModMetadata(mod[0], mod[1], Map.of()));
            }
        }
        readModFiles().forEach(loader::addMod);

        ConfigTracker tracker = ConfigTracker.INSTANCE;
        tracker.setConfigDir(loader.getConfigDir());
        tracker.loadListeners.add(c -> ModConfigEvents.loading(c.getModId()).invoker().onModConfigLoading(c));
        tracker.reloadListeners.add(c -> ModConfigEvents.reloading(c.getModId()).invoker().onModConfigReloading(c));

        Minecraft mc = Main.start();
        minecraft = mc;
        // Only the end of the client tick is hooked here, whereas Fabric API fires
        // START_CLIENT_TICK as well.
        mc.endTickHooks.add(() -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc));

        // Entry points run after Main.start has returned, while Fabric Loader runs them from
        // inside the game client's constructor.
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // Forge Config API Port reads the registered files once the mods have initialised.
        tracker.loadConfigs(ModConfig.Type.COMMON);
        tracker.loadConfigs(ModConfig.Type.CLIENT);
        for (EntrypointContainer<ModMenuApi> c : loader.getEntrypointContainers("modmenu", ModMenuApi.class)) {
            ModMenu.addEntrypoint(c.getProvider().getMetadata().getId(), c.getEntrypoint());
        }
        if (loader.isModLoaded("jei")) {
            JeiRuntime.start(loader.getEntrypoints("jei", IModPlugin.class));
        }
        return mc;
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, FabricLauncher.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Every fabric.mod.json on the class path: id, name and the entry point class names. */
    static List<ModMetadata> readModFiles() {
        List<ModMetadata> mods = new ArrayList<>();
        try {
            // Only fabric.mod.json files on the class path are read, while Fabric Loader also
            // finds mod jars in the game's mods folder.
            for (URL url : Collections.list(FabricLauncher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                    if (json.has("entrypoints")) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                            List<String> classes = new ArrayList<>();
                            // Each entry point must be a plain class-name string here; Fabric also
                            // allows an object with a value and an adapter, on which getAsString
                            // throws.
                            e.getValue().getAsJsonArray().forEach(cls -> classes.add(cls.getAsString()));
                            entrypoints.put(e.getKey(), classes);
                        }
                    }
                    String name = json.has("name") ? json.get("name").getAsString() : null;
                    mods.add(new ModMetadata(json.get("id").getAsString(), name, entrypoints));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }
}
