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
import com.calvitra.nextgen.domain.OcdsRequest;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunityUserFields;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.factory.NextGenOpportunityDetailsRepositoryFactory;
import com.calvitra.nextgen.factory.NextGenProposalRepositoryFactory;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.repository.OpportunityDetailsOcdsRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalDetailsOcdsRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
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

/**
 * Service for OCDS (Open Contracting Data Standard) opportunities.
 * Handles opportunity-specific logic and delegates persistence to {@link OpportunityDetailsOcdsRepository}.
 */
@Slf4j
@Service
public class OpportunityDetailsOcdsService extends NextGenOpportunityService<OcdsRequest> {
    private static final String OPPORTUNITY_CANNOT_BE_EDITED = "Opportunity cannot be edited.";
    private final OpportunityDetailsOcdsRepository opportunityDetailsOcdsRepository;
    private final ProposalDetailsOcdsRepository proposalDetailsOcdsRepository;
    private final ProposalRepository proposalRepository;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final NextGenProposalRepositoryFactory proposalRepositoryFactory;
    private final OpportunityKanbanService opportunityKanbanService;

    protected OpportunityDetailsOcdsService(OpportunityRepository opportunityRepository,
                                            OpportunityDetailsOcdsRepository opportunityDetailsOcdsRepository,
                                            ProposalDetailsOcdsRepository proposalDetailsOcdsRepository,
                                            ProposalRepository proposalRepository,
                                            IntercomService intercomService,
                                            ActivityLogService activityLogService,
                                            NextGenProposalRepositoryFactory proposalRepositoryFactory,
                                            NextGenOpportunityDetailsRepositoryFactory opportunityRepositoryFactory,
                                            OpportunityKanbanService opportunityKanbanService) {
        super(opportunityRepository, proposalRepository, proposalRepositoryFactory, opportunityRepositoryFactory);
        this.opportunityDetailsOcdsRepository = opportunityDetailsOcdsRepository;
        this.proposalDetailsOcdsRepository = proposalDetailsOcdsRepository;
        this.proposalRepository = proposalRepository;
        this.intercomService = intercomService;
        this.activityLogService = activityLogService;
        this.proposalRepositoryFactory = proposalRepositoryFactory;
        this.opportunityKanbanService = opportunityKanbanService;
    }

    /**
     * Persists a new OCDS opportunity.
     * @param opportunityFullDTO The Opportunity details to persist.
     * @return The id of the new opportunity.
     */
    @Override
    public int insertOpportunity(OpportunityFullDTO opportunityFullDTO) {
        return opportunityDetailsOcdsRepository.insertOpportunity(opportunityFullDTO);
    }

    /**
     * Updates the OCDS details of an existing opportunity.
     * @param opportunityFullDTO The opportunity to update.
     */
    @Override
    public void updateOpportunity(OpportunityFullDTO opportunityFullDTO) {
        opportunityDetailsOcdsRepository.updateOpportunityDetailsOcds(opportunityFullDTO);
    }

