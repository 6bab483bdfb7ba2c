/*
 * Drives the Fabric config screens and the HTML-like block-list editor through their widgets and
 * document elements. The helpers open the config screen through the Mod Menu factory and step into
 * the block-list section, press the section's last row to open the editor, or open the editor
 * directly with no parent; rowIds and clickRow read and click rows by their data-id attribute. The
 * two tests that edit lists snapshot the sort, order, view and pin fields and the state file, and
 * call restore in finally so the spec lists, mode and view state go back to their defaults.
 */
package com.solvonix.fabric.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.config.BlockListMode;
import com.solvonix.config.ModConfig;
import com.solvonix.config.spec.SolvoNixSpec;
import com.solvonix.fabric.SolvoNixModMenu;
import com.solvonix.platform.Services;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ConfigTracker;
import org.junit.jupiter.api.Test;

/** The config screen (Mod Menu, terminal button), its block-list row and the editor page. */
class BlockListEditorTest {
    private static BlockListSectionScreen section(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        // Builds the config screen the same way Mod Menu would, with the given parent screen.
        mc.setScreen(new SolvoNixModMenu().getModConfigScreenFactory().create(parent));
        // The screen's first child is the button that leads to the block-list section.
        Button client = (Button) mc.screen.children().get(0);
        TestGame.press(mc.screen, client);
        return assertInstanceOf(BlockListSectionScreen.class, mc.screen);
    }

    private static void openRow(BlockListSectionScreen section) {
        List<?> rows = section.getRows();
        // The block-list row is taken to be the section's last row.
        TestGame.press(section, section.getRows().get(rows.size() - 1).widget());
    }

    /** Opens the editor page and returns it. */
    private static ContainerBlockListScreen editor() {
        // A null parent means the editor has no screen to go back to when it closes.
        Minecraft.getInstance().setScreen(new ContainerBlockListScreen(null));
        return assertInstanceOf(ContainerBlockListScreen.class, Minecraft.getInstance().screen);
    }

    private static List<String> rowIds(ContainerBlockListScreen editor) {
        return editor.getElementById("pt-list").querySelectorAll(".pt-row").stream()
                .map(r -> r.getAttribute("data-id")).toList();
    }

    private static void clickRow(ContainerBlockListScreen editor, String id) {
        // The id is placed inside a quoted attribute selector; ids such as minecraft:chest contain
        // no quotes, so the selector stays valid.
        editor.getLinkedDocument().querySelector(".pt-row[data-id=\"" + id + "\"]").dispatchEvent("click");
    }

    /** Restores the spec's lists and mode and the editor's saved view state. */
    private static void restore(int sort, boolean desc, int view, boolean pin, Path state, byte[] stateBytes) throws Exception {
        SolvoNixSpec.LIST_MODE.set(BlockListMode.BLACKLIST);
        SolvoNixSpec.BLACKLIST.set(List.of());
        SolvoNixSpec.WHITELIST.set(List.of());
        // Saving writes the reset mode and lists to the config file, so state changed by one test
        // does not reach another.
        SolvoNixSpec.SPEC.save();
        ModConfig.blockListSort = sort;
        ModConfig.blockListSortDesc = desc;
        ModConfig.blockListView = view;
        ModConfig.blockListPinSelected = pin;
        // A null snapshot means no state file existed before, so the file is deleted rather than
        // rewritten.
        if (stateBytes != null) Files.write(state, stateBytes); else Files.deleteIfExists(state);
    }

    @Test
    void configScreensOpenTheEditorOrAnAlertThatReturnsToTheSection() {
        TestGame.fresh();
        Minecraft mc = Minecraft.getInstance();
        // The terminal's config button (its last widget) and Mod Menu open the same configuration screen.
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST);
        Screen terminal = TestGame.openTerminal();
        // Only widgets count, and the config button is taken as the last of them.
        var widgets = terminal.children().stream().filter(AbstractWidget.class::isInstance).toList();
        TestGame.press(terminal, (AbstractWidget) widgets.get(widgets.size() - 1));
        // The terminal's button opens NeoForge's ConfigurationScreen.
        assertInstanceOf(net.neoforged.neoforge.client.gui.ConfigurationScreen.class, mc.screen);

        BlockListSectionScreen section = section(null);
        openRow(section);
        ContainerBlockListScreen editor = assertInstanceOf(ContainerBlockListScreen.class, mc.screen);
        // Cancel returns to the section screen that opened the editor, the very same instance.
        editor.click("pt-cancel");
        assertSame(section, mc.screen);

