/*
 * Defines a slot-indexed view over an item store plus static helpers built only on its core
 * methods, so every implementation gets bulk copy, fill and drain; insert returns what did not fit
 * and extract returns what it removed.
 */
package com.solvonix.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ItemAccess {
    int size();

    ItemStack get(int slot);

    ItemStack insert(int slot, ItemStack stack);

    ItemStack extract(int slot, int amount);

    default boolean isValid(int slot, ItemStack stack) {
        return true;
    }

    default Object backing() {
        return this;
    }

    /**
     * Never below 1, even if the template reports a zero limit.
     */
    static int maxStackSize(int slot, ItemStack template) {
        return Math.max(1, template.getMaxStackSize());
    }

    static void collectSlots(ItemAccess access, List<ItemStack> out) {
        for (int i = 0; i < access.size(); i++) {
            ItemStack stack = access.get(i);
            if (!stack.isEmpty()) {
                out.add(stack.copy());
            }
        }
    }

    /**
     * Works on a copy; the first pass tops up slots already holding the same item and components,
     * the second fills empty ones, so 20 items with a matching slot at 60 of 64 put 4 there and 16
     * in an empty slot. Returns the unplaced rest.
     */
    static ItemStack insertAll(ItemAccess access, ItemStack stack) {
        ItemStack remaining = stack.copy();
        for (int i = 0; i < access.size() && !remaining.isEmpty(); i++) {
            ItemStack slotStack = access.get(i);
            if (!slotStack.isEmpty() && ItemStack.isSameItemSameComponents(slotStack, remaining) && access.isValid(i, remaining)) {
                remaining = access.insert(i, remaining);
            }
        }
        for (int i = 0; i < access.size() && !remaining.isEmpty(); i++) {
            if (access.get(i).isEmpty() && access.isValid(i, remaining)) {
                remaining = access.insert(i, remaining);
            }
        }
        return remaining;
    }

    /**
     * Drains matching slots in index order into one stack: asking 10 from slots holding 4 and 8
     * takes 4 then 6; returns EMPTY if none matched, and fewer than count if the slots run short.
     */
    static ItemStack extractMatching(ItemAccess access, ItemStack template, int count) {
        ItemStack extracted = ItemStack.EMPTY;
        int remaining = count;
        for (int i = 0; i < access.size() && remaining > 0; i++) {
            ItemStack slotStack = access.get(i);
            if (slotStack.isEmpty() || !ItemStack.isSameItemSameComponents(slotStack, template)) {
                continue;
            }
            ItemStack taken = access.extract(i, Math.min(remaining, slotStack.getCount()));
            if (taken.isEmpty()) {
                continue;
            }
            if (extracted.isEmpty()) {
                extracted = taken;
            } else {
                extracted.grow(taken.getCount());
            }
            remaining -= taken.getCount();
        }
        return extracted;
    }
}
