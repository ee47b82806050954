package com.calvitra.nextgen.service;

import com.calvitra.currency.CurrencyService;
import com.calvitra.nextgen.domain.EntityRequest;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunityUserFields;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.ArchivedEntityType;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.factory.NextGenOpportunityDetailsRepositoryFactory;
import com.calvitra.nextgen.factory.NextGenProposalRepositoryFactory;
import com.calvitra.nextgen.repository.OpportunityDetailsRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
import com.calvitra.nextgen.repository.ProposalRepository;

import java.math.BigDecimal;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Shared orchestration logic for the next-gen opportunity services.
 * Subclasses handle type-specific detail extraction, proposal sync, and response mapping.
 */
public abstract class NextGenOpportunityService<R extends EntityRequest> {

    public static final String OPPORTUNITY_IS_NOT_A_MANUALLY_CREATED_OPPORTUNITY_CANNOT_UPDATE_IT = "Opportunity is not a manually created Opportunity. Cannot update it.";

    protected final OpportunityRepository opportunityRepository;

    private final ProposalRepository proposalRepository;
    private final NextGenProposalRepositoryFactory proposalRepositoryFactory;
    private final NextGenOpportunityDetailsRepositoryFactory opportunityRepositoryFactory;
    /**
     * Not final because it is set by setter injection after construction. It stays null until
     * Spring calls the setter, so the user-field methods need a fully wired bean.
     */
    private OpportunityUserFieldsValidator userFieldsValidator;

    @Autowired
    @Lazy
    private CurrencyService currencyService;

    protected NextGenOpportunityService(OpportunityRepository opportunityRepository,
            ProposalRepository proposalRepository,
            NextGenProposalRepositoryFactory proposalRepositoryFactory,
            NextGenOpportunityDetailsRepositoryFactory opportunityRepositoryFactory) {
        this.opportunityRepository = opportunityRepository;
        this.proposalRepository = proposalRepository;
        this.proposalRepositoryFactory = proposalRepositoryFactory;
        this.opportunityRepositoryFactory = opportunityRepositoryFactory;
    }

    /**
     * Setter injection for the user-fields validator.
     */
    @Autowired
    public void setUserFieldsValidator(OpportunityUserFieldsValidator userFieldsValidator) {
        this.userFieldsValidator = userFieldsValidator;
    }

    protected abstract EntityTypes supportedType();

    protected abstract EntitySource supportedSource();

    public abstract int insertOpportunity(OpportunityFullDTO opportunity);

    public abstract void updateOpportunity(OpportunityFullDTO opportunity);

    public abstract OpportunityFullDTO createOpportunity(EntityRequest entityRequest, int workspaceId, String source) throws SQLException;

    protected abstract OpportunityFullDTO changeOpportunityType(OpportunityDTO existing, R request, int workspaceId) throws OpportunityException;

    protected abstract R castRequest(EntityRequest entityRequest);

    protected abstract void verifyRequest(R request) throws OpportunityException;

    protected abstract OpportunityFullDTO performUpdate(R request, OpportunityDTO existing, int workspaceId) throws OpportunityException, InvalidOpportunityFieldException;

    protected abstract void syncProposals(OpportunityFullDTO opportunity, String type, String source);

    /**
     * Compares enum names as strings, so a null existing type counts as different.
     */
    protected boolean isDifferentType(String existingType) {
        return !supportedType().toString().equals(existingType);
    }

    /**
     * Finds the opportunity in the workspace, or {@code null} if none exists.
     */
    protected OpportunityDTO findExistingOpportunity(int workspaceId, int opportunityId) {
        // An empty lookup becomes null, so callers must null-check; updateOpportunity does.
        return opportunityRepository.getOpportunity(workspaceId, opportunityId).orElse(null);
    }

    /**
     * Only MANUAL opportunities may be updated. A null source is rejected too.
     */
    protected void validateSource(OpportunityDTO existing) throws OpportunityException {
        String source = existing.getOpportunitySource();
        if (!EntitySource.MANUAL.toString().equals(source)) {
            throw new OpportunityException(OPPORTUNITY_IS_NOT_A_MANUALLY_CREATED_OPPORTUNITY_CANNOT_UPDATE_IT);
        }
    }

