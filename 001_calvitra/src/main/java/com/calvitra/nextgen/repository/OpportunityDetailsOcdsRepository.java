/*
 * Persists OCDS opportunity details together with their parent opportunity. The combined insert
 * first creates the opportunity through OpportunityRepository, then stamps the generated ID onto
 * the details before inserting them. The combined update writes both tables in the same order.
 * Both combined methods cast the details DTO to OpportunityDetailsOcdsDTO, so a full DTO carrying
 * another details type throws ClassCastException.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityDetailsOcds;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsOcdsRecord;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@RequiredArgsConstructor
@Repository
public class OpportunityDetailsOcdsRepository implements OpportunityDetailsRepository {

    private final DSLContext dslContext;
    private final OpportunityRepository opportunityRepository;

    public int insertOpportunity(OpportunityFullDTO opportunityFullDTO) {

        OpportunityDTO opportunity = opportunityFullDTO.getOpportunityDTO();
        OpportunityDetailsOcdsDTO details = (OpportunityDetailsOcdsDTO) opportunityFullDTO.getOpportunityDetailsDTO();

        int opportunityId = opportunityRepository.insertOpportunity(opportunity);
        // The details row needs the new opportunity ID before it is inserted, and this mutates the
        // caller's DTO in place.
        details.setOpportunityId(opportunityId);

        insertOpportunityDetails(details);

        return opportunityId;
    }

    public void updateOpportunityDetailsOcds(OpportunityFullDTO opportunityFullDTO) {
        opportunityRepository.updateOpportunity(opportunityFullDTO.getOpportunityDTO());
        updateOpportunityDetails((OpportunityDetailsOcdsDTO) opportunityFullDTO.getOpportunityDetailsDTO());
    }

    public void insertOpportunityDetails(OpportunityDetailsOcdsDTO details) {
        OpportunityDetailsOcdsRecord detailsRecord = dslContext.newRecord(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS);
        // from copies the DTO's properties into record fields by name, and store inserts because
        // the record is new.
        detailsRecord.from(details);
        detailsRecord.store();
    }

    public void updateOpportunityDetails(OpportunityDetailsOcdsDTO details) {

        OpportunityDetailsOcdsRecord rec = dslContext.newRecord(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS);
        // The record only carries values. set(rec) puts its changed fields into the UPDATE, and
        // the WHERE picks the row by the DTO's opportunity ID, so that ID must already be set.
        rec.from(details);

        dslContext.update(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS)
                .set(rec)
                .where(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(details.getOpportunityId()))
                .execute();
    }

    public Optional<OpportunityDetailsOcdsDTO> getOpportunityDetailsByOpportunityId(int workspaceId, int opportunityId) {
        // Parameters come workspace first, unlike the manual repository's lookup. The filter is on
        // the opportunity table's ID and workspace, so an opportunity in another workspace yields
        // an empty Optional.
        return dslContext.select(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.fields())
                .from(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS)
                .join(Opportunity.OPPORTUNITY)
                .on(Opportunity.OPPORTUNITY.ID.eq(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID))
                .where(Opportunity.OPPORTUNITY.ID.eq(opportunityId))
                .and(Opportunity.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOptionalInto(OpportunityDetailsOcdsDTO.class);
    }

    public com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsOcds findByOpportunityId(int opportunityId) {
        // Has no workspace filter, returns null when no row matches, and throws if several do.
        return dslContext.select(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.fields())
                .from(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS)
                .where(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(opportunityId))
                .fetchOneInto(com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsOcds.class);
    }

    @Override
    public void deleteByOpportunityId(int opportunityId) {
        // Removes every OCDS details row for the opportunity, without a workspace check.
        dslContext.deleteFrom(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS)
                .where(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(opportunityId))
                .execute();
    }
}
