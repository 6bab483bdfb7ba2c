/*
 * Exercises the terminal's crafting grid through the client screen, with server() reading the
 * server player's open menu to check the grid. The cases cover crafting by clicks with cells
 * refilled from the containers, and shift-click batch crafting. They also cover the craft-source
 * and clear-destination modes with their saved state, recipe-book placement that adds a set or
 * falls back, clearing with a full inventory, and a batch that stops when the inventory fills.
 * open builds each fresh world with one chest and applies the source field as the craft source;
 * restore resets and saves both modes afterwards.
 */
package com.solvonix.menu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ModConfig;
import com.solvonix.network.TerminalCraftActionPacket;
import com.solvonix.platform.ClientSender;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TerminalCraftTest {
    SolvoNixScreen screen;
    Container chest;
    /**
     * Copied into ModConfig.craftSource by open, so a test sets it before opening.
     */
    int source;

    @AfterEach
    void restore() {
        source = 0;
        ModConfig.clearDestination = 0;
        ModConfig.saveState();
    }

    /** A new world with one chest of the given stacks and the terminal open. */
    void open(ItemStack... stacks) {
        TestGame.fresh();
        ModConfig.craftSource = source;
        chest = SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST, stacks);
        screen = TestGame.openTerminal();
    }

    SolvoNixMenu server() {
        // The cast holds only while the terminal is the server player's open menu.
        return (SolvoNixMenu) TestGame.serverPlayer().containerMenu;
    }

    Inventory inv() {
        return TestGame.serverPlayer().getInventory();
    }

    void click(Slot slot, int button, boolean shift) {
        TestGame.click(screen, slot, button, shift);
    }

    /**
     * Cells are numbered row by row, three to a row: the stick recipe's two planks, stacked
     * vertically, land in cells 0 and 3.
     */
    Slot grid(int i) {
        return screen.getMenu().getInputGridSlots().get(i);
    }

    /** Clicks the screen's button whose tooltip key starts with the prefix. */
    void press(String prefix) {
        for (var child : screen.children()) {
            if (child instanceof AbstractWidget w && w.getTooltip() != null
                    && ((MutableComponent) w.getTooltip().message()).getKey().startsWith(prefix)) {
                w.mouseClicked(new MouseButtonEvent(w.getX() + 1, w.getY() + 1, 0), false);
                return;
            }
        }
        throw new AssertionError("no button " + prefix);
    }

    /**
     * Counts every stack of the item, whatever its components.
     */
    static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        }
        return n;
    }

    RecipeBookComponent<?> book() {
        for (var child : screen.children()) {
            if (child instanceof RecipeBookComponent<?> b) return b;
        }
        throw new AssertionError("no recipe book");
    }

    /** Clicks the recipe with the given path in the recipe book, opening the book first. */
    void placeFromBook(String path, boolean shift) {
        RecipeBookComponent<?> book = book();
        // Toggled only when hidden, since toggling a book that is already shown would close it.
        if (!book.isVisible()) book.toggleVisibility();
        var shown = book.shownRecipes();
        for (int n = 0; n < shown.size(); n++) {
            // Only the path is compared, so a recipe in any namespace with that path matches.
            if (shown.get(n).id().identifier().getPath().equals(path)) {
                var p = book.recipeButtonPosition(n);
                // With shift, the event carries modifier 1, the GLFW shift bit.
                screen.mouseClicked(new MouseButtonEvent(p.x() + 2, p.y() + 2, 0, shift ? 1 : 0), false);
                return;
            }
        }
        throw new AssertionError("no recipe " + path);
    }

    @Test
    void craftsFromClicksRefillsFromContainersAndBatches() {
        open(new ItemStack(Items.OAK_LOG, 7));
        inv().setItem(0, new ItemStack(Items.OAK_LOG, 2));
        // The ninth slot before PLAYER_INV_END; clicking it picks up the two logs put in inventory
        // slot 0.
        Slot hotbar0 = screen.getMenu().slots.get(SolvoNixMenu.PLAYER_INV_END - 9);
        click(hotbar0, 0, false);
        click(grid(4), 1, false); // one log into the middle cell
        click(hotbar0, 0, false); // the other back
        assertTrue(server().getResultSlot().getItem().is(Items.OAK_PLANKS));
        assertEquals(4, screen.getMenu().getResultSlot().getItem().getCount());

        // Taking the 4 planks uses up the grid's log, and the cell is refilled from the chest (7
        // to 6). The one log left in inventory slot 0 is untouched.
        click(screen.getMenu().getResultSlot(), 0, false);
        assertEquals(4, screen.getMenu().getCarried().getCount());
        assertEquals(1, server().getInputGridSlots().get(4).getItem().getCount()); // refilled
        assertEquals(6, count(chest, Items.OAK_LOG));
        assertEquals(1, inv().getItem(0).getCount()); // never from the inventory

        // The grid's 1 log plus the chest's 6 make 7 crafts of 4 planks, so 28 reach the inventory
        // on both server and client.
        click(screen.getMenu().getResultSlot(), 0, true);
        assertEquals(0, count(chest, Items.OAK_LOG));
        assertEquals(28, count(inv(), Items.OAK_PLANKS)); // 7 crafts
        assertTrue(server().getInputGridSlots().get(4).getItem().isEmpty());
        assertEquals(28, count(Minecraft.getInstance().player.getInventory(), Items.OAK_PLANKS));
        assertTrue(screen.getMenu().getResultSlot().getItem().isEmpty());
    }

    @Test
    void modesCycleAndClearReturnsByDestination() throws Exception {
        open(new ItemStack(Items.OAK_PLANKS, 16));
        // Each press moves its mode from 0 to 1; both values then show on the client and server
        // menus and in the saved state file.
        press("gui.solvonix.craft_source.");
        press("gui.solvonix.clear_dest.");
        assertEquals(1, screen.getMenu().getCraftSource());
        assertEquals(1, server().getCraftSource());
        assertEquals(1, server().getClearDestination());
        String state = Files.readString(com.solvonix.platform.Services.PLATFORM.getConfigDir()
                .resolve("portable_terminal_client.json"));
        assertTrue(state.contains("\"craftSource\": 1") && state.contains("\"clearDestination\": 1"), state);

        inv().setItem(0, new ItemStack(Items.OAK_PLANKS, 8));
        // Source 1 draws the inventory's 8 planks first, so the chest keeps 16.
        placeFromBook("chest", false); // inventory first: the 8 planks of the inventory
        assertTrue(inv().getItem(0).isEmpty());
        // Destination 1 sends the grid's 8 to the chest, taking it from 16 to 24.
        press("gui.solvonix.clear_grid");
        assertEquals(24, count(chest, Items.OAK_PLANKS)); // containers first
        press("gui.solvonix.clear_dest.");
        assertEquals(0, server().getClearDestination());
        // The inventory is empty now, so these 8 come from the chest, taking it back to 16.
        placeFromBook("chest", false);
        // Sent as a packet rather than through the button; with destination 0 the 8 return to the
        // inventory.
        ClientSender.sendToServer(TerminalCraftActionPacket.clearGrid());
        assertEquals(8, count(inv(), Items.OAK_PLANKS)); // inventory first
        placeFromBook("chest", false);
        assertTrue(inv().getItem(0).isEmpty());
        screen.onClose();
        assertEquals(8, count(inv(), Items.OAK_PLANKS)); // closing returns the grid
        assertEquals(16, count(chest, Items.OAK_PLANKS));
    }

    int[] gridCounts() {
        int[] counts = new int[9];
        for (int i = 0; i < 9; i++) counts[i] = server().getInputGridSlots().get(i).getItem().getCount();
        return counts;
    }

    @Test
    void recipeBookPlacesOneMoreSetOrAsksForTheGhost() {
        open(new ItemStack(Items.OAK_PLANKS, 20));
        placeFromBook("stick", false);
        // One stick set is two planks in cells 0 and 3, making 4 sticks.
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 0, 0, 0}, gridCounts());
        assertEquals(4, screen.getMenu().getResultSlot().getItem().getCount());
        placeFromBook("stick", false);
        assertArrayEquals(new int[] {2, 0, 0, 2, 0, 0, 0, 0, 0}, gridCounts());
        // The grid's 2 + 2 planks are the 4 added to what the chest and inventory hold, so no
        // plank is lost.
        assertEquals(20, count(chest, Items.OAK_PLANKS) + count(inv(), Items.OAK_PLANKS) + 4);

        open(new ItemStack(Items.OAK_PLANKS, 6));
        inv().setItem(5, new ItemStack(Items.OAK_PLANKS, 1));
        placeFromBook("stick", false);
        // After the stick set, the grid holds 2 and the chest and inventory 5, 7 in all against
        // the chest recipe's 8. The grid is therefore emptied and a ghost recipe shown.
        placeFromBook("chest", false); // 7 planks in all: short, the grid is cleared
        assertArrayEquals(new int[9], gridCounts());
        assertNotNull(book().getGhostRecipe());

        open(new ItemStack(Items.OAK_PLANKS, 3)); // what the grid holds counts as well
        placeFromBook("stick", false);
        // Two sets need 4, and the grid's 2 plus the chest's 1 make only 3, so the grid stays at
        // one set.
        placeFromBook("stick", false);
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 0, 0, 0}, gridCounts());
        open(new ItemStack(Items.OAK_PLANKS, 5));
        // Six loose planks in cells 0 to 5 do not form a chest, but they still count: 6 + 5 = 11
        // covers the 8, which are placed around the empty middle cell 4.
        for (int i = 0; i < 6; i++) server().getInputGridSlots().get(i).set(new ItemStack(Items.OAK_PLANKS, 1));
        placeFromBook("chest", false);
        assertArrayEquals(new int[] {1, 1, 1, 1, 0, 1, 1, 1, 1}, gridCounts());
    }

    @Test
    void currentGridSetsCountsOnlyAWholeRecipe() {
        open(new ItemStack(Items.OAK_PLANKS, 20));
        server().getInputGridSlots().get(0).set(new ItemStack(Items.OAK_PLANKS, 3));
        server().getInputGridSlots().get(3).set(new ItemStack(Items.OAK_PLANKS, 1));
        placeFromBook("stick", false); // holds one set: two now
        // Two sets take 4 planks, exactly the 3 + 1 the grid held, now 2 and 2.
        assertArrayEquals(new int[] {2, 0, 0, 2, 0, 0, 0, 0, 0}, gridCounts());
        server().getInputGridSlots().get(8).set(new ItemStack(Items.DIRT, 1));
        placeFromBook("stick", false); // a stray item: no whole set, one set placed
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 0, 0, 0}, gridCounts());
        // The stray dirt went back to the inventory.
        assertEquals(1, count(inv(), Items.DIRT));
    }

    @Test
    void craftSourceOrdersTheDraw() {
        source = 1; // inventory first, as saved
        open(new ItemStack(Items.OAK_PLANKS, 10));
        inv().setItem(0, new ItemStack(Items.OAK_PLANKS, 1));
        placeFromBook("stick", false);
        // Source 1 draws the inventory's single plank first, and the chest gives the second (10 to
        // 9).
        assertEquals(9, count(chest, Items.OAK_PLANKS));
        assertTrue(inv().getItem(0).isEmpty());

        source = 0;
        open(new ItemStack(Items.OAK_PLANKS, 1));
        inv().setItem(0, new ItemStack(Items.OAK_PLANKS, 10));
        placeFromBook("stick", false); // containers first
        assertEquals(0, count(chest, Items.OAK_PLANKS));
        assertEquals(9, inv().getItem(0).getCount());

        source = 2; // containers only: short
        open(new ItemStack(Items.OAK_PLANKS, 1));
        inv().setItem(0, new ItemStack(Items.OAK_PLANKS, 10));
        placeFromBook("stick", false);
        // Source 2 never draws from the inventory, and the chest's one plank cannot make the 2
        // needed, so nothing is placed or taken.
        assertArrayEquals(new int[9], gridCounts());
        assertEquals(10, inv().getItem(0).getCount());
        assertEquals(1, count(chest, Items.OAK_PLANKS));

        // A cell takes one kind of item: the named plank never absorbs plain ones.
        ItemStack named = new ItemStack(Items.OAK_PLANKS);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Board"));
        for (int from = 0; from < 2; from++) {
            source = from; // the named plank comes first in the chest, then first in the inventory
            // With from 0 the chest holds the named plank and then 5 plain ones; with from 1 it
            // holds dirt and then 5 plain, and the named plank is in the inventory.
            open(from == 0 ? named.copy() : new ItemStack(Items.DIRT), new ItemStack(Items.OAK_PLANKS, 5));
            inv().setItem(0, from == 0 ? ItemStack.EMPTY : named.copy());
            server().getInputGridSlots().get(0).set(new ItemStack(Items.OAK_PLANKS, 1));
            server().getInputGridSlots().get(3).set(new ItemStack(Items.OAK_PLANKS, 1));
            placeFromBook("stick", false); // the grid goes to the inventory, two sets are asked for
            // ItemStack.matches compares counts and components, so cell 0 holds exactly the one
            // named plank and cell 3 the two plain ones.
            assertTrue(ItemStack.matches(named, server().getInputGridSlots().get(0).getItem()));
            assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, 2), server().getInputGridSlots().get(3).getItem()));
        }
    }

    void fillInventory(int except) {
        // Fills all 36 inventory slots with 64 dirt, skipping the slot given as except; -1 skips
        // none.
        for (int i = 0; i < 36; i++) if (i != except) inv().setItem(i, new ItemStack(Items.DIRT, 64));
    }

    @Test
    void clearWithAFullInventoryDropsOnlyWhatFitsNowhere() {
        ItemStack[] stacks = new ItemStack[27];
        for (int i = 0; i < 26; i++) stacks[i] = new ItemStack(Items.STONE, 64);
        // The chest's last slot has room for 4 more planks, and the other 26 are full of stone.
        stacks[26] = new ItemStack(Items.OAK_PLANKS, 60);
        open(stacks);
        fillInventory(-1);
        server().getInputGridSlots().get(0).set(new ItemStack(Items.OAK_PLANKS, 10));
        placeFromBook("stick", false); // the grid cannot be returned without a drop: untouched
        assertArrayEquals(new int[] {10, 0, 0, 0, 0, 0, 0, 0, 0}, gridCounts());
        press("gui.solvonix.clear_grid");
        // The chest takes 4 of the 10 (60 to 64), and only the other 6 are dropped, as one item.
        assertEquals(64, count(chest, Items.OAK_PLANKS));
        assertEquals(1, TestGame.serverPlayer().droppedItems.size());
        assertEquals(6, TestGame.serverPlayer().droppedItems.get(0).getCount());

        TestGame.serverPlayer().droppedItems.clear(); // two stacks, one free slot: no clear without a drop
        // One free slot takes one stack, but the grid holds both planks and sticks and the chest
        // has no room. Placing would therefore need a drop, so it leaves the grid as it was.
        inv().setItem(5, ItemStack.EMPTY);
        server().getInputGridSlots().get(0).set(new ItemStack(Items.OAK_PLANKS, 10));
        server().getInputGridSlots().get(1).set(new ItemStack(Items.STICK, 5));
        placeFromBook("stick", false);
        assertArrayEquals(new int[] {10, 5, 0, 0, 0, 0, 0, 0, 0}, gridCounts());
        assertTrue(TestGame.serverPlayer().droppedItems.isEmpty());
    }

    @Test
    void batchCraftStopsWhenTheInventoryFills() {
        open(new ItemStack(Items.OAK_LOG, 10));
        fillInventory(8);
        inv().setItem(8, new ItemStack(Items.OAK_PLANKS, 56));
        server().getInputGridSlots().get(0).set(new ItemStack(Items.OAK_LOG, 1));
        // Each craft makes 4 planks and slot 8 has room for 8, so two crafts run. Both logs are
        // drawn from the chest as refills, leaving it at 8 with one log still in the grid.
        click(screen.getMenu().getResultSlot(), 0, true);
        assertEquals(64, inv().getItem(8).getCount());
        assertEquals(8, count(chest, Items.OAK_LOG));
        assertEquals(1, gridCounts()[0]);
        assertTrue(TestGame.serverPlayer().droppedItems.isEmpty());
        assertTrue(screen.getMenu().getCarried().isEmpty());
    }
}
