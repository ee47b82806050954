/*
 * Counts, per workspace member, how many non-archived proposals they own that started within the
 * reporting period, with the largest count first. A single jOOQ query joins ownership rows to
 * workspace membership, then to user names, then to proposals, and filters them. It groups the
 * rows per workspace user and maps each group to an AssigneeCountRow. The injected DSLContext is
 * the only state, so calls are independent.
 */
package com.calvitra.nextgen.dashboard.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OWNERS;
import static com.calvitra.documentstore.db.Tables.USERS;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.util.DashboardQueryPredicates;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Aggregates proposal owners by proposal count for the
 * {@code PROPOSAL_SUMMARY/PROPOSAL_ASSIGNMENTS} donut widget. Only non-archived
 * proposals started within the reporting period are counted.
 */
@Repository
@RequiredArgsConstructor
public class ProposalAssignmentRepository {

    /** Raw shape from the join: first name, last name, count. */
    public record AssigneeCountRow(String firstName, String lastName, int proposalCount) {}

    private final DSLContext dslContext;

    /**
     * The joins are inner joins, so an owner with no qualifying proposal produces no row, and a
     * workspace with no matches yields an empty list. Grouping on WORKSPACE_USERS.ID keeps two
     * members who share a first and last name as separate rows. Rows with equal counts come back
     * in no defined order.
     */
    public List<AssigneeCountRow> findAssigneeCounts(int workspaceId, DashboardReportingPeriod period) {
        // The alias lets orderBy and row.get refer to the same aggregate column. For example, an
        // owner of three in-period proposals gets proposalCount 3.
        Field<Integer> proposalCount = DSL.count(PROPOSAL.ID).as("proposal_count");
        return dslContext
                .select(USERS.FIRST_NAME, USERS.LAST_NAME, proposalCount)
                .from(PROPOSAL_OWNERS)
                .join(WORKSPACE_USERS)
                .on(PROPOSAL_OWNERS.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
                .join(USERS)
                .on(WORKSPACE_USERS.USER_NAME.eq(USERS.USER_NAME))
                .join(PROPOSAL)
                .on(PROPOSAL_OWNERS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ARCHIVED_AT.isNull())
                .and(DashboardQueryPredicates.proposalStartedWithin(period))
                .groupBy(WORKSPACE_USERS.ID, USERS.FIRST_NAME, USERS.LAST_NAME)
                .orderBy(proposalCount.desc())
                .fetch(row -> new AssigneeCountRow(
                        row.get(USERS.FIRST_NAME),
                        row.get(USERS.LAST_NAME),
                        row.get(proposalCount)));
    }
}
