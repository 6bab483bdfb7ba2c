/*
 * Polls five block tags from the client's registry view and turns each into a static flag that
 * switches off the whole portable terminal or parts of it. tick must be called repeatedly to
 * refresh the flags, and the query methods read them back. Every query method lets modDisabled
 * override its own flag. reset restores every flag and the range to their defaults.
 */
package com.solvonix.client.network;

import com.solvonix.SolvoNixMod;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class ServerTagChecker {

    /**
     * Counts calls to tick that had a player and a level, and is set back to 0 on each check so it
     * stays small.
     */
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 2;

    private static final TagKey<Block> TAG_DISABLE = TagKey.create(
            Registries.BLOCK,
            SolvoNixMod.id("portable_terminal_disable")
    );

    private static final TagKey<Block> TAG_LIMIT_RANGE = TagKey.create(
            Registries.BLOCK,
            SolvoNixMod.id("portable_terminal_limit_range")
    );

    private static final TagKey<Block> TAG_DISABLE_DEPOSIT = TagKey.create(
            Registries.BLOCK,
            SolvoNixMod.id("portable_terminal_disable_deposit")
    );

    private static final TagKey<Block> TAG_DISABLE_EXTRACT = TagKey.create(
            Registries.BLOCK,
            SolvoNixMod.id("portable_terminal_disable_extract")
    );

    private static final TagKey<Block> TAG_ONLY_SINGLEPLAYER = TagKey.create(
            Registries.BLOCK,
            SolvoNixMod.id("portable_terminal_only_singleplayer")
    );

    private static boolean modDisabled = false;
    private static boolean serverLimitRange = false;
    private static boolean disableDeposit = false;
    private static boolean disableExtract = false;
    private static boolean onlySingleplayer = false;
    /**
     * Negative means no server range is known, so getEffectiveMaxRange does not clamp.
     */
    private static int serverMaxRange = -1;

    public static void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) return;

        tickCounter++;
        // With an interval of 2, the tag check runs on calls 2, 4, 6 and so on.
        if (tickCounter % CHECK_INTERVAL != 0) return;
        tickCounter = 0;

        try {
            Registry<Block> blocks = mc.level.registryAccess().lookupOrThrow(Registries.BLOCK);

            // A flag is on only if its tag exists and holds at least one block; a missing or empty
            // tag leaves it off.
            modDisabled = blocks.get(TAG_DISABLE).filter(holders -> holders.size() > 0).isPresent();
            serverLimitRange = blocks.get(TAG_LIMIT_RANGE).filter(holders -> holders.size() > 0).isPresent();
            disableDeposit = blocks.get(TAG_DISABLE_DEPOSIT).filter(holders -> holders.size() > 0).isPresent();
            disableExtract = blocks.get(TAG_DISABLE_EXTRACT).filter(holders -> holders.size() > 0).isPresent();
            onlySingleplayer = blocks.get(TAG_ONLY_SINGLEPLAYER).filter(holders -> holders.size() > 0).isPresent();

        } catch (Exception e) {
            // On failure the flags keep the values from the last successful check.
            SolvoNixMod.LOGGER.debug("Server tag check failed: {}", e.getMessage());
        }

        // This runs after each check, so modDisabled, just set from its own tag, is forced on
        // again while the singleplayer-only tag holds on a remote server.
        if (onlySingleplayer && isMultiplayer(mc)) {
            modDisabled = true;
        }
    }

    public static boolean isModDisabled() {
        return modDisabled;
    }

    public static boolean isDepositDisabled() {
        return modDisabled || disableDeposit;
    }

    public static boolean isExtractDisabled() {
        return modDisabled || disableExtract;
    }

    public static int getEffectiveMaxRange(int clientRange) {
        if (modDisabled) {
            return 0;
        }
        // For example, a client range of 64 with a server range of 16 gives 16.
        if (serverLimitRange && serverMaxRange >= 0) {
            return Math.min(clientRange, serverMaxRange);
        }
        return clientRange;
    }

    public static void reset() {
        modDisabled = false;
        serverLimitRange = false;
        disableDeposit = false;
        disableExtract = false;
        onlySingleplayer = false;
        serverMaxRange = -1;
    }

    private static boolean isMultiplayer(Minecraft mc) {
        // Multiplayer here means no integrated server is running and a remote server entry is set.
        return mc.getSingleplayerServer() == null && mc.getCurrentServer() != null;
    }
}
