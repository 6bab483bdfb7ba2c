/*
 * Checks the Forge path from config file to ModConfig: TOML text is written to the tracked config
 * file and reloaded through ConfigTracker, then the Forge config screen leads through the section
 * to the block-list editor, whose Done saves through the config data. A chest of diamonds and a
 * barrel of sticks are placed so that the blacklist shows in what the terminal lists. The test
 * rewrites the real config file, so the original text is kept and written back, then reloaded, in
 * finally.
 */
package com.solvonix.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.config.ModConfig;
import com.solvonix.forge.client.config.BlockListSectionScreen;
import com.solvonix.forge.client.config.ContainerBlockListScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.ConfigScreenHandler;
import net.neoforged.fml.config.ConfigTracker;
import org.junit.jupiter.api.Test;

/** Forge: the config file, its reload, its config screen and the block-list editor saving through the config data. */
class ForgeConfigTest {
    @Test
    void fileReloadConfigScreenAndEditorDoneReachModConfig() throws Exception {
        Minecraft mc = TestGame.fresh();
        // The first config tracked for solvonix supplies the file path and is the object passed to
        // reload.
        var config = ConfigTracker.INSTANCE.configs("solvonix").get(0);
        Path file = config.getFullPath();
        String original = Files.readString(file);
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(3, 64, 0), Blocks.CHEST, new ItemStack(Items.DIAMOND, 5));
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(0, 64, 2), Blocks.BARREL, new ItemStack(Items.STICK, 4));
        try {
            // A negative radius, used to check that loading corrects values out of range.
            Files.writeString(file, "[general]\nscan_radius = -4\nblacklist = [\"minecraft:barrel\"]\n");
            ConfigTracker.INSTANCE.reload(config);
            assertEquals(0, ModConfig.scanRadius); // corrected by the spec
            // The radius line is left out this time, so the radius is not set from the file while
            // the barrel stays blacklisted.
            Files.writeString(file, "[general]\nblacklist = [\"minecraft:barrel\"]\n");
            ConfigTracker.INSTANCE.reload(config);
            // The barrel's 4 sticks are hidden by the blacklist, leaving only the chest's 5
            // diamonds.
            assertEquals(Map.of("minecraft:diamond", 5), TestGame.listed(TestGame.openTerminal()));
            mc.setScreen(null);

            // Forge's config screen: the section's row opens the editor; Done saves through the config data.
            mc.setScreen(ConfigScreenHandler.getScreenFactoryFor("solvonix").orElseThrow().apply(mc, null));
            // The first child of Forge's config screen opens the block-list section.
            TestGame.press(mc.screen, (AbstractWidget) mc.screen.children().get(0));
            BlockListSectionScreen section = assertInstanceOf(BlockListSectionScreen.class, mc.screen);
            var rows = section.getRows();
            // The section's last row opens the editor.
            TestGame.press(section, rows.get(rows.size() - 1).widget());
            ContainerBlockListScreen editor = assertInstanceOf(ContainerBlockListScreen.class, mc.screen);
            editor.click("pt-mode-whitelist");
            editor.type("pt-manual", "chest");
            editor.click("pt-add");
            editor.click("pt-done");
            assertEquals(section, mc.screen);
            assertTrue(ModConfig.whitelistMode);
            assertEquals(List.of("minecraft:chest"), ModConfig.whitelist());
            // Done keeps the blacklist loaded earlier alongside the new whitelist.
            assertEquals(List.of("minecraft:barrel"), ModConfig.blacklist());
            // The mode is written to the file as the text WHITELIST.
            assertTrue(Files.readString(file).contains("WHITELIST"));

            // Leaving the config screen re-applies the config on the next client tick.
            section.onClose();
            // 3 is a marker: if it is replaced later, the config was applied again.
            ModConfig.scanRadius = 3;
            mc.runTicks(1);
            // Closes whichever screen the section's onClose returned to, leaving no screen open.
            mc.screen.onClose();
            assertNull(mc.screen);
            mc.runTicks(1);
            // 16 replaces the marker only after the screen is gone and another tick has run.
            assertEquals(16, ModConfig.scanRadius);
        } finally {
            Files.writeString(file, original);
            ConfigTracker.INSTANCE.reload(config);
        }
        // Runs after the original file is reloaded, confirming the test's list edits did not
        // remain in ModConfig.
        assertTrue(!ModConfig.whitelistMode && ModConfig.blacklist().isEmpty());
    }
}
