// Stand-in for Forge Config API Port's config events on Fabric: loading and reloading, per mod.
package fuzs.forgeconfigapiport.fabric.api.v5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.neoforged.fml.config.ModConfig;

public final class ModConfigEvents {
    private static final Map<String, Event<Loading>> LOADING = new HashMap<>();
    private static final Map<String, Event<Reloading>> RELOADING = new HashMap<>();

    private ModConfigEvents() {
    }

    public static Event<Loading> loading(String modId) {
        return LOADING.computeIfAbsent(modId, id -> new Event<>(list -> config -> {
            for (Loading l : List.copyOf(list)) {
                l.onModConfigLoading(config);
            }
        }));
    }

    public static Event<Reloading> reloading(String modId) {
        return RELOADING.computeIfAbsent(modId, id -> new Event<>(list -> config -> {
            for (Reloading l : List.copyOf(list)) {
                l.onModConfigReloading(config);
            }
        }));
    }

    @FunctionalInterface
    public interface Loading {
        void onModConfigLoading(ModConfig config);
    }

    @FunctionalInterface
    public interface Reloading {
        void onModConfigReloading(ModConfig config);
    }
}
