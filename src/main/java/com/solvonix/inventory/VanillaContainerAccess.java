/*
 * Adapts a vanilla Container to ItemAccess, enforcing both the item's and the container's stack
 * limits, honoring canPlaceItem through isValid, and calling setChanged after each write so the
 * container records the edit.
 */
package com.solvonix.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record VanillaContainerAccess(Container container) implements ItemAccess {
    @Override
    public Object backing() {
        return container;
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack get(int slot) {
        return container.getItem(slot);
    }

    @Override
    public boolean isValid(int slot, ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }

    @Override
    public ItemStack insert(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // The tighter of the two caps wins, e.g. an item limited to 16 in a container allowing 64
        // fills a slot to 16.
        int limit = Math.min(stack.getMaxStackSize(), container.getMaxStackSize());
        ItemStack slotStack = container.getItem(slot);
        if (slotStack.isEmpty()) {
            int place = Math.min(stack.getCount(), limit);
            if (place <= 0) {
                return stack;
            }
            container.setItem(slot, stack.copyWithCount(place));
            container.setChanged();
            return stack.copyWithCount(stack.getCount() - place);
        }
        if (!ItemStack.isSameItemSameComponents(slotStack, stack)) {
            return stack;
        }
        int space = limit - slotStack.getCount();
        if (space <= 0) {
            return stack;
        }
        int place = Math.min(stack.getCount(), space);
        // The slot stack is grown in place, then set back so the container sees the write.
        slotStack.grow(place);
        container.setItem(slot, slotStack);
        container.setChanged();
        return stack.copyWithCount(stack.getCount() - place);
    }

    @Override
    public ItemStack extract(int slot, int amount) {
        ItemStack slotStack = container.getItem(slot);
        if (slotStack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int take = Math.min(amount, slotStack.getCount());
        // An amount of zero or less yields EMPTY without touching the slot.
        if (take <= 0) {
            return ItemStack.EMPTY;
        }
        // Copy before shrinking, since shrink mutates the slot's own stack; a drained slot is
        // reset to EMPTY.
        ItemStack taken = slotStack.copyWithCount(take);
        slotStack.shrink(take);
        container.setItem(slot, slotStack.isEmpty() ? ItemStack.EMPTY : slotStack);
        container.setChanged();
        return taken;
    }
}
