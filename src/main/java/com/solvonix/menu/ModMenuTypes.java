/*
 * Builds the portable terminal's menu type and keeps the registered instance, so bind must run
 * before get, which throws otherwise.
 */
package com.solvonix.menu;

import com.solvonix.config.ModConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class ModMenuTypes {
    public static final Identifier ID = Identifier.tryBuild("solvonix", "portable_terminal");

    /**
     * Stays null until bind is called, and get checks for that.
     */
    private static MenuType<SolvoNixMenu> solvoNix;

    private ModMenuTypes() {
    }

    public static MenuType<SolvoNixMenu> create() {
        return new MenuType<>((containerId, inventory) -> {
            // Runs on each menu open and fetches the positions held for this player's UUID; the
            // row count is read from config at that moment.
            List<BlockPos> positions = SolvoNixMenu.takePendingPositions(inventory.player.getUUID());
            return new SolvoNixMenu(containerId, inventory, positions, ModConfig.terminalRows);
        }, FeatureFlags.VANILLA_SET);
    }

    public static void bind(MenuType<SolvoNixMenu> menuType) {
        solvoNix = menuType;
    }

    public static MenuType<SolvoNixMenu> get() {
        if (solvoNix == null) {
            throw new IllegalStateException("Portable Terminal menu type is not registered yet");
        }
        return solvoNix;
    }
}
