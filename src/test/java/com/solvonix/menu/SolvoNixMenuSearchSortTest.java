/*
 * Checks the terminal menu's sorting, its search filter, and how ModConfig.sortConfig sets the
 * menu's sort mode and direction at open. Each case opens a fresh world with one chest of the
 * given stacks, and the config is reset and saved after every test.
 */
package com.solvonix.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solvonix.TestGame;
import com.solvonix.config.ModConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SolvoNixMenuSearchSortTest {
    @AfterEach
    void restore() {
        ModConfig.sortConfig = "";
        // Saved so that a bad sort setting written here does not persist into later tests.
        ModConfig.saveState();
    }

    static SolvoNixMenu open(ItemStack... stacks) {
        TestGame.fresh();
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST, stacks);
        return TestGame.openTerminal().getMenu();
    }

    /**
     * Items in terminal slot order, as item id and count, with empty slots dropped.
     */
    static List<String> shown(SolvoNixMenu menu) {
        return menu.getTerminalSlots().stream().map(s -> s.getItem()).filter(s -> !s.isEmpty())
                .map(s -> s.getItem() + "x" + s.getCount()).toList();
    }

    @Test
    void sortTiesFallBackToIdAndFlipWithDirection() {
        SolvoNixMenu menu = open(new ItemStack(Items.STONE, 4), new ItemStack(Items.DIAMOND, 4),
                new ItemStack(Items.STICK, 4), new ItemStack(Items.DIRT, 9));
        // count descending: the tie is broken by id, reversed too
        assertEquals(List.of("minecraft:dirtx9", "minecraft:stonex4", "minecraft:stickx4", "minecraft:diamondx4"), shown(menu));
        // Toggling reverses the whole order, ties included: the three 4-stacks run by id ascending
        // and dirt with 9 comes last.
        menu.toggleSortDirection();
        assertEquals(List.of("minecraft:diamondx4", "minecraft:stickx4", "minecraft:stonex4", "minecraft:dirtx9"), shown(menu));
        menu.cycleSortMode();
        menu.cycleSortMode(); // mod: all "minecraft", so the id decides
        assertEquals(List.of("minecraft:diamondx4", "minecraft:dirtx9", "minecraft:stickx4", "minecraft:stonex4"), shown(menu));
    }

    @Test
    void searchParser() {
        ItemStack rod = new ItemStack(Items.STICK, 1);
        rod.set(DataComponents.ITEM_NAME, Component.literal("Fishing Rod"));
        SolvoNixMenu menu = open(rod, new ItemStack(Items.DIAMOND, 2), new ItemStack(Items.STONE, 3));
        // The name is "Fishing Rod", yet the lower-case phrase matches, so matching ignores case.
        menu.applySearchFilter("\"fishing rod");  // an unclosed quote runs to the end
        assertEquals(List.of("minecraft:stickx1"), shown(menu));
        menu.applySearchFilter("fi\"shing r\"od"); // a quote inside a word still groups
        assertEquals(List.of("minecraft:stickx1"), shown(menu));
        // The same words in the other order match nothing, so a quoted phrase is matched in its
        // order.
        menu.applySearchFilter("\"rod fishing\"");
        assertEquals(List.of(), shown(menu));
        menu.applySearchFilter("@ # $"); // lone prefixes match everything
        assertEquals(3, shown(menu).size());
        // The lone @ narrows nothing, and dia alone picks out the diamond.
        menu.applySearchFilter("@ dia");
        assertEquals(List.of("minecraft:diamondx2"), shown(menu));
        menu.applySearchFilter("   ");
        assertEquals(3, shown(menu).size());
    }

    @Test
    void badSortConfigKeepsDefaults() {
        // "bogus" is not a known key, "name" has no direction and "name:ASC:x" has a third part;
        // each leaves the defaults, mode 1 descending.
        for (String bad : new String[] {"bogus:ASC", "name", "name:ASC:x"}) {
            ModConfig.sortConfig = bad;
            SolvoNixMenu menu = open(new ItemStack(Items.DIRT));
            assertEquals(1, menu.getSortMode());
            assertFalse(menu.isSortAscending());
        }
        ModConfig.sortConfig = "id:sideways"; // a known key with an unknown direction: descending
        SolvoNixMenu menu = open(new ItemStack(Items.DIRT));
        assertEquals(2, menu.getSortMode());
        assertFalse(menu.isSortAscending());
    }
}
