package com.melvitix.pe.core;

/**
 * A context whose transaction config can be replaced, as a sub-transaction needs.
 */
public interface TransactionConfigAware {

    void setTransactionConfig(TransactionConfig transactionConfig);
}
