/*
 * Maintains the link table between proposals and acronym reports: one method adds a link row, and
 * the other lists the report ids linked to a proposal. AcronymReportRepository's proposal-scoped
 * queries find reports only through these rows.
 */
package com.calvitra.nextgen.repository.acronym;

import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL_ACRONYM;

@Repository
@AllArgsConstructor
public class ProposalAcronymRepository {
    private final DSLContext dslContext;

    /**
     * Any failure, such as a constraint violation on the insert, is rewrapped as a checked
     * SQLException.
     */
    public void saveProposalAcronymLookup(Integer proposalId, Integer acronymReportId) throws SQLException {
        try {
            dslContext.insertInto(PROPOSAL_ACRONYM)
                    .set(PROPOSAL_ACRONYM.PROPOSAL_ID, proposalId)
                    .set(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID, acronymReportId)
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error saving proposal acronym lookup", e);
        }
    }

    /**
     * Returns ids in no guaranteed order, with no workspace filter, and an empty list when the
     * proposal has no links.
     */
    public List<Integer> getProposalAcronymReportIds(Integer proposalId) {
        return dslContext.select(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID)
                .from(PROPOSAL_ACRONYM)
                .where(PROPOSAL_ACRONYM.PROPOSAL_ID.eq(proposalId))
                .fetch(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID);
    }
}
