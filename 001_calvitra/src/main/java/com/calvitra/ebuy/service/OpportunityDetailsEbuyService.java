/*
 * Handles edits to existing eBuy opportunities within the generic NextGenOpportunityService flow,
 * declaring the US_GOV_CON type and EBUY source it serves. The hooks cast and check the request,
 * require an eBuy source and skip title validation. performUpdate then overwrites the stored eBuy
 * details from the request, updates the common opportunity fields, writes the estimated value to a
 * legacy column and brings linked proposals in line. Insert and update delegate straight to the
 * eBuy details repository, while creation and type changes are refused.
 */
package com.calvitra.ebuy.service;

import com.calvitra.ebuy.domain.EbuyRequest;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.ebuy.repository.OpportunityDetailsEbuyRepository;
import com.calvitra.nextgen.domain.EntityRequest;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.factory.NextGenOpportunityDetailsRepositoryFactory;
import com.calvitra.nextgen.factory.NextGenProposalRepositoryFactory;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalDetailsEbuyRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.service.NextGenOpportunityService;
import com.calvitra.nextgen.util.EntityUtils;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.stream.Stream;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OpportunityDetailsEbuyService extends NextGenOpportunityService<EbuyRequest> {

    private final OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository;
    private final ProposalDetailsEbuyRepository proposalDetailsEbuyRepository;
    /**
     * Also passed to the parent; kept here so that syncProposals can pick the proposal repository
     * matching the opportunity's previous type and source.
     */
    private final NextGenProposalRepositoryFactory proposalRepositoryFactory;

    public OpportunityDetailsEbuyService(OpportunityRepository opportunityRepository,
                                         ProposalRepository proposalRepository,
                                         NextGenProposalRepositoryFactory proposalRepositoryFactory,
                                         NextGenOpportunityDetailsRepositoryFactory opportunityRepositoryFactory,
                                         OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository,
                                         ProposalDetailsEbuyRepository proposalDetailsEbuyRepository) {
        super(opportunityRepository, proposalRepository, proposalRepositoryFactory, opportunityRepositoryFactory);
        this.opportunityDetailsEbuyRepository = opportunityDetailsEbuyRepository;
        this.proposalDetailsEbuyRepository = proposalDetailsEbuyRepository;
        this.proposalRepositoryFactory = proposalRepositoryFactory;
    }

    @Override
    protected EntityTypes supportedType() {
        return EntityTypes.US_GOV_CON;
    }

    @Override
    protected EntitySource supportedSource() {
        return EntitySource.EBUY;
    }

    @Override
    protected EbuyRequest castRequest(EntityRequest request) {
        // Unchecked cast: a request of any other subclass throws ClassCastException here.
        return (EbuyRequest) request;
    }

    @Override
    protected void verifyRequest(EbuyRequest request) {
        // Only a null request and a missing ID are rejected. Every other field may be null and is
        // copied as is by applyRequestToDetails.
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        if (request.getId() == null) {
            throw new IllegalArgumentException("Opportunity id is required");
        }
    }

    @Override
    protected void validateSource(OpportunityDTO existing) throws OpportunityException {
        // Compares against the enum's string form, so an opportunity whose stored source is null
        // or different is refused before any write.
        if (!EntitySource.EBUY.toString().equals(existing.getOpportunitySource())) {
            throw new OpportunityException("Opportunity is not an eBuy opportunity. Cannot update it.");
        }
    }

    @Override
    protected void validateTitle(int workspaceId, Integer opportunityId, String title, com.calvitra.documentstore.db.enums.EntitySource source) {
        // title validation is skipped for eBuy opportunities
    }

    @Override
    @Transactional
    public OpportunityFullDTO performUpdate(EbuyRequest request, OpportunityDTO existing, int workspaceId)
            throws OpportunityException, InvalidOpportunityFieldException {
        // request.getId() is the opportunity ID. Details are looked up within the workspace, so an
        // ID from another workspace ends in this exception.
        OpportunityDetailsEbuyDTO existingDetails = opportunityDetailsEbuyRepository
                .getOpportunityDetailsByOpportunityId(workspaceId, request.getId())
                .orElseThrow(() -> new OpportunityException("eBuy opportunity details not found"));

        // Details are changed in memory and written before the common fields, so both writes
        // happen inside this method's transaction.
        applyRequestToDetails(request, existingDetails);
        opportunityDetailsEbuyRepository.updateOpportunityDetails(existingDetails);

        // updateUserFieldsOnly receives the already updated details, so the returned DTO reflects
        // them.
        OpportunityFullDTO result = updateUserFieldsOnly(request, existing, null, existingDetails);
        // The estimated value is read from the result of the common-field update, so the legacy
        // column gets the new value, not the value from before the edit.
        opportunityDetailsEbuyRepository.writeLegacyValue(existing.getId(), result.getOpportunityDTO().getEstimatedValue());

        // The old type and source come from the row as it was loaded, before this edit.
        syncProposals(result, existing.getOpportunityType(), existing.getOpportunitySource());

        return result;
    }

    /**
     * Every listed field is replaced with the request's value, null included, so a field left out
     * of the request clears the stored one. qaDeadline is the only conversion. A non-blank ISO
     * date string becomes that day at midnight, and blank or null becomes null. Text in any other
     * format throws DateTimeParseException, which aborts the update.
     */
    private void applyRequestToDetails(EbuyRequest request, OpportunityDetailsEbuyDTO details) {
        details.setUPiid(request.getUPiid());
        details.setFollowOnRequirement(request.getFollowOnRequirement());
        details.setPreviousRfiInfo(request.getPreviousRfiInfo());
        details.setContractType(request.getContractType());
        details.setDelivery(request.getDelivery());
        details.setAwardMethod(request.getAwardMethod());
        details.setCategory(request.getCategory());
        details.setContactEmail(request.getContactEmail());
        details.setContactName(request.getContactName());
        details.setContactPhone(request.getContactPhone());
        details.setCompetitionType(request.getCompetitionType());
        details.setNaicsCode(request.getNaicsCode());
        details.setContractVehicle(request.getContractVehicle());
        details.setQaDeadline(request.getQaDeadline() != null && !request.getQaDeadline().isBlank()
                ? LocalDate.parse(request.getQaDeadline()).atStartOfDay()
                : null);
    }

    @Override
    public void syncProposals(OpportunityFullDTO opportunityFullDTO, String oldOpportunityType, String oldOpportunitySource) {
        // valueOf needs the stored strings to match enum constant names exactly; otherwise it
        // throws IllegalArgumentException before any proposal is touched.
        ProposalDetailsRepository proposalDetailsRepository = proposalRepositoryFactory
                .getNextGenEntityRepository(EntityTypes.valueOf(oldOpportunityType), EntitySource.valueOf(oldOpportunitySource));
        // try-with-resources closes the stream, and whatever the repository holds open for it,
        // even when a proposal update throws.
        try (Stream<ProposalFullDTO> stream = proposalDetailsRepository.streamAllByOpportunity(opportunityFullDTO.getOpportunityDTO().getId())) {
            stream.forEach(proposal -> {
                // A proposal whose type no longer matches goes through changeProposalType with the
                // old source. The rest are rewritten only when their eBuy fields differ from the
                // opportunity.
                if (isDifferentType(proposal.getProposalDTO().getProposalType())) {
                    changeProposalType(proposal, opportunityFullDTO.getOpportunityDTO().getWorkspaceId(),
                            opportunityFullDTO.getOpportunityDTO().getId(), oldOpportunitySource);
                } else {
                    updateProposalIfChanged(opportunityFullDTO, proposal);
                }
            });
        }
    }

    private void updateProposalIfChanged(OpportunityFullDTO opportunityFullDTO, ProposalFullDTO proposal) {
        if (EntityUtils.isEbuyProposalChanged(opportunityFullDTO, proposal)) {
            ProposalFullDTO updated = EntityUtils.syncEbuyProposal(opportunityFullDTO, proposal);
            // A null from syncEbuyProposal means there is nothing to write, so the proposal is
            // left unchanged.
            if (updated == null) {
                return;
            }
            proposalDetailsEbuyRepository.updateProposalDetails(updated.getProposalDetailsDTO());
        }
    }

    @Override
    public int insertOpportunity(OpportunityFullDTO opportunityFullDTO) {
        return opportunityDetailsEbuyRepository.insertOpportunity(opportunityFullDTO);
    }

    @Override
    public void updateOpportunity(OpportunityFullDTO opportunityFullDTO) {
        opportunityDetailsEbuyRepository.updateOpportunity(opportunityFullDTO);
    }

    @Override
    public OpportunityFullDTO createOpportunity(EntityRequest entityRequest, int workspaceId, String userName) throws SQLException {
        // Every call is refused; this service only edits eBuy opportunities that already exist.
        throw new UnsupportedOperationException("eBuy opportunities cannot be created through this endpoint");
    }

    @Override
    protected OpportunityFullDTO changeOpportunityType(OpportunityDTO existing, EbuyRequest request, int workspaceId) {
        // Any type change for an eBuy opportunity is refused here.
        throw new UnsupportedOperationException("eBuy opportunity type cannot be changed");
    }
}
