/*
 * Maintains workspace-scoped UK tender search alignment scores stored as generated jOOQ records,
 * keyed by workspace id and id. The interface methods work on a whole workspace: one removes every
 * row for it, the other batch-inserts a list of records. upsertScore and findByIdAndWorkspaceId
 * act on a single (workspace, id) row. Only the interface methods convert failures to
 * SQLException; the other two let jOOQ exceptions propagate.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER;

import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;

import java.sql.SQLException;
import java.util.List;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class UkTenderOpportunitySearchBusinessAlignmentRepository
        implements OpportunitySearchBusinessAlignmentRepository<OpportunitySearchBusinessAlignmentUkTenderRecord> {

    private final DSLContext dslContext;

    public UkTenderOpportunitySearchBusinessAlignmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public void deleteAllByWorkspace(int workspaceId) throws SQLException {
        try {
            // This table carries WORKSPACE_ID itself, so no join to OPPORTUNITY is needed, unlike
            // the per-opportunity alignment table.
            dslContext.deleteFrom(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER)
                    .where(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException(
                    "Error deleting UK Tender search business alignment for workspace " + workspaceId, e);
        }
    }

    @Override
    public void insertForWorkspace(List<OpportunitySearchBusinessAlignmentUkTenderRecord> records)
            throws SQLException {
        try {
            // All records go to jOOQ as one batch rather than one statement per record. Any
            // failure in the batch is rethrown as a single SQLException without saying which
            // record caused it.
            dslContext.batchInsert(records).execute();
        } catch (Exception e) {
            throw new SQLException(
                    "Error inserting UK Tender search business alignment list", e);
        }
    }

    /**
     * Inserts the whole record. If a row with the same WORKSPACE_ID and ID already exists, only
     * SCORE and the ten component scores are overwritten, so any other columns keep their stored
     * values. Adding a score column means adding it to this update list too, or upserts will leave
     * it stale.
     */
    public void upsertScore(OpportunitySearchBusinessAlignmentUkTenderRecord tenderRecord) {
        dslContext.insertInto(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER)
                .set(tenderRecord)
                .onConflict(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID,
                        OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID)
                .doUpdate()
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SCORE, tenderRecord.getScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE,
                        tenderRecord.getContractingAuthorityScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE, tenderRecord.getCpvCodeScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE, tenderRecord.getNoticeTypeScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE, tenderRecord.getSuitabilityScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE, tenderRecord.getEstimatedValueScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE,
                        tenderRecord.getDeliveryRegionScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE, tenderRecord.getLocalityScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE, tenderRecord.getCountryScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE, tenderRecord.getBuyerTypeScore())
                .set(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE,
                        tenderRecord.getProcedureTypeScore())
                .execute();
    }

    /**
     * Returns null when no row matches the id in that workspace. Both keys are required, so an id
     * from another workspace is not found.
     */
    public OpportunitySearchBusinessAlignmentUkTenderRecord findByIdAndWorkspaceId(int id, int workspaceId) {
        return dslContext.selectFrom(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER)
                .where(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID.eq(id))
                .and(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID.eq(workspaceId))
                .fetchOne();
    }
}
