/*
 * Persists procurement opportunities as two linked rows: a general row in OPPORTUNITY and a
 * source-specific row in OPPORTUNITY_DETAILS_SAM_GOV whose OPPORTUNITY_ID points to it. All SQL
 * runs through the injected jOOQ DSLContext. Most reads and the delete by external id join the two
 * tables so that only rows whose opportunity belongs to the given workspace are seen. Inserts must
 * write the opportunity row first, because the details row needs its generated id.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;

import java.sql.SQLException;
import java.time.ZoneOffset;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;

@Repository
@Slf4j
public class OpportunityDetailsSamGovRepository implements OpportunityDetailsRepository{

    @Autowired
    public OpportunityDetailsSamGovRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Sets the details LINK only when the opportunity row has source MANUAL, because of the EXISTS
     * subquery. For any other source, or an unknown id, the update matches no rows and returns
     * silently.
     */
    public void writeLegacyManualLink(int opportunityId, String externalLink) {
        dslContext.update(Tables.OPPORTUNITY_DETAILS_SAM_GOV)
                .set(Tables.OPPORTUNITY_DETAILS_SAM_GOV.LINK, externalLink)
                .where(Tables.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(opportunityId))
                .andExists(
                        dslContext.selectOne()
                                .from(Tables.OPPORTUNITY)
                                .where(Tables.OPPORTUNITY.ID.eq(opportunityId))
                                .and(Tables.OPPORTUNITY.OPPORTUNITY_SOURCE.eq(EntitySource.MANUAL)))
                .execute();
    }

    /**
     * Shared by every method, so each statement runs in whatever transaction Spring has bound to
     * this context.
     */
    private final DSLContext dslContext;

    /**
     * Stores the opportunity row, then the details row, and returns the new opportunity id. The
     * order is required: store() on the new record performs an INSERT and fills in the generated
     * ID, which is then copied into the details row's OPPORTUNITY_ID. Whatever OPPORTUNITY_ID the
     * details DTO carried is overwritten.
     */
    public int insertOpportunity(OpportunityFullDTO opportunityFullDTO) {
        OpportunityRecord opportunityRecord = dslContext.newRecord(Tables.OPPORTUNITY);
        opportunityRecord.from(opportunityFullDTO.getOpportunityDTO());
        opportunityRecord.store();

        int opportunityId = opportunityRecord.getId();

        OpportunityDetailsSamGovRecord detailsRecord = dslContext.newRecord(Tables.OPPORTUNITY_DETAILS_SAM_GOV);
        detailsRecord.from(opportunityFullDTO.getOpportunityDetailsDTO());
        detailsRecord.setOpportunityId(opportunityId);
        detailsRecord.store();

        return opportunityId;
    }

    @Transactional
    public void deleteOpportunityDetailsSamGovCon(int workspaceId, String externalId) throws SQLException {
        // Looks up the external id within the given workspace only.
        // If several details rows in the workspace share the external id, fetchOneInto throws, and
        // the error is wrapped below.
        try {
            // First get the opportunity ID from details table
            Integer opportunityId = dslContext
                    .select(Tables.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID)
                    .from(Tables.OPPORTUNITY_DETAILS_SAM_GOV)
                    .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(Tables.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID))
                    .where(Tables.OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID.eq(externalId))
                    .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .fetchOneInto(Integer.class);

            // An unknown external id, or one that belongs to another workspace, deletes nothing
            // and raises no error.
            if (opportunityId == null) return; // No matching record

            // Now delete the main opportunity record
            dslContext.deleteFrom(OPPORTUNITY)
                    .where(OPPORTUNITY.ID.eq(opportunityId))
                    .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            // Every failure, including the several-rows case from the lookup, reaches the caller
            // as a checked SQLException carrying the original cause.
            throw new SQLException("Error deleting nextgen entity", e);
        }
    }

    /**
     * Fields come back in select order, so value1() is the details record and value2() is the
     * opportunity record. fetchOptional returns empty when nothing matches and throws if the
     * external id occurs more than once in the workspace.
     */
    public Optional<OpportunityFullDTO> findByExternalIdAndWorkspace( String externalId, Integer workspaceId) {
        return dslContext
                .select(OPPORTUNITY_DETAILS_SAM_GOV, OPPORTUNITY)
                .from(OPPORTUNITY_DETAILS_SAM_GOV)
                .join(OPPORTUNITY)
                .on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID.eq(externalId))
                .fetchOptional(record -> {
                    OpportunityDTO opportunityDTO = record.value2().into(OpportunityDTO.class);
                    OpportunityDetailsSamGovDTO detailsDTO = record.value1().into(OpportunityDetailsSamGovDTO.class);

                    OpportunityFullDTO fullDTO = new OpportunityFullDTO();
                    fullDTO.setOpportunityDTO(opportunityDTO);
                    fullDTO.setOpportunityDetailsDTO(detailsDTO);
                    return fullDTO;
                });
    }

    /**
     * Writes the listed OPPORTUNITY columns for the DTO's id, and nulls in the DTO overwrite
     * stored values. The tracked date is given a UTC offset before storage. Columns not listed are
     * left unchanged, and no workspace check is made on the id.
     */
    public void updateOpportunityDetailsSamGov(OpportunityFullDTO opportunityFullDTO) {
                // First update the main opportunity record
                dslContext.update(OPPORTUNITY)
                            .set(OPPORTUNITY.TITLE, opportunityFullDTO.getOpportunityDTO().getTitle())
                            .set(OPPORTUNITY.BESTFIT, opportunityFullDTO.getOpportunityDTO().getBestfit())
                            .set(OPPORTUNITY.TRACKED, opportunityFullDTO.getOpportunityDTO().getTracked())
                            .set(OPPORTUNITY.TRACKED_BY, opportunityFullDTO.getOpportunityDTO().getTrackedBy())
                            .set(OPPORTUNITY.TRACKED_DATE, (opportunityFullDTO.getOpportunityDTO().getTrackedDate() == null) ? null : opportunityFullDTO.getOpportunityDTO().getTrackedDate().atOffset(ZoneOffset.UTC))
                            .set(OPPORTUNITY.DESCRIPTION, opportunityFullDTO.getOpportunityDTO().getDescription())
                            .set(OPPORTUNITY.WORKSPACE_ID, opportunityFullDTO.getOpportunityDTO().getWorkspaceId())
                            .set(OPPORTUNITY.BESTFIT, opportunityFullDTO.getOpportunityDTO().getBestfit())
                            .where(OPPORTUNITY.ID.eq(opportunityFullDTO.getOpportunityDTO().getId()))
                            .execute();

                // Now update the details record
        OpportunityDetailsSamGovDTO details = (OpportunityDetailsSamGovDTO) opportunityFullDTO.getOpportunityDetailsDTO();
                 // The cast throws ClassCastException if the details DTO is another subtype. The
                 // record built from the DTO marks its copied fields as changed, so update()
                 // writes them, keyed on the record's primary key.
                 OpportunityDetailsSamGovRecord rec = dslContext.newRecord(OPPORTUNITY_DETAILS_SAM_GOV, details);
                 rec.update();
    }

    /**
     * Returns empty both when no details row exists and when the opportunity lies in a different
     * workspace, so the two cases look the same to callers.
     */
    public Optional<OpportunityDetailsSamGovDTO> getOpportunityDetailsByOpportunityId(Integer workspaceId, Integer opportunityId) {
        return dslContext
                .select(OPPORTUNITY_DETAILS_SAM_GOV.fields())
                .from(OPPORTUNITY_DETAILS_SAM_GOV)
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .fetchOptionalInto(OpportunityDetailsSamGovDTO.class);
    }

    /**
     * Overwrites the details row identified by the DTO's primary key with the DTO's values. The
     * opportunity row is not touched and no workspace scoping is applied.
     */
    public void updateOpportunityDetails(OpportunityDetailsSamGovDTO dto) {
        OpportunityDetailsSamGovRecord rec = dslContext.newRecord(OPPORTUNITY_DETAILS_SAM_GOV, dto);
        rec.update();
    }

    /**
     * The DTO must already carry the OPPORTUNITY_ID of an existing opportunity; unlike
     * insertOpportunity, nothing is filled in here.
     */
    public void insertOpportunityDetails(OpportunityDetailsSamGovDTO dto) {
        // Insert opportunity_details_sam_gov record
        OpportunityDetailsSamGovRecord detailsRecord = dslContext.newRecord(Tables.OPPORTUNITY_DETAILS_SAM_GOV);
        detailsRecord.from(dto);
        detailsRecord.store();
    }

    /**
     * Removes only the details rows for that opportunity, leaving the OPPORTUNITY row in place,
     * and does no workspace filtering.
     */
    @Override
    public void deleteByOpportunityId(int id) {
        dslContext.deleteFrom(OPPORTUNITY_DETAILS_SAM_GOV)
                .where(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(id))
                .execute();
    }
}
