/*
 * Reports per-workspace counts of active items for a stats view: shredding reports, amendment
 * reports, completed outlines and completed technical alignment analyses. Each public method
 * builds one SELECT per owner kind (misc analysis, opportunity, proposal), glues the branches
 * together with UNION ALL and lets DSLContext.fetchCount wrap the result as a subquery and count
 * its rows. The three private condition builders decide what "active" means for each owner table.
 * Those builders reference the owner table directly, so a branch may use them only after it has
 * joined that table.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT;
import static com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING;
import static com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY;
import static com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT;
import static com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT;
import static com.calvitra.documentstore.db.tables.ProposalOutline.PROPOSAL_OUTLINE;
import static com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING;
import static com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES;
import static com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import lombok.AllArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class NextGenStatsRepository {

    private final DSLContext dslContext;
    /**
     * Compared against the string status columns of both PROPOSAL_OUTLINE and TA_ANALYSIS_STATUS,
     * so both must store this exact uppercase text.
     */
    private static final String COMPLETED = "COMPLETED";

    /**
     * One row per shredding link whose owner is active, summed over misc analyses, opportunities
     * and proposals. UNION ALL keeps duplicates, so a report id linked from two active owners adds
     * 2 to the count, not 1.
     */
    public int countActiveShreds(int workspaceId) {
        return dslContext.fetchCount(
                dslContext.select(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID)
                        .from(MISC_ANALYSIS_SHREDDING)
                        .join(MISC_ANALYSIS)
                        .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                        .where(activeMiscAnalysis(workspaceId))
                        .unionAll(
                                dslContext.select(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID)
                                        .from(OPPORTUNITY_SHREDDING)
                                        .join(OPPORTUNITY)
                                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                        .where(activeOpportunity(workspaceId))
                        )
                        .unionAll(
                                dslContext.select(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID)
                                        .from(PROPOSAL_SHREDDING)
                                        .join(PROPOSAL)
                                        .on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                        .where(activeProposal(workspaceId))
                        )
        );
    }

    /**
     * Same shape as countActiveShreds but over the amendment link tables; a report id linked from
     * several active owners is counted once per link.
     */
    public int countActiveAmendments(int workspaceId) {
        return dslContext.fetchCount(
                dslContext.select(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID)
                        .from(MISC_ANALYSIS_AMENDMENT)
                        .join(MISC_ANALYSIS)
                        .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID))
                        .where(activeMiscAnalysis(workspaceId))
                        .unionAll(
                                dslContext.select(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID)
                                        .from(OPPORTUNITY_AMENDMENT)
                                        .join(OPPORTUNITY)
                                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                                        .where(activeOpportunity(workspaceId))
                        )
                        .unionAll(
                                dslContext.select(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID)
                                        .from(PROPOSAL_AMENDMENT)
                                        .join(PROPOSAL)
                                        .on(PROPOSAL.ID.eq(PROPOSAL_AMENDMENT.PROPOSAL_ID))
                                        .where(activeProposal(workspaceId))
                        )
        );
    }

    /**
     * Counts COMPLETED outlines whose owner is an active proposal or an active misc analysis.
     * OWNER_ID is matched against a different table in each branch, so the OWNER_TYPE filter is
     * what stops a proposal id from being read as a misc analysis id with the same number.
     */
    public int countActiveOutlines(int workspaceId) {
        return dslContext.fetchCount(
                dslContext.select(PROPOSAL_OUTLINE.ID)
                        .from(PROPOSAL_OUTLINE)
                        .join(PROPOSAL)
                        .on(PROPOSAL.ID.eq(PROPOSAL_OUTLINE.OWNER_ID))
                        .where(PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(COMPLETED))
                        .and(PROPOSAL_OUTLINE.OWNER_TYPE.eq(OutlineOwnerType.PROPOSAL.name()))
                        .and(activeProposal(workspaceId))
                        .unionAll(
                                dslContext.select(PROPOSAL_OUTLINE.ID)
                                        .from(PROPOSAL_OUTLINE)
                                        .join(MISC_ANALYSIS)
                                        .on(MISC_ANALYSIS.ID.eq(PROPOSAL_OUTLINE.OWNER_ID))
                                        .where(PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(COMPLETED))
                                        .and(PROPOSAL_OUTLINE.OWNER_TYPE.eq(OutlineOwnerType.MISC_ANALYSIS.name()))
                                        .and(activeMiscAnalysis(workspaceId))
                        )
        );
    }

    /**
     * Counts completed technical alignment analyses owned by active opportunities or misc
     * analyses. The join to TA_ANALYSIS_STATUS can give several rows for one analysis, so each
     * branch uses selectDistinct; with two COMPLETED status rows, an analysis still adds 1. An
     * analysis has a single OWNER_TYPE, so it can match only one branch.
     */
    public int countActiveTechnicalAlignments(int workspaceId) {
        return dslContext.fetchCount(
                dslContext.selectDistinct(TA_ANALYSES.ID)
                        .from(TA_ANALYSES)
                        .join(TA_ANALYSIS_STATUS)
                        .on(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TA_ANALYSES.ID))
                        .join(OPPORTUNITY)
                        .on(OPPORTUNITY.ID.eq(TA_ANALYSES.OWNER_ID))
                        .where(TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.OPPORTUNITY))
                        .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(COMPLETED))
                        .and(activeOpportunity(workspaceId))
                        .unionAll(
                                dslContext.selectDistinct(TA_ANALYSES.ID)
                                        .from(TA_ANALYSES)
                                        .join(TA_ANALYSIS_STATUS)
                                        .on(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TA_ANALYSES.ID))
                                        .join(MISC_ANALYSIS)
                                        .on(MISC_ANALYSIS.ID.eq(TA_ANALYSES.OWNER_ID))
                                        .where(TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.MISC_ANALYSIS))
                                        .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(COMPLETED))
                                        .and(activeMiscAnalysis(workspaceId))
                        )
        );
    }

    /**
     * Misc analyses are the only owner kind filtered on a DELETED flag as well; opportunities and
     * proposals only need a null ARCHIVED_AT.
     */
    private Condition activeMiscAnalysis(int workspaceId) {
        return MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId)
                .and(MISC_ANALYSIS.DELETED.isFalse())
                .and(MISC_ANALYSIS.ARCHIVED_AT.isNull());
    }

    private Condition activeOpportunity(int workspaceId) {
        return OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)
                .and(OPPORTUNITY.ARCHIVED_AT.isNull());
    }

    private Condition activeProposal(int workspaceId) {
        return PROPOSAL.WORKSPACE_ID.eq(workspaceId)
                .and(PROPOSAL.ARCHIVED_AT.isNull());
    }

}
