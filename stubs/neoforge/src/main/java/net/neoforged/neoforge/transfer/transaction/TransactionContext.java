// Stand-in for NeoForge's TransactionContext: the open transaction a change is recorded in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    int depth();
}
