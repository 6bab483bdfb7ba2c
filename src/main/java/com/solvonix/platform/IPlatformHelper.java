package com.solvonix.platform;

import com.solvonix.inventory.ItemAccess;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Abstraction over the mod loader: environment queries, packet sending and item access lookup.
 */
public interface IPlatformHelper {

    /** Loader name. */
    String getPlatformName();

    /** Directory where config files are stored. */
    Path getConfigDir();

    /** Whether the mod with the given {@code modId} is loaded. */
    boolean isModLoaded(String modId);

    /** Human-readable display name of a loaded mod, or null if it is not available.
     *  The default returns null. */
    default String getModDisplayName(String modId) {
        // Callers must handle null, because the default never supplies a name.
        return null;
    }

    /** Whether running in a development environment. */
    boolean isDevelopmentEnvironment();

    /** Sends the payload to the given player. */
    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /** Item access for the block at the given position. */
    ItemAccess findItemAccess(Level level, BlockPos pos);

    /** "development" or "production". */
    default String getEnvironmentName() {
        // The result depends only on isDevelopmentEnvironment, so overriding that method is enough
        // to change it.
        return isDevelopmentEnvironment() ? "development" : "production";
    }

    /**
     * Open a mod-specific configuration screen.
     *
     * Default is a no-op.
     * Returns true on success. The {@code Object parent} is a
     * {@code net.minecraft.client.gui.screens.Screen} on the client side; we use {@code Object}
     * so this interface stays importable from server code without dragging
     * Screen onto the server classpath.
     */
    default boolean openConfigScreen(Object parent) {
        // Returning false tells the caller that no screen was opened. Platforms without a config
        // screen can keep this default.
        return false;
    }
}
