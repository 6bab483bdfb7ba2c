package com.solvonix.forge;

import com.solvonix.SolvoNixClient;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Indirection so ForgeTerminalNetwork's handlers never reference SolvoNixClient directly.
 */
final class ForgeTerminalClientHandler {

    private ForgeTerminalClientHandler() {
    }

    static void handleItemsSync(List<ItemStack> items) {
        SolvoNixClient.handleItemsSync(items);
    }
}
