/*
 * Answers the platform questions on Forge through ModList, FMLLoader and the capability system.
 * The mod list is read once, when the helper is created. The config folder is a subfolder of the
 * game path. Packets go out over the terminal channel, which takes only TerminalPayload values.
 * Item access wraps a block entity's item handler capability. Opening the config screen is left to
 * a client-side class.
 */
package com.solvonix.forge;

import com.solvonix.inventory.ItemAccess;
import com.solvonix.platform.IPlatformHelper;
import com.solvonix.platform.TerminalPayload;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;

/** The platform on Forge; creating it touches Forge, so on another loader it cannot be created. */
public class ForgePlatformHelper implements IPlatformHelper {
    private final ModList mods = ModList.get();

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public Path getConfigDir() {
        // Resolved from the game path on each call, giving the "config" folder directly under the
        // game directory.
        return FMLLoader.getGamePath().resolve("config");
    }

    @Override
    public boolean isModLoaded(String modId) {
        return mods.isLoaded(modId);
    }

    @Override
    public String getModDisplayName(String modId) {
        return mods.getModInfoById(modId).map(info -> info.getDisplayName()).orElse(null);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return !FMLLoader.isProduction();
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Every terminal packet is a TerminalPayload registered on the channel.
        ForgeTerminalNetwork.sendToPlayer(player, (TerminalPayload) payload);
    }

    @Override
    public ItemAccess findItemAccess(Level level, BlockPos pos) {
        // A block entity offering an item handler; null when there is none.
        BlockEntity be = level.getBlockEntity(pos);
        // Only block entities that are capability providers are asked; an empty position or a
        // plain block entity falls through to null.
        if (be instanceof ICapabilityProvider provider) {
            // The null side asks without a face, and resolve gives an empty Optional when there is
            // no handler, so that case also ends in null.
            return provider.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve()
                    .map(ForgeItemHandlerAccess::new).orElse(null);
        }
        return null;
    }

    @Override
    public boolean openConfigScreen(Object parent) {
        // Whether a screen opened is decided by ForgeClientConfigScreen, and its result is
        // returned unchanged.
        return ForgeClientConfigScreen.open(parent);
    }
}
