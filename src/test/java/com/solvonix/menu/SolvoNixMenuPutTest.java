/*
 * Opens the terminal over a furnace, a hopper and a chest and checks where cobblestone goes. A
 * carried stack dropped on any listed entry, or a shift-clicked inventory stack, fills each
 * container's matching stacks and then its free slots, one container at a time in scan order.
 * Whatever fits nowhere stays where it was.
 */
package com.solvonix.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SolvoNixMenuPutTest {
    /**
     * Menu slot indices differ from player inventory indices, so the slot is found by its
     * container and container index; this throws if the menu has no such slot.
     */
    static Slot inventorySlot(SolvoNixScreen screen, int index) {
        return screen.getMenu().slots.stream()
                .filter(s -> s.container instanceof Inventory && s.getContainerSlot() == index).findFirst().orElseThrow();
    }

    @Test
    void carriedAndShiftClickedStacksGoIntoTheContainersInScanOrder() {
        TestGame.fresh();
        ItemStack cobble = new ItemStack(Items.COBBLESTONE);
        Container furnace = SampleWorld.placeContainer(TestGame.level(), new BlockPos(0, 64, 1), Blocks.FURNACE,
                new ItemStack(Items.STONE, 1), new ItemStack(Items.STICK, 1));
        Container hopper = SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.HOPPER,
                cobble.copyWithCount(60), ItemStack.EMPTY, new ItemStack(Items.DIRT, 64), new ItemStack(Items.DIRT, 64),
                new ItemStack(Items.DIRT, 64));
        ItemStack[] chestItems = new ItemStack[27];
        Arrays.fill(chestItems, new ItemStack(Items.DIRT, 1));
        chestItems[0] = cobble.copyWithCount(10);
        // Arrays.fill put one shared stack in every slot, so each is copied when placed. The
        // one-dirt slots are neither empty nor cobblestone, so only slot 0 can take any.
        Container chest = SampleWorld.placeContainer(TestGame.level(), new BlockPos(3, 64, 0), Blocks.CHEST,
                Arrays.stream(chestItems).map(ItemStack::copy).toArray(ItemStack[]::new));
        Inventory inventory = TestGame.serverPlayer().getInventory();
        inventory.setItem(0, cobble.copyWithCount(64));
        inventory.setItem(1, cobble.copyWithCount(64));
        SolvoNixScreen screen = TestGame.openTerminal();

        TestGame.click(screen, inventorySlot(screen, 0), 0, false); // pick the hotbar stack up
        assertEquals(64, screen.getMenu().getCarried().getCount());
        // All 64 carried go in even though the entry clicked is dirt: the hopper's 60 takes 4 and
        // its empty slot 1 takes 60. The chest's 10 is never reached, so the hopper fills before
        // the chest.
        TestGame.clickListed(screen, new ItemStack(Items.DIRT), 0, false);
        assertTrue(screen.getMenu().getCarried().isEmpty());
        assertTrue(furnace.getItem(2).isEmpty()); // the result slot refuses items
        assertEquals(64, hopper.getItem(0).getCount()); // the matching stack first
        assertEquals(60, hopper.getItem(1).getCount());
        assertEquals(10, chest.getItem(0).getCount());

        // Of 64 more, hopper slot 1 takes 4 and chest slot 0 takes 54, leaving 6 in the inventory
        // slot.
        TestGame.click(screen, inventorySlot(screen, 1), 0, true);
        assertEquals(64, hopper.getItem(1).getCount());
        assertEquals(64, chest.getItem(0).getCount());
        assertEquals(6, inventory.getItem(1).getCount()); // what the containers cannot take stays
        assertEquals(6, Minecraft.getInstance().player.getInventory().getItem(1).getCount());

        TestGame.click(screen, inventorySlot(screen, 1), 0, false);
        TestGame.clickListed(screen, new ItemStack(Items.DIRT), 1, false);
        assertEquals(6, screen.getMenu().getCarried().getCount()); // and stays carried
        // The hopper's 64 + 64 plus the chest's 64 make the 192 listed.
        assertEquals(64 * 3, TestGame.listed(screen).get("minecraft:cobblestone"));
    }
}
