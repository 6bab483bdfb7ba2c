/*
 * Exposes a Fabric Transfer API item storage through the ItemAccess slot interface. A slot number
 * is the position of a view in the storage's iteration order, so every lookup and size call walks
 * the iterator from the start. get and extract work on the view at a slot, while insert ignores
 * the slot and offers the stack to the whole storage. Each insert and extract runs in its own
 * outer transaction that is committed at once.
 */
package com.solvonix.fabric;

import com.solvonix.inventory.ItemAccess;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.world.item.ItemStack;

/**
 * {@link ItemAccess} backed by a Fabric Transfer API {@link Storage}; slots are the positions
 * of the storage's views in iteration order.
 */
public class FabricStorageAccess implements ItemAccess {
    private final Storage<ItemVariant> storage;

    public FabricStorageAccess(Storage<ItemVariant> storage) {
        this.storage = storage;
    }

    @Override
    public Object backing() {
        return storage;
    }

    /**
     * Linear walk: slot 2 returns the third view, and a negative slot or one past the last view
     * gives null.
     */
    private StorageView<ItemVariant> viewAt(int slot) {
        if (slot < 0) return null;
        int i = 0;
        for (StorageView<ItemVariant> v : storage) {
            if (i++ == slot) return v;
        }
        return null;
    }

    @Override
    public int size() {
        int n = 0;
        // Counts views by iterating, so the result follows the storage's current contents on every
        // call.
        for (StorageView<ItemVariant> v : storage) n++;
        return n;
    }

    @Override
    public ItemStack get(int slot) {
        StorageView<ItemVariant> view = viewAt(slot);
        if (view == null || view.isResourceBlank()) return ItemStack.EMPTY;
        // Clamps the long amount into the int range an ItemStack count needs; 3,000,000,000
        // becomes 2,147,483,647, and a negative amount becomes 0.
        long amt = Math.min(Math.max(view.getAmount(), 0L), Integer.MAX_VALUE);
        if (amt <= 0) return ItemStack.EMPTY;
        return view.getResource().toStack((int) amt);
    }

    @Override
    public ItemStack insert(int slot, ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemVariant variant = ItemVariant.of(stack);
        try (Transaction tx = Transaction.openOuter()) {
            // The slot is ignored; the storage picks where the items go. For example, offering 64
            // with 40 inserted returns a copy holding 24.
            long inserted = storage.insert(variant, stack.getCount(), tx);
            // Committing before close matters, because an outer transaction closed without commit
            // is aborted and the insert rolled back.
            tx.commit();
            if (inserted <= 0) return stack;
            return stack.copyWithCount(stack.getCount() - (int) inserted);
        }
    }

    @Override
    public ItemStack extract(int slot, int amount) {
        StorageView<ItemVariant> view = viewAt(slot);
        if (view == null || view.isResourceBlank()) return ItemStack.EMPTY;
        ItemVariant variant = view.getResource();
        try (Transaction tx = Transaction.openOuter()) {
            long extracted = view.extract(variant, amount, tx);
            tx.commit();
            if (extracted <= 0) return ItemStack.EMPTY;
            // Extraction is capped by the requested int amount, so the cast keeps the extracted
            // count.
            return variant.toStack((int) extracted);
        }
    }
}
