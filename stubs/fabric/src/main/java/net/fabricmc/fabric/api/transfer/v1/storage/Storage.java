// Stand-in for Fabric Transfer API's Storage: insert and extract in a transaction, views by iteration.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    /** Returns how much was inserted, at most {@code maxAmount}. */
    long insert(T resource, long maxAmount, TransactionContext transaction);

    /** Returns how much was extracted, at most {@code maxAmount}. */
    long extract(T resource, long maxAmount, TransactionContext transaction);
}