    /**
     * Builds a {@link OpportunityFullDTO} from the supplied {@link OcdsRequest}
     * and persists it, tracking the new opportunity on the workspace's Kanban board.
     *
     * @param entityRequest base entity request containing the OCDS-specific request data
     * @param workspaceId   workspace to which the opportunity is tracked
     * @param userName      user creating the opportunity
     * @return              {@link OpportunityFullDTO} representing the newly created opportunity
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public OpportunityFullDTO createOpportunity(EntityRequest entityRequest, int workspaceId, String userName) throws SQLException {
        // A null request survives the cast and is rejected by verifyRequest with
        // IllegalArgumentException. Any other EntityRequest type fails the cast with
        // ClassCastException.
        verifyRequest((OcdsRequest) entityRequest);
        // The opportunity id is null because the opportunity does not exist yet. This EntitySource
        // is the documentstore enum, not the nextgen one used when mapping. With MANUAL, the
        // superclass checks title uniqueness.
        validateTitle(workspaceId, null, entityRequest.getTitle(), EntitySource.MANUAL);

        OpportunityFullDTO opportunityFullDTO = mapEntityRequestToOpportunityFullDTO(entityRequest, workspaceId, userName, true);
        int id = opportunityDetailsOcdsRepository.insertOpportunity(opportunityFullDTO);
        // The generated id is copied onto the DTO so the Kanban board, the activity log and the
        // returned DTO all refer to the new row.
        opportunityFullDTO.getOpportunityDTO().setId(id);

        opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, id);

        // With rollbackFor Exception, any exception from here on, checked or unchecked, rolls back
        // the database work done in this transaction, including the insert.
        intercomService.sendUserEvent(userName, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(userName)
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.OPPORTUNITY_TRACKING)
                .action(ActionType.TRACK)
                .describedAs(ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK, opportunityFullDTO.getOpportunityDTO().getTitle())
                .entity(ActivityEntityType.OPPORTUNITY, id)
                .build());
        return opportunityFullDTO;
    }

    @Override
    protected void verifyRequest(OcdsRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        if (request.getTitle() == null) {
            throw new IllegalArgumentException("Title field is missing");
        }
    }

    /**
     * Maps an {@link EntityRequest} to an {@link OpportunityFullDTO},
     * which includes the base {@link OpportunityDTO} and OCDS-specific {@link OpportunityDetailsOcdsDTO}.
     * Populates workspace ID, tracking metadata, and maps fields from the request to the opportunity and OCDS details.
     * @param request the entity request to map
     * @param workspaceId the workspace ID associated with the opportunity
     * @param userName the user tracking the opportunity
     * @param tracked whether the opportunity is to be tracked
     * @return a fully populated OpportunityFullDTO
     */
    public OpportunityFullDTO mapEntityRequestToOpportunityFullDTO(EntityRequest request, int workspaceId, String userName, boolean tracked) {
        if (request instanceof OcdsRequest r) {
            OpportunityFullDTO full = new OpportunityFullDTO();
            OpportunityDTO opportunity = new OpportunityDTO();
            opportunity.setWorkspaceId(workspaceId);
            opportunity.setTracked(tracked);
            // The tracked date and user are set even when tracked is false. Bestfit always mirrors
            // tracked for opportunities created through this mapping.
            opportunity.setTrackedDate(LocalDateTime.now());
            opportunity.setTrackedBy(userName);
            opportunity.setBestfit(tracked);
            // The title is capped at 1000 characters, and a blank title becomes null.
            opportunity.setTitle(truncateLength(1000, r.getTitle()));
            opportunity.setOpportunitySource(com.calvitra.nextgen.enums.EntitySource.MANUAL.toString());
            opportunity.setOpportunityType(EntityTypes.OCDS.toString());
            opportunity.setDescription(r.getDescription());
            opportunity.setExternalLink(r.getExternalLink());
            setUserEnteredEstimate(opportunity, r.getEstimatedValue(), workspaceId);
            full.setOpportunityDTO(opportunity);
            full.setOpportunityDetailsDTO(mapRequestToOcdsDetails(r));
            return full;
        }

        // Reached for any EntityRequest other than OcdsRequest.
        throw new IllegalArgumentException("Unsupported EntityRequest type: " + request.getClass().getSimpleName());
    }

