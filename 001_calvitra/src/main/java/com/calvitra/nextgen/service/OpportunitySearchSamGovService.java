/*
 * Lists and counts SAM.gov opportunity search rows for the caller's workspace, shows one row's
 * details, and promotes a row into a tracked opportunity. Each public method reads the workspace
 * id, and where needed the username, from the context manager at call time. Promotion merges the
 * latest search row into a new or existing opportunity entity, writes it, and then adds it to the
 * kanban board, stores an alignment score, ensures a customer exists, sends an Intercom event,
 * records an activity log entry and schedules an attachment job. The details view combines the
 * latest search row with any matching opportunity and any stored search alignment score.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentSamGovRecord;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunitySearchCriteria;
import com.calvitra.nextgen.domain.OpportunitySearchRequest;
import com.calvitra.nextgen.domain.OpportunitySearchSamGovDTO;
import com.calvitra.nextgen.domain.enums.SamGovOrganisationProperty;
import com.calvitra.nextgen.dto.OpportunitySearch;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.factory.NextGenOpportunityServiceFactory;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.mapper.EntityMapper;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.OpportunitySearchSamGovRepository;
import com.calvitra.nextgen.repository.SamGovOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.SamGovOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.SamGovOrganisationRepository;
import com.calvitra.nextgen.util.OpportunityUtils;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.tools.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class OpportunitySearchSamGovService {
    private final OpportunitySearchSamGovRepository opportunitySearchSamGovRepository;
    private final ContextManagerService contextManagerService;
    private final SamGovOpportunityBusinessAlignmentRepository opportunityBusinessAlignmentRepository;
    private final SamGovOpportunitySearchBusinessAlignmentRepository opportunitySearchBusinessAlignmentRepository;
    private final SamGovOrganisationRepository samGovOrganisationRepository;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final NextGenOpportunityServiceFactory nextGenOpportunityServiceFactory;
    private final OpportunityRepository opportunityRepository;
    /**
     * Not final, so the Lombok constructor leaves it out; promoteOpportunitySearchToOpportunity
     * assigns it from the factory before calling insert or update on it.
     */
    private NextGenOpportunityService nextGenOpportunityService;
    private final OpportunitySearchDataService opportunitySearchDataService;
    private final ColumnMatchingService columnMatchingService;
    private final BusinessAlignmentService businessAlignmentService;
    private final CustomerService customerService;
    private final SamGovOrganisationService samGovOrganisationService;
    private final OpportunityKanbanService opportunityKanbanService;

    /**
     * The query takes only the solicitation number, not the workspace, and yields an empty
     * Optional when no row exists.
     */
    public Optional<OpportunitySearchSamGov> getOpportunitySearch(String solNumber) {
        return opportunitySearchSamGovRepository.findOpportunitySearchBySolNumberMostRecent(solNumber);
    }

    /**
     * Criteria start from the workspace id and fromRequest then overlays the request's filters.
     * The profile flag is computed once and stamped on every row, so each row reports whether the
     * workspace has an organisation profile.
     */
    public List<OpportunitySearch> getAllOpportunitySearch(OpportunitySearchRequest opportunitySearchRequest) throws SQLException {
        final int workspaceId = contextManagerService.getContext().getWorkspaceId();

        final var criteria = OpportunitySearchCriteria.builder()
            .workspaceId(workspaceId)
            .build();
        criteria.fromRequest(opportunitySearchRequest);

        final var opportunities = opportunitySearchSamGovRepository.findLatestOpportunitySearch(criteria);

        final var profileDefined = samGovOrganisationService.profileExists(workspaceId);
        opportunities.forEach(r -> r.setProfileDefined(profileDefined));

        // Column matching runs only when at least one of these five text filters is non-null and
        // non-empty; for example, a request with only keywords set goes to findMatchingColumns,
        // while a request with none returns the fetched rows unchanged.
        if (StringUtils.isEmpty(criteria.getKeywords())
            && StringUtils.isEmpty(criteria.getOfficeLocation())
            && StringUtils.isEmpty(criteria.getOffice())
            && StringUtils.isEmpty(criteria.getSubTier())
            && StringUtils.isEmpty(criteria.getPlaceOfPerformance())) {
            return opportunities;
        }

        return columnMatchingService.findMatchingColumns(opportunities, opportunitySearchRequest);
    }

    /**
     * Builds the criteria the same way as getAllOpportunitySearch and counts at the repository, so
     * the count never passes through column matching.
     */
    public Integer countAllOpportunitySearch(OpportunitySearchRequest opportunitySearchRequest) throws SQLException {
        final var criteria = OpportunitySearchCriteria.builder()
            .workspaceId(contextManagerService.getContext().getWorkspaceId())
            .build();
        criteria.fromRequest(opportunitySearchRequest);

        return opportunitySearchSamGovRepository.countLatestOpportunitySearch(criteria);
    }

    /**
     * rollbackFor = Exception.class makes checked exceptions such as OpportunityException and
     * SQLException roll back too, not just unchecked ones.
     */
    @Transactional(rollbackFor = Exception.class)
    public int promoteOpportunitySearchToOpportunity(String solNumber, Optional<Boolean> tracked) throws OpportunityException, SQLException {
        final int workspaceId = contextManagerService.getContext().getWorkspaceId();
        final String workspaceUsername = contextManagerService.getContext().getUsername();
        nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.US_GOV_CON, EntitySource.SAM_GOV);

        final Optional<OpportunityFullDTO> exists = opportunityRepository.findEntityByWorkspaceIdAndExternalId(workspaceId, solNumber);

        // Rejects only a request to track an entity that is already both tracked and best fit. For
        // example, tracked=true with an existing entity where tracked=true and bestfit=false
        // passes, and the update below sets both flags to true. An empty or false tracked value
        // never throws here.
        if (tracked.isPresent() && tracked.get() && exists.isPresent() && isTracked(exists) && isBestFit(exists)) {
            throw new OpportunityException("Opportunity is already being actively tracked and marked as best fit:: SOL# %s in workspace ID %s nextgen entity ID %s".formatted(solNumber, workspaceId, exists.get().getOpportunityDTO().getId()));
        }

        final Optional<OpportunitySearchSamGov> opportunitySearch = getOpportunitySearch(solNumber);

        // The duplicate check above runs first, so an already-tracked opportunity is reported even
        // when its search row no longer exists.
        if (opportunitySearch.isEmpty()) {
            throw new OpportunityException("Opportunity search not found");
        } else {
            // An existing entity is reused so its id and stored fields carry over; otherwise a new
            // one is mapped from the search row. In both cases the details DTO is replaced from
            // the latest search row, so promoting again refreshes the details.
            final OpportunityFullDTO opportunity = exists.orElseGet(() -> EntityMapper.opportunitySearchToOpportunity(workspaceId, opportunitySearch.get(), false, false));
            opportunity.setOpportunityDetailsDTO(EntityMapper.opportunitySearchToOpportunityDetailsSamGovDTO(opportunitySearch.get()));

            // Must run before the insert or update so the flags are written with the entity.
            updateOpportunityWithTrackedAndBestFitFlags(tracked, opportunity, workspaceUsername);

            final int nextgenEntityId;
            // A new entity gets its id from the insert, while an existing one keeps its id. Every
            // later step needs this id.
            if (exists.isEmpty()) {
                nextgenEntityId = nextGenOpportunityService.insertOpportunity(opportunity);
            } else {
                nextgenEntityId = exists.get().getOpportunityDTO().getId();
                nextGenOpportunityService.updateOpportunity(opportunity);
            }
            opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, nextgenEntityId);
            addOpportunitySamGovBusinessAlignmentScore(workspaceId, (OpportunityDetailsSamGovDTO) opportunity.getOpportunityDetailsDTO(), nextgenEntityId);

            // Auto-create customer from department agency
            autoCreateCustomerFromOpportunity(opportunitySearch.get(), workspaceId);

            // The Intercom event and the activity record are sent on every successful promotion,
            // including updates of an existing entity.
            intercomService.sendUserEvent(workspaceUsername, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());
            activityLogService.record(ActivityEvent.builder()
                .actor(workspaceUsername)
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.OPPORTUNITY_TRACKING)
                .action(ActionType.TRACK)
                .describedAs(ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK, opportunity.getOpportunityDTO().getTitle())
                .entity(ActivityEntityType.OPPORTUNITY, nextgenEntityId)
                .build());

            opportunitySearchDataService.scheduleAttachmentDownloadSetupJob(nextgenEntityId, opportunitySearch.get());

            return nextgenEntityId;
        }
    }

    /**
     * Throws before any other lookup when no search row exists. It then looks up an opportunity in
     * the current workspace by the row's solicitation number and passes its DTO, or null when none
     * exists, to the mapper.
     */
    public OpportunitySearchSamGovDTO getOpportunitySearchDetails(String solNumber) throws OpportunityException {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        final var opportunitySearchOptional = getOpportunitySearch(solNumber);

        if (opportunitySearchOptional.isEmpty()) {
            throw new OpportunityException("Opportunity search not found");
        }

        nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.US_GOV_CON, EntitySource.SAM_GOV);
        final var opportunityDtoOptional = opportunityRepository.findEntityByWorkspaceIdAndExternalId(workspaceId, opportunitySearchOptional.get().getSolNumber());
        final var opportunitySearchSamGovDTO = opportunityDtoOptional
            .map(opportunityDTO -> EntityMapper.opportunitySearchToOpportunitySearchDTO(opportunitySearchOptional.get(), opportunityDTO.getOpportunityDTO()))
            .orElseGet(() -> EntityMapper.opportunitySearchToOpportunitySearchDTO(opportunitySearchOptional.get(), null));
        addOpportunitySearchSamGovBusinessAlignmentScores(opportunitySearchSamGovDTO, opportunitySearchOptional.get().getNoticeId(), workspaceId);
        return opportunitySearchSamGovDTO;
    }

    /**
     * The score is left as the mapper set it when the notice id is null or no alignment record
     * exists for that notice in the workspace.
     */
    private void addOpportunitySearchSamGovBusinessAlignmentScores(OpportunitySearchSamGovDTO opportunitySearchSamGovDTO, String noticeId, Integer workspaceId) {
        if (noticeId != null) {
            final var opportunitySearchBusinessAlignmentRecord = opportunitySearchBusinessAlignmentRepository.findByNoticeIdAndWorkspaceId(noticeId, workspaceId);
            if (opportunitySearchBusinessAlignmentRecord != null) {
                SamGovBusinessAlignmentScore score = buildScoreFromAlignmentRecord(opportunitySearchBusinessAlignmentRecord);

                opportunitySearchSamGovDTO.setScore(score);
            }
        }
    }

    /**
     * Does nothing when the workspace has no organisation profile. Otherwise it scores each
     * profile field against the opportunity details; sub-tier, office location and place of
     * performance use their own scorers. The enabled fields decide how the total is calculated,
     * and the per-field scores and total are inserted for the opportunity.
     */
    private void addOpportunitySamGovBusinessAlignmentScore(int workspaceId, OpportunityDetailsSamGovDTO opportunityDetails, int opportunityId) throws SQLException {
        if (samGovOrganisationRepository.organisationExistsForWorkspace(workspaceId)) {
            SamGovOrganisation organisation = samGovOrganisationRepository.findByWorkspace(workspaceId);

            int classificationScore = OpportunityUtils.scoreContribution(organisation.getClassificationCodes(), opportunityDetails.getClassificationCode());
            int contractTypeScore = OpportunityUtils.scoreContribution(organisation.getContractTypes(), opportunityDetails.getType());
            int setAsideScore = OpportunityUtils.scoreContribution(organisation.getSetAsides(), opportunityDetails.getSetAside());
            int naicsScore = OpportunityUtils.scoreContribution(organisation.getNaicsCodes(), opportunityDetails.getNaicsCode());
            int departmentAgencyScore = OpportunityUtils.scoreContribution(organisation.getDepartmentAgencies(), opportunityDetails.getDepartmentAgency());
            int subTierScore = OpportunityUtils.scoreSubTier(organisation.getSubTiers(), opportunityDetails.getSubTier());
            int officeScore = OpportunityUtils.scoreContribution(organisation.getOffices(), opportunityDetails.getOffice());
            int officeLocationScore = OpportunityUtils.scoreOfficeLocation(organisation.getOfficeLocation(), opportunityDetails.getCity(), opportunityDetails.getState(), opportunityDetails.getCountryCode(), opportunityDetails.getZipCode());
            int placeOfPerformanceScore = OpportunityUtils.scorePlaceOfPerformance(organisation.getPlaceOfPerformance(), opportunityDetails.getPopStreetAddress(), opportunityDetails.getPopCity(), opportunityDetails.getPopState(), opportunityDetails.getPopCountry(), opportunityDetails.getPopZip());

            try {
                var scores = SamGovBusinessAlignmentScore.builder().classificationScore(classificationScore).contractTypeScore(contractTypeScore).setAsideScore(setAsideScore).naicsScore(naicsScore).departmentAgencyScore(departmentAgencyScore).subTierScore(subTierScore).officeScore(officeScore).officeLocationScore(officeLocationScore).placeOfPerformanceScore(placeOfPerformanceScore).build();
                int totalScore = businessAlignmentService.calculateTotalScore(buildScoreMap(scores), organisation.getEnabledFields());
                opportunityBusinessAlignmentRepository.insert(opportunityId, scores, totalScore);
            } catch (SQLException e) {
                // Wrapping as an unchecked exception still rolls back the surrounding promotion
                // transaction.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A null best-fit flag counts as false.
     */
    private Boolean isBestFit(Optional<OpportunityFullDTO> opportunity) {
            return opportunity.isPresent() && opportunity.get().getOpportunityDTO().getBestfit() != null && opportunity.get().getOpportunityDTO().getBestfit();
    }

    /**
     * A null tracked flag counts as false.
     */
    private Boolean isTracked(Optional<OpportunityFullDTO> opportunity) {
        return opportunity.isPresent() && opportunity.get().getOpportunityDTO().getTracked() != null && opportunity.get().getOpportunityDTO().getTracked();
    }

    /**
     * When tracked is empty, all flags are left as they are: an existing entity keeps its values
     * and a new one keeps the mapper's. When present, tracked and best fit both take the same
     * value, and trackedBy and trackedDate are stamped even when the value is false. The date is
     * the system-zone local time.
     */
    private static void updateOpportunityWithTrackedAndBestFitFlags(Optional<Boolean> tracked, OpportunityFullDTO opportunity, String workspaceUsername) {
        if (tracked.isPresent()) {
            opportunity.getOpportunityDTO().setTracked(tracked.get());
            opportunity.getOpportunityDTO().setTrackedBy(workspaceUsername);
            opportunity.getOpportunityDTO().setTrackedDate(OffsetDateTime.now().toLocalDateTime());
            opportunity.getOpportunityDTO().setBestfit(tracked.get());
        }
    }

    /**
     * Auto-creates or finds a customer from the opportunity's department agency.
     * This is non-blocking so opportunity tracking succeeds even if customer creation fails.
     */
    private void autoCreateCustomerFromOpportunity(OpportunitySearchSamGov opportunitySearch, int workspaceId) {
        try {
            String departmentAgency = opportunitySearch.getDepartmentAgency();

            // Null, empty or whitespace-only agencies skip customer creation, and the agency is
            // trimmed before the lookup.
            if (departmentAgency != null && !departmentAgency.trim().isEmpty()) {
                customerService.getOrCreateCustomerFromAgency(departmentAgency.trim(), workspaceId);
                log.debug("Auto-created/found customer for agency: {} in workspace: {}", departmentAgency, workspaceId);
            }
        } catch (Exception e) {
            // Non-blocking: log error but don't fail the opportunity tracking
            // This ensures opportunity tracking succeeds even if customer creation fails
            log.warn("Failed to auto-create customer from opportunity agency. SOL#: {}, Agency: {}, Workspace: {}, Error: {}",
                opportunitySearch.getSolNumber(), opportunitySearch.getDepartmentAgency(), workspaceId, e.getMessage());
        }
    }

    /**
     * Nulls become 0 because Map.of throws on null values. The nine column-name keys must stay
     * distinct, or Map.of throws IllegalArgumentException.
     */
    private Map<String, Integer> buildScoreMap(SamGovBusinessAlignmentScore score) {
        return Map.of(
            SamGovOrganisationProperty.CLASSIFICATION_CODES.getDbColumnName(), score.getClassificationScore() != null ? score.getClassificationScore() : 0,
            SamGovOrganisationProperty.CONTRACT_TYPES.getDbColumnName(), score.getContractTypeScore() != null ? score.getContractTypeScore() : 0,
            SamGovOrganisationProperty.SET_ASIDES.getDbColumnName(), score.getSetAsideScore() != null ? score.getSetAsideScore() : 0,
            SamGovOrganisationProperty.NAICS_CODES.getDbColumnName(), score.getNaicsScore() != null ? score.getNaicsScore() : 0,
            SamGovOrganisationProperty.DEPARTMENT_AGENCIES.getDbColumnName(), score.getDepartmentAgencyScore() != null ? score.getDepartmentAgencyScore() : 0,
            SamGovOrganisationProperty.SUB_TIERS.getDbColumnName(), score.getSubTierScore() != null ? score.getSubTierScore() : 0,
            SamGovOrganisationProperty.OFFICES.getDbColumnName(), score.getOfficeScore() != null ? score.getOfficeScore() : 0,
            SamGovOrganisationProperty.OFFICE_LOCATION.getDbColumnName(), score.getOfficeLocationScore() != null ? score.getOfficeLocationScore() : 0,
            SamGovOrganisationProperty.PLACE_OF_PERFORMANCE.getDbColumnName(), score.getPlaceOfPerformanceScore() != null ? score.getPlaceOfPerformanceScore() : 0
        );
    }

    /**
     * Record columns map to differently named score fields, such as type to contractType and pop
     * to placeOfPerformance, and the record's score becomes totalScore.
     */
    private SamGovBusinessAlignmentScore buildScoreFromAlignmentRecord(OpportunitySearchBusinessAlignmentSamGovRecord opportunitySearchBusinessAlignmentRecord) {
        return SamGovBusinessAlignmentScore.builder()
            .classificationScore(opportunitySearchBusinessAlignmentRecord.getClassificationCodeScore())
            .contractTypeScore(opportunitySearchBusinessAlignmentRecord.getTypeScore())
            .setAsideScore(opportunitySearchBusinessAlignmentRecord.getSetAsideScore())
            .naicsScore(opportunitySearchBusinessAlignmentRecord.getNaicsCodeScore())
            .departmentAgencyScore(opportunitySearchBusinessAlignmentRecord.getDepartmentAgencyScore())
            .subTierScore(opportunitySearchBusinessAlignmentRecord.getSubTierScore())
            .officeScore(opportunitySearchBusinessAlignmentRecord.getOfficeScore())
            .placeOfPerformanceScore(opportunitySearchBusinessAlignmentRecord.getPopScore())
            .officeLocationScore(opportunitySearchBusinessAlignmentRecord.getOfficeLocationScore())
            .totalScore(opportunitySearchBusinessAlignmentRecord.getScore())
            .build();
    }
}
