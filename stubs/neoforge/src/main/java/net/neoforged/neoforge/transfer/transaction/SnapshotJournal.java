// Stand-in for NeoForge's SnapshotJournal: state that rolls back with the transaction it changed in.
package net.neoforged.neoforge.transfer.transaction;

public abstract class SnapshotJournal<T> {
    protected abstract T createSnapshot();
    protected abstract void revertToSnapshot(T snapshot);
    protected void onRootCommit(T originalState) {}

    /** Call before each change made in the given transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        if (!tx.hasSnapshot(this)) tx.record(this, createSnapshot());
    }

    @SuppressWarnings("unchecked")
    void revert(Object snapshot) { revertToSnapshot((T) snapshot); }

    @SuppressWarnings("unchecked")
    void rootCommitted(Object snapshot) { onRootCommit((T) snapshot); }
}
