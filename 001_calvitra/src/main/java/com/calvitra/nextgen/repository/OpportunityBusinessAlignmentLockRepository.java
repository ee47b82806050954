/*
 * Takes a PostgreSQL transaction-scoped advisory lock on the pair of a fixed namespace key and a
 * workspace ID.
 */
package com.calvitra.nextgen.repository;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class OpportunityBusinessAlignmentLockRepository {

    static final int BUSINESS_ALIGNMENT_LOCK_NAMESPACE = 0x5A330001;

    private static final String ACQUIRE_LOCK_SQL = "select pg_advisory_xact_lock(?, ?)";

    private final DSLContext dslContext;

    public OpportunityBusinessAlignmentLockRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public void lockWorkspaceForRebuild(int workspaceId) {
        // Blocks until the lock is free, and holds it until the caller's transaction ends, so call
        // this inside one.
        dslContext.execute(ACQUIRE_LOCK_SQL, BUSINESS_ALIGNMENT_LOCK_NAMESPACE, workspaceId);
    }
}
