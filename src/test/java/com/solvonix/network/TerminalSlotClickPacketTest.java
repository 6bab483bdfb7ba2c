/*
 * Checks how clicks on a listed entry of the terminal move items between one chest and the cursor
 * or inventory. A left click takes up to a stack, a right click half rounded up but at most 32,
 * and button 3 one item; a middle click leaves the cursor empty. Shift moves into the inventory
 * only as much as fits, and a click while carrying something merges, returns or swaps. Most cases
 * click through TestGame.clickListed, while the last sends TerminalSlotClickPacket straight to
 * handleServer. After each move, the chest, the listing and the cursor are compared, and carried
 * also requires the client and server cursors to match.
 */
package com.solvonix.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class TerminalSlotClickPacketTest {
    static final ItemStack COBBLE = new ItemStack(Items.COBBLESTONE);
    /**
     * GEM is cobblestone with a custom name: the same item with different components, so it is
     * counted and listed apart from COBBLE. The name is set on the copy, which leaves COBBLE
     * plain.
     */
    static final ItemStack GEM = COBBLE.copy();
    /**
     * Set by open and read by the assertions, so it refers to the chest of the latest open.
     */
    Container chest;

    static {
        GEM.set(DataComponents.CUSTOM_NAME, Component.literal("Gem"));
    }

    static int count(Container container, ItemStack like) {
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            // Only stacks with the same item and the same components count, so GEM stacks never
            // add to a COBBLE count.
            if (ItemStack.isSameItemSameComponents(container.getItem(i), like)) n += container.getItem(i).getCount();
        }
        return n;
    }

    SolvoNixScreen open(ItemStack... stacks) {
        TestGame.fresh();
        chest = SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST, stacks);
        return TestGame.openTerminal();
    }

    /** The stack on the client's cursor, after checking the server's agrees. */
    static ItemStack carried(SolvoNixScreen screen) {
        ItemStack client = screen.getMenu().getCarried();
        assertTrue(ItemStack.matches(client, TestGame.serverPlayer().containerMenu.getCarried()));
        return client;
    }

    static int listed(SolvoNixScreen screen, ItemStack like) {
        return screen.getMenu().getAggregatedItems().stream()
                .filter(s -> ItemStack.isSameItemSameComponents(s, like)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void clicksTakeByButtonAndShift() {
        // 100 cobblestone in two stacks, plus 5 named ones.
        SolvoNixScreen screen = open(COBBLE.copyWithCount(64), COBBLE.copyWithCount(36), GEM.copyWithCount(5));
        TestGame.clickListed(screen, COBBLE, 0, false);
        assertTrue(ItemStack.matches(COBBLE.copyWithCount(64), carried(screen)));
        assertEquals(36, count(chest, COBBLE));
        assertEquals(36, listed(screen, COBBLE));
        TestGame.clickListed(screen, COBBLE, 0, false); // carrying: puts it back

        TestGame.clickListed(screen, COBBLE, 1, false); // half of 100, at most 32
        assertEquals(32, carried(screen).getCount());
        // Puts the 32 back, which restores 100.
        TestGame.clickListed(screen, COBBLE, 1, false);
        TestGame.clickListed(screen, GEM, 3, false); // another button: one
        assertTrue(ItemStack.matches(GEM.copyWithCount(1), carried(screen)));
        // Only the named stack drops by one, so 5 - 1 = 4 are listed.
        assertEquals(4, listed(screen, GEM));
        // The returns have put all 100 plain cobblestone back.
        assertEquals(100, count(chest, COBBLE));
        TestGame.clickListed(screen, GEM, 0, false);

        TestGame.clickListed(screen, COBBLE, 2, false); // middle goes to the game
        assertTrue(carried(screen).isEmpty());
        // Neither the chest nor the listing changes.
        assertEquals(100, listed(screen, COBBLE));

        TestGame.clickListed(screen, COBBLE, 0, true);
        // Shift takes a full stack of 64 from the 100 into the empty inventory, leaving 36, and
        // the 5 gems stay in the chest.
        assertEquals(64, count(TestGame.serverPlayer().getInventory(), COBBLE));
        assertEquals(64, count(Minecraft.getInstance().player.getInventory(), COBBLE)); // synced
        assertEquals(36, count(chest, COBBLE));
        assertEquals(36, listed(screen, COBBLE));
        assertEquals(5, count(chest, GEM));
    }

    @Test
    void rightClickTakesHalfRoundedUpAndLeftAtMostAStack() {
        SolvoNixScreen screen = open(new ItemStack(Items.STONE, 7), new ItemStack(Items.ENDER_PEARL, 16),
                new ItemStack(Items.ENDER_PEARL, 14));
        // A right click on 7 stone takes half rounded up, 4, which leaves 3.
        TestGame.clickListed(screen, new ItemStack(Items.STONE), 1, false);
        assertEquals(4, carried(screen).getCount());
        assertEquals(3, count(chest, new ItemStack(Items.STONE)));
        TestGame.clickListed(screen, new ItemStack(Items.STONE), 0, false);
        // Ender pearls stack to 16, so a left click on the merged 30 takes 16 and leaves 14
        // listed.
        TestGame.clickListed(screen, new ItemStack(Items.ENDER_PEARL), 0, false);
        assertEquals(16, carried(screen).getCount());
        assertEquals(14, listed(screen, new ItemStack(Items.ENDER_PEARL)));
    }

    @Test
    void shiftTakesOnlyWhatTheInventoryHoldsAndLeavesTheRest() {
        SolvoNixScreen screen = open(COBBLE.copyWithCount(64), COBBLE.copyWithCount(36));
        Inventory inventory = TestGame.serverPlayer().getInventory();
        // Slots 0 to 34 full of dirt and slot 35 holding 54 cobblestone leave room for exactly 10.
        for (int i = 0; i < 35; i++) inventory.setItem(i, new ItemStack(Items.DIRT, 64));
        inventory.setItem(35, COBBLE.copyWithCount(54));
        TestGame.clickListed(screen, COBBLE, 0, true);
        // Shift moves only those 10, so 100 - 10 = 90 stay in the chest.
        assertEquals(64, inventory.getItem(35).getCount());
        assertEquals(90, count(chest, COBBLE));
        assertEquals(90, listed(screen, COBBLE));
        TestGame.clickListed(screen, COBBLE, 0, true); // full: nothing moves
        assertEquals(90, count(chest, COBBLE));
        assertEquals(64 * 35, count(inventory, new ItemStack(Items.DIRT)));
    }

    @Test
    void takeWithACarriedStackMergesUpToItsMaxOrSwapsTheOtherItemBack() {
        SolvoNixScreen screen = open(COBBLE.copyWithCount(10));
        var menu = TestGame.serverPlayer().containerMenu;
        TerminalSlotClickPacket one = new TerminalSlotClickPacket(COBBLE.copyWithCount(1), 3, false);
        menu.setCarried(COBBLE.copyWithCount(63));
        // handleServer is called directly with the server cursor set to 63 matching cobblestone,
        // and the one taken merges it up to 64.
        TerminalSlotClickPacket.handleServer(TestGame.serverPlayer(), one);
        assertEquals(64, carried(screen).getCount());
        assertEquals(9, count(chest, COBBLE));
        TerminalSlotClickPacket.handleServer(TestGame.serverPlayer(), one); // full cursor: it goes back
        assertEquals(64, carried(screen).getCount());
        assertEquals(9, listed(screen, COBBLE));
        // A different item on the cursor is swapped: the 5 dirt go into the chest and the cursor
        // takes one cobblestone, leaving 9 - 1 = 8.
        menu.setCarried(new ItemStack(Items.DIRT, 5));
        TerminalSlotClickPacket.handleServer(TestGame.serverPlayer(), one);
        assertTrue(ItemStack.matches(COBBLE.copyWithCount(1), carried(screen)));
        assertEquals(5, count(chest, new ItemStack(Items.DIRT)));
        assertEquals(8, listed(screen, COBBLE));

        ItemStack[] full = new ItemStack[27];
        for (int i = 0; i < full.length; i++) full[i] = COBBLE.copyWithCount(64);
        // 27 full stacks fill a chest, and open makes this new chest the one the field refers to.
        screen = open(full); // no room for the carried dirt: it goes to the inventory
        TestGame.serverPlayer().containerMenu.setCarried(new ItemStack(Items.DIRT, 5));
        // A right click on 27 × 64 = 1728 takes half, capped at 32. The dirt has no room in the
        // full chest, so it lands in the player's inventory instead.
        TerminalSlotClickPacket.handleServer(TestGame.serverPlayer(), new TerminalSlotClickPacket(COBBLE, 1, false));
        assertEquals(32, carried(screen).getCount());
        assertEquals(5, count(TestGame.serverPlayer().getInventory(), new ItemStack(Items.DIRT)));
    }
}
