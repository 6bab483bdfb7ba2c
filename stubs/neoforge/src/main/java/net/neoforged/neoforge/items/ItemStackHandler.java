// Stand-in for NeoForge's ItemStackHandler: a plain IItemHandler over an array of stacks.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    @Override public int getSlots() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    @Override public int getSlotLimit(int slot) { return 64; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack cur = stacks[slot];
        if (!cur.isEmpty() && !ItemStack.isSameItemSameComponents(cur, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        int n = Math.min(stack.getCount(), limit - cur.getCount());
        if (n <= 0) return stack;
        // No onContentsChanged hook runs after a change here, unlike NeoForge's ItemStackHandler,
        // which calls it whenever insert, extract or set alters a slot.
        if (!simulate) stacks[slot] = stack.copyWithCount(cur.getCount() + n);
        return n == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack cur = stacks[slot];
        if (amount <= 0 || cur.isEmpty()) return ItemStack.EMPTY;
        int n = Math.min(amount, cur.getCount());
        if (!simulate) stacks[slot] = n == cur.getCount() ? ItemStack.EMPTY : cur.copyWithCount(cur.getCount() - n);
        return cur.copyWithCount(n);
    }
}
