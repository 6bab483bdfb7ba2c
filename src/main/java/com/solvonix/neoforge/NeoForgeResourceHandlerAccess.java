/*
 * Adapts a NeoForge item ResourceHandler to the ItemAccess slot interface by converting between
 * ItemStack and ItemResource with long amounts. Reads clamp amounts into int range. Each insert or
 * extract opens its own root transaction and commits it before returning, so every call takes
 * effect at once and none can be grouped with another.
 */
package com.solvonix.neoforge;

import com.solvonix.inventory.ItemAccess;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public class NeoForgeResourceHandlerAccess implements ItemAccess {

    private final ResourceHandler<ItemResource> handler;

    public NeoForgeResourceHandlerAccess(ResourceHandler<ItemResource> handler) {
        this.handler = handler;
    }

    @Override
    public Object backing() {
        return handler;
    }

    @Override
    public int size() {
        return handler.size();
    }

    @Override
    public ItemStack get(int slot) {
        ItemResource resource = handler.getResource(slot);
        if (resource == null || resource.isEmpty()) return ItemStack.EMPTY;
        long amount = handler.getAmountAsLong(slot);
        // A negative amount becomes 0, and anything above Integer.MAX_VALUE is capped, so
        // 3000000000 becomes 2147483647.
        long count = Math.min(Math.max(amount, 0L), Integer.MAX_VALUE);
        if (count <= 0) return ItemStack.EMPTY;
        return resource.toStack((int) count);
    }

    @Override
    public boolean isValid(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        return handler.isValid(slot, ItemResource.of(stack));
    }

    @Override
    public ItemStack insert(int slot, ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        try (Transaction tx = Transaction.openRoot()) {
            ItemResource resource = ItemResource.of(stack);
            int moved = handler.insert(slot, resource, stack.getCount(), tx);
            // The commit has to come before the transaction closes, because closing an uncommitted
            // transaction rolls the insert back.
            tx.commit();
            if (moved <= 0) return stack;
            // The result is the part that did not fit: inserting 64 with 40 moved returns a copy
            // of 24, and a full insert gives a count of 0, which is an empty stack.
            return stack.copyWithCount(stack.getCount() - moved);
        }
    }

    @Override
    public ItemStack extract(int slot, int amount) {
        // Extraction always targets whatever resource currently sits in the slot, so the caller
        // only chooses the amount.
        ItemResource resource = handler.getResource(slot);
        if (resource == null || resource.isEmpty()) return ItemStack.EMPTY;
        try (Transaction tx = Transaction.openRoot()) {
            int moved = handler.extract(slot, resource, amount, tx);
            tx.commit();
            if (moved <= 0) return ItemStack.EMPTY;
            return resource.toStack(moved);
        }
    }
}
