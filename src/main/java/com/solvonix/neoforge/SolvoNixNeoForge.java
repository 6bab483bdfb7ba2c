package com.solvonix.neoforge;

import com.solvonix.SolvoNixClient;
import com.solvonix.SolvoNixMod;
import com.solvonix.config.spec.SolvoNixSpec;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.network.TerminalCraftActionPacket;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.network.TerminalPlaceRecipePacket;
import com.solvonix.network.TerminalSlotClickPacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod("solvonix")
public class SolvoNixNeoForge {

    public SolvoNixNeoForge(IEventBus modBus, ModContainer container) {
        // The config is client-side only and is saved under this file name.
        container.registerConfig(ModConfig.Type.CLIENT,
                SolvoNixSpec.SPEC, "solvonix-client.toml");
        // On the client, use the block list config screen when its class is
        // present; otherwise fall back to the plain generated config screen.
        if (FMLEnvironment.getDist().isClient()) {
            // Falls back to the plain screen both when the class is absent and when installing it
            // failed.
            if (!tryRegisterBlockListConfigScreen(container)) {
                container.registerExtensionPoint(IConfigScreenFactory.class,
                        ConfigurationScreen::new);
            }
        }

        // Apply the config once it has loaded.
        modBus.addListener((ModConfigEvent.Loading e) -> SolvoNixSpec.applyAll());

        // Re-apply whenever the config reloads from disk.
        modBus.addListener((ModConfigEvent.Reloading e) -> SolvoNixSpec.applyAll());

        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::registerMenuTypes);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Payloads use version "1".
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                OpenTerminalPacket.TYPE,
                OpenTerminalPacket.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The handler is queued with enqueueWork, so it runs on the main game thread
                    // and not on the network thread. A play-to-server payload comes from a client,
                    // so its player is cast to ServerPlayer.
                    var player = (ServerPlayer) context.player();
                    OpenTerminalPacket.handleServer(player, payload.rows(), payload.craftSource(), payload.clearDestination(), payload.crafting());
                })
        );
        registrar.playToServer(
                TerminalSlotClickPacket.TYPE,
                TerminalSlotClickPacket.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    var player = (ServerPlayer) context.player();
                    TerminalSlotClickPacket.handleServer(player, payload);
                })
        );
        // A dedicated server builds no client @Mod class, so the remaining payloads are registered
        // here too. The items sync handler runs on the client only.
        registrar.playToClient(
                TerminalItemsSyncPacket.TYPE,
                TerminalItemsSyncPacket.CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        SolvoNixClient.handleItemsSync(payload.items()))
        );
        registrar.playToServer(
                TerminalCraftActionPacket.TYPE,
                TerminalCraftActionPacket.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // Play-to-server payloads come from a client, so the sender is a ServerPlayer.
                    var player = (ServerPlayer) context.player();
                    TerminalCraftActionPacket.handleServer(player, payload);
                })
        );
        registrar.playToServer(
                TerminalPlaceRecipePacket.TYPE,
                TerminalPlaceRecipePacket.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    var player = (ServerPlayer) context.player();
                    TerminalPlaceRecipePacket.handleServer(player, payload);
                })
        );
    }

    private void registerMenuTypes(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            // The type is created inside the registry callback, registered under ModMenuTypes.ID,
            // and only then handed to ModMenuTypes.bind.
            MenuType<SolvoNixMenu> type = ModMenuTypes.create();
            helper.register(ModMenuTypes.ID, type);
            ModMenuTypes.bind(type);
        });
    }

    /**
     * Registers the block list config screen when its optional class is
     * present. The class is looked up reflectively so that this class never
     * links against it.
     *
     * @return true when the screen was installed.
     */
    private static boolean tryRegisterBlockListConfigScreen(ModContainer container) {
        try {
            // The class is looked up by its name string, so this class keeps no compiled reference
            // to it.
            Class<?> screens = Class.forName(
                    "com.solvonix.neoforge.client.config.BlockListConfigScreens");
            screens.getMethod("register", ModContainer.class).invoke(null, container);
            return true;
        } catch (ClassNotFoundException absent) {
            return false; // optional screen class not present
        } catch (Throwable t) {
            // Any other failure is logged, and the caller falls back to the plain screen. This
            // covers a missing register method or an exception thrown by register, which invoke
            // wraps.
            SolvoNixMod.LOGGER.warn(
                    "Could not install the block list config screen", t);
            return false;
        }
    }
}
