/*
 * Creates, edits and retypes manually entered or SAM.gov-sourced US government contracting
 * opportunities. It turns a SamGovRequest into an OpportunityFullDTO whose base OpportunityDTO and
 * OpportunityDetailsSamGovDTO are written through separate repositories. createOpportunity
 * validates, maps and inserts the record, mirrors the external link into the legacy manual link,
 * adds the opportunity to the kanban board, and then sends an Intercom event and an activity-log
 * entry. performUpdate and changeOpportunityType rewrite the base and detail rows and then call
 * syncProposals, which streams the proposals of the old type and source and either converts or
 * updates each one. Free-text fields pass through truncateLength, and both detail mappers make
 * sure the department/agency exists as a customer of the workspace before storing it.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.EntityRequest;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunityUserFields;
import com.calvitra.nextgen.domain.SamGovRequest;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.factory.NextGenOpportunityDetailsRepositoryFactory;
import com.calvitra.nextgen.factory.NextGenProposalRepositoryFactory;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.repository.OpportunityDetailsSamGovRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
import com.calvitra.nextgen.repository.ProposalDetailsSamGovRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.util.EntityUtils;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
public class OpportunityDetailsSamGovService extends NextGenOpportunityService<SamGovRequest> {
    public static final String N_A = "N/A";
    /**
     * Message thrown by validateSource for any opportunity whose source is neither MANUAL nor
     * SAM_GOV.
     */
    private static final String OPPORTUNITY_CANNOT_BE_EDITED = "Opportunity cannot be edited.";
    private final OpportunityDetailsSamGovRepository opportunityDetailsSamGovRepository;
    private final ProposalDetailsSamGovRepository proposalDetailsSamGovRepository;
    private final ProposalRepository proposalRepository;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final NextGenProposalRepositoryFactory proposalRepositoryFactory;
    private final CustomerService customerService;
    private final OpportunityKanbanService opportunityKanbanService;

    /**
     * The same proposalRepository and proposalRepositoryFactory instances are handed to the
     * superclass and also kept in this class's own fields. opportunityRepositoryFactory goes only
     * to the superclass.
     */
    protected OpportunityDetailsSamGovService(OpportunityRepository opportunityRepository, OpportunityDetailsSamGovRepository opportunityDetailsSamGovRepository, ProposalDetailsSamGovRepository proposalDetailsSamGovRepository, ProposalRepository proposalRepository, IntercomService intercomService, ActivityLogService activityLogService, NextGenProposalRepositoryFactory proposalRepositoryFactory, NextGenOpportunityDetailsRepositoryFactory opportunityRepositoryFactory, CustomerService customerService, OpportunityKanbanService opportunityKanbanService) {
        super(opportunityRepository, proposalRepository, proposalRepositoryFactory, opportunityRepositoryFactory);
        this.opportunityDetailsSamGovRepository = opportunityDetailsSamGovRepository;
        this.proposalDetailsSamGovRepository = proposalDetailsSamGovRepository;
        this.proposalRepository = proposalRepository;
        this.intercomService = intercomService;
        this.activityLogService = activityLogService;
        this.proposalRepositoryFactory = proposalRepositoryFactory;
        this.customerService = customerService;
        this.opportunityKanbanService = opportunityKanbanService;
    }


    @Override
    public int insertOpportunity(OpportunityFullDTO opportunityFullDTO)
    {
        // Inserts as given and returns the id the repository reports. Unlike createOpportunity, it
        // runs no validation, writes no legacy link, adds nothing to the kanban board and logs no
        // events.
        return opportunityDetailsSamGovRepository.insertOpportunity(opportunityFullDTO);
    }

    /**
     * Delegates the update to the SAM.gov opportunity details repository.
     *
     * @param opportunityFullDTO the DTO containing updated opportunity data
     */
    @Override
    public void updateOpportunity(OpportunityFullDTO opportunityFullDTO)
    {
        // Goes through updateOpportunityDetailsSamGov, which is a different repository method from
        // the updateOpportunityDetails call used by performUpdate.
        opportunityDetailsSamGovRepository.updateOpportunityDetailsSamGov(opportunityFullDTO);
    }

    /**
     * Creates a full Opportunity record (base + USGovCon details) within a transaction.
     *
     * Steps:
     *  - Validate mandatory request fields
     *  - Map request to DTOs
     *  - Insert the opportunity and its details
     *  - Add it to the kanban board, notify Intercom and record the activity
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public OpportunityFullDTO createOpportunity(EntityRequest entityRequest, int workspaceId, String userName) throws SQLException {
        // The cast runs first, so a request of another subtype fails with ClassCastException. A
        // null request casts fine and is rejected by verifyRequest with IllegalArgumentException.
        verifyRequest((SamGovRequest) entityRequest);

        // Passing MANUAL makes the override below run the superclass title check. The opportunity
        // id is null because no row exists yet.
        validateTitle(workspaceId, null, ((SamGovRequest) entityRequest).getTitle(), EntitySource.MANUAL);

        // tracked=true sets the tracked and bestfit flags to true and stamps the tracked date with
        // the current time.
        OpportunityFullDTO opportunityFullDTO = mapEntityRequestToOpportunityFullDTO(entityRequest, workspaceId, userName, true);
        int id = opportunityDetailsSamGovRepository.insertOpportunity(opportunityFullDTO);
        // The mapped DTO carries no id, so the generated id is copied in here. The legacy link
        // write, kanban entry, activity entity and the returned DTO all rely on it.
        opportunityFullDTO.getOpportunityDTO().setId(id);
        // Keep the legacy manual link populated as well.
        opportunityDetailsSamGovRepository.writeLegacyManualLink(
                id, opportunityFullDTO.getOpportunityDTO().getExternalLink());
        // Called after the insert so the board entry can reference the new id. With rollbackFor =
        // Exception.class, a checked exception such as SQLException from any later step also rolls
        // back the inserts.
        opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, id);

        intercomService.sendUserEvent(userName, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(userName)
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE).subArea(SubArea.OPPORTUNITY_TRACKING)
                .action(ActionType.TRACK)
                .describedAs(ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK, opportunityFullDTO.getOpportunityDTO().getTitle())
                .entity(ActivityEntityType.OPPORTUNITY, id)
                .build());
        return opportunityFullDTO;
    }

    // ── Entity Request Processing ─────────────────────────────

    /**
     * Ensures that critical fields in the SamGovRequest are present.
     *
     * Throws IllegalArgumentException if required fields like title are null.
     */
    @Override
    protected void verifyRequest(SamGovRequest request) {
        // Only presence is checked here. A blank title such as "   " passes, then truncateLength
        // in the mapper turns it into a null title.
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        if (request.getTitle() == null) {
            throw new IllegalArgumentException("Title field is missing");
        }
    }

    /**
     * Maps SamGovRequest to a full DTO that contains both Opportunity and USGovCon detail info.
     */
    public OpportunityFullDTO mapEntityRequestToOpportunityFullDTO(EntityRequest request, int workspaceId, String userName, boolean tracked) {
        // Any other EntityRequest subtype falls through to the IllegalArgumentException below,
        // which names the runtime class.
        if (request instanceof SamGovRequest samGovRequest) {

            OpportunityFullDTO full = new OpportunityFullDTO();

            // === Core Opportunity Info ===
            OpportunityDTO opportunity = new OpportunityDTO();
            opportunity.setWorkspaceId(workspaceId);
            opportunity.setTracked(tracked);
            // The tracked date is set to now even when tracked is false. bestfit simply mirrors
            // the tracked flag.
            opportunity.setTrackedDate(LocalDateTime.now());
            opportunity.setTrackedBy(userName);
            opportunity.setBestfit(tracked);
            // Titles are cut to 1000 characters and then trimmed. For example, a 1200-character
            // title keeps its first 1000 characters, minus any whitespace at either end of that
            // cut.
            opportunity.setTitle(truncateLength(1000, samGovRequest.getTitle()));
            // Stores the nextgen EntitySource as a string. validateTitle instead takes the
            // documentstore EntitySource enum imported at the top.
            opportunity.setOpportunitySource(com.calvitra.nextgen.enums.EntitySource.MANUAL.toString());
            opportunity.setOpportunityType(EntityTypes.US_GOV_CON.toString());
            // Description and external link are stored exactly as received, with no truncation and
            // no blank-to-null conversion.
            opportunity.setDescription(samGovRequest.getDescription());
            setUserEnteredEstimate(opportunity, samGovRequest.getEstimatedValue(), workspaceId);
            opportunity.setExternalLink(samGovRequest.getExternalLink());

            full.setOpportunityDTO(opportunity);

            // === US Gov Con Specific Details ===
            OpportunityDetailsSamGovDTO details = mapRequestToUSGovConDetails(samGovRequest, workspaceId);
            full.setOpportunityDetailsDTO(details);

            return full;
        }

        throw new IllegalArgumentException("Unsupported EntityRequest type: " + request.getClass().getSimpleName());
    }

    /**
     * Maps key fields from SamGovRequest to USGovCon-specific detail object.
     *
     * This includes contract details, naics, POP, agency, and contact info.
     */
    private OpportunityDetailsSamGovDTO mapRequestToUSGovConDetails(SamGovRequest request, int workspaceId) {
        OpportunityDetailsSamGovDTO details = new OpportunityDetailsSamGovDTO();

        // The raw, untruncated customer string goes to getOrCreateCustomer. Only the copy stored
        // on the details is clipped to 255, so a 300-character name reaches the customer service
        // whole but is saved here cut to 255.
        String departmentAgency = request.getCustomer();

        // Ensure the department/agency exists in the workspace
        customerService.getOrCreateCustomer(departmentAgency, workspaceId);

        // Core agency fields
        details.setDepartmentAgency(truncateLength(255, departmentAgency));

        details.setSubTier(truncateLength(255, request.getSubTier()));
        details.setOffice(truncateLength(255, request.getOffice()));
        details.setExternalId(truncateLength(255, request.getExternalId()));
        // NAICS is clipped to 10 characters. The request's PSC code is stored as the
        // classification code, also clipped to 10.
        details.setNaicsCode(truncateLength(10, request.getNaicsCode()));
        details.setClassificationCode(truncateLength(10, request.getPscCode()));
        details.setSetAside(truncateLength(255, request.getSetAside()));
        details.setType(truncateLength(100, request.getType()));
        // A LocalDate becomes midnight of that day. When the request date is null, the field on
        // the fresh DTO is simply left unset.
        if (request.getCreatedDate() != null)
            details.setCreatedDate(request.getCreatedDate().atStartOfDay());
        if (request.getDueDate() != null)
            details.setResponseDeadline(request.getDueDate().atStartOfDay());

        // Place of performance
        details.setPopStreetAddress(truncateLength(500, request.getPopStreetAddress()));
        details.setPopCity(truncateLength(100, request.getPopCity()));
        // State and country values longer than 10 characters are cut before trimming.
        details.setPopState(truncateLength(10, request.getPopState()));
        details.setPopCountry(truncateLength(10, request.getPopCountry()));
        details.setPopZip(truncateLength(20, request.getPopZip()));

        // Contracting office address
        details.setCity(truncateLength(100, request.getCity()));
        details.setState(truncateLength(10, request.getState()));
        details.setCountryCode(truncateLength(10, request.getCountryCode()));
        details.setZipCode(truncateLength(20, request.getZipCode()));

        // Status → active boolean
        details.setActive("Active".equalsIgnoreCase(request.getStatus()));

        // Contacts
        details.setPrimaryContactFullname(truncateLength(200, request.getPrimaryContactFullname()));
        details.setPrimaryContactEmail(truncateLength(255, request.getPrimaryContactEmail()));
        details.setPrimaryContactPhone(truncateLength(50, request.getPrimaryContactPhone()));

        details.setSecondaryContactFullname(truncateLength(200, request.getSecondaryContactFullname()));
        details.setSecondaryContactEmail(truncateLength(255, request.getSecondaryContactEmail()));
        details.setSecondaryContactPhone(truncateLength(50, request.getSecondaryContactPhone()));
        return details;
    }

    /**
     * Updates existing OpportunityDetailsDTO for USGovCon opportunities from a SamGovRequest.
     */
    public OpportunityDetailsSamGovDTO updateOpportunityDetailsFromRequest(SamGovRequest request, int workspaceId, OpportunityDetailsSamGovDTO details) {
        // Mutates and returns the passed-in details object. Every mapped field is overwritten, so
        // a null or blank request value clears what was stored before.
        String departmentAgency = request.getCustomer();

        // Ensure the customer exists in DB
        customerService.getOrCreateCustomer(departmentAgency, workspaceId);

        details.setDepartmentAgency(truncateLength(255, departmentAgency));

        // === Core agency fields ===
        details.setSubTier(truncateLength(255, request.getSubTier()));
        details.setOffice(truncateLength(255, request.getOffice()));
        details.setExternalId(truncateLength(255, request.getExternalId()));
        details.setNaicsCode(truncateLength(10, request.getNaicsCode()));
        details.setClassificationCode(truncateLength(10, request.getPscCode()));
        details.setSetAside(truncateLength(255, request.getSetAside()));
        details.setType(truncateLength(100, request.getType()));
        // Unlike the create mapper, a missing date is written as null here, which erases an
        // existing created date or deadline.
        details.setCreatedDate(toStartOfDayOrNull(request.getCreatedDate()));
        details.setResponseDeadline(toStartOfDayOrNull(request.getDueDate()));

        // === Place of Performance ===
        details.setPopStreetAddress(truncateLength(500, request.getPopStreetAddress()));
        details.setPopCity(truncateLength(100, request.getPopCity()));
        details.setPopState(truncateLength(10, request.getPopState()));
        details.setPopCountry(truncateLength(10, request.getPopCountry()));
        details.setPopZip(truncateLength(20, request.getPopZip()));

        // === Contracting Office Address ===
        details.setCity(truncateLength(100, request.getCity()));
        details.setState(truncateLength(10, request.getState()));
        details.setCountryCode(truncateLength(10, request.getCountryCode()));
        details.setZipCode(truncateLength(20, request.getZipCode()));

        // === Opportunity status
        details.setActive("Active".equalsIgnoreCase(request.getStatus()));

        // === Contacts ===
        details.setPrimaryContactFullname(truncateLength(200, request.getPrimaryContactFullname()));
        details.setPrimaryContactEmail(truncateLength(255, request.getPrimaryContactEmail()));
        details.setPrimaryContactPhone(truncateLength(50, request.getPrimaryContactPhone()));

        details.setSecondaryContactFullname(truncateLength(200, request.getSecondaryContactFullname()));
        details.setSecondaryContactEmail(truncateLength(255, request.getSecondaryContactEmail()));
        details.setSecondaryContactPhone(truncateLength(50, request.getSecondaryContactPhone()));

        return details;
    }
    private String truncateLength(int maxLength, String value){
        // Null or blank input becomes null, so callers never store whitespace-only text.
        if (value == null || value.isBlank()) return null;
        // The value is clipped before it is trimmed, so leading spaces count toward the limit.
        // With maxLength 10, "  ABCDEFGHIJ" is cut to "  ABCDEFGH" and returned as "ABCDEFGH". The
        // result can therefore be shorter than maxLength.
        return (value.length() > maxLength ? value.substring(0, maxLength) : value).trim();
    }

    // ── Proposal Sync Logic ────────────────────────────────────

    /**
     * Syncs all existing proposals tied to the opportunity: proposals of a different type
     * are converted, the rest have their fields updated from the OpportunityFullDTO.
     */
    @Override
    public void syncProposals(OpportunityFullDTO opportunityFullDTO, String oldOpportunityType, String oldOpportunitySource) {
        // Get the repository responsible for proposals of the old type and source
        ProposalDetailsRepository oldProposalDetailsRepository = proposalRepositoryFactory.getNextGenEntityRepository(EntityTypes.valueOf(oldOpportunityType), com.calvitra.nextgen.enums.EntitySource.valueOf(oldOpportunitySource));

        // The repository is chosen from the old type and source through Enum.valueOf, which throws
        // IllegalArgumentException for strings that match no constant. Try-with-resources closes
        // the stream whether iteration finishes or throws.
        try (Stream<ProposalFullDTO> stream = oldProposalDetailsRepository.streamAllByOpportunity(opportunityFullDTO.getOpportunityDTO().getId())) {
            stream.forEach(proposal -> {
                // Proposals whose type differs, as judged by the inherited isDifferentType, are
                // converted using the old source. All other proposals are updated in place from
                // the opportunity.
                if (isDifferentType(proposal.getProposalDTO().getProposalType())) {
                    changeProposalType(proposal, opportunityFullDTO.getOpportunityDTO().getWorkspaceId(),
                            opportunityFullDTO.getOpportunityDTO().getId(),oldOpportunitySource);
                } else {
                    updateProposal(opportunityFullDTO, proposal);
                }
            });
        }
    }

    private void updateProposal(OpportunityFullDTO opportunityFullDTO, ProposalFullDTO proposal) {
        // Nothing is written unless EntityUtils reports a change. A null result from syncProposal
        // also skips both writes.
        if (EntityUtils.isChanged(opportunityFullDTO, proposal)) {
            ProposalFullDTO proposalFullDTO = EntityUtils.syncProposal(opportunityFullDTO, proposal);
            if (proposalFullDTO == null) {
                return;
            }
            // Writes the base proposal row first and then its details through the SAM.gov
            // proposal-details repository.
            proposalRepository.updateProposal(opportunityFullDTO.getOpportunityDTO().getWorkspaceId(), proposalFullDTO.getProposalDTO());
            proposalDetailsSamGovRepository.updateProposalDetails(proposalFullDTO.getProposalDetailsDTO());
        }
    }

    private LocalDateTime toStartOfDayOrNull(LocalDate date) {
        // Null stays null. Any other date becomes a LocalDateTime at 00:00 on the same day.
        return date != null ? date.atStartOfDay() : null;
    }

    // ── Abstract hook overrides ─────────────────────────────────────────────

    @Override
    protected SamGovRequest castRequest(EntityRequest request) {
        // Any request that is not a SamGovRequest fails here with ClassCastException.
        return (SamGovRequest) request;
    }

    @Override
    protected void validateSource(OpportunityDTO existing) throws OpportunityException {
        // A null source also fails, because equals on the constant strings returns false for null,
        // so the exception below is thrown.
        String source = existing.getOpportunitySource();

        // SamGov service can edit only manual and samgov. Anything else is rejected
        if (!com.calvitra.nextgen.enums.EntitySource.MANUAL.toString().equals(source) && !com.calvitra.nextgen.enums.EntitySource.SAM_GOV.toString().equals(source)) {
            throw new OpportunityException(OPPORTUNITY_CANNOT_BE_EDITED);
        }
    }

    @Override
    protected void validateTitle(int workspaceId, Integer opportunityId, String title, EntitySource source) {
        // Only MANUAL titles get the superclass check. Other sources skip title validation
        // entirely.
        if (source == EntitySource.MANUAL) {
            super.validateTitle(workspaceId, opportunityId, title, source);
        }
    }

    @Override
    @Transactional
    public OpportunityFullDTO performUpdate(SamGovRequest request, OpportunityDTO existing, int workspaceId) throws OpportunityException, InvalidOpportunityFieldException {
        // SAM_GOV-sourced opportunities keep their synced data. Only user fields are changed
        // through the inherited updateUserFieldsOnly, and this branch does not call syncProposals.
        if (com.calvitra.nextgen.enums.EntitySource.SAM_GOV.toString().equals(existing.getOpportunitySource())) {
            // The detail row is looked up by the request's id, not existing.getId(). A missing row
            // raises OpportunityException.
            OpportunityDetailsSamGovDTO syncedDetails = opportunityDetailsSamGovRepository.getOpportunityDetailsByOpportunityId(workspaceId, request.getId())
                    .orElseThrow(() -> new OpportunityException("Opportunity details not found"));
            return updateUserFieldsOnly(request, existing, null, syncedDetails);
        }

        // The validated user fields supply the estimate and external link used by
        // updateOpportunity, in place of the raw request values.
        OpportunityUserFields userFields = validateUserFields(request, null);

        OpportunityDTO updatedOpportunity = updateOpportunity(request, existing, userFields);
        OpportunityDetailsSamGovDTO updatedDetails = updateOpportunityDetails(request, workspaceId);

        OpportunityFullDTO opportunityFullDTO = buildOpportunityFullDTO(updatedOpportunity, updatedDetails);

        // existing was changed in place above, but only its title, description, estimate and link.
        // Its type and source are therefore still the pre-update values that select the proposal
        // repository.
        syncProposals(opportunityFullDTO, existing.getOpportunityType(), existing.getOpportunitySource());
        return opportunityFullDTO;
    }

    @NotNull
    private static OpportunityFullDTO buildOpportunityFullDTO(OpportunityDTO opportunityDTO, OpportunityDetailsSamGovDTO details) {
        OpportunityFullDTO opportunityFullDTO = new OpportunityFullDTO();
        opportunityFullDTO.setOpportunityDTO(opportunityDTO);
        opportunityFullDTO.setOpportunityDetailsDTO(details);
        return opportunityFullDTO;
    }

    /**
     * Mutates the passed-in DTO. It saves the base row first and then writes the legacy link from
     * the validated user fields.
     */
    private OpportunityDTO updateOpportunity(SamGovRequest request, OpportunityDTO existing, OpportunityUserFields userFields) {
        existing = updateOpportunityFromRequest(request, existing);
        setUserEnteredEstimate(existing, userFields.estimatedValue(), existing.getWorkspaceId());
        existing.setExternalLink(userFields.externalLink());
        opportunityRepository.updateOpportunity(existing);
        // Keep the legacy manual link in sync as well.
        opportunityDetailsSamGovRepository.writeLegacyManualLink(existing.getId(), userFields.externalLink());
        return existing;
    }

    private OpportunityDetailsSamGovDTO updateOpportunityDetails(SamGovRequest request, int workspaceId) throws OpportunityException {
        // Loads the current detail row, overwrites it from the request, and saves it back. A
        // missing row raises OpportunityException before anything is written.
        OpportunityDetailsSamGovDTO existingDetails = opportunityDetailsSamGovRepository.getOpportunityDetailsByOpportunityId(workspaceId, request.getId())
                .orElseThrow(() -> new OpportunityException("Opportunity details not found"));
        OpportunityDetailsSamGovDTO updatedDetails = updateOpportunityDetailsFromRequest(request, workspaceId, existingDetails);
        opportunityDetailsSamGovRepository.updateOpportunityDetails(updatedDetails);
        return updatedDetails;
    }

    /**
     * Updates the base Opportunity DTO with fields from a SamGovRequest.
     *
     * Only supported for SamGovRequest. Throws exception if type mismatch occurs.
     */
    public OpportunityDTO updateOpportunityFromRequest(EntityRequest request, OpportunityDTO existing) {
        // Only the title, cut to 1000 characters and trimmed, and the description are copied. All
        // other base fields on existing are left as they were.
        if (request instanceof SamGovRequest samGovRequest) {
            existing.setTitle(truncateLength(1000, samGovRequest.getTitle()));
            existing.setDescription(samGovRequest.getDescription());
            return existing;
        }

        throw new IllegalArgumentException("EntityRequest type not of type SamGovRequest: " + request.getClass().getSimpleName());
    }

    // ── Abstract hook overrides ───────────────────────────────────────────────

    @Override
    protected EntityTypes supportedType() {
        // changeOpportunityType writes this value as the new opportunity type.
        return EntityTypes.US_GOV_CON;
    }

    @Override
    protected com.calvitra.nextgen.enums.EntitySource supportedSource() {
        return com.calvitra.nextgen.enums.EntitySource.SAM_GOV;
    }

    // ── Opportunity type change ───────────────────────────────────────────────

    @Override
    @Transactional
    public OpportunityFullDTO changeOpportunityType(OpportunityDTO existing, SamGovRequest request, int workspaceId) {
        // The old type and source are read before the type is overwritten below. Both
        // deleteOldDetails and syncProposals need the old values to find the previous detail table
        // and proposal repository.
        int opportunityId = existing.getId();
        String oldType = existing.getOpportunityType();
        String oldSource = existing.getOpportunitySource();

        // New details are inserted before the old ones are deleted, and the opportunity source
        // itself is left unchanged.
        OpportunityDetailsSamGovDTO newDetails = createNewDetails(request, workspaceId, opportunityId);

        existing.setOpportunityType(supportedType().toString());
        opportunityRepository.updateOpportunity(existing);

        deleteOldDetails(opportunityId, oldType, oldSource);

        OpportunityFullDTO opportunityFullDTO = buildOpportunityFullDTO(existing, newDetails);

        syncProposals(opportunityFullDTO, oldType, oldSource);
        return opportunityFullDTO;
    }

    @NotNull
    private OpportunityDetailsSamGovDTO createNewDetails(SamGovRequest request, int workspaceId, int opportunityId) {
        OpportunityDetailsSamGovDTO newDetails = mapRequestToUSGovConDetails(request, workspaceId);
        // The mapper leaves the opportunity id empty, so it is set here before the insert links
        // the row to the opportunity.
        newDetails.setOpportunityId(opportunityId);
        opportunityDetailsSamGovRepository.insertOpportunityDetails(newDetails);
        // Mirror the manual link onto the legacy link too.
        opportunityDetailsSamGovRepository.writeLegacyManualLink(opportunityId, request.getExternalLink());
        return newDetails;
    }
}
