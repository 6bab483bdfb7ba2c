package com.solvonix.fabric;

import com.solvonix.config.spec.SolvoNixSpec;

import fuzs.forgeconfigapiport.fabric.api.v5.ConfigRegistry;
import fuzs.forgeconfigapiport.fabric.api.v5.ModConfigEvents;

import net.neoforged.fml.config.ModConfig;

/**
 * Wires {@link SolvoNixSpec} into ForgeConfigAPIPort and pushes its values into the
 * {@code ModConfig} mirror on load and reload.
 */
public final class FabricConfig {

    private static boolean installed;

    private FabricConfig() {}

    public static void install() {
        // Guards against a second install registering the spec twice and adding duplicate load and
        // reload listeners.
        if (installed) {
            return;
        }
        installed = true;
        ConfigRegistry.INSTANCE.register(
                "solvonix", ModConfig.Type.CLIENT, SolvoNixSpec.SPEC);
        ModConfigEvents.loading("solvonix")
                .register(config -> SolvoNixSpec.applyAll());
        ModConfigEvents.reloading("solvonix")
                .register(config -> SolvoNixSpec.applyAll());
        // Pushes values at once; if the config is not loaded yet this does nothing and the loading
        // event applies them later.
        SolvoNixSpec.applyAll();
    }
}
