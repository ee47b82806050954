/*
 * Lets jOOQ transactions run through Spring's transaction manager by carrying the Spring
 * TransactionStatus inside the jOOQ transaction context from begin until commit or rollback.
 */
package com.calvitra.config;

import lombok.RequiredArgsConstructor;

import org.jooq.Transaction;
import org.jooq.TransactionContext;
import org.jooq.TransactionProvider;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Delegates jOOQ transaction lifecycle to Spring's PlatformTransactionManager. Each begin() obtains a new Spring
 * TransactionStatus with nested propagation, so inner jOOQ transactions run within savepoints of an existing one.
 */
@RequiredArgsConstructor
public class SpringTransactionProvider implements TransactionProvider {

    private final PlatformTransactionManager transactionManager;

    @Override
    public void begin(TransactionContext ctx) {
        TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition(
                TransactionDefinition.PROPAGATION_NESTED));
        // The status is stored in the context so that commit and rollback can find it, which means
        // they depend on begin having run on the same context.
        ctx.transaction(new SpringTransaction(status));
    }

    @Override
    public void commit(TransactionContext ctx) {
        transactionManager.commit(statusOf(ctx));
    }

    @Override
    public void rollback(TransactionContext ctx) {
        transactionManager.rollback(statusOf(ctx));
    }

    private TransactionStatus statusOf(TransactionContext ctx) {
        // The cast holds only for transactions that begin in this class created.
        return ((SpringTransaction) ctx.transaction()).status();
    }

    /**
     * A minimal holder that adds nothing beyond the Spring status it wraps.
     */
    private record SpringTransaction(TransactionStatus status)
            implements Transaction {
    }
}
