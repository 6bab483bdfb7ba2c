/*
 * Under NeoForge, rewrites the mod's config file, reloads it through ConfigTracker and checks the
 * values reach ModConfig and the terminal. It then follows the mod list's config screen into the
 * block-list editor and removes the chest from the blacklist there. The finally block writes back
 * the file's former text and reloads it, so later tests see the config as it was.
 */
package com.solvonix.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.config.ModConfig;
import com.solvonix.fabric.client.config.ContainerBlockListScreen;
import com.solvonix.neoforge.client.config.BlockListSectionScreen;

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
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.launch.NeoForgeLauncher;
import org.junit.jupiter.api.Test;

/** NeoForge: the config file and its reload, the mod list's config screen and the block-list editor. */
class NeoForgeConfigTest {
    @Test
    void fileReloadAndModListConfigScreenReachModConfig() throws Exception {
        Minecraft mc = TestGame.fresh();
        // The first config NeoForge tracks for the mod; its file is read, rewritten and restored
        // below.
        var config = ConfigTracker.INSTANCE.configs("solvonix").get(0);
        Path file = config.getFullPath();
        String original = Files.readString(file);
        // Diamonds go in a chest and sticks in a barrel, so with minecraft:chest blacklisted only
        // the barrel's sticks should be listed.
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(3, 64, 0), Blocks.CHEST, new ItemStack(Items.DIAMOND, 5));
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(0, 64, 2), Blocks.BARREL, new ItemStack(Items.STICK, 4));
        try {
            Files.writeString(file, "[general]\nmaster_switch = \"yes\"\nblacklist = [\"minecraft:chest\"]\n"
                    + "show_recipe_book = false\ninsert_order = \"FARTHEST\"\n");
            ConfigTracker.INSTANCE.reload(config);
            assertTrue(ModConfig.masterSwitch); // not a boolean: back to the default
            assertFalse(ModConfig.showRecipeBook);
            assertEquals("FARTHEST", ModConfig.insertOrder);
            assertEquals(Map.of("minecraft:stick", 4), TestGame.listed(TestGame.openTerminal()));
            mc.setScreen(null);

            var factory = NeoForgeLauncher.getConfigScreenFactory("solvonix");
            mc.setScreen(factory.createScreen(NeoForgeLauncher.getContainer("solvonix"), null));
            // The screen's first child leads to the block-list section, and that section's last
            // row opens the editor.
            TestGame.press(mc.screen, (AbstractWidget) mc.screen.children().get(0));
            BlockListSectionScreen section = assertInstanceOf(BlockListSectionScreen.class, mc.screen);
            var rows = section.getRows();
            TestGame.press(section, rows.get(rows.size() - 1).widget());
            ContainerBlockListScreen editor = assertInstanceOf(ContainerBlockListScreen.class, mc.screen);
            // The editor's chest row is found by its data-id and clicked, which removes it from
            // the list as the checks below show; pt-done then returns to the section.
            editor.getLinkedDocument().querySelector(".pt-row[data-id=\"minecraft:chest\"]").dispatchEvent("click");
            editor.click("pt-done");
            assertSame(section, mc.screen);
            assertEquals(List.of(), ModConfig.blacklist());
            // The emptied list is written back to the file, not only held in ModConfig.
            assertTrue(Files.readString(file).contains("blacklist = []"));
        } finally {
            Files.writeString(file, original);
            ConfigTracker.INSTANCE.reload(config);
        }
    }
}
