// Stand-in for a block's item storage under Fabric's Transfer API (like its slotted storages): fixed slots of one variant each.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.item.ItemStack;

public class SimpleItemStorage implements Storage<ItemVariant> {
    private final List<Slot> slots = new ArrayList<>();
    private final Runnable onChange;

    /** {@code onChange} runs after each committed change (e.g. the block entity's setChanged). */
    public SimpleItemStorage(int size, Runnable onChange) {
        for (int i = 0; i < size; i++) {
            slots.add(new Slot());
        }
        this.onChange = onChange;
    }

    public ItemStack getStack(int slot) {
        Slot s = slots.get(slot);
        return s.variant.toStack((int) s.amount);
    }

    /** Sets a slot outside any transaction (world setup). */
    public void setStack(int slot, ItemStack stack) {
        Slot s = slots.get(slot);
        s.variant = ItemVariant.of(stack);
        s.amount = stack.getCount();
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        // Tops up slots of the same variant first, then fills empty ones.
        for (int pass = 0; pass < 2; pass++) {
            for (Slot s : slots) {
                if (done < maxAmount && s.variant.isBlank() == (pass == 1)) {
                    done += s.insert(resource, maxAmount - done, transaction);
                }
            }
        }
        return done;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        for (Slot s : slots) {
            if (done < maxAmount) {
                done += s.extract(resource, maxAmount - done, transaction);
            }
        }
        return done;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<StorageView<ItemVariant>> iterator() {
        return (Iterator) List.copyOf(slots).iterator();
    }

    private final class Slot extends SnapshotParticipant<ItemStack> implements StorageView<ItemVariant> {
        ItemVariant variant = ItemVariant.blank();
        long amount;

        long insert(ItemVariant resource, long max, TransactionContext tx) {
            // In this stub a blank resource or a negative amount gives 0, while Fabric's own
            // storages reject either with an IllegalArgumentException through
            // StoragePreconditions.
            if (resource.isBlank() || max <= 0 || !variant.isBlank() && !variant.equals(resource)) {
                return 0;
            }
            long n = Math.min(max, resource.getMaxStackSize() - amount);
            if (n <= 0) {
                return 0;
            }
            updateSnapshots(tx);
            variant = resource;
            amount += n;
            return n;
        }

        @Override
        public long extract(ItemVariant resource, long max, TransactionContext tx) {
            // Here too a negative amount or a blank resource gives 0, instead of the exception
            // Fabric's storages throw.
            if (variant.isBlank() || max <= 0 || !variant.equals(resource)) {
                return 0;
            }
            long n = Math.min(max, amount);
            updateSnapshots(tx);
            amount -= n;
            if (amount == 0) {
                variant = ItemVariant.blank();
            }
            return n;
        }

        @Override
        public boolean isResourceBlank() {
            return variant.isBlank();
        }

        @Override
        public ItemVariant getResource() {
            return variant;
        }

        @Override
        public long getAmount() {
            return amount;
        }

        @Override
        protected ItemStack createSnapshot() {
            return variant.toStack((int) amount);
        }

        @Override
        protected void readSnapshot(ItemStack snapshot) {
            variant = ItemVariant.of(snapshot);
            amount = snapshot.getCount();
        }

        @Override
        protected void onFinalCommit() {
            onChange.run();
        }
    }
}
