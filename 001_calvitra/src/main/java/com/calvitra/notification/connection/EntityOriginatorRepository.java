/*
 * Runs jOOQ queries that return originator usernames for an entity and the source opportunity id
 * of a proposal, each filtered by both entity id and workspace id. findOriginatorUsernames
 * dispatches on the entity type to one private query per table, and the proposal query also pulls
 * in the linked opportunity's tracker. Nothing here catches exceptions, so database errors
 * propagate to the caller.
 */
package com.calvitra.notification.connection;

import static com.calvitra.documentstore.db.Tables.CONTRACT;
import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;

import com.calvitra.entityassignment.EntityType;

import java.util.List;
import java.util.stream.Stream;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.springframework.stereotype.Repository;

@Repository
public class EntityOriginatorRepository {

    private final DSLContext dslContext;

    public EntityOriginatorRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    // Usernames of the creators/trackers of an entity
    // Null usernames are skipped
    public List<String> findOriginatorUsernames(int workspaceId, EntityType entityType, int entityId) {
        // The switch expression has no default, so it must cover every EntityType constant; adding
        // a constant will not compile until a case is added here.
        return switch (entityType) {
            case OPPORTUNITY -> opportunityTrackers(workspaceId, entityId);
            case PROPOSAL -> proposalOriginators(workspaceId, entityId);
            case CONTRACT -> contractCreators(workspaceId, entityId);
            case MISC_ANALYSIS -> miscAnalysisCreators(workspaceId, entityId);
        };
    }

    // Backs the proposal-inherits-opportunity rule
    // The opportunity a proposal was created from, or null when it has none
    public Integer findSourceOpportunityId(int workspaceId, int proposalId) {
        // fetchOne returns null when no proposal matches the id in that workspace, and a matching
        // proposal without an OPPORTUNITY_ID also yields null through value1.
        Record1<Integer> row = dslContext.select(PROPOSAL.OPPORTUNITY_ID)
                .from(PROPOSAL)
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOne();
        return row == null ? null : row.value1();
    }

    private List<String> opportunityTrackers(int workspaceId, int opportunityId) {
        // This query and the contract and misc analysis queries exclude null values in SQL but
        // keep blank strings, whereas the proposal query drops blanks in Java.
        return dslContext.select(OPPORTUNITY.TRACKED_BY)
                .from(OPPORTUNITY)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.TRACKED_BY.isNotNull())
                .fetch(OPPORTUNITY.TRACKED_BY);
    }

    /** The proposal's creator plus its source opportunity's tracker, via a LEFT JOIN to the opportunity */
    private List<String> proposalOriginators(int workspaceId, int proposalId) {
        // Each row yields up to two names; e.g. STARTED_BY "u1" with no opportunity gives ["u1"],
        // while "u1" as both starter and tracker gives ["u1", "u1"], leaving the caller's set to
        // deduplicate the resolved id.
        return dslContext.select(PROPOSAL.STARTED_BY, OPPORTUNITY.TRACKED_BY)
                .from(PROPOSAL)
                .leftJoin(OPPORTUNITY).on(OPPORTUNITY.ID.eq(PROPOSAL.OPPORTUNITY_ID))
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetch()
                .stream()
                .flatMap(row -> Stream.of(row.value1(), row.value2()))
                .filter(username -> username != null && !username.isBlank())
                .toList();
    }

    private List<String> contractCreators(int workspaceId, int contractId) {
        return dslContext.select(CONTRACT.CREATED_BY)
                .from(CONTRACT)
                .where(CONTRACT.ID.eq(contractId))
                .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(CONTRACT.CREATED_BY.isNotNull())
                .fetch(CONTRACT.CREATED_BY);
    }

    private List<String> miscAnalysisCreators(int workspaceId, int miscAnalysisId) {
        return dslContext.select(MISC_ANALYSIS.CREATED_BY)
                .from(MISC_ANALYSIS)
                .where(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.CREATED_BY.isNotNull())
                .fetch(MISC_ANALYSIS.CREATED_BY);
    }


}