    /**
     * Maps an {@link OcdsRequest} to an {@link OpportunityDetailsOcdsDTO}.
     * @param r the OCDS creation request
     * @return a populated OpportunityDetailsOcdsDTO
     */
    private OpportunityDetailsOcdsDTO mapRequestToOcdsDetails(OcdsRequest r) {
        // Both externalId and ocid are taken from the request's ocid, so the two always match for
        // records built here. The comma-separated lists are split with String.split, which neither
        // trims entries nor applies a length limit. "a, b" gives ["a", " b"], and trailing empty
        // entries are dropped. opportunityId is not set here, so callers must set it before
        // inserting.
        return OpportunityDetailsOcdsDTO.builder()
                .externalId(truncateLength(255, r.getOcid()))
                .ocid(truncateLength(255, r.getOcid()))
                .status(truncateLength(50, r.getStatus()))
                .publishedDate(toLocalDateTime(r.getPublishedDate()))
                .submissionDeadline(toLocalDateTime(r.getSubmissionDeadline()))
                .enquiryDeadline(toLocalDateTime(r.getEnquiryDeadline()))
                .procurementStage(truncateLength(100, r.getProcurementStage()))
                .procedureType(truncateLength(255, r.getProcedureType()))
                .frameworkAgreement(r.getFrameworkAgreement())
                .cpvCode(truncateLength(50, r.getCpvCode()))
                .cpvDescription(truncateLength(50, r.getCpvDescription()))
                .additionalCpvCodes(r.getAdditionalCpvCodes() != null ? r.getAdditionalCpvCodes().split(",") : null)
                .buyerName(truncateLength(100, r.getBuyerName()))
                .buyerStreetAddress(truncateLength(100, r.getBuyerStreetAddress()))
                .buyerLocality(truncateLength(100, r.getBuyerLocality()))
                .buyerPostalCode(truncateLength(50, r.getBuyerPostalCode()))
                .buyerRegion(truncateLength(100, r.getBuyerRegion()))
                .buyerCountry(truncateLength(100, r.getBuyerCountry()))
                .buyerType(truncateLength(100, r.getBuyerType()))
                .buyerWebsite(truncateLength(100, r.getBuyerWebsite()))
                .contactName(truncateLength(100, r.getContactName()))
                .contactEmail(truncateLength(100, r.getContactEmail()))
                .contactTelephone(truncateLength(100, r.getContactTelephone()))
                .deliveryRegion(r.getDeliveryRegion() != null ? r.getDeliveryRegion().split(",") : null)
                .numberOfLots(r.getNumberOfLots())
                .suitability(r.getSuitability() != null ? r.getSuitability().split(",") : null)
                .noticeType(truncateLength(100, r.getNoticeType()))
                .build();
    }

    @Override
    protected OcdsRequest castRequest(EntityRequest request) {
        // Throws ClassCastException for any EntityRequest that is not an OcdsRequest.
        return (OcdsRequest) request;
    }

    @Override
    protected void validateSource(OpportunityDTO existing) throws OpportunityException {
        // Validate source — only MANUAL and FIND_A_TENDER opportunities can be edited
        String source = existing.getOpportunitySource();
        // A null source matches neither value, so it is rejected as well.
        if (!com.calvitra.nextgen.enums.EntitySource.MANUAL.toString().equals(source)
                && !com.calvitra.nextgen.enums.EntitySource.FIND_A_TENDER.toString().equals(source)) {
            throw new OpportunityException(OPPORTUNITY_CANNOT_BE_EDITED);
        }
    }

    @Override
    protected void validateTitle(int workspaceId, Integer opportunityId, String title, EntitySource source) {
        // Title uniqueness is only enforced for MANUAL source.
        if (source == EntitySource.MANUAL) {
            super.validateTitle(workspaceId, opportunityId, title, source);
        }
    }

    /**
     * Applies updates to an existing OCDS-backed opportunity based on the given request.
     * For {@link com.calvitra.nextgen.enums.EntitySource#FIND_A_TENDER}, only user-editable fields are updated.
     * For other sources, all updatable fields are updated and related proposals are synced.
     * @param request The OCDS update request
     * @param existing  The loaded opportunity entity to update
     * @param workspaceId Workspace ID
     * @return          The updated {@link OpportunityFullDTO}
     * @throws OpportunityException If the opportunity details cannot be found
     */
    @Override
    @Transactional
    public OpportunityFullDTO performUpdate(OcdsRequest request, OpportunityDTO existing, int workspaceId) throws OpportunityException, InvalidOpportunityFieldException {
        // Handle FIND_A_TENDER opportunities — only user-editable fields can be updated
        if (com.calvitra.nextgen.enums.EntitySource.FIND_A_TENDER.toString().equals(existing.getOpportunitySource())) {
            // FIND_A_TENDER opportunities take only user-editable fields from the request. The
            // estimated value passed on is the one already stored in the synced details, not the
            // request's. Details are looked up by request.getId(), not existing.getId(), so both
            // must refer to the same opportunity. This branch does not call syncProposals itself.
            OpportunityDetailsOcdsDTO syncedDetails = opportunityDetailsOcdsRepository
                    .getOpportunityDetailsByOpportunityId(workspaceId, request.getId())
                    .orElseThrow(() -> new OpportunityException("Opportunity details not found"));
            return updateUserFieldsOnly(request, existing, syncedDetails.getEstimatedValue(), syncedDetails);
        }

        // Validate user fields
        OpportunityUserFields userFields = validateUserFields(request, null);

        // Update opportunity
        OpportunityDTO updatedOpportunity = updateOpportunity(request, existing, userFields);

        // Update OCDS details
        OpportunityDetailsOcdsDTO updatedDetails = updateOpportunityDetails(request, workspaceId);

        // Build full DTO
        OpportunityFullDTO opportunityFullDTO = buildOpportunityFullDTO(updatedOpportunity, updatedDetails);

        // Sync any linked proposals
        syncProposals(opportunityFullDTO, existing.getOpportunityType(), existing.getOpportunitySource());
        // For other sources, user fields are validated before anything is written, so invalid
        // input throws first. The base row is then written before the OCDS details, and proposals
        // are synced last so they see both. The type and source passed to syncProposals equal the
        // current ones, since this path never changes the type. Every OCDS field is overwritten,
        // so a field missing from the request is cleared.
        return opportunityFullDTO;
    }

