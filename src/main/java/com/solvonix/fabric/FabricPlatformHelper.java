/*
 * Answers the shared platform questions on Fabric by handing each one to Fabric Loader, Fabric
 * networking or the Transfer API. These questions are the config folder, whether a mod is loaded
 * and its display name, development mode, packets to one player, item storage at a block, and
 * opening the config screen. The loader instance is fetched once, when the helper is created, and
 * every loader query goes through it.
 */
package com.solvonix.fabric;

import com.solvonix.fabric.client.config.BlockListConfigScreens;
import com.solvonix.inventory.ItemAccess;
import com.solvonix.platform.IPlatformHelper;

import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** The platform helper on Fabric. */
public class FabricPlatformHelper implements IPlatformHelper {
    // Fails on other loaders (no running Fabric Loader), so Services passes this helper over.
    private final FabricLoader loader = FabricLoader.getInstance();

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public Path getConfigDir() {
        return loader.getConfigDir();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return loader.isModLoaded(modId);
    }

    @Override
    public String getModDisplayName(String modId) {
        // Null when no mod with that id is loaded; otherwise the name from that mod's metadata.
        return loader.getModContainer(modId).map(mod -> mod.getMetadata().getName()).orElse(null);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return loader.isDevelopmentEnvironment();
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    /** Vanilla containers are handled by the caller; this finds blocks exposing a Transfer API storage, else null. */
    @Override
    public ItemAccess findItemAccess(Level level, BlockPos pos) {
        // The null context stands for the side, so the lookup asks for the block's storage without
        // naming a face.
        Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, pos, null);
        return storage == null ? null : new FabricStorageAccess(storage);
    }

    @Override
    public boolean openConfigScreen(Object parent) {
        // A parent that is not a Screen is passed on as null rather than rejected.
        Screen screen = BlockListConfigScreens.createConfigScreen(parent instanceof Screen p ? p : null);
        Minecraft.getInstance().setScreen(screen);
        // Returns true on every call, once the screen has been set.
        return true;
    }
}
