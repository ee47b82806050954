/*
 * Stores OCDS release rows and removes release rows whose parent record row is gone, using jOOQ.
 * insertIfNotExists copies each field of a release entity into one INSERT ... ON CONFLICT DO
 * NOTHING statement keyed on source code, OCID and release ID, so loading the same release again
 * changes nothing and reports false. deleteOrphanedReleases removes every release row that has no
 * record row with the same source code and OCID. It wraps any failure in a checked SQLException.
 * The two methods share only the injected DSLContext and can be called in any order.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;

import java.sql.SQLException;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class OpportunitySearchOcdsReleaseRepository {

    /**
     * The only dependency; each method builds its query on it and runs it at once.
     */
    private final DSLContext dslContext;

    /**
     * Insert an OCDS release into the database if it does not already exist.
     * The unique constraint on (source_code, ocid, release_id) ensures idempotency.
     *
     * @param release the release entity to insert
     * @return true if inserted, false if already existed
     */
    public boolean insertIfNotExists(OpportunitySearchOcdsRelease release) {
        // The conflict target must match a unique constraint or index on exactly these three
        // columns, or dialects such as PostgreSQL reject the statement. A clash on any other
        // unique constraint is not absorbed and still raises an error. SQL treats nulls as
        // distinct, so a release with a null key part never conflicts and can be inserted again.
        // Table columns not listed in this chain get their database default.
        int inserted = dslContext.insertInto(OPPORTUNITY_SEARCH_OCDS_RELEASE)
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE, release.getSourceCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID, release.getOcid())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_ID, release.getReleaseId())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_DATE, release.getReleaseDate())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.TAGS, release.getTags())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PUBLISHED_DATE, release.getPublishedDate())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.TITLE, release.getTitle())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.DESCRIPTION, release.getDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.TENDER_REFERENCE, release.getTenderReference())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.STATUS, release.getStatus())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.SUBMISSION_DEADLINE, release.getSubmissionDeadline())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.ENQUIRY_DEADLINE, release.getEnquiryDeadline())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_CODE, release.getCpvCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_DESCRIPTION, release.getCpvDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.ADDITIONAL_CPV_CODES, release.getAdditionalCpvCodes())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_CATEGORY, release.getProcurementCategory())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCEDURE_TYPE, release.getProcedureType())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_METHOD, release.getProcurementMethod())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.LEGAL_BASIS, release.getLegalBasis())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.ABOVE_THRESHOLD, release.getAboveThreshold())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.IS_FRAMEWORK_AGREEMENT, release.getIsFrameworkAgreement())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.COVERED_BY, release.getCoveredBy())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.ESTIMATED_VALUE, release.getEstimatedValue())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CURRENCY, release.getCurrency())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_NAME, release.getBuyerName())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_ID, release.getBuyerId())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_STREET_ADDRESS, release.getBuyerStreetAddress())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_LOCALITY, release.getBuyerLocality())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_POSTAL_CODE, release.getBuyerPostalCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_REGION, release.getBuyerRegion())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_COUNTRY, release.getBuyerCountry())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_TYPE, release.getBuyerType())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_WEBSITE, release.getBuyerWebsite())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_NAME, release.getContactName())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_EMAIL, release.getContactEmail())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_TELEPHONE, release.getContactTelephone())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_REGION, release.getDeliveryRegion())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_COUNTRY, release.getDeliveryCountry())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_LOCATION_DESCRIPTION, release.getDeliveryLocationDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.NUMBER_OF_LOTS, release.getNumberOfLots())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.DOCUMENTS, release.getDocuments())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTRACTS, release.getContracts())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELATED_PROCESSES, release.getRelatedProcesses())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.LOTS, release.getLots())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.ADDITIONAL_CLASSIFICATIONS, release.getAdditionalClassifications())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PLANNING, release.getPlanning())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.AWARDS, release.getAwards())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.NOTICE_TYPE, release.getNoticeType())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.NOTICE_TYPE_DESCRIPTION, release.getNoticeTypeDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.TENDER, release.getTender())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PARTIES, release.getParties())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_STAGE, release.getProcurementStage())
                .set(OPPORTUNITY_SEARCH_OCDS_RELEASE.SUITABILITY, release.getSuitability())
                .onConflict(
                    OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE,
                    OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID,
                    OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_ID
                )
                .doNothing()
                .execute();

        // execute returns the affected row count. It is 1 for a fresh insert and 0 when DO NOTHING
        // skipped a clash. For example, a second call with the same source code, OCID and release
        // ID returns false.
        return inserted > 0;
    }

    /**
     * Delete releases that are orphaned from the OpportunitySearchOcdsRecord table.
     * This ensures that releases without corresponding records are cleaned up.
     * 
     * @return the number of deleted releases.
     */
    public int deleteOrphanedReleases() throws SQLException {
        // Any exception is wrapped, including jOOQ's unchecked DataAccessException. Callers find
        // the database error through getCause.
        try {
            // The correlated NOT EXISTS keeps a release only while some record row matches both
            // its SOURCE_CODE and its OCID. Release ID plays no part, so one matching record keeps
            // every release of that OCID. If the record table is empty, every release is deleted.
            // A release with a null source code or OCID never compares equal, so it is always
            // removed. The return value is the number of deleted rows.
            return dslContext.deleteFrom(OPPORTUNITY_SEARCH_OCDS_RELEASE)
                    .whereNotExists(
                            dslContext.selectOne()
                                    .from(Tables.OPPORTUNITY_SEARCH_OCDS_RECORD)
                                    .where(Tables.OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE
                                            .eq(OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE))
                                    .and(Tables.OPPORTUNITY_SEARCH_OCDS_RECORD.OCID.eq(
                                            OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID))
                    )
                    .execute();
        } catch (Exception e) {
            // The message is fixed and carries no counts or keys; the detail is only in the cause.
            throw new SQLException("Error deleting orphaned OCDS releases", e);
        }
    }
}
