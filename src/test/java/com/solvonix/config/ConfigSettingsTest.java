/*
 * Checks the settings pipeline: the TOML config reloaded through ConfigTracker, the client state
 * file read by ModConfig.loadState, and the filtering and clamping in ModConfig.applyAll. Each
 * test saves what it changes and restores it in a finally block, so a failed assertion leaves no
 * changed file or field behind. The traced values include the radius kept between 0 and 128, rows
 * capped at 12 and out-of-range indexes wrapped.
 */
package com.solvonix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.config.spec.SolvoNixSpec;
import com.solvonix.platform.Services;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ConfigTracker;
import org.junit.jupiter.api.Test;

/** Settings on Fabric (Forge Config API Port) and the client state file. */
class ConfigSettingsTest {
    @Test
    void editingTheConfigFileAndReloadingChangesTheTerminal() throws Exception {
        TestGame.fresh();
        // The first config registered for the solvonix mod; its file is rewritten and reloaded
        // below.
        var config = ConfigTracker.INSTANCE.configs("solvonix").get(0);
        Path file = config.getFullPath();
        String original = Files.readString(file);
        // The chest 3 blocks away and the barrel 2 away lie within radius 5, and the chest 9 away
        // lies beyond it; the whitelist then keeps only chests, so only the diamonds are listed.
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(3, 64, 0), Blocks.CHEST, new ItemStack(Items.DIAMOND, 5));
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(0, 64, 2), Blocks.BARREL, new ItemStack(Items.STICK, 4));
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(9, 64, 0), Blocks.CHEST, new ItemStack(Items.STONE, 7));
        try {
            Files.writeString(file, "[general]\nscan_radius = 5\nlist_mode = \"WHITELIST\"\n"
                    + "whitelist = [\"minecraft:chest\"]\ncrafting_enabled = false\n");
            ConfigTracker.INSTANCE.reload(config);
            assertEquals(Map.of("minecraft:diamond", 5), TestGame.listed(TestGame.openTerminal()));
            assertFalse(ModConfig.craftingEnabled);
            // Out of range: the spec clamps it and writes the file back.
            Files.writeString(file, "[general]\nscan_radius = 900\n");
            ConfigTracker.INSTANCE.reload(config);
            // 900 becomes 128 in both the spec and ModConfig; list_mode is missing from this file,
            // and whitelist mode is off.
            assertEquals(128, SolvoNixSpec.SCAN_RADIUS.get());
            assertEquals(128, ModConfig.scanRadius);
            assertFalse(ModConfig.whitelistMode);
            assertTrue(Files.readString(file).contains("scan_radius = 128"));
        } finally {
            Files.writeString(file, original);
            ConfigTracker.INSTANCE.reload(config);
        }
        // Once the original file is reloaded, the radius is back to 16.
        assertEquals(16, ModConfig.scanRadius);
    }

    @Test
    void stateFileSkipsCommentsWrapsAndClampsIgnoresBrokenFilesAndIsWritten() throws Exception {
        TestGame.fresh();
        Path file = Services.PLATFORM.getConfigDir().resolve("portable_terminal_client.json");
        // Any existing file is kept as bytes to be written back; when there was none, the file is
        // deleted afterwards.
        byte[] original = Files.exists(file) ? Files.readAllBytes(file) : null;
        int rows = ModConfig.terminalRows, source = ModConfig.craftSource, dest = ModConfig.clearDestination;
        int sort = ModConfig.blockListSort, view = ModConfig.blockListView;
        String sortConfig = ModConfig.sortConfig;
        try {
            // Line comments are allowed in the file, before the object and inside it.
            Files.writeString(file, "// state\n{\n  // rows\n  \"terminalRows\": 40,\n  \"craftSource\": -1,\n"
                    + "  \"clearDestination\": 3,\n  \"blockListSort\": 5,\n  \"blockListView\": -1,\n"
                    + "  \"sortConfig\": \"count:desc\"\n}\n");
            ModConfig.loadState();
            // 40 rows is capped at 12.
            assertEquals(12, ModConfig.terminalRows);
            // Indexes wrap rather than clamp: -1 becomes 2 over three values, clearDestination 3
            // becomes 1 over two, blockListSort 5 becomes 2, and blockListView -1 becomes 1.
            assertEquals(2, ModConfig.craftSource);
            assertEquals(1, ModConfig.clearDestination);
            assertEquals(2, ModConfig.blockListSort);
            assertEquals(1, ModConfig.blockListView);
            assertEquals("count:desc", ModConfig.sortConfig);
            // A cut-off file fails to parse, and every field keeps its value.
            Files.writeString(file, "{ \"terminalRows\": ");
            ModConfig.loadState(); // logged, nothing changes
            assertEquals(12, ModConfig.terminalRows);
            // setRows writes the state file, so after the field is set to 9 by hand, loading reads
            // 5 back from the file.
            ModConfig.setRows(5);
            ModConfig.terminalRows = 9;
            ModConfig.loadState();
            assertEquals(5, ModConfig.terminalRows);
        } finally {
            ModConfig.terminalRows = rows;
            ModConfig.craftSource = source;
            ModConfig.clearDestination = dest;
            ModConfig.blockListSort = sort;
            ModConfig.blockListView = view;
            ModConfig.sortConfig = sortConfig;
            if (original != null) Files.write(file, original); else Files.deleteIfExists(file);
        }
    }

    @Test
    void applyAllFiltersTheListsAndClampsTheRadius() {
        try {
            // Entries are trimmed and nulls and blanks are dropped; a null insert order becomes
            // NEAREST, and radius 200 is clamped to 128.
            ModConfig.applyAll(true, 200, Arrays.asList(" minecraft:chest ", null, "  ", "minecraft:barrel"),
                    false, null, null, true, true);
            assertEquals(128, ModConfig.scanRadius);
            assertEquals(List.of("minecraft:chest", "minecraft:barrel"), ModConfig.blacklist());
            assertEquals(List.of(), ModConfig.whitelist());
            assertEquals("NEAREST", ModConfig.insertOrder);
            assertFalse(ModConfig.isBlockAllowed("minecraft:chest"));
            assertTrue(ModConfig.isBlockAllowed("minecraft:furnace"));
            // -5 is raised to 0; with whitelist mode on and an empty whitelist no id is allowed,
            // but a null id is.
            ModConfig.applyAll(true, -5, List.of("minecraft:chest"), true, List.of(), "FARTHEST", true, true);
            assertEquals(0, ModConfig.scanRadius);
            assertFalse(ModConfig.isBlockAllowed("minecraft:furnace")); // empty whitelist allows nothing
            assertTrue(ModConfig.isBlockAllowed(null));
        } finally {
            ModConfig.applyAll(true, ConfigSchema.DEFAULT_SCAN_RADIUS, List.of(), false, List.of(),
                    ConfigSchema.DEFAULT_INSERT_ORDER, true, true);
        }
    }
}