        // Without apricityui loaded, opening the row shows an alert instead of the editor; the
        // finally block puts the mod back so later tests see it.
        FabricLoader.getInstance().removeMod("apricityui");
        try {
            openRow(section);
            AlertScreen alert = assertInstanceOf(AlertScreen.class, mc.screen);
            // The alert's first child is its dismiss button.
            TestGame.press(alert, (AbstractWidget) alert.children().get(0));
            assertSame(section, mc.screen);
            openRow(section);
            // Key code 256 is GLFW's Escape key, which also closes the alert and returns to the
            // section.
            assertInstanceOf(AlertScreen.class, mc.screen).keyPressed(new KeyEvent(256));
            assertSame(section, mc.screen);
        } finally {
            FabricLoader.getInstance().addMod(new ModMetadata("apricityui", "Apricity UI", Map.of()));
        }
    }

    @Test
    void doneWritesModeAndListsIntoTheFileCancelDropsDraftsViewStateIsSaved() throws Exception {
        TestGame.fresh();
        Path state = Services.PLATFORM.getConfigDir().resolve("portable_terminal_client.json");
        byte[] stateBytes = Files.exists(state) ? Files.readAllBytes(state) : null;
        int sort = ModConfig.blockListSort, view = ModConfig.blockListView;
        boolean desc = ModConfig.blockListSortDesc, pin = ModConfig.blockListPinSelected;
        // The path of the first solvonix config, whose file Done should write to.
        Path file = ConfigTracker.INSTANCE.configs("solvonix").get(0).getFullPath();
        try {
            ContainerBlockListScreen editor = editor();
            assertTrue(rowIds(editor).containsAll(List.of("minecraft:chest", "minecraft:barrel", "minecraft:furnace")));
            // The mode still starts as blacklist here, so this click adds the furnace to the
            // blacklist draft.
            clickRow(editor, "minecraft:furnace");
            // Switching mode keeps the blacklist draft; the clicks that follow fill the whitelist.
            editor.click("pt-mode-whitelist");
            editor.type("pt-search", "barr");
            // The search "barr" leaves only minecraft:barrel visible, so selecting the visible
            // rows adds just the barrel.
            editor.click("pt-select"); // selects the one visible row
            editor.type("pt-search", "");
            // Clearing the search shows every row again, so the chest can be clicked.
            clickRow(editor, "minecraft:chest");
            editor.click("pt-sort");
            editor.click("pt-order");
            // One click each on sort, order and view is expected to save sort 1, descending order
            // and view 1, the grid layout.
            editor.click("pt-view");
            assertTrue(editor.getElementById("pt-list").getClassList().contains("grid"));
            editor.click("pt-done");
            assertEquals(BlockListMode.WHITELIST, SolvoNixSpec.LIST_MODE.get());
            assertEquals(List.of("minecraft:barrel", "minecraft:chest"), SolvoNixSpec.WHITELIST.get());
            // Both lists are kept: the furnace stays blacklisted while whitelist mode is active.
            assertEquals(List.of("minecraft:furnace"), ModConfig.blacklist());
            assertTrue(ModConfig.whitelistMode);
            // The furnace reaches the file too, so Done writes both lists and not only the one for
            // the active mode.
            assertTrue(Files.readString(file).contains("minecraft:furnace"));
            String saved = Files.readString(state);
            assertTrue(saved.contains("\"blockListSort\": 1") && saved.contains("\"blockListSortDesc\": true")
                    && saved.contains("\"blockListView\": 1"), saved);

            // A second editor session: unselecting the chest and switching mode are made only to
            // be dropped by Cancel.
            editor = editor();
            clickRow(editor, "minecraft:chest");
            editor.click("pt-mode-blacklist");
            editor.click("pt-cancel");
            assertEquals(BlockListMode.WHITELIST, SolvoNixSpec.LIST_MODE.get());
            assertEquals(List.of("minecraft:barrel", "minecraft:chest"), ModConfig.whitelist());
        } finally {
            restore(sort, desc, view, pin, state, stateBytes);
        }
        // Checked after restore to confirm that resetting the spec also empties
        // ModConfig.blacklist().
        assertEquals(List.of(), ModConfig.blacklist());
    }

    @Test
    void manualAddNormalisesIdsNotesUnknownOnesAndPinnedRowsStayOnTop() throws Exception {
        TestGame.fresh();
        Path state = Services.PLATFORM.getConfigDir().resolve("portable_terminal_client.json");
        byte[] stateBytes = Files.exists(state) ? Files.readAllBytes(state) : null;
        int sort = ModConfig.blockListSort, view = ModConfig.blockListView;
        boolean desc = ModConfig.blockListSortDesc, pin = ModConfig.blockListPinSelected;
        try {
            // Sorting by id, ascending and without pinning makes the row order predictable for the
            // assertions below.
            ModConfig.blockListSort = 2; // by id
            ModConfig.blockListSortDesc = false;
            ModConfig.blockListPinSelected = false;
            ContainerBlockListScreen editor = editor();
            editor.type("pt-manual", "nosuchblock");
            editor.click("pt-add");
            // The unknown id is reported in the pt-note element.
            assertTrue(editor.getElementById("pt-note").getTextContent().contains("nosuchblock"));
            editor.type("pt-manual", "chest");
            editor.click("pt-add");
            // The same block added again with its namespace spelled out: "chest" and
            // "minecraft:chest" normalise to one id, so it counts once.
            editor.type("pt-manual", "minecraft:chest");
            editor.click("pt-add");
            editor.type("pt-manual", "stone"); // a block without a block entity: listed before the candidates
            editor.click("pt-add");
            // The 2 counts the chest and stone only; nosuchblock and the duplicate add nothing.
            // All non-digits are stripped from the label before comparing.
            assertEquals("2", editor.getElementById("pt-count").getTextContent().replaceAll("\\D", ""));
            List<String> ids = rowIds(editor);
            // Stone has no block entity, so it is not among the candidates and is placed ahead of
            // them.
            assertEquals("minecraft:stone", ids.get(0));
            assertTrue(ids.indexOf("minecraft:barrel") < ids.indexOf("minecraft:chest"));

            clickRow(editor, "minecraft:hopper");
            // Pinning is stored in ModConfig straight away, and the selected rows chest and hopper
            // move up, still in id order, just below stone.
            editor.click("pt-pin");
            assertTrue(ModConfig.blockListPinSelected);
            ids = rowIds(editor);
            assertEquals(List.of("minecraft:stone", "minecraft:chest", "minecraft:hopper"), ids.subList(0, 3));
            editor.click("pt-order");
            ids = rowIds(editor);
            // Reversing the order swaps chest and hopper while stone stays first.
            assertEquals(List.of("minecraft:stone", "minecraft:hopper", "minecraft:chest"), ids.subList(0, 3));
            editor.click("pt-cancel");
        } finally {
            restore(sort, desc, view, pin, state, stateBytes);
        }
    }
}