    private OpportunityDTO updateOpportunity(OcdsRequest request, OpportunityDTO existing, OpportunityUserFields userFields) {
        // Title and description come straight from the request, while the estimate and external
        // link come from the validated user fields.
        existing = updateOpportunityFromRequest(request, existing);
        setUserEnteredEstimate(existing, userFields.estimatedValue(), existing.getWorkspaceId());
        existing.setExternalLink(userFields.externalLink());
        opportunityRepository.updateOpportunity(existing);
        return existing;
    }

    private OpportunityDetailsOcdsDTO updateOpportunityDetails(OcdsRequest request, int workspaceId) throws OpportunityException {
        // Update OCDS details
        OpportunityDetailsOcdsDTO existingDetails = opportunityDetailsOcdsRepository
                .getOpportunityDetailsByOpportunityId(workspaceId, request.getId())
                .orElseThrow(() -> new OpportunityException("Opportunity details not found"));
        OpportunityDetailsOcdsDTO updatedDetails = updateOpportunityDetailsFromRequest(request, existingDetails);
        opportunityDetailsOcdsRepository.updateOpportunityDetails(updatedDetails);
        return updatedDetails;
    }

    /**
     * Applies an {@link OcdsRequest}'s updatable fields onto the provided
     * {@link OpportunityDetailsOcdsDTO}, mutating it in place.
     *
     * @param request update request
     * @param details existing OCDS details record (mutated and returned)
     * @return the updated details record
     */
    public OpportunityDetailsOcdsDTO updateOpportunityDetailsFromRequest(OcdsRequest request, OpportunityDetailsOcdsDTO details) {
        details.setExternalId(truncateLength(255, request.getOcid()));
        details.setOcid(truncateLength(255, request.getOcid()));
        details.setStatus(truncateLength(50, request.getStatus()));
        details.setPublishedDate(toLocalDateTime(request.getPublishedDate()));
        details.setSubmissionDeadline(toLocalDateTime(request.getSubmissionDeadline()));
        details.setEnquiryDeadline(toLocalDateTime(request.getEnquiryDeadline()));
        details.setProcurementStage(truncateLength(100, request.getProcurementStage()));
        details.setProcedureType(truncateLength(255, request.getProcedureType()));
        details.setFrameworkAgreement(request.getFrameworkAgreement());
        details.setCpvCode(truncateLength(50, request.getCpvCode()));
        details.setCpvDescription(truncateLength(50, request.getCpvDescription()));
        details.setAdditionalCpvCodes(request.getAdditionalCpvCodes() != null ? request.getAdditionalCpvCodes().split(",") : null);
        details.setBuyerName(truncateLength(100, request.getBuyerName()));
        details.setBuyerStreetAddress(truncateLength(100, request.getBuyerStreetAddress()));
        details.setBuyerLocality(truncateLength(100, request.getBuyerLocality()));
        details.setBuyerPostalCode(truncateLength(50, request.getBuyerPostalCode()));
        details.setBuyerRegion(truncateLength(100, request.getBuyerRegion()));
        details.setBuyerCountry(truncateLength(100, request.getBuyerCountry()));
        details.setBuyerType(truncateLength(100, request.getBuyerType()));
        details.setBuyerWebsite(truncateLength(100, request.getBuyerWebsite()));
        details.setContactName(truncateLength(100, request.getContactName()));
        details.setContactEmail(truncateLength(100, request.getContactEmail()));
        details.setContactTelephone(truncateLength(100, request.getContactTelephone()));
        details.setDeliveryRegion(request.getDeliveryRegion() != null ? request.getDeliveryRegion().split(",") : null);
        details.setNumberOfLots(request.getNumberOfLots());
        details.setSuitability(request.getSuitability() != null ? request.getSuitability().split(",") : null);
        details.setNoticeType(truncateLength(100, request.getNoticeType()));
        return details;
    }

