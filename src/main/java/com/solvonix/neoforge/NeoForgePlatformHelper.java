/*
 * Answers the platform questions on NeoForge through ModList, FMLPaths, FMLEnvironment,
 * PacketDistributor and block capabilities. Opening the config screen depends on a static factory
 * that the client entry point registers through setConfigScreenFactory. Until it is registered, or
 * when not on the client, opening returns false. Item access prefers the transfer API's resource
 * handler, falls back to the item handler capability, and wraps whichever it finds.
 */
package com.solvonix.neoforge;

import com.solvonix.inventory.ItemAccess;
import com.solvonix.platform.IPlatformHelper;

import java.nio.file.Path;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforgespi.language.IModInfo;

/** The platform helper on NeoForge. */
public class NeoForgePlatformHelper implements IPlatformHelper {

    /** Builds the config screen for a parent screen; set by the client entry point. */
    private static Function<Object, Screen> configScreenFactory;

    // Touches NeoForge, so creating this helper fails on another loader and Services skips it.
    private final Dist dist = FMLEnvironment.getDist();

    /**
     * Replaces any earlier factory; the field is static, so the change applies to every helper
     * instance.
     */
    public static void setConfigScreenFactory(Function<Object, Screen> factory) {
        configScreenFactory = factory;
    }

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public String getModDisplayName(String modId) {
        return ModList.get().getModInfoById(modId).map(IModInfo::getDisplayName).orElse(null);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return !FMLEnvironment.isProduction();
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public ItemAccess findItemAccess(Level level, BlockPos pos) {
        // The transfer API first, then the older item handler; null when the block exposes neither.
        ResourceHandler<ItemResource> resources = Capabilities.Item.BLOCK.getCapability(level, pos, null);
        // When a block exposes both capabilities, only the resource handler is used and the item
        // handler is never queried.
        if (resources != null) return new NeoForgeResourceHandlerAccess(resources);
        IItemHandler items = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, null);
        return items != null ? new NeoForgeItemHandlerAccess(items) : null;
    }

    @Override
    public boolean openConfigScreen(Object parent) {
        // On a non-client side, or before a factory is registered, it returns false without
        // touching Minecraft's current screen.
        if (!dist.isClient() || configScreenFactory == null) return false;
        Screen screen = configScreenFactory.apply(parent);
        // A null from the factory also counts as not opened, and the screen in place stays as it
        // is.
        if (screen == null) return false;
        Minecraft.getInstance().setScreen(screen);
        return true;
    }
}
