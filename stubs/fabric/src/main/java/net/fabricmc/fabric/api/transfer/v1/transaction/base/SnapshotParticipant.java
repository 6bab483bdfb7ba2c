// Stand-in for Fabric Transfer API's SnapshotParticipant: state saved before a change and restored on abort.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> {
    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    /** Runs once the outer transaction commits a change of this participant. */
    protected void onFinalCommit() {
    }

    /** Call before changing state inside {@code transaction}. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        if (!tx.remembers(this)) {
            tx.remember(this, createSnapshot());
        }
    }

    @SuppressWarnings("unchecked")
    public final void restore(Object snapshot) {
        readSnapshot((T) snapshot);
    }

    public final void finalCommit() {
        onFinalCommit();
    }
}
