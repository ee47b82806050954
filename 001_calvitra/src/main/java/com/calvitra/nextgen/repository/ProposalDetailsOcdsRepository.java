/*
 * Keeps per-proposal OCDS procurement details, copied from the opportunity's OCDS details, in
 * their own table, under the same contract as the manual store. createProposalDetails loads the
 * opportunity's OCDS record within the workspace and copies it column by column into a new
 * proposal record. Reads join PROPOSAL either for the workspace check or to pair each proposal
 * with its details in a stream. Update and delete match by proposal id alone, and update writes
 * the whole DTO through a record.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.records.OpportunityDetailsOcdsRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsOcdsRecord;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsOcdsDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.*;

@Repository
@Slf4j
public class ProposalDetailsOcdsRepository implements ProposalDetailsRepository {

    /**
     * Every query in this class runs through this one injected context.
     */
    private final DSLContext dslContext;

    @Autowired
    public ProposalDetailsOcdsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public Stream<ProposalFullDTO> streamAllByOpportunity(Integer opportunityId){
        // The inner join skips proposals without an OCDS row, and rows come in proposal id order.
        // The caller must close the stream to release its open cursor.
        return this.dslContext
                .select(
                        PROPOSAL_DETAILS_OCDS.asterisk(),
                        PROPOSAL.asterisk())
                .from(PROPOSAL)
                .join(PROPOSAL_DETAILS_OCDS).on(PROPOSAL_DETAILS_OCDS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
                .orderBy(PROPOSAL.ID)
                .fetchSize(1_000)
                .fetchStream()
                .map(r -> ProposalFullDTO.builder()
                        .proposalDetailsDTO(
                                r.into(PROPOSAL_DETAILS_OCDS).into(ProposalDetailsOcdsDTO.class))
                        .proposalDTO(
                                r.into(PROPOSAL).into(ProposalDTO.class))
                        .build()
                );
    }

    @Override
    public void updateProposalDetails(ProposalDetailsDTO detailsDto) {
        // A null DTO returns without touching the database.
        if (detailsDto == null) return;

        // A DTO of another details type fails here with ClassCastException.
        ProposalDetailsOcdsDTO dto = (ProposalDetailsOcdsDTO) detailsDto;

        // newRecord copies the DTO's properties into the record fields with matching names, and
        // those values are then written in place of the row's columns.
        ProposalDetailsOcdsRecord rec = dslContext.newRecord(PROPOSAL_DETAILS_OCDS, dto);

        // The row is chosen by the DTO's proposal id, and the update count is not checked, so a
        // missing row passes silently.
        dslContext.update(PROPOSAL_DETAILS_OCDS)
                .set(rec)
                .where(PROPOSAL_DETAILS_OCDS.PROPOSAL_ID.eq(dto.getProposalId()))
                .execute();
    }

    @Override
    public void createProposalDetails(int workspaceId, int opportunityId, int proposalId) {
        // The join limits the match to the given workspace. With no matching row opp is null, and
        // the first getter below throws NullPointerException, so this method needs an OCDS details
        // row for the opportunity in that workspace.
        OpportunityDetailsOcdsRecord opp = dslContext
                .select(OPPORTUNITY_DETAILS_OCDS.asterisk())
                .from(OPPORTUNITY_DETAILS_OCDS)
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(opportunityId))
                .fetchOneInto(OPPORTUNITY_DETAILS_OCDS);

        // The record comes from the context, so it is attached and ready for the insert below.
        ProposalDetailsOcdsRecord rec = dslContext.newRecord(PROPOSAL_DETAILS_OCDS);
        // Copy the opportunity's OCDS details onto the new proposal record
        rec.setProposalId(proposalId);
        // Columns are copied one by one, so a column added to both tables stays empty on new
        // proposals until a line for it is added here.
        rec.setExternalId(opp.getExternalId());
        rec.setOcid(opp.getOcid());
        rec.setSourceCode(opp.getSourceCode());
        rec.setLatestReleaseId(opp.getLatestReleaseId());
        rec.setLatestReleaseDate(opp.getLatestReleaseDate());
        rec.setTenderReference(opp.getTenderReference());
        rec.setStatus(opp.getStatus());
        rec.setPublishedDate(opp.getPublishedDate());
        rec.setSubmissionDeadline(opp.getSubmissionDeadline());
        rec.setEnquiryDeadline(opp.getEnquiryDeadline());
        rec.setProcurementCategory(opp.getProcurementCategory());
        rec.setProcedureType(opp.getProcedureType());
        rec.setProcurementMethod(opp.getProcurementMethod());
        rec.setLegalBasis(opp.getLegalBasis());
        rec.setAboveThreshold(opp.getAboveThreshold());
        rec.setFrameworkAgreement(opp.getFrameworkAgreement());
        rec.setEstimatedValue(opp.getEstimatedValue());
        rec.setCurrency(opp.getCurrency());
        rec.setClassificationScheme(opp.getClassificationScheme());
        rec.setClassificationId(opp.getClassificationId());
        rec.setClassificationDescription(opp.getClassificationDescription());
        rec.setClassificationUri(opp.getClassificationUri());
        rec.setCpvCode(opp.getCpvCode());
        rec.setCpvDescription(opp.getCpvDescription());
        rec.setAdditionalCpvCodes(opp.getAdditionalCpvCodes());
        rec.setBuyerName(opp.getBuyerName());
        rec.setBuyerId(opp.getBuyerId());
        rec.setBuyerStreetAddress(opp.getBuyerStreetAddress());
        rec.setBuyerLocality(opp.getBuyerLocality());
        rec.setBuyerPostalCode(opp.getBuyerPostalCode());
        rec.setBuyerRegion(opp.getBuyerRegion());
        rec.setBuyerCountry(opp.getBuyerCountry());
        rec.setBuyerType(opp.getBuyerType());
        rec.setBuyerWebsite(opp.getBuyerWebsite());
        rec.setContactName(opp.getContactName());
        rec.setContactEmail(opp.getContactEmail());
        rec.setContactTelephone(opp.getContactTelephone());
        rec.setDeliveryRegion(opp.getDeliveryRegion());
        rec.setDeliveryCountry(opp.getDeliveryCountry());
        rec.setDeliveryLocationDescription(opp.getDeliveryLocationDescription());
        rec.setNumberOfLots(opp.getNumberOfLots());
        rec.setAwardDate(opp.getAwardDate());
        rec.setSupplierName(opp.getSupplierName());
        rec.setSupplierId(opp.getSupplierId());
        rec.setActive(opp.getActive());
        rec.setLink(opp.getLink());
        // The opportunity's created date is carried over as it is, not replaced by the time the
        // proposal was made.
        rec.setCreatedDate(opp.getCreatedDate());
        rec.setDocuments(opp.getDocuments());
        rec.setContracts(opp.getContracts());
        rec.setLots(opp.getLots());
        rec.setRelatedProcesses(opp.getRelatedProcesses());
        rec.setPlanning(opp.getPlanning());
        rec.setAwards(opp.getAwards());
        rec.setTender(opp.getTender());
        rec.setParties(opp.getParties());
        rec.setAllTenderReferences(opp.getAllTenderReferences());
        rec.setAllNoticeTypes(opp.getAllNoticeTypes());
        rec.setAllNoticeTypeDescriptions(opp.getAllNoticeTypeDescriptions());
        rec.setNoticeType(opp.getNoticeType());
        rec.setNoticeTypeDescription(opp.getNoticeTypeDescription());
        rec.setProcurementStage(opp.getProcurementStage());
        rec.setSuitability(opp.getSuitability());

        // Each call inserts a new row built from the record's set fields.
        dslContext.insertInto(PROPOSAL_DETAILS_OCDS)
                .set(rec)
                .execute();
    }

    @Override
    public ProposalDetailsDTO getProposalDetails(int workspaceId, int proposalId) {
        // The inner join on PROPOSAL applies the workspace check, and the result is null when the
        // proposal has no OCDS row there.
        return this.dslContext
                .select(PROPOSAL_DETAILS_OCDS.fields())
                .from(PROPOSAL_DETAILS_OCDS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DETAILS_OCDS.PROPOSAL_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_DETAILS_OCDS.PROPOSAL_ID.eq(proposalId))
                .fetchOneInto(ProposalDetailsOcdsDTO.class);
    }

    @Override
    public void deleteProposalDetails(int proposalId) {
        // Deleting a proposal id that has no row changes nothing and raises no error.
        dslContext.deleteFrom(PROPOSAL_DETAILS_OCDS)
                .where(PROPOSAL_DETAILS_OCDS.PROPOSAL_ID.eq(proposalId))
                .execute();
    }
}