    /**
     * Titles are unique per workspace and source, so the same title under another source passes.
     */
    protected void validateTitle(int workspaceId, Integer opportunityId, String title,
            com.calvitra.documentstore.db.enums.EntitySource source) {
        boolean exists;
        // A null id means a new opportunity, so any match is a clash. Otherwise the row itself is
        // excluded, so keeping its own title passes.
        if (opportunityId == null) {
            exists = opportunityRepository.findOpportunityByWorkspaceAndTitleAndSource(workspaceId, title, source).isPresent();
        } else {
            // Record exists for the given workspace, source, title (except this opportunity being updated)
            exists = opportunityRepository.findOpportunityByWorkspaceIdAndTitleAndSourceAndIdNot(workspaceId, title, source, opportunityId).isPresent();
        }

        if (exists) {
            throw new IllegalArgumentException("The name \"" + title + "\" is already in use. Please enter a unique name to save this opportunity.");
        }
    }

    /**
     * Template method: validates request, finds existing opportunity, checks type/source,
     * then either changes the type or performs the update.
     */
    public final OpportunityFullDTO updateOpportunity(EntityRequest entityRequest, int workspaceId) throws OpportunityException, SQLException, InvalidOpportunityFieldException {
        // Order matters. The request is checked before any lookup, and not-found and archived are
        // rejected before the title check. The title is checked before the source check, so a
        // duplicate title is reported even for non-manual rows.
        R request = castRequest(entityRequest);
        verifyRequest(request);

        int opportunityId = request.getId();
        OpportunityDTO existingOpportunity = findExistingOpportunity(workspaceId, opportunityId);
        if (existingOpportunity == null) {
            throw new OpportunityException("Opportunity not found.");
        } else if (existingOpportunity.getArchivedAt() != null) {
            throw new EntityIsArchivedException(ArchivedEntityType.OPPORTUNITY, opportunityId);
        }

        // The stored source string goes through valueOf. A value that names no constant raises
        // IllegalArgumentException.
        validateTitle(workspaceId, opportunityId, request.getTitle(),
                com.calvitra.documentstore.db.enums.EntitySource.valueOf(existingOpportunity.getOpportunitySource()));

        validateSource(existingOpportunity);

        // A type mismatch goes to changeOpportunityType instead of performUpdate, never both.
        if (isDifferentType(existingOpportunity.getOpportunityType())) {
            return changeOpportunityType(existingOpportunity, request, workspaceId);
        }

        return performUpdate(request, existingOpportunity, workspaceId);
    }

    /**
     * Changes a proposal from one type to the supported type by updating
     * the proposal type and swapping the details table.
     */
    protected void changeProposalType(ProposalFullDTO existing, int workspaceId, int opportunityId, String oldSource) {
        // The new details row is created before the type flips and the old one is deleted last. At
        // every step a row exists for the proposal's current type.
        int proposalId = existing.getProposalDTO().getId();
        // Read before setProposalType, because updated is this same DTO and the old type is needed
        // to pick the old details repository.
        String oldType = existing.getProposalDTO().getProposalType();

        // 1. Insert new details row
        createProposalDetails(workspaceId, proposalId, opportunityId);
        
        // 2. Update proposal type
        ProposalDTO updated = existing.getProposalDTO();
        // This mutates the caller's ProposalDTO in place.
        updated.setProposalType(supportedType().toString());
        proposalRepository.updateProposal(workspaceId, updated);

        // 3. Delete old details row
        ProposalDetailsRepository oldDetailsRepository = proposalRepositoryFactory.getNextGenEntityRepository(EntityTypes.valueOf(oldType), EntitySource.valueOf(oldSource));
        // The old repository is picked from the old type and the passed-in old source, not
        // supportedSource(). Unknown names make valueOf throw.
        oldDetailsRepository.deleteProposalDetails(proposalId);
    }

