/*
 * Mod entry point that wires the Forge side in its constructor: the menu register, the client
 * config spec with load and reload listeners, and the network channel. Common setup then binds the
 * registered menu type into ModMenuTypes and calls loadState on the main thread.
 */
package com.solvonix.forge;

import com.solvonix.menu.ModMenuTypes;
import com.solvonix.menu.SolvoNixMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod("solvonix")
public class SolvoNixForge {
    /**
     * Menu types are registered in the solvonix namespace under the path of
     * ModMenuTypes.ID.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "solvonix");

    public static final RegistryObject<MenuType<SolvoNixMenu>> TERMINAL_MENU =
            MENUS.register(ModMenuTypes.ID.getPath(), ModMenuTypes::create);

    public SolvoNixForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Attaching the register to the mod bus is what fills TERMINAL_MENU; calling get() before
        // registration ends would fail.
        MENUS.register(modBus);

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT, ForgeConfig.spec(), "solvonix-client.toml");
        modBus.addListener(
                (ModConfigEvent.Loading event) -> ForgeConfig.applyAll());
        modBus.addListener(
                (ModConfigEvent.Reloading event) -> ForgeConfig.applyAll());

        ForgeTerminalNetwork.register();
        modBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs this on the main thread after parallel setup, when registration is done
        // and TERMINAL_MENU.get() has a value.
        event.enqueueWork(() -> {
            ModMenuTypes.bind(TERMINAL_MENU.get());
            com.solvonix.config.ModConfig.loadState();
        });
    }
}
