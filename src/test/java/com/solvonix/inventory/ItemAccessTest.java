/*
 * Checks ItemAccess.insertAll and extractMatching through VanillaContainerAccess over
 * SimpleContainer. The cases cover insertion order across slots, the container's and the item's
 * stack limits, slots that refuse items, and stacks with different components being kept apart.
 */
package com.solvonix.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ItemAccessTest {
    /** A container of stacks of at most 10 whose slot 0 takes nothing. */
    static final class Small extends SimpleContainer {
        Small(ItemStack... stacks) {
            super(stacks);
        }

        @Override
        public int getMaxStackSize() {
            return 10;
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return slot != 0;
        }
    }

    @Test
    void insertAllTopsUpMatchingStacksBeforeEmptySlotsAndKeepsTheGivenStack() {
        SimpleContainer box = new SimpleContainer(ItemStack.EMPTY, new ItemStack(Items.COBBLESTONE, 60),
                ItemStack.EMPTY, new ItemStack(Items.COBBLESTONE, 62));
        ItemStack given = new ItemStack(Items.COBBLESTONE, 10);
        // Of 10 cobblestone, slot 1 takes 4 to reach 64, slot 3 takes 2, and the last 4 go to slot
        // 0, the first empty slot. Slot 2 stays empty, nothing is left over, and the given stack
        // keeps its count of 10.
        assertTrue(ItemAccess.insertAll(new VanillaContainerAccess(box), given).isEmpty());
        assertEquals(10, given.getCount());
        assertEquals(64, box.getItem(1).getCount());
        assertEquals(64, box.getItem(3).getCount());
        assertEquals(4, box.getItem(0).getCount());
        assertTrue(box.getItem(2).isEmpty());
    }

    @Test
    void vanillaAccessKeepsTheContainerLimitsAndComponents() {
        ItemStack named = new ItemStack(Items.ENDER_PEARL, 3);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Mine"));
        Small small = new Small(ItemStack.EMPTY, named, ItemStack.EMPTY, ItemStack.EMPTY);
        VanillaContainerAccess access = new VanillaContainerAccess(small);
        ItemStack left = ItemAccess.insertAll(access, new ItemStack(Items.ENDER_PEARL, 25));
        assertEquals(5, left.getCount()); // slot 0 refuses, the named stack stays apart, 10 a slot
        assertTrue(small.getItem(0).isEmpty());
        assertEquals(3, small.getItem(1).getCount());
        assertEquals(10, small.getItem(2).getCount());
        assertEquals(10, small.getItem(3).getCount());

        SimpleContainer big = new SimpleContainer(ItemStack.EMPTY, ItemStack.EMPTY);
        // Of 40 pearls, the two empty slots take 16 each, so 32 fit and 8 are returned.
        ItemStack rest = ItemAccess.insertAll(new VanillaContainerAccess(big), new ItemStack(Items.ENDER_PEARL, 40));
        assertEquals(16, big.getItem(0).getCount()); // the item's own limit in a container of 99
        assertEquals(8, rest.getCount());

        // The template's count of 1 does not limit the take; 15 does. Slot 3 ending at 5 means 10
        // came from slot 2 and 5 from slot 3.
        ItemStack taken = ItemAccess.extractMatching(access, new ItemStack(Items.ENDER_PEARL), 15);
        assertEquals(15, taken.getCount());
        assertEquals(5, small.getItem(3).getCount());
        assertEquals(3, small.getItem(1).getCount()); // the named pearls are another item
    }
}
