// Stand-in for Fabric Transfer API's Transaction: nested transactions that commit or roll back their changes.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static Transaction current;

    private final Transaction parent;
    private final int depth;
    // First snapshot of each participant changed inside this transaction.
    private final Map<SnapshotParticipant<?>, Object> snapshots = new IdentityHashMap<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openOuter() {
        if (current != null) {
            throw new IllegalStateException("A transaction is already open; use openNested");
        }
        current = new Transaction(null);
        return current;
    }

    @Override
    public Transaction openNested() {
        if (current != this) {
            throw new IllegalStateException("Only the innermost open transaction can open a nested one");
        }
        current = new Transaction(this);
        return current;
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    /** Keeps the participant's state from before its first change in this transaction. */
    public void remember(SnapshotParticipant<?> participant, Object snapshot) {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
        snapshots.putIfAbsent(participant, snapshot);
    }

    public boolean remembers(SnapshotParticipant<?> participant) {
        return snapshots.containsKey(participant);
    }

    /** Keeps the changes: a nested transaction hands its snapshots to its parent; the outer one finishes them. */
    public void commit() {
        finish(true);
    }

    /** Rolls every change of this transaction back. */
    public void abort() {
        finish(false);
    }

    /** Closing without commit aborts. */
    @Override
    public void close() {
        if (!closed) {
            finish(false);
        }
    }

    private void finish(boolean commit) {
        if (closed) {
            throw new IllegalStateException("Transaction already closed");
        }
        if (current != this) {
            throw new IllegalStateException("A nested transaction is still open");
        }
        closed = true;
        current = parent;
        for (Map.Entry<SnapshotParticipant<?>, Object> e : snapshots.entrySet()) {
            if (!commit) {
                e.getKey().restore(e.getValue());
            } else if (parent != null) {
                parent.remember(e.getKey(), e.getValue());
            } else {
                e.getKey().finalCommit();
            }
        }
    }
}
