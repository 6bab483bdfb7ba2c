/*
 * Adapts a Forge IItemHandler to the mod's ItemAccess interface. Each insert and extract is passed
 * to the handler with simulate set to false, so it takes effect at once.
 */
package com.solvonix.forge;

import com.solvonix.inventory.ItemAccess;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class ForgeItemHandlerAccess implements ItemAccess {
    private final IItemHandler handler;

    public ForgeItemHandlerAccess(IItemHandler handler) {
        this.handler = handler;
    }

    @Override
    public int size() {
        return handler.getSlots();
    }

    @Override
    public Object backing() {
        return handler;
    }

    @Override
    public ItemStack get(int slot) {
        return handler.getStackInSlot(slot);
    }

    @Override
    public boolean isValid(int slot, ItemStack stack) {
        return !stack.isEmpty() && handler.isItemValid(slot, stack);
    }

    @Override
    public ItemStack insert(int slot, ItemStack stack) {
        // An empty stack is answered with EMPTY without reaching the handler, just as isValid
        // turns empty stacks away.
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return handler.insertItem(slot, stack, false);
    }

    @Override
    public ItemStack extract(int slot, int amount) {
        return handler.extractItem(slot, amount, false);
    }
}
