/*
 * Checks that the terminal reaches items held only behind NeoForge's two item capabilities, the
 * transfer ResourceHandler and the ItemStackHandler, by registering one of each on a crate block
 * entity and then taking and putting back sticks through the open terminal screen. A second case
 * drives NeoForgeResourceHandlerAccess directly against a handler whose amount does not fit in an
 * int.
 */
package com.solvonix.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.junit.jupiter.api.Test;

class NeoForgeItemAccessTest {
    @Test
    void bothItemApisAreTakenFromAndFilledInScanOrder() {
        TestGame.fresh();
        // Three slots, but only slot 0 is filled, with 40 sticks; that is less than a stack, so a
        // left click has to draw on the second crate too.
        ItemStacksResourceHandler resources = new ItemStacksResourceHandler(3);
        resources.set(0, new ItemStack(Items.STICK, 40));
        ItemStackHandler items = new ItemStackHandler(2);
        items.setStackInSlot(0, new ItemStack(Items.STICK, 30));
        // The crate at x=3 is the nearer one and the crate at x=-4 the farther, which sets the
        // order the two handlers are drained and filled in. Each lambda hands back the same
        // handler for any side.
        Capabilities.Item.BLOCK.registerBlockEntity(
                NeoForgeStartTest.placeCrate(TestGame.level(), new BlockPos(3, 64, 0)), (be, side) -> resources);
        Capabilities.ItemHandler.BLOCK.registerBlockEntity(
                NeoForgeStartTest.placeCrate(TestGame.level(), new BlockPos(-4, 64, 0)), (be, side) -> items);
        SolvoNixScreen screen = TestGame.openTerminal();

        TestGame.clickListed(screen, new ItemStack(Items.STICK), 0, false);
        // A left click takes a full stack: 40 from the nearer handler plus 24 from the farther,
        // which leaves 30 - 24 = 6.
        assertEquals(64, screen.getMenu().getCarried().getCount());
        assertTrue(resources.getStack(0).isEmpty()); // the nearer crate first
        assertEquals(6, items.getStackInSlot(0).getCount());
        assertEquals(6, TestGame.listed(screen).get("minecraft:stick"));

        // Clicking again while carrying puts the 64 back. They all fit in the nearer crate's slot
        // 0, since 64 is the stick stack limit, so the farther crate keeps its 6.
        TestGame.clickListed(screen, new ItemStack(Items.STICK), 0, false);
        assertTrue(screen.getMenu().getCarried().isEmpty());
        assertEquals(64, resources.getStack(0).getCount());
        assertEquals(6, items.getStackInSlot(0).getCount());
    }

    @Test
    void amountsBeyondAnIntAreClamped() {
        // A single-slot handler that reports 3,000,000,000 stone, which is above
        // Integer.MAX_VALUE. It accepts nothing and lets any amount be extracted. No world is
        // needed, so TestGame.fresh is not called.
        ResourceHandler<ItemResource> huge = new ResourceHandler<>() {
            @Override public int size() { return 1; }
            @Override public ItemResource getResource(int index) { return ItemResource.of(new ItemStack(Items.STONE)); }
            @Override public long getAmountAsLong(int index) { return 3_000_000_000L; }
            @Override public long getCapacityAsLong(int index, ItemResource resource) { return Long.MAX_VALUE; }
            @Override public boolean isValid(int index, ItemResource resource) { return true; }
            @Override public int insert(int index, ItemResource resource, int amount, TransactionContext tx) { return 0; }
            @Override public int extract(int index, ItemResource resource, int amount, TransactionContext tx) { return amount; }
        };
        NeoForgeResourceHandlerAccess access = new NeoForgeResourceHandlerAccess(huge);
        // get clamps the count to Integer.MAX_VALUE rather than letting it wrap, and extract still
        // hands back the 64 asked for.
        assertEquals(Integer.MAX_VALUE, access.get(0).getCount());
        assertEquals(64, access.extract(0, 64).getCount());
    }
}
