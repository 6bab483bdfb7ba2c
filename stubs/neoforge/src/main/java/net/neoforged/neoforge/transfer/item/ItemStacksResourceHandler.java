// Stand-in for NeoForge's ItemStacksResourceHandler: a plain list of stacks exposed as a ResourceHandler.
package net.neoforged.neoforge.transfer.item;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemStacksResourceHandler extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    // Stacks are replaced, never changed in place, so a snapshot is a copy of the array.
    protected ItemStack[] stacks;

    public ItemStacksResourceHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public ItemStack getStack(int index) { return stacks[index]; }
    public void set(int index, ItemStack stack) { stacks[index] = stack.copy(); }

    @Override public int size() { return stacks.length; }
    @Override public ItemResource getResource(int index) { return ItemResource.of(stacks[index]); }
    @Override public long getAmountAsLong(int index) { return stacks[index].getCount(); }
    @Override public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? 64 : Math.min(64, resource.getMaxStackSize());
    }
    @Override public boolean isValid(int index, ItemResource resource) { return true; }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack cur = stacks[index];
        // An empty resource or a negative amount just gives 0 here, while NeoForge's handlers
        // reject those arguments with an IllegalArgumentException.
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)) return 0;
        if (!cur.isEmpty() && !resource.matches(cur)) return 0;
        int n = (int) Math.min(amount, getCapacityAsLong(index, resource) - cur.getCount());
        if (n <= 0) return 0;
        updateSnapshots(transaction);
        stacks[index] = resource.toStack(cur.getCount() + n);
        return n;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack cur = stacks[index];
        // As in insert, an empty resource or a negative amount returns 0 in this stub instead of
        // throwing as NeoForge does.
        if (resource.isEmpty() || amount <= 0 || cur.isEmpty() || !resource.matches(cur)) return 0;
        int n = Math.min(amount, cur.getCount());
        updateSnapshots(transaction);
        stacks[index] = n == cur.getCount() ? ItemStack.EMPTY : cur.copyWithCount(cur.getCount() - n);
        return n;
    }

    @Override protected ItemStack[] createSnapshot() { return stacks.clone(); }
    @Override protected void revertToSnapshot(ItemStack[] snapshot) { stacks = snapshot; }
}
