// Stand-in for NeoForge's ResourceHandler: indexed slots of a resource, changed inside transactions.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T extends Resource> {
    int size();
    T getResource(int index);
    long getAmountAsLong(int index);
    long getCapacityAsLong(int index, T resource);
    boolean isValid(int index, T resource);
    /** Returns the amount actually inserted. */
    int insert(int index, T resource, int amount, TransactionContext transaction);
    /** Returns the amount actually extracted. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
