/*
 * Tracks a status per request and workspace in the opportunity search eBuy workspace table. insert
 * writes a row only when none exists for that pair, upsert overwrites status and timestamp, and
 * the finder reads the status back. Both writes name request id plus workspace id as the conflict
 * target with the predicate WORKSPACE_ID IS NOT NULL. PostgreSQL accepts this only if a unique
 * index with a matching predicate exists; otherwise the statement fails.
 */
package com.calvitra.ebuy.repository;

import java.time.OffsetDateTime;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE;

@Repository
@AllArgsConstructor
public class CloudOpportunitySearchEbuyWorkspaceRepository {
    private final DSLContext dslContext;

    /**
     * Keeps the first status: calling insert("r1", 7, "NEW") and then insert("r1", 7, "DONE")
     * leaves "NEW". UPDATED_AT is not set here.
     */
    public void insert(String requestId, int workspaceId, String status) {
        dslContext.insertInto(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, requestId)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID, workspaceId)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, status)
                .onConflict(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID)
                .where(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNotNull())
                .doNothing()
                .execute();
    }

    /**
     * Empty when no row exists for the pair; rows with a null workspace id never match.
     */
    public Optional<String> findStatusByRequestIdAndWorkspaceId(String requestId, int workspaceId) {
        return dslContext.select(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS)
                .from(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .where(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(requestId))
                .and(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS);
    }

    /**
     * If ("r1", 7) already exists with status "NEW", upsert("r1", 7, "DONE", t) changes it to
     * "DONE" with UPDATED_AT t; otherwise a new row is inserted with those values.
     */
    public void upsert(String requestId, int workspaceId, String status, OffsetDateTime updatedAt) {
        dslContext.insertInto(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, requestId)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID, workspaceId)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, status)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, updatedAt)
                .onConflict(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID)
                .where(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNotNull())
                .doUpdate()
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, status)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, updatedAt)
                .execute();
    }
}
