/*
 * Checks that the Cloth Config screen built by ModConfigScreen.create starts from the current
 * ModConfig values and that pressing its save button writes edited values back into ModConfig and
 * into the portable_terminal_client.json state file. The test changes shared static config and a
 * file on disk, so it snapshots both first and puts them back in the finally block whatever the
 * assertions do.
 */
package com.solvonix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.platform.Services;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.Test;

/** The Cloth Config settings screen. */
class ModConfigScreenTest {
    @Test
    @SuppressWarnings("unchecked")
    void entriesStartFromModConfigAndSaveAppliesThemAndWritesTheState() throws Exception {
        TestGame.fresh();
        Path state = Services.PLATFORM.getConfigDir().resolve("portable_terminal_client.json");
        // A null snapshot records that no state file existed, so the finally block deletes the
        // file the save creates instead of rewriting old bytes.
        byte[] stateBytes = Files.exists(state) ? Files.readAllBytes(state) : null;
        // terminalRows is put back by direct assignment in the finally block, so its starting
        // value is kept here.
        int rows = ModConfig.terminalRows;
        try {
            // Known starting values: master switch off, radius 12, chest blacklisted, so the first
            // four entries can be compared exactly.
            ModConfig.applyAll(false, 12, List.of("minecraft:chest"), false, List.of(), "NEAREST", true, true);
            Minecraft mc = Minecraft.getInstance();
            mc.setScreen(ModConfigScreen.create(null));
            ClothConfigScreen screen = (ClothConfigScreen) mc.screen;
            List<AbstractConfigListEntry<?>> entries = screen.getEntries();
            // The entries are in the order switch, radius, rows, blacklist; the index-based casts
            // below rely on that order.
            assertEquals(List.of(false, 12, ModConfig.terminalRows, List.of("minecraft:chest")),
                    entries.stream().map(AbstractConfigListEntry::getValue).toList());
            ((AbstractConfigListEntry<Boolean>) entries.get(0)).setValue(true);
            ((AbstractConfigListEntry<Integer>) entries.get(1)).setValue(40); // the slider stops at 16
            ((AbstractConfigListEntry<Integer>) entries.get(2)).setValue(5);
            ((AbstractConfigListEntry<List<String>>) entries.get(3)).setValue(List.of("minecraft:barrel"));
            // The save button is taken as the screen's first child and clicked one pixel inside
            // its top-left corner with button 0.
            AbstractWidget save = (AbstractWidget) screen.children().get(0);
            screen.mouseClicked(new MouseButtonEvent(save.getX() + 1, save.getY() + 1, 0), false);
            assertNull(mc.screen);
            assertTrue(ModConfig.masterSwitch);
            // The 40 set above arrives in ModConfig as 16.
            assertEquals(16, ModConfig.scanRadius);
            assertEquals(5, ModConfig.terminalRows);
            assertEquals(List.of("minecraft:barrel"), ModConfig.blacklist());
            assertFalse(ModConfig.isBlockAllowed("minecraft:barrel"));
            // The match includes the key's quotes and the space after the colon, so it depends on
            // how the state file is formatted.
            assertTrue(Files.readString(state).contains("\"terminalRows\": 5"));
        } finally {
            ModConfig.terminalRows = rows;
            ModConfig.applyAll(true, ConfigSchema.DEFAULT_SCAN_RADIUS, List.of(), false, List.of(),
                    ConfigSchema.DEFAULT_INSERT_ORDER, true, true);
            // Restores the state file byte for byte, or removes it if the test created it.
            if (stateBytes != null) Files.write(state, stateBytes); else Files.deleteIfExists(state);
        }
    }
}
