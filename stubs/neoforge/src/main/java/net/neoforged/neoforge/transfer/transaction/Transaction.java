// Stand-in for NeoForge's Transaction: nested transactions; closing without commit rolls back.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Transaction implements TransactionContext, AutoCloseable {
    /**
     * One static field shared by every thread, whereas NeoForge tracks open transactions per
     * thread; here a root opened on any thread makes openRoot throw on all the others until it
     * closes.
     */
    private static Transaction current;
    private final Transaction parent;
    private final int depth;
    // Each journal's state from before its first change in this transaction.
    private final Map<SnapshotJournal<?>, Object> snapshots = new IdentityHashMap<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        if (current != null) throw new IllegalStateException("A transaction is already open");
        return current = new Transaction(null);
    }

    public static Transaction open(TransactionContext parent) {
        if (parent == null) return openRoot();
        if (parent != current) throw new IllegalStateException("Only the innermost transaction can be nested");
        return current = new Transaction((Transaction) parent);
    }

    @Override public int depth() { return depth; }

    void record(SnapshotJournal<?> journal, Object snapshot) {
        check();
        snapshots.putIfAbsent(journal, snapshot);
    }

    boolean hasSnapshot(SnapshotJournal<?> journal) { return snapshots.containsKey(journal); }

    public void commit() { finish(true); }

    @Override public void close() {
        if (!closed) finish(false);
    }

    private void check() {
        if (closed || current != this) throw new IllegalStateException("Transaction is not the open one");
    }

    private void finish(boolean commit) {
        check();
        closed = true;
        current = parent;
        List<Map.Entry<SnapshotJournal<?>, Object>> entries = new ArrayList<>(snapshots.entrySet());
        for (Map.Entry<SnapshotJournal<?>, Object> e : entries) {
            if (!commit) e.getKey().revert(e.getValue());
            else if (parent != null) parent.snapshots.putIfAbsent(e.getKey(), e.getValue());
            else e.getKey().rootCommitted(e.getValue());
        }
    }
}