    /**
     * Updates the base {@link OpportunityDTO} with the user-modifiable fields
     * from an incoming OCDS request.
     *
     * @param request  edit request containing the new title/description
     * @param existing current {@code OpportunityDTO}
     * @return updated {@code OpportunityDTO}
     * @throws IllegalArgumentException if the {@code EntityRequest} isn't an instance of {@link OcdsRequest}
     */
    public OpportunityDTO updateOpportunityFromRequest(EntityRequest request, OpportunityDTO existing) {
        if (request instanceof OcdsRequest r) {
            // A null or blank title is stored as null. This method does not run verifyRequest
            // itself.
            existing.setTitle(truncateLength(1000, r.getTitle()));
            existing.setDescription(r.getDescription());
            return existing;
        } else {
            throw new IllegalArgumentException("EntityRequest type not of type OcdsRequest: " + request.getClass().getSimpleName());
        }
    }

    /**
     * Changes the opportunity type of an existing opportunity and migrates its type-specific details.
     * <p>
     * New OCDS details are created from the request, the opportunity type field is updated
     * and the old type-specific record is deleted.
     * <p>
     * Dependent proposals are synced after the migration.
     *
     * @param existing        the opportunity entity to update
     * @param request         the OCDS request containing the new details
     * @param workspaceId     workspace ID
     * @return an {@link OpportunityFullDTO} representing the updated opportunity
     */
    @Override
    @Transactional
    public OpportunityFullDTO changeOpportunityType(OpportunityDTO existing, OcdsRequest request, int workspaceId) {
        int opportunityId = existing.getId();
        String oldType = existing.getOpportunityType();
        String oldSource = existing.getOpportunitySource();

        OpportunityDetailsOcdsDTO newDetails = createNewDetails(request, opportunityId);

        // Update opportunity type
        existing.setOpportunityType(supportedType().toString());
        // Persists only the new type. opportunitySource keeps its old value, so the result can
        // have OCDS type with a source other than FIND_A_TENDER.
        opportunityRepository.updateOpportunity(existing);

        // Runs after the new OCDS details are inserted and the type is changed, but uses the old
        // type and source so that the repository for the previous details record is chosen. At no
        // step in this method is the opportunity left without a details row.
        deleteOldDetails(opportunityId, oldType, oldSource);
        OpportunityFullDTO opportunityFullDTO = buildOpportunityFullDTO(existing, newDetails);
        // Proposals are still read through the repository for the old type and source, because
        // they have not been migrated yet.
        syncProposals(opportunityFullDTO, oldType, oldSource);
        return opportunityFullDTO;
    }

    @NotNull
    private OpportunityDetailsOcdsDTO createNewDetails(OcdsRequest request, int opportunityId) {
        // Create new type-specific details
        OpportunityDetailsOcdsDTO newDetails = mapRequestToOcdsDetails(request);
        // The mapping leaves opportunityId unset, so the details are linked to the opportunity
        // here before the insert.
        newDetails.setOpportunityId(opportunityId);
        opportunityDetailsOcdsRepository.insertOpportunityDetails(newDetails);
        return newDetails;
    }

    @Override
    protected EntityTypes supportedType() {
        return EntityTypes.OCDS;
    }