    @NotNull
    private void createProposalDetails(int workspaceId, int proposalId, int opportunityId) {
        // The new row always uses this service's own type and source.
        ProposalDetailsRepository proposalDetailsRepository = proposalRepositoryFactory.getNextGenEntityRepository(supportedType(), supportedSource());
        // Argument order here is workspace, opportunity, proposal, unlike this method's
        // parameters.
        proposalDetailsRepository.createProposalDetails(workspaceId, opportunityId, proposalId);
    }

    /**
     * Validates user-managed field overrides.
     *
     * @param sourceEstimate the importer-provided estimatedValue.
     * @return the validated user fields.
     * @throws InvalidOpportunityFieldException when the validator rejects the input.
     */
    protected final OpportunityUserFields validateUserFields(EntityRequest request, BigDecimal sourceEstimate)
            throws InvalidOpportunityFieldException {
        return userFieldsValidator.validate(request.toUserFields(), sourceEstimate);
    }

    /**
     * Returns the currency code to attach to an opportunity row given the resolved estimate and
     * the workspace's default currency. Returns {@code null} when the estimate is null, so the
     * currency only carries a value when an estimate is present.
     */
    protected final String workspaceCurrencyCodeFor(BigDecimal userEnteredValue, int workspaceId) {
        // The currency service is called only when a value exists. An estimate of 1500 gets the
        // workspace default code; a null estimate gets null.
        return userEnteredValue == null ? null : currencyService.getDefaultCurrency(workspaceId).getCode();
    }

    /**
     * Stamps the user-entered estimate plus its workspace currency code onto
     * the opportunity, setting the value before the code.
     */
    protected final void setUserEnteredEstimate(OpportunityDTO opportunity, BigDecimal userEnteredValue,
            int workspaceId) {
        opportunity.setEstimatedValue(userEnteredValue);
        // The code is derived from the same value just set, so value and currency are either both
        // present or both null.
        opportunity.setEstimatedValueCurrency(workspaceCurrencyCodeFor(userEnteredValue, workspaceId));
    }

    /**
     * Updates only the user-managed fields (estimate + externalLink) on an existing opportunity.
     * Validates the request via the user-fields validator and writes the resolved values via a
     * targeted update.
     *
     * @param sourceEstimate  importer-provided fallback estimate.
     * @param resultDetails   details DTO to embed in the returned full DTO.
     */
    protected final OpportunityFullDTO updateUserFieldsOnly(EntityRequest request, OpportunityDTO existing,
            BigDecimal sourceEstimate, OpportunityDetailsDTO resultDetails) throws InvalidOpportunityFieldException {
        // The validated result is what gets written, not the raw request fields.
        OpportunityUserFields userFields = userFieldsValidator.validate(request.toUserFields(), sourceEstimate);

        String currencyCode = workspaceCurrencyCodeFor(userFields.estimatedValue(), existing.getWorkspaceId());
        // The database is written before the in-memory DTO changes, so if this update throws,
        // existing is left as it was.
        opportunityRepository.updateUserFields(existing.getWorkspaceId(), existing.getId(),
                userFields.estimatedValue(), currencyCode, userFields.externalLink());

        // Mirrors the stored values into the caller's DTO, so the result matches the row without a
        // re-read.
        existing.setEstimatedValue(userFields.estimatedValue());
        existing.setEstimatedValueCurrency(currencyCode);
        existing.setExternalLink(userFields.externalLink());

        OpportunityFullDTO result = new OpportunityFullDTO();
        result.setOpportunityDTO(existing);
        result.setOpportunityDetailsDTO(resultDetails);
        return result;
    }

    /**
     * Deletes the old type's details row.
     */
    protected void deleteOldDetails(int opportunityId, String oldType, String oldSource) {
        // valueOf throws IllegalArgumentException if either string names no constant.
        OpportunityDetailsRepository oldDetailsRepository = opportunityRepositoryFactory.getNextGenEntityRepository(EntityTypes.valueOf(oldType), EntitySource.valueOf(oldSource));
        oldDetailsRepository.deleteByOpportunityId(opportunityId);
    }


}
