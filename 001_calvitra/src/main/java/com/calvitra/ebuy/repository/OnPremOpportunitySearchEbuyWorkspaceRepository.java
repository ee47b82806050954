/*
 * Uses the same table as the workspace variant, but for rows without a workspace id. insert and
 * upsert never set WORKSPACE_ID and name only the request id as the conflict target, with the
 * predicate WORKSPACE_ID IS NULL. This requires a matching partial unique index on request id. The
 * finder also filters on a null workspace, so a workspace-scoped row with the same request id is
 * never read or overwritten here.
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
public class OnPremOpportunitySearchEbuyWorkspaceRepository {
    private final DSLContext dslContext;

    /**
     * Keeps the first status written for a request id; a later call with another status has no
     * effect.
     */
    public void insert(String requestId, String status) {
        dslContext.insertInto(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, requestId)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, status)
                .onConflict(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID)
                .where(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull())
                .doNothing()
                .execute();
    }

    public Optional<String> findStatusByRequestId(String requestId) {
        // With rows ("r1", null, "A") and ("r1", 5, "B"), findStatusByRequestId("r1") returns "A".
        return dslContext.select(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS)
                .from(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .where(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(requestId))
                .and(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull())
                .fetchOptional(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS);
    }

    /**
     * Inserts a row, or replaces status and UPDATED_AT on the null-workspace row for this request
     * id.
     */
    public void upsert(String requestId, String status, OffsetDateTime updatedAt) {
        dslContext.insertInto(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, requestId)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, status)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, updatedAt)
                .onConflict(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID)
                .where(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull())
                .doUpdate()
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, status)
                .set(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, updatedAt)
                .execute();
    }
}
