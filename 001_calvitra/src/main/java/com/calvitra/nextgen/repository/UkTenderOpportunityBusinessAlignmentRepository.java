/*
 * Stores and removes one UK tender business-alignment row per opportunity: a total score plus ten
 * component scores, written with jOOQ. This table is tied to a workspace only through the
 * OPPORTUNITY table, so both delete methods join it with DELETE ... USING and filter on
 * OPPORTUNITY.WORKSPACE_ID. deleteAllByWorkspace and insert turn any failure into a checked
 * SQLException that names the workspace or opportunity. deleteByOpportunityId and
 * findByOpportunityId let jOOQ's unchecked exceptions reach the caller.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER;

import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentUkTenderRecord;
import com.calvitra.nextgen.dto.UkTenderBusinessAlignmentScore;

import java.sql.SQLException;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class UkTenderOpportunityBusinessAlignmentRepository
        implements OpportunityBusinessAlignmentRepository<UkTenderBusinessAlignmentScore> {

    private final DSLContext dslContext;

    public UkTenderOpportunityBusinessAlignmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public void deleteAllByWorkspace(Integer workspaceId) throws SQLException {
        try {
            // Only rows whose opportunity belongs to the given workspace are removed. A workspace
            // with no matching rows deletes nothing and is not an error.
            dslContext.deleteFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER)
                    .using(OPPORTUNITY)
                    .where(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                    .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            // Catching Exception also covers jOOQ's unchecked DataAccessException, so callers
            // always get a checked SQLException with the cause attached.
            throw new SQLException(
                    "Error deleting UK Tender business alignment for workspace " + workspaceId, e);
        }
    }

    @Override
    public void insert(Integer opportunityId, UkTenderBusinessAlignmentScore score, int totalScore)
            throws SQLException {
        try {
            // Columns and values match by position, so a new column must be added at the same
            // place in both lists. SCORE takes the caller's totalScore argument, not a value read
            // from the score object. The getters run inside the try, so a null score also surfaces
            // as SQLException.
            dslContext.insertInto(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE,
                            OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE)
                    .values(opportunityId,
                            totalScore,
                            score.getContractingAuthorityScore(),
                            score.getCpvCodeScore(),
                            score.getNoticeTypeScore(),
                            score.getSuitabilityScore(),
                            score.getEstimatedValueScore(),
                            score.getDeliveryRegionScore(),
                            score.getLocalityScore(),
                            score.getCountryScore(),
                            score.getBuyerTypeScore(),
                            score.getProcedureTypeScore())
                    .execute();
        } catch (Exception e) {
            throw new SQLException(
                    "Error inserting UK Tender business alignment for opportunity "
                            + opportunityId, e);
        }
    }

    @Override
    public void deleteByOpportunityId(Integer opportunityId, Integer workspaceId) {
        // The OPPORTUNITY_ID = OPPORTUNITY.ID term joins the two tables. Without it, USING would
        // pair every alignment row with the matched opportunity and delete them all. With it, only
        // the row for opportunityId goes, and only if that opportunity exists in OPPORTUNITY.
        Condition condition = OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID
                .eq(OPPORTUNITY.ID)
                .and(OPPORTUNITY.ID.eq(opportunityId));

        // A null workspaceId skips the workspace check. Otherwise the opportunity must lie in that
        // workspace: for opportunity 7 in workspace 3, a call with workspace 5 deletes nothing.
        if (workspaceId != null) {
            condition = condition.and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId));
        }

        // Unlike the other writes, this is not wrapped, so failures propagate as unchecked jOOQ
        // exceptions.
        dslContext.deleteFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER)
                .using(OPPORTUNITY)
                .where(condition)
                .execute();
    }

    /**
     * fetchOne returns null when the opportunity has no row and throws if more than one matches.
     * This method is not part of the implemented interface.
     */
    public OpportunityBusinessAlignmentUkTenderRecord findByOpportunityId(Integer opportunityId) {
        return dslContext.selectFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER)
                .where(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID.eq(opportunityId))
                .fetchOne();
    }
}
