/*
 * Drives the terminal screen with simulated clicks, scroll wheel, drags and typed characters,
 * checking sorting, row resizing, scrolling, server sync, the saved view settings and the search
 * syntax. Each test starts from TestGame.fresh, places chests with SampleWorld, opens the terminal
 * by key, then reads the menu's terminal slots or aggregated list. The helpers find the side
 * buttons by their 18-pixel width, empty and refill the search box, and turn filled slots into
 * id-x-count strings. After each test the sort and row count are reset and saved, so one test's
 * view doesn't reach the next terminal opened.
 */
package com.solvonix.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.platform.Services;

import java.nio.file.Files;
import java.util.List;

import me.towdium.jecharacters.utils.Match;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SolvoNixScreenTest {
    @AfterEach
    void restore() {
        ModConfig.sortConfig = "";
        ModConfig.terminalRows = ConfigSchema.DEFAULT_TERMINAL_ROWS;
        // Saving writes the reset values to the client state file, which a newly opened terminal
        // reads back, as the end of browse shows.
        ModConfig.saveState();
    }

    /**
     * A literal item name keeps stacks of one item apart in the terminal, so the 27 named dirt
     * stacks stay 27 entries.
     */
    static ItemStack named(Item item, String name, int count) {
        ItemStack stack = new ItemStack(item, count);
        stack.set(DataComponents.ITEM_NAME, Component.literal(name));
        return stack;
    }

    /** Widgets in the order the screen adds them: search box, then the button column: 1 sort, 2 direction, 3 rows +, 4 rows -. */
    static List<AbstractWidget> widgets(SolvoNixScreen screen) {
        // Only 18-wide widgets and the edit box pass, which keeps the search box and side buttons
        // and drops other children; the order is that of screen.children().
        return screen.children().stream().filter(w -> w instanceof AbstractWidget).map(w -> (AbstractWidget) w)
                .filter(w -> w.getWidth() == 18 || w instanceof EditBox).toList();
    }

    /**
     * Press and release at one point with button 0, as a left click.
     */
    static void click(SolvoNixScreen screen, double x, double y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
        screen.mouseReleased(new MouseButtonEvent(x, y, 0));
    }

    static EditBox search(SolvoNixScreen screen) {
        return (EditBox) screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
    }

    static void type(SolvoNixScreen screen, String text) {
        EditBox box = search(screen);
        // Clicking inside the box first gives it focus, so the key and character events that
        // follow reach it.
        click(screen, box.getX() + 1, box.getY() + 1);
        while (!box.getValue().isEmpty()) screen.keyPressed(new KeyEvent(259));
        // The text goes in one code point at a time, as typed characters, after the box has been
        // emptied by repeated key presses.
        text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
    }

    static List<String> ids(SolvoNixScreen screen) {
        // Empty slots are dropped, so nine diamonds in a slot show as minecraft:diamondx9.
        return screen.getMenu().getTerminalSlots().stream().map(s -> s.getItem())
                .filter(s -> !s.isEmpty()).map(s -> s.getItem().toString() + "x" + s.getCount()).toList();
    }

    @Test
    void browse() throws Exception {
        TestGame.fresh();
        // 27 one-dirt stacks with distinct names fill a chest; with the 3 stacks of the other
        // chest that makes the 30 entries scrolled below.
        ItemStack[] many = new ItemStack[27];
        for (int i = 0; i < 27; i++) many[i] = named(Items.DIRT, "Dirt " + i, 1);
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST, many);
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(-2, 64, 0), Blocks.CHEST,
                new ItemStack(Items.STONE, 5), new ItemStack(Items.DIAMOND, 9), new ItemStack(Items.STICK, 2));
        SolvoNixScreen screen = TestGame.openTerminal();
        SolvoNixMenu menu = screen.getMenu();
        List<AbstractWidget> w = widgets(screen);
        assertEquals("minecraft:diamondx9", ids(screen).get(0)); // default: count, descending
        TestGame.press(screen, w.get(2)); // ascending
        assertTrue(ids(screen).get(0).endsWith("x1"));
        TestGame.press(screen, w.get(1)); // id
        assertEquals("minecraft:diamondx9", ids(screen).get(0));
        TestGame.press(screen, w.get(1)); // mod
        TestGame.press(screen, w.get(1)); // name
        // Four presses of the sort button after count have reached name, which the menu reports as
        // mode 0 and the state file stores as name:ASC.
        assertEquals(0, menu.getSortMode());
        assertTrue(Files.readString(Services.PLATFORM.getConfigDir().resolve("portable_terminal_client.json"))
                .contains("name:ASC"));
        // rows: +1 until the screen's height stops it, -1 down to 3
        for (int i = 0; i < 12; i++) TestGame.press(screen, widgets(screen).get(3));
        assertEquals(11, menu.getRows()); // 640 x 400 with crafting: the panel for 11 rows is 389 px
        for (int i = 0; i < 12; i++) TestGame.press(screen, widgets(screen).get(4));
        // Twelve presses of minus stop at the lower limit of 3, and ModConfig already holds the
        // new count.
        assertEquals(3, menu.getRows());
        assertEquals(3, ModConfig.terminalRows);
        int x = search(screen).getX(), y = search(screen).getY() + 17; // slot grid top-left
        // 30 entries = 4 rows over 3 shown: the wheel moves one row and stops at the end
        screen.mouseScrolled(x + 5, y + 5, 0, -3);
        // 4 rows with 3 shown allow a largest offset of 1, so a downward -3 followed by -1 ends at
        // 1, and the two upward steps below stop at 0.
        screen.mouseScrolled(x + 5, y + 5, 0, -1);
        assertEquals(1, menu.getScrollOffset());
        screen.mouseScrolled(x + 5, y + 5, 0, 1);
        screen.mouseScrolled(x + 5, y + 5, 0, 1);
        assertEquals(0, menu.getScrollOffset());
        // scrollbar drag to the bottom (and past it)
        double barX = x - 8 + 175, barY = y + 1;
        screen.mouseClicked(new MouseButtonEvent(barX, barY, 0), false);
        // The drag reaches 500 pixels below the press, well past the track, yet the offset stays
        // at its largest value of 1.
        screen.mouseDragged(new MouseButtonEvent(barX, barY + 500, 0), 0, 500);
        screen.mouseReleased(new MouseButtonEvent(barX, barY + 500, 0));
        assertEquals(1, menu.getScrollOffset());
        // taking an item: the server's sync updates the list and keeps the scroll
        screen.mouseClicked(new MouseButtonEvent(x + 1, y + 1, 0), false);
        TestGame.serverPlayer().containerMenu.broadcastChanges();
        assertEquals(1, menu.getScrollOffset());
        // One of the 30 entries has left the containers, leaving 29; 29 entries still need 4 rows,
        // so the offset of 1 stays valid.
        assertEquals(29, menu.getAggregatedItems().size());
        // a new terminal opens with the saved sort and rows
        screen.onClose();
        net.minecraft.client.Minecraft.getInstance().runTicks(5); // open cooldown
        SolvoNixScreen again = TestGame.openTerminal();
        // Sort mode, direction and row count come from the saved state, not from the defaults.
        assertEquals(0, again.getMenu().getSortMode());
        assertTrue(again.getMenu().isSortAscending());
        assertEquals(3, again.getMenu().getRows());
    }

    @Test
    void search() {
        TestGame.fresh();
        // The probe item is registered only when absent, so running the test again in the same
        // game doesn't register the key twice.
        if (!BuiltInRegistries.ITEM.containsKey(Identifier.parse("solvonix:probe"))) {
            Registry.register(BuiltInRegistries.ITEM, "solvonix:probe", new Item(new Item.Properties()));
        }
        ItemStack gem = new ItemStack(Items.DIAMOND, 2);
        // This lore line is what the $shiny query matches later; no other stack has lore.
        gem.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Shiny gem"))));
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST, new ItemStack(Items.STONE, 5),
                new ItemStack(Items.OAK_LOG, 3), gem, named(Items.DIRT, "Magic Dirt", 1),
                new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("solvonix:probe"))));
        SolvoNixScreen screen = TestGame.openTerminal();
        // Match.calls counts calls to Just Enough Characters' matcher, so a rise after typing
        // shows the search went through it.
        int jec = Match.calls;
        // Upper-case DIA still matches the diamond alone, so matching here ignores case.
        type(screen, "DIA");
        assertEquals(List.of("minecraft:diamondx2"), ids(screen));
        assertTrue(Match.calls > jec); // Just Enough Characters is loaded: its Match.contains answers
        type(screen, "minecraft:stone");
        assertEquals(List.of("minecraft:stonex5"), ids(screen));
        type(screen, "@portable"); // the loader's display name of the "solvonix" namespace
        assertEquals(List.of("solvonix:probex1"), ids(screen));
        // The @ namespace and the # tag filters both apply: only the oak logs are in minecraft and
        // in the logs tag.
        type(screen, "@minecraft #logs");
        assertEquals(List.of("minecraft:oak_logx3"), ids(screen));
        type(screen, "$shiny");
        assertEquals(List.of("minecraft:diamondx2"), ids(screen));
        // Unquoted words match separately and in any order, so "dirt magic" finds Magic Dirt; in
        // quotes, the words must appear in that order, so only "magic dirt" finds it.
        type(screen, "dirt magic");
        assertEquals(List.of("minecraft:dirtx1"), ids(screen));
        type(screen, "\"dirt magic\"");
        assertEquals(List.of(), ids(screen));
        type(screen, "\"magic dirt\"");
        assertEquals(List.of("minecraft:dirtx1"), ids(screen));
        // An empty search lists all five stacks again.
        type(screen, "");
        assertEquals(5, ids(screen).size());
    }
}
