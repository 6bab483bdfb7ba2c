// Stand-in for Fabric Transfer API's TransactionContext: the open transaction an operation joins.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    int nestingDepth();

    Transaction openNested();
}
