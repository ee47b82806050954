/*
 * Reads and writes rows of the opportunity_details_manual table through jOOQ, keyed by opportunity
 * ID. Due dates from the DTO are converted to UTC offsets on insert and update. Reads join the
 * opportunity table, so a row comes back only when its opportunity is in the given workspace,
 * while writes filter on opportunity ID alone.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.records.OpportunityDetailsManualRecord;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;

import java.time.ZoneOffset;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;

@Repository
@Slf4j
public class OpportunityDetailsManualRepository implements OpportunityDetailsRepository {

    private final DSLContext dslContext;

    @Autowired
    public OpportunityDetailsManualRepository(final DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public void insertOpportunityDetails(OpportunityDetailsManualDTO opportunityDetailsManualDTO) {

        // newRecord copies the DTO's matching properties into the record, and the due date is then
        // set as an offset at UTC.
        OpportunityDetailsManualRecord record = dslContext.newRecord(OPPORTUNITY_DETAILS_MANUAL, opportunityDetailsManualDTO);

        if (opportunityDetailsManualDTO.getDueDate() != null) {
            record.setDueDate(opportunityDetailsManualDTO.getDueDate().atOffset(ZoneOffset.UTC));
        }

        // Because the record is new, store() issues an INSERT.
        record.store();
    }

    public void updateOpportunityDetails(OpportunityDetailsManualDTO dto) {
        // Overwrites only customer ID and due date, and a null due date clears the column. If the
        // opportunity has no details row, nothing is changed and no error is raised.
        dslContext.update(OPPORTUNITY_DETAILS_MANUAL)
                .set(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID, dto.getCustomerId())
                .set(OPPORTUNITY_DETAILS_MANUAL.DUE_DATE,
                        dto.getDueDate() == null ? null : dto.getDueDate().atOffset(ZoneOffset.UTC))
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(dto.getOpportunityId()))
                .execute();
    }

    public void writeLegacyExternalLink(int opportunityId, String externalLink) {
        // Sets only the external link column for this opportunity's row; passing null clears it.
        dslContext.update(OPPORTUNITY_DETAILS_MANUAL)
                .set(OPPORTUNITY_DETAILS_MANUAL.EXTERNAL_LINK, externalLink)
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(opportunityId))
                .execute();
    }

    public Optional<OpportunityDetailsManualDTO> getOpportunityDetailsByOpportunityId(Integer opportunityId, Integer workspaceId) {
        // Gives an empty Optional when no row matches or the opportunity is in another workspace.
        // fetchOptionalInto throws if more than one row matches.
        return dslContext.select(OPPORTUNITY_DETAILS_MANUAL.fields())
                .from(OPPORTUNITY_DETAILS_MANUAL)
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOptionalInto(OpportunityDetailsManualDTO.class);
    }

    @Override
    public void deleteByOpportunityId(int opportunityId) {
        // Deletes every details row for the opportunity with no workspace check; matching zero
        // rows is not an error.
        dslContext.deleteFrom(OPPORTUNITY_DETAILS_MANUAL)
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(opportunityId))
                .execute();
    }
}
