/*
 * Adapts a NeoForge IItemHandler to the ItemAccess interface by forwarding each call to the
 * wrapped handler; inserts and extracts change the handler's contents rather than simulating.
 */
package com.solvonix.neoforge;

import com.solvonix.inventory.ItemAccess;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class NeoForgeItemHandlerAccess implements ItemAccess {
    private final IItemHandler handler;

    public NeoForgeItemHandlerAccess(IItemHandler handler) {
        this.handler = handler;
    }

    @Override public int size() { return handler.getSlots(); }
    @Override public Object backing() { return handler; }

    @Override
    public ItemStack get(int slot) {
        return handler.getStackInSlot(slot);
    }

    @Override
    public boolean isValid(int slot, ItemStack stack) {
        // Empty stacks are rejected before the handler is asked.
        return !stack.isEmpty() && handler.isItemValid(slot, stack);
    }

    @Override
    public ItemStack insert(int slot, ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // False means a real insert; the returned stack is whatever did not fit.
        return handler.insertItem(slot, stack, false);
    }

    @Override
    public ItemStack extract(int slot, int amount) {
        return handler.extractItem(slot, amount, false);
    }
}
