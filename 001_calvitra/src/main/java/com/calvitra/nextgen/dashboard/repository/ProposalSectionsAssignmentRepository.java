/*
 * Counts, per workspace member, the proposal outline sections they own across non-archived
 * proposals that started within the reporting period, with the largest count first. One query
 * walks from section ownership through workspace membership and user names to the outline item,
 * its outline and the owning proposal. It groups the rows per workspace user and maps each group
 * to a PersonCountRow. The grouping and ordering match ProposalAssignmentRepository.
 */
package com.calvitra.nextgen.dashboard.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_ITEM;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_ITEM_OWNERS;
import static com.calvitra.documentstore.db.Tables.USERS;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.util.DashboardQueryPredicates;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Counts assigned outline sections per staff member via
 * {@code PROPOSAL_OUTLINE_ITEM_OWNERS → WORKSPACE_USERS → USERS →
 * PROPOSAL_OUTLINE_ITEM → PROPOSAL_OUTLINE → PROPOSAL}, limited to non-archived
 * proposals started within the period. Mirrors
 * {@link ProposalAssignmentRepository} but for the outline side.
 */
@Repository
@RequiredArgsConstructor
public class ProposalSectionsAssignmentRepository {

    /** Raw shape from the join: first name, last name, section count. */
    public record PersonCountRow(String firstName, String lastName, int sectionCount) {}

    private final DSLContext dslContext;

    /**
     * Inner joins drop members with no qualifying section, so an empty list means nothing matched.
     * The workspace filter is on PROPOSAL_OUTLINE, not on WORKSPACE_USERS.
     */
    public List<PersonCountRow> findPersonSectionCounts(int workspaceId, DashboardReportingPeriod period) {
        // Sections are summed across all of a member's proposals. For example, three sections in
        // one proposal and two in another give a sectionCount of 5.
        Field<Integer> sectionCount =
                DSL.count(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID).as("section_count");
        // PROPOSAL_OUTLINE.OWNER_ID is joined to PROPOSAL.ID, so the OWNER_TYPE filter is needed.
        // Without it, an outline owned by another entity type whose id equals some proposal id
        // would be counted against that proposal. Grouping on WORKSPACE_USERS.ID keeps people with
        // the same name apart.
        return dslContext
                .select(USERS.FIRST_NAME, USERS.LAST_NAME, sectionCount)
                .from(PROPOSAL_OUTLINE_ITEM_OWNERS)
                .join(WORKSPACE_USERS)
                .on(PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
                .join(USERS)
                .on(WORKSPACE_USERS.USER_NAME.eq(USERS.USER_NAME))
                .join(PROPOSAL_OUTLINE_ITEM)
                .on(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID.eq(PROPOSAL_OUTLINE_ITEM.ID))
                .join(PROPOSAL_OUTLINE)
                .on(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(PROPOSAL_OUTLINE.ID))
                .join(PROPOSAL)
                .on(PROPOSAL_OUTLINE.OWNER_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_OUTLINE.OWNER_TYPE.eq(OutlineOwnerType.PROPOSAL.name()))
                .and(PROPOSAL.ARCHIVED_AT.isNull())
                .and(DashboardQueryPredicates.proposalStartedWithin(period))
                .groupBy(WORKSPACE_USERS.ID, USERS.FIRST_NAME, USERS.LAST_NAME)
                .orderBy(sectionCount.desc())
                .fetch(row -> new PersonCountRow(
                        row.get(USERS.FIRST_NAME),
                        row.get(USERS.LAST_NAME),
                        row.get(sectionCount)));
    }
}
