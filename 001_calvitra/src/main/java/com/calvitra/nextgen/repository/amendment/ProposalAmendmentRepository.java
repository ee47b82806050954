/*
 * Links amendment reports to proposals, and lets callers read and delete those reports. Every read
 * and delete is limited to one workspace by joining the proposal table. A typical flow fetches a
 * proposal's report ids with that check, then passes them to the delete method, which applies the
 * workspace check again itself.
 */
package com.calvitra.nextgen.repository.amendment;

import static com.calvitra.documentstore.db.Tables.AMENDMENT_REPORT;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_AMENDMENT;

import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.daos.ProposalAmendmentDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalAmendment;

import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProposalAmendmentRepository {

    private final DSLContext dslContext;
    private final ProposalAmendmentDao dao;

    @Autowired
    public ProposalAmendmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new ProposalAmendmentDao(dslContext.configuration());
    }

    public void createProposalAmendmentLink(int proposalId, int amendmentReportId) {
        ProposalAmendment proposalAmendment = new ProposalAmendment();
        proposalAmendment.setProposalId(proposalId);
        proposalAmendment.setAmendmentReportId(amendmentReportId);
        dao.insert(proposalAmendment);
    }

    /**
     * Returns an empty list when the proposal is not in the given workspace, because the join on
     * the proposal's workspace filters out every row.
     */
    public List<Integer> fetchAmendmentReportIdsByProposal(int workspaceId, int proposalId) {
        return dslContext.select(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID)
                .from(PROPOSAL_AMENDMENT)
                .join(Proposal.PROPOSAL).on(Proposal.PROPOSAL.ID.eq(PROPOSAL_AMENDMENT.PROPOSAL_ID))
                .where(PROPOSAL_AMENDMENT.PROPOSAL_ID.eq(proposalId)
                        .and(Proposal.PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .fetchInto(Integer.class);
    }

    public void deleteAmendmentReportsByIds(int workspaceId, Collection<Integer> amendmentReportIds) {
        // A null or empty id collection returns early, so no DELETE statement is sent.
        if (amendmentReportIds == null || amendmentReportIds.isEmpty()) {
            return;
        }
        // The EXISTS subquery reads the PROPOSAL_AMENDMENT link rows, so they must still be
        // present when this runs. Ids with no link to a proposal in this workspace are skipped
        // silently. Only AMENDMENT_REPORT rows are removed here, and the link rows are left in
        // place.
        dslContext.deleteFrom(AMENDMENT_REPORT)
                .where(AMENDMENT_REPORT.ID.in(amendmentReportIds)
                        .andExists(dslContext.selectOne()
                                .from(PROPOSAL_AMENDMENT)
                                .join(Proposal.PROPOSAL).on(Proposal.PROPOSAL.ID.eq(PROPOSAL_AMENDMENT.PROPOSAL_ID))
                                .where(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID)
                                        .and(Proposal.PROPOSAL.WORKSPACE_ID.eq(workspaceId)))))
                .execute();
    }
}