    @Override
    protected com.calvitra.nextgen.enums.EntitySource supportedSource() {
        return com.calvitra.nextgen.enums.EntitySource.FIND_A_TENDER;
    }

    @Override
    public void syncProposals(OpportunityFullDTO opportunityFullDTO, String oldOpportunityType, String oldOpportunitySource) {
        // Proposals of a different type are migrated; the rest are synced with the opportunity.
        ProposalDetailsRepository oldProposalDetailsRepository = proposalRepositoryFactory.getNextGenEntityRepository(
                EntityTypes.valueOf(oldOpportunityType), com.calvitra.nextgen.enums.EntitySource.valueOf(oldOpportunitySource));
        // EntityTypes.valueOf and EntitySource.valueOf throw if the stored strings are not exact
        // enum constant names. Try-with-resources closes the stream even when a proposal update
        // throws partway through.
        try (Stream<ProposalFullDTO> stream = oldProposalDetailsRepository
                .streamAllByOpportunity(opportunityFullDTO.getOpportunityDTO().getId())) {
            stream.forEach(proposal -> {
                // Proposals whose type isDifferentType flags are migrated; the rest are updated
                // only when their OCDS fields differ.
                if (isDifferentType(proposal.getProposalDTO().getProposalType())) {
                    changeProposalType(proposal, opportunityFullDTO.getOpportunityDTO().getWorkspaceId(), opportunityFullDTO.getOpportunityDTO().getId(), oldOpportunitySource);
                } else {
                    updateProposal(opportunityFullDTO, proposal);
                }
            });
        }
    }

    private void updateProposal(OpportunityFullDTO opportunityFullDTO, ProposalFullDTO proposal) {
        if (EntityUtils.isOcdsProposalChanged(opportunityFullDTO, proposal)) {
            ProposalFullDTO proposalFullDTO = EntityUtils.syncOcdsProposal(opportunityFullDTO, proposal);
            // A null from syncOcdsProposal means nothing is written for this proposal.
            if (proposalFullDTO == null) {
                return;
            }
            // The base proposal row and its OCDS details are written as two separate updates.
            proposalRepository.updateProposal(opportunityFullDTO.getOpportunityDTO().getWorkspaceId(), proposalFullDTO.getProposalDTO());
            proposalDetailsOcdsRepository.updateProposalDetails(proposalFullDTO.getProposalDetailsDTO());
        }
    }

    /**
     * Truncates a string to the specified maximum length or returns null for blank input.
     * @param maxLength maximum allowed length
     * @param value input string (may be {@code null} or blank)
     * @return truncated and trimmed string or {@code null} if input is blank
     */
    private String truncateLength(int maxLength, String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        // Cuts to maxLength before trimming, so leading spaces count toward the limit and the
        // result can be shorter than maxLength. With maxLength 5, "  abcdefg" becomes "  abc" and
        // then "abc". Blank input gives null rather than an empty string.
        return (value.length() > maxLength ? value.substring(0, maxLength) : value).trim();
    }

    /**
     * Converts a {@link LocalDate} to {@link LocalDateTime} at midnight (start of day).
     * @param date local date
     * @return corresponding {@link LocalDateTime} at 00:00, or {@code null} if input is null
     */
    private static LocalDateTime toLocalDateTime(LocalDate date) {
        // The time part is always 00:00, and no time zone is applied.
        return date != null ? date.atStartOfDay() : null;
    }

    /**
     * Constructs an {@link OpportunityFullDTO} from the supplied {@link OpportunityDTO}
     * and {@link OpportunityDetailsOcdsDTO}.
     *
     * @param opportunityDTO opportunity record
     * @param details OCDS-specific details
     * @return combined {@code OpportunityFullDTO}
     */
    @NotNull
    private static OpportunityFullDTO buildOpportunityFullDTO(OpportunityDTO opportunityDTO, OpportunityDetailsOcdsDTO details) {
        OpportunityFullDTO opportunityFullDTO = new OpportunityFullDTO();
        opportunityFullDTO.setOpportunityDTO(opportunityDTO);
        opportunityFullDTO.setOpportunityDetailsDTO(details);
        return opportunityFullDTO;
    }
}
