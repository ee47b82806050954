/*
 * Reads and writes the SAM.gov-specific detail row kept for each proposal, using jOOQ against the
 * proposal, opportunity and SAM.gov detail tables. A proposal's row is created by copying its
 * opportunity's SAM.gov detail row, so creation needs that opportunity row to exist first. Later
 * reads join back to the proposal for workspace scoping, and to the opportunity details for their
 * creation date. Updates and deletes match only on proposal id and add no workspace check.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsSamGovRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsSamGovRecord;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_DETAILS_SAM_GOV;

@Slf4j
@Repository
public class ProposalDetailsSamGovRepository implements ProposalDetailsRepository {

    /**
     * Injected by Spring and shared by every query; each method runs one or two statements with no
     * explicit transaction of its own.
     */
    private final DSLContext dslContext;

    @Autowired
    public ProposalDetailsSamGovRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public Stream<ProposalFullDTO> streamAllByOpportunity(final Integer opportunityId) {
        // An inner join, so proposals without a SAM.gov detail row are left out rather than
        // returned with empty details.
        return dslContext.select(
                        PROPOSAL_DETAILS_SAM_GOV.asterisk(),
                        Proposal.PROPOSAL.asterisk()
                )
                .from(Proposal.PROPOSAL)
                .join(PROPOSAL_DETAILS_SAM_GOV).on(PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID.eq(Proposal.PROPOSAL.ID))
                .where(Proposal.PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
                .orderBy(Proposal.PROPOSAL.ID)
                .fetchSize(1000)
                .fetchStream()
                .map(r -> ProposalFullDTO.builder()
                        .proposalDetailsDTO(r.into(PROPOSAL_DETAILS_SAM_GOV).into(ProposalDetailsSamGovDTO.class))
                        .proposalDTO(r.into(Proposal.PROPOSAL).into(ProposalDTO.class))
                        .build()
                );
    }

    @Override
    public void updateProposalDetails(ProposalDetailsDTO detailsDto) {

        // A details DTO of another type throws ClassCastException here. A null passes the cast and
        // is ignored by the check below.
        ProposalDetailsSamGovDTO proposalDetailsSamGovDTO = (ProposalDetailsSamGovDTO) detailsDto;
        if (detailsDto == null) {
            return;
        }

        // Builds a record whose columns are copied from the DTO's matching properties. The update
        // then writes those values to the row that has the DTO's proposal id.
        ProposalDetailsSamGovRecord rec = dslContext.newRecord(PROPOSAL_DETAILS_SAM_GOV, proposalDetailsSamGovDTO);

        dslContext.update(PROPOSAL_DETAILS_SAM_GOV)
                .set(rec)
                .where(PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID.eq(proposalDetailsSamGovDTO.getProposalId()))
                .execute();

    }

    @Override
    public void createProposalDetails(int workspaceId, int opportunityId, int proposalId) {
        // The workspace join keeps an opportunity from another workspace from being copied. With
        // no match, fetchOneInto yields null and the first getter below throws
        // NullPointerException. More than one match makes jOOQ throw TooManyRowsException.
        OpportunityDetailsSamGovRecord oppDetailsRecord =
                dslContext.select(OPPORTUNITY_DETAILS_SAM_GOV.asterisk())
                        .from(OPPORTUNITY_DETAILS_SAM_GOV)
                        .join(Tables.OPPORTUNITY)
                        .on(Tables.OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID))
                        .where(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        .and(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(opportunityId))
                        .fetchOneInto(OPPORTUNITY_DETAILS_SAM_GOV);

        // Every column is copied once at creation. Later edits to the opportunity's details do not
        // reach this proposal row.
        ProposalDetailsSamGovRecord proposalDetailsRecord = dslContext.newRecord(PROPOSAL_DETAILS_SAM_GOV);
        proposalDetailsRecord.setProposalId(proposalId);
        proposalDetailsRecord.setExternalId(oppDetailsRecord.getExternalId());
        proposalDetailsRecord.setDepartmentAgency(oppDetailsRecord.getDepartmentAgency());
        proposalDetailsRecord.setCgac(oppDetailsRecord.getCgac());
        proposalDetailsRecord.setSubTier(oppDetailsRecord.getSubTier());
        proposalDetailsRecord.setFpdsCode(oppDetailsRecord.getFpdsCode());
        proposalDetailsRecord.setOffice(oppDetailsRecord.getOffice());
        proposalDetailsRecord.setAacCode(oppDetailsRecord.getAacCode());
        proposalDetailsRecord.setPostedDate(oppDetailsRecord.getPostedDate());
        proposalDetailsRecord.setType(oppDetailsRecord.getType());
        proposalDetailsRecord.setBaseType(oppDetailsRecord.getBaseType());
        proposalDetailsRecord.setArchiveType(oppDetailsRecord.getArchiveType());
        proposalDetailsRecord.setArchiveDate(oppDetailsRecord.getArchiveDate());
        proposalDetailsRecord.setSetAsideCode(oppDetailsRecord.getSetAsideCode());
        proposalDetailsRecord.setSetAside(oppDetailsRecord.getSetAside());
        proposalDetailsRecord.setResponseDeadline(oppDetailsRecord.getResponseDeadline());
        proposalDetailsRecord.setNaicsCode(oppDetailsRecord.getNaicsCode());
        proposalDetailsRecord.setClassificationCode(oppDetailsRecord.getClassificationCode());
        proposalDetailsRecord.setPopStreetAddress(oppDetailsRecord.getPopStreetAddress());
        proposalDetailsRecord.setPopCity(oppDetailsRecord.getPopCity());
        proposalDetailsRecord.setPopState(oppDetailsRecord.getPopState());
        proposalDetailsRecord.setPopZip(oppDetailsRecord.getPopZip());
        proposalDetailsRecord.setPopCountry(oppDetailsRecord.getPopCountry());
        proposalDetailsRecord.setActive(oppDetailsRecord.getActive());
        proposalDetailsRecord.setAwardNumber(oppDetailsRecord.getAwardNumber());
        proposalDetailsRecord.setAwardDate(oppDetailsRecord.getAwardDate());
        proposalDetailsRecord.setAwardAmount(oppDetailsRecord.getAwardAmount());
        proposalDetailsRecord.setAwardee(oppDetailsRecord.getAwardee());
        proposalDetailsRecord.setPrimaryContactTitle(oppDetailsRecord.getPrimaryContactTitle());
        proposalDetailsRecord.setPrimaryContactFullname(oppDetailsRecord.getPrimaryContactFullname());
        proposalDetailsRecord.setPrimaryContactEmail(oppDetailsRecord.getPrimaryContactEmail());
        proposalDetailsRecord.setPrimaryContactPhone(oppDetailsRecord.getPrimaryContactPhone());
        proposalDetailsRecord.setPrimaryContactFax(oppDetailsRecord.getPrimaryContactFax());
        proposalDetailsRecord.setSecondaryContactTitle(oppDetailsRecord.getSecondaryContactTitle());
        proposalDetailsRecord.setSecondaryContactFullname(oppDetailsRecord.getSecondaryContactFullname());
        proposalDetailsRecord.setSecondaryContactEmail(oppDetailsRecord.getSecondaryContactEmail());
        proposalDetailsRecord.setSecondaryContactPhone(oppDetailsRecord.getSecondaryContactPhone());
        proposalDetailsRecord.setSecondaryContactFax(oppDetailsRecord.getSecondaryContactFax());
        proposalDetailsRecord.setOrganizationType(oppDetailsRecord.getOrganizationType());
        proposalDetailsRecord.setState(oppDetailsRecord.getState());
        proposalDetailsRecord.setCity(oppDetailsRecord.getCity());
        proposalDetailsRecord.setZipCode(oppDetailsRecord.getZipCode());
        proposalDetailsRecord.setCountryCode(oppDetailsRecord.getCountryCode());
        proposalDetailsRecord.setAdditionalInfoLink(oppDetailsRecord.getAdditionalInfoLink());
        proposalDetailsRecord.setLink(oppDetailsRecord.getLink());
        proposalDetailsRecord.setProposalId(proposalId);
        dslContext.insertInto(PROPOSAL_DETAILS_SAM_GOV)
                .set(proposalDetailsRecord)
                .execute();
    }

    @Override
    public ProposalDetailsDTO getProposalDetails(int workspaceId, int proposalId){
        // CREATED_DATE is aliased to createdDate so that it maps onto the DTO property of that
        // name. Because of the inner joins, the method returns null when the proposal is not in
        // the workspace or has no detail row.
        return dslContext.select(PROPOSAL_DETAILS_SAM_GOV.fields())
                .select(OPPORTUNITY_DETAILS_SAM_GOV.CREATED_DATE.as("createdDate"))
                .from(PROPOSAL_DETAILS_SAM_GOV)
                .join(Proposal.PROPOSAL)
                .on(Proposal.PROPOSAL.ID.eq((PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID)))
                .join(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(Proposal.PROPOSAL.OPPORTUNITY_ID))
                .where(Proposal.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID.eq(proposalId))
                .fetchOneInto(ProposalDetailsSamGovDTO.class);
    }

    @Override
    public void deleteProposalDetails(int proposalId) {
        // Matches on proposal id alone. Deleting a proposal that has no detail row affects zero
        // rows and raises no error.
        dslContext.deleteFrom(PROPOSAL_DETAILS_SAM_GOV)
                .where(PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID.eq(proposalId))
                .execute();
    }

}
