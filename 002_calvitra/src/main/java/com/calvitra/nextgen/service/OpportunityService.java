/*
 * Manages a workspace's tracked opportunities: it checks and performs deletion, tracks them,
 * archives and unarchives them, edits archive reasons, lists and counts tracked ones, computes
 * best-fit scores and attaches assignees. Each write path first loads the opportunity through
 * OpportunityRepository and checks its state (missing, archived, proposal started, locked items).
 * It then changes data through the repositories and afterwards sends Intercom user events and
 * activity-log records through the private recordOpportunityTrackingActivity overloads. Best-fit
 * scoring combines a technical score parsed from the latest technical-alignment analysis JSON with
 * a stored business-alignment score. Three collaborators are field-injected lazily and the rest
 * come through the constructor.
 */
package com.calvitra.nextgen.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.archivestatus.ArchiveStatusEntityType;
import com.calvitra.archivestatus.dto.ArchiveStatus;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.archivestatus.service.ArchiveStatusService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.nextgen.domain.BaseOpportunityResponse;
import com.calvitra.nextgen.domain.BestFitResponse;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDeleteCheckResponse;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.TrackedEntitiesRequest;
import com.calvitra.nextgen.domain.TrackedEntitiesSearchCriteria;
import com.calvitra.nextgen.domain.TrackedOpportunitySummaryDTO;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.ArchivedEntityType;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.exception.OpportunityAlreadyArchivedException;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.exception.OpportunityNotArchivedException;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.exception.ProposalAlreadyArchivedException;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.exception.TechnicalAlignmentParsingException;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.SamGovOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.repository.shredding.OpportunityShreddingReportRepository;
import com.calvitra.nextgen.service.archivelock.ArchiveLockCheckService;
import com.calvitra.nextgen.util.OpportunitySortUtils;
import com.calvitra.notification.entityarchived.EntityArchivedNotifier;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.technicalalignment.dto.TaLastScore;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class OpportunityService {

    /**
     * Public so other classes can reuse it; in this class it is the message of the
     * OpportunityException thrown when tracking an opportunity that cannot be found.
     */
    public static final String OPPORTUNITY_NOT_FOUND_MESSAGE = "Opportunity not found";
    /**
     * Shown as the business alignment score in best-fit responses for SIMPLE opportunities, in
     * place of a number or null.
     */
    public static final String N_A = "N/A";
    /**
     * Key under which the opportunity title is stored in every activity-log event's metadata;
     * extra metadata is added after it, so an extra entry with this key replaces the title.
     */
    private static final String METADATA_NAME_KEY = "name";
    private final OpportunityRepository opportunityRepository;
    private final TechnicalAlignmentAnalysisRepository technicalAlignmentAnalysisRepository;
    private final SamGovOpportunityBusinessAlignmentRepository opportunityBusinessAlignmentRepository;
    private final ObjectMapper objectMapper;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final OpportunityShreddingReportRepository opportunityShreddingReportRepository;
    private final AmendmentRepository amendmentRepository;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final ProposalService proposalService;
    private final OpportunityKanbanService opportunityKanbanService;
    private final ContextManagerService contextManagerService;
    private final ArchiveLockCheckService archiveLockCheckService;
    /**
     * These three are injected lazily, so each holds a proxy that resolves the real bean on first
     * method call rather than at construction; archive, editArchiveReason and both
     * enrichWithAssignees overloads are the methods that reach them.
     */
    @Lazy @Autowired private OpportunityOwnerRepository opportunityOwnerRepository;
    @Lazy @Autowired private EntityArchivedNotifier entityArchivedNotifier;
    @Lazy @Autowired private ArchiveStatusService archiveStatusService;

    public OpportunityService(OpportunityRepository opportunityRepository, TechnicalAlignmentAnalysisRepository technicalAlignmentAnalysisRepository, SamGovOpportunityBusinessAlignmentRepository opportunityBusinessAlignmentRepository, ObjectMapper objectMapper, NextgenDocumentRepository nextgenDocumentRepository, OpportunityShreddingReportRepository opportunityShreddingReportRepository, AmendmentRepository amendmentRepository, IntercomService intercomService, ActivityLogService activityLogService, ProposalService proposalService, ArchiveLockCheckService archiveLockCheckService, ContextManagerService contextManagerService, OpportunityKanbanService opportunityKanbanService) {
        this.opportunityRepository = opportunityRepository;
        this.technicalAlignmentAnalysisRepository = technicalAlignmentAnalysisRepository;
        this.opportunityBusinessAlignmentRepository = opportunityBusinessAlignmentRepository;
        this.objectMapper = objectMapper;
        this.nextgenDocumentRepository = nextgenDocumentRepository;
        this.opportunityShreddingReportRepository = opportunityShreddingReportRepository;
        this.amendmentRepository = amendmentRepository;
        this.intercomService = intercomService;
        this.activityLogService = activityLogService;
        this.proposalService = proposalService;
        this.opportunityKanbanService = opportunityKanbanService;
        this.archiveLockCheckService = archiveLockCheckService;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Reports what a delete would remove without changing anything; a missing opportunity throws
     * IllegalArgumentException, and an opportunity with a started proposal returns at once with
     * only hasProposal set and no counts.
     */
    public OpportunityDeleteCheckResponse checkOpportunityDelete(int workspaceId, int id, String userName) {
        OpportunityFullDTO opportunityFullDTO = opportunityRepository.findEntityByWorkspaceIdAndEntityIdEnhanced(workspaceId, id);
        if (opportunityFullDTO == null) {
            throw new IllegalArgumentException("Opportunity not found: " + id);
        }

        // Boolean.TRUE.equals treats a null proposalStarted as false, so such opportunities go on
        // to the counting branch.
        if (Boolean.TRUE.equals(opportunityFullDTO.getOpportunityDTO().getProposalStarted())) {
            return OpportunityDeleteCheckResponse.builder().hasProposal(true).build();
        }

        // The two document groups come from one fetched list: LOCAL and SAM_GOV sources together
        // make localDocs, VT_EDITOR makes editorDocs, and any other source is in neither. With
        // sources LOCAL, SAM_GOV, VT_EDITOR and one other, the counts are 2 and 1.
        List<NextgenDocument> docs = getDocs(workspaceId, id);
        long localDocs = countDocsBySource(docs, FileSourceEnum.LOCAL.name()) +
                countDocsBySource(docs, FileSourceEnum.SAM_GOV.name());
        long editorDocs = countDocsBySource(docs, FileSourceEnum.VT_EDITOR.name());
        int shredCount = getShredCount(workspaceId, id);
        // Amendment reports are looked up with the caller's user name and a null second argument,
        // so this count can depend on who asks.
        int amendmentReportCount = getAmendmentReportCount(workspaceId, id, userName);

        return OpportunityDeleteCheckResponse.builder()
                .localDocumentCount((int) localDocs)
                .userCreatedDocs((int) editorDocs)
                .shredCount(shredCount)
                .amendmentReportCount(amendmentReportCount).build();
    }

    /**
     * Throws only when the opportunity exists and has an archive timestamp; a missing opportunity
     * passes silently, leaving not-found handling to the caller.
     */
    public void assertOpportunityNotArchived(int workspaceId, int opportunityId) {
        OpportunityDTO opportunity = opportunityRepository.findByIdIncludingArchived(workspaceId, opportunityId);
        if (opportunity != null && opportunity.getArchivedAt() != null) {
            throw new EntityIsArchivedException(ArchivedEntityType.OPPORTUNITY, opportunityId);
        }
    }

    /**
     * Shortest overload: adds empty extra metadata and uses the title as the single format
     * argument of the description.
     */
    private void recordOpportunityTrackingActivity(String username, int workspaceId, int opportunityId, ActionType action, ActivityEventDescription description, String opportunityTitle) {
        recordOpportunityTrackingActivity(username, workspaceId, opportunityId, action, description, opportunityTitle, Map.of());
    }

    /**
     * Passes the title as the only format argument, for descriptions whose template has one
     * placeholder.
     */
    private void recordOpportunityTrackingActivity(String username, int workspaceId, int opportunityId, ActionType action, ActivityEventDescription description, String opportunityTitle, Map<String, String> extraMetadata) {
        recordOpportunityTrackingActivity(username, workspaceId, opportunityId, action, description, opportunityTitle, extraMetadata, opportunityTitle);
    }

    /**
     * Builds a fresh metadata map with the title under the name key and then the extra entries,
     * and fills the description template with String.format and the given arguments; the number of
     * arguments must match the template's placeholders. Every event is filed under BD capture,
     * opportunity tracking and the opportunity's id.
     */
    private void recordOpportunityTrackingActivity(String username, int workspaceId, int opportunityId, ActionType action, ActivityEventDescription description, String opportunityTitle, Map<String, String> extraMetadata, Object... formatArgs) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put(METADATA_NAME_KEY, opportunityTitle);
        metadata.putAll(extraMetadata);
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.OPPORTUNITY_TRACKING)
                .action(action)
                .description(String.format(description.description(), formatArgs))
                .entity(ActivityEntityType.OPPORTUNITY, opportunityId)
                .metadata(metadata)
                .build());
    }

    /**
     * Deletes an untracked-capable opportunity and everything hanging off it in one transaction
     * that rolls back on SQLException; Spring also rolls back on unchecked exceptions, such as the
     * IllegalArgumentException thrown when the opportunity is missing or has a proposal.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void deleteOpportunity(int workspaceId, int id) throws SQLException {
        OpportunityFullDTO opportunity = opportunityRepository.findEntityByWorkspaceIdAndEntityIdEnhanced(workspaceId, id);
        if (opportunity == null) {
            throw new IllegalArgumentException("Opportunity not found: " + id);
        }
        if (Boolean.TRUE.equals(opportunity.getOpportunityDTO().getProposalStarted())) {
            throw new IllegalArgumentException("Unable to delete Opportunities with an associated Proposal");
        }

        // Documents are removed one at a time, each scoped by workspace, before the shredding
        // reports, amendment reports and finally the opportunity row, so dependent data goes
        // first.
        List<NextgenDocument> docs = nextgenDocumentRepository.findOpportunityDocumentByWorkspaceAndEntityTypeAndEntityId(workspaceId, id);
        for (NextgenDocument doc : docs) {
            nextgenDocumentRepository.deleteOpportunityNextgenDocumentByIdAndWorkspaceId(doc.getId(), workspaceId);
        }
        opportunityShreddingReportRepository.deleteShreddingReportsByOpportunity(workspaceId, id);
        amendmentRepository.deleteAllAmendmentReportsByOpportunity(workspaceId, id);
        opportunityRepository.deleteOpportunity(workspaceId, id);

        // The title comes from the DTO loaded before deletion, since the row no longer exists; the
        // event is logged as an UNTRACK under the user from the request context, not a parameter.
        String opportunityTitle = opportunity.getOpportunityDTO().getTitle();
        recordOpportunityTrackingActivity(contextManagerService.getContext().getUsername(), workspaceId, id, ActionType.UNTRACK,
                ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_UNTRACK, opportunityTitle);
    }

    /**
     * Builds search criteria from the request for this workspace, queries the tracked
     * opportunities, then sorts the result in memory by the criteria's sort column and order.
     */
    public List<OpportunityFullDTO> findAllTrackedForWorkspace(int workspaceId, TrackedEntitiesRequest request) {
        TrackedEntitiesSearchCriteria criteria = TrackedEntitiesSearchCriteria.builder().workspaceId(workspaceId).build();
        criteria.fromRequest(request);

        List<OpportunityFullDTO> opportunities = opportunityRepository.findEntitiesByTrackedForWorkspace(criteria);
        return OpportunitySortUtils.sortOpportunities(opportunities, criteria.getSortColumn(), criteria.getSortOrder());
    }

    public TrackedOpportunitySummaryDTO summarizeTrackedForWorkspace(int workspaceId) {
        return opportunityRepository.summarizeTrackedByWorkspace(workspaceId);
    }

    /**
     * Uses the same criteria building as findAllTrackedForWorkspace, so the count matches that
     * list's filters; sorting does not apply.
     */
    public Integer countAllTrackedForWorkspace(int workspaceId, TrackedEntitiesRequest request) {
        TrackedEntitiesSearchCriteria criteria = TrackedEntitiesSearchCriteria.builder().workspaceId(workspaceId).build();
        criteria.fromRequest(request);
        return opportunityRepository.countEntitiesByTrackedForWorkspaceByCriteria(criteria);
    }

    /**
     * Calls equals on the wanted source, so documents with a null source are simply not counted.
     */
    private long countDocsBySource(List<NextgenDocument> docs, String source) {
        return docs.stream().filter(doc -> source.equals(doc.getSource())).count();
    }

    private List<NextgenDocument> getDocs(int workspaceId, int id) {
        return nextgenDocumentRepository.findOpportunityDocumentByWorkspaceAndEntityTypeAndEntityId(workspaceId, id);
    }

    private int getShredCount(int workspaceId, int id) {
        List<ShredReport> shredReports = opportunityShreddingReportRepository.fetchOpportunityShredReports(workspaceId, id);
        return shredReports.size();
    }

    /**
     * Counts reports rather than returning them; the list is fetched in full just to take its
     * size.
     */
    private int getAmendmentReportCount(int workspaceId, int id, String userName) {
        List<CompareReport> compareReports = amendmentRepository.getOpportunityReports(id, null, workspaceId, userName);
        return compareReports.size();
    }

    /**
     * Rolls back on any exception. The archived check runs first, and because it ignores missing
     * rows, a missing opportunity is then reported by the OpportunityException below; an already
     * tracked one is also rejected.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean trackEntityByWorkspaceIdAndEntityId(int workspaceId, int entityId, String userName) throws OpportunityException {
        assertOpportunityNotArchived(workspaceId, entityId);
        OpportunityDTO opportunityDTO = opportunityRepository.findEntityByWorkspaceIdAndEntityId(workspaceId, entityId);
        if (opportunityDTO == null) {
            throw new OpportunityException(OPPORTUNITY_NOT_FOUND_MESSAGE);
        } else if (Boolean.TRUE.equals(opportunityDTO.getTracked())) {
            throw new OpportunityException("Opportunity is already tracked");
        }
        // Side effects run only when the repository reports that the tracked flag was set: the
        // opportunity is put on the kanban board unless it is already there, an Intercom event is
        // sent and a TRACK activity is logged.
        boolean tracked = opportunityRepository.trackEntityByWorkspaceIdAndEntityId(workspaceId, entityId, true);
        if (tracked) {
            opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, entityId);
            intercomService.sendUserEvent(userName, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());
            recordOpportunityTrackingActivity(userName, workspaceId, entityId, ActionType.TRACK,
                    ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK, opportunityDTO.getTitle());
        }
        return tracked;
    }

    /**
     * Fills department/agency and type from whichever details subtype is present; any other
     * subtype leaves both unset. The id, title, workspace and the three scores are always copied.
     */
    @NotNull
    private BestFitResponse getBestFitResponse(OpportunityFullDTO opportunityFullDTO, Integer technicalAlignment, Integer businessAlignment, Integer overallFit) {
        BestFitResponse bestFitResponse = new BestFitResponse();
        var detailsDTO = opportunityFullDTO.getOpportunityDetailsDTO();
        if (detailsDTO instanceof OpportunityDetailsSamGovDTO samGovDTO) {
            bestFitResponse.setDepartmentAgency(samGovDTO.getDepartmentAgency());
            bestFitResponse.setType(samGovDTO.getType());
        } else if (detailsDTO instanceof OpportunityDetailsEbuyDTO ebuyDTO) {
            bestFitResponse.setDepartmentAgency(ebuyDTO.getDepartmentAgency());
        } else if (detailsDTO instanceof OpportunityDetailsOcdsDTO ocdsDTO) {
            bestFitResponse.setDepartmentAgency(ocdsDTO.getBuyerName());
            if (ocdsDTO.getNoticeType() != null) {
                bestFitResponse.setType(String.join(" : ",
                        Optional.of(ocdsDTO.getNoticeType()).orElse(""),
                        Optional.ofNullable(ocdsDTO.getNoticeTypeDescription()).orElse(""))
                );
            }
        } else if (detailsDTO instanceof OpportunityDetailsManualDTO manualDTO) {
            bestFitResponse.setDepartmentAgency(manualDTO.getCustomer());
        }

        bestFitResponse.setId(opportunityFullDTO.getOpportunityDTO().getId());
        bestFitResponse.setTitle(opportunityFullDTO.getOpportunityDTO().getTitle());
        bestFitResponse.setWorkspaceId(opportunityFullDTO.getOpportunityDTO().getWorkspaceId());
        // EntityTypes.valueOf throws IllegalArgumentException when the stored type is not an enum
        // constant. SIMPLE opportunities show "N/A"; others show the score as text, or null when
        // there is none.
        bestFitResponse.setBusinessAlignmentScore(EntityTypes.valueOf(opportunityFullDTO.getOpportunityDTO().getOpportunityType()) == EntityTypes.SIMPLE ? N_A : businessAlignment != null ? String.valueOf(businessAlignment) : null);
        bestFitResponse.setTechnicalAlignmentScore(technicalAlignment);
        bestFitResponse.setOverallFit(overallFit);
        return bestFitResponse;
    }

    /**
     * Returns the given fallback unchanged when there is no analysis, no last score, or a last
     * score whose text is "null". Otherwise it parses the JSON into TaLastScore and converts the
     * per-contract average to a percentage: 0.734 becomes 73.4 and rounds to 73. Math.toIntExact
     * throws ArithmeticException if the rounded value exceeds int range.
     */
    private Integer getTechnicalAlignmentFromAnalyses(Optional<TaAnalyses> analysis, Integer technicalAlignment) throws TechnicalAlignmentParsingException {
        if (analysis.isPresent() && analysis.get().getLastScore() != null && !analysis.get().getLastScore().toString().equals("null")) {
            try {
                Double lastScore = objectMapper.readValue(analysis.get().getLastScore().toString(), TaLastScore.class).getScorePerContractsAverage();
                technicalAlignment = Math.toIntExact(Math.round(lastScore * 100));
            } catch (JsonProcessingException e) {
                // Parsing failures become a checked TechnicalAlignmentParsingException, which
                // stops createBestFitResponse for the whole list.
                throw new TechnicalAlignmentParsingException("Unable to parse JSON from LastScore");
            }
        }
        return technicalAlignment;
    }

    private Integer getTechnicalAlignmentScore(OpportunityDTO opportunityDTO) throws TechnicalAlignmentParsingException {
        // Only the latest analysis for this opportunity in its workspace is used.
        Optional<TaAnalyses> analysis = technicalAlignmentAnalysisRepository.getLatestAnalysisForOwner(TaOwnerType.OPPORTUNITY, opportunityDTO.getId(), opportunityDTO.getWorkspaceId());
        Integer technicalAlignment = null;
        // Registers Jackson's Java time module on the injected mapper before parsing; the mapper
        // instance is shared, so the registration reaches every other use of it as well.
        objectMapper.registerModule(new JavaTimeModule());
        technicalAlignment = getTechnicalAlignmentFromAnalyses(analysis, technicalAlignment);
        return technicalAlignment;
    }

    /**
     * Averages the two scores with integer division when both exist, and halves the one that
     * exists otherwise: 73 and 80 give 76, 80 alone gives 40, 73 alone gives 36, and neither gives
     * null.
     */
    private Integer calculateOverallFitScore(Integer technicalAlignment, Integer businessAlignment) {
        if (businessAlignment != null && technicalAlignment != null) {
            return (technicalAlignment + businessAlignment) / 2;
        } else if (businessAlignment != null) {
            return businessAlignment / 2;
        } else if (technicalAlignment != null) {
            return technicalAlignment / 2;
        }
        return null;
    }

    /**
     * SIMPLE opportunities never get a business score and skip the query; others take the stored
     * record's score, or null when the record or its score is missing.
     */
    private Integer calculateBusinessAlignmentScore(int id, EntityTypes type) {
        if (type == EntityTypes.SIMPLE) {
            return null;
        }
        var businessAlignmentRecord = opportunityBusinessAlignmentRepository.findByOpportunityId(id);
        if (businessAlignmentRecord != null && businessAlignmentRecord.getScore() != null) {
            return businessAlignmentRecord.getScore();
        }
        return null;
    }

    public List<BestFitResponse> findEntitiesByBestFitForWorkspace(int workspaceId) throws TechnicalAlignmentParsingException {
        return createBestFitResponse(opportunityRepository.findEntitiesByBestFitForWorkspace(workspaceId));
    }

    /**
     * For each opportunity in input order this runs one technical-analysis lookup and, for
     * non-SIMPLE types, one business-alignment lookup, then derives the overall fit and builds the
     * response, so repository calls grow with the list size. An empty input gives an empty list.
     */
    public List<BestFitResponse> createBestFitResponse(List<OpportunityFullDTO> opportunityFullDTOs) throws TechnicalAlignmentParsingException {

        List<BestFitResponse> bestFitResponseList = new ArrayList<>();
        for (OpportunityFullDTO opportunityFullDTO : opportunityFullDTOs) {
            Integer technicalAlignment = getTechnicalAlignmentScore(opportunityFullDTO.getOpportunityDTO());
            Integer businessAlignment = calculateBusinessAlignmentScore(opportunityFullDTO.getOpportunityDTO().getId(), EntityTypes.valueOf(opportunityFullDTO.getOpportunityDTO().getOpportunityType()));
            Integer overallFit = calculateOverallFitScore(technicalAlignment, businessAlignment);
            BestFitResponse bestFitResponse = getBestFitResponse(opportunityFullDTO, technicalAlignment, businessAlignment, overallFit);
            bestFitResponseList.add(bestFitResponse);
        }

        return bestFitResponseList;
    }

    /**
     * Archiving order: load the opportunity (archived rows included), reject if already archived,
     * check locks, validate the archive status, archive the row, send the Intercom event, log the
     * activity, notify, and only then archive the proposal. The transaction is declared to roll
     * back on SQLException.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void archive(int workspaceId, int opportunityId, String username, boolean includeProposal, Integer archiveStatusId, String archiveNote) throws OpportunityNotFoundException, OpportunityAlreadyArchivedException, SQLException, ProposalNotFoundException, ProposalAlreadyArchivedException, EntityArchiveLockedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        OpportunityDTO opportunity = findAndValidateOpportunity(workspaceId, opportunityId);
        if (opportunity.getArchivedAt() != null) {
            throw new OpportunityAlreadyArchivedException(opportunityId);
        }

        // Locks are checked before any write, so a locked opportunity or proposal leaves the data
        // untouched.
        assertNoLockedItemsForArchive(workspaceId, opportunityId, username, includeProposal, opportunity);

        // Validates the requested status and note for tracked opportunities and resolves the
        // stored status; its id and name are used, while the note is stored exactly as passed.
        ArchiveStatus status = archiveStatusService.validateAndResolveReason(ArchiveStatusEntityType.TRACKED_OPPORTUNITY, workspaceId, archiveStatusId, archiveNote);
        Integer resolvedStatusId = status.getId();
        String resolvedNote = archiveNote;
        String resolvedStatusName = status.getName();

        opportunityRepository.archiveOpportunity(workspaceId, opportunityId, username, resolvedStatusId, resolvedNote);
        intercomService.sendUserEvent(username, IntercomEvents.ARCHIVED_TRACKED_OPPORTUNITY.toString(), new Date());
        // The description template receives two format arguments, the title and the status name,
        // while the metadata adds the status and note built by the archive status service.
        recordOpportunityTrackingActivity(username, workspaceId, opportunityId, ActionType.ARCHIVE,
                ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_ARCHIVE_WITH_STATUS, opportunity.getTitle(),
                archiveStatusService.buildArchiveMetadata(resolvedStatusName, resolvedNote),
                opportunity.getTitle(), resolvedStatusName);

        entityArchivedNotifier.notifyEntityArchived(workspaceId, EntityType.OPPORTUNITY, opportunityId, username);

        // The proposal is archived only when the caller asks for it and a proposal was started; if
        // it is already archived, that is logged at debug level and the opportunity archive still
        // stands.
        if (includeProposal && opportunity.getProposalStarted()) {
            try {
                proposalService.archiveProposal(opportunity.getProposalId());
            } catch (ProposalAlreadyArchivedException e) {
                log.debug("Proposal {} is already archived", opportunity.getProposalId());
            }
        }
    }

    /**
     * Only archived opportunities can have their reason edited. The previous status name is read
     * before the update so the activity metadata can record both the old and new status.
     */
    public void editArchiveReason(int workspaceId, int opportunityId, String username, Integer archiveStatusId, String archiveNote) throws OpportunityNotFoundException, OpportunityNotArchivedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        OpportunityDTO opportunity = findAndValidateOpportunity(workspaceId, opportunityId);
        if (opportunity.getArchivedAt() == null) {
            throw new OpportunityNotArchivedException(opportunityId);
        }

        String previousStatusName = opportunity.getArchiveStatusName();
        ArchiveStatus status = archiveStatusService.validateAndResolveReason(ArchiveStatusEntityType.TRACKED_OPPORTUNITY, workspaceId, archiveStatusId, archiveNote);

        opportunityRepository.updateArchiveReason(workspaceId, opportunityId, status.getId(), archiveNote);
        recordOpportunityTrackingActivity(username, workspaceId, opportunityId, ActionType.UPDATE,
                ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_ARCHIVE_REASON_EDITED, opportunity.getTitle(),
                archiveStatusService.buildArchiveReasonEditMetadata(opportunity.getTitle(), previousStatusName, status.getName(), archiveNote));
    }

    /**
     * Copies the opportunity's locked items into an ArrayList so the proposal's locked items can
     * be appended when the proposal will also be archived; all locked items are reported together
     * in one exception.
     */
    private void assertNoLockedItemsForArchive(int workspaceId, int opportunityId, String username, boolean includeProposal, OpportunityDTO opportunity) throws EntityArchiveLockedException {
        List<LockedItem> lockedItems = new ArrayList<>(archiveLockCheckService.findLockedItems(EntityTypeEnum.OPPORTUNITY, opportunityId, workspaceId, username));
        if (includeProposal && opportunity.getProposalStarted()) {
            lockedItems.addAll(archiveLockCheckService.findLockedItems(EntityTypeEnum.PROPOSAL, opportunity.getProposalId(), workspaceId, username));
        }
        if (!lockedItems.isEmpty()) {
            throw new EntityArchiveLockedException(lockedItems);
        }
    }

    /**
     * Uses the lookup that includes archived rows, so archive, unarchive and editArchiveReason can
     * each decide for themselves what the archived state means.
     */
    private OpportunityDTO findAndValidateOpportunity(int workspaceId, int opportunityId) throws OpportunityNotFoundException {
        OpportunityDTO opportunity = opportunityRepository.findByIdIncludingArchived(workspaceId, opportunityId);
        if (opportunity == null) {
            throw new OpportunityNotFoundException("Opportunity " + opportunityId + " not found");
        }
        return opportunity;
    }

    /**
     * Unlike archive, this checks no locks, sends no archive notification and leaves any proposal
     * untouched; it only clears the opportunity's archived state and records the event.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void unarchive(int workspaceId, int opportunityId, String username) throws OpportunityNotFoundException, OpportunityNotArchivedException, SQLException {
        OpportunityDTO opportunity = findAndValidateOpportunity(workspaceId, opportunityId);
        if (opportunity.getArchivedAt() == null) {
            throw new OpportunityNotArchivedException(opportunityId);
        }

        opportunityRepository.unarchiveOpportunity(workspaceId, opportunityId);
        intercomService.sendUserEvent(username, IntercomEvents.UNARCHIVED_TRACKED_OPPORTUNITY.toString(), new Date());
        recordOpportunityTrackingActivity(username, workspaceId, opportunityId, ActionType.UNARCHIVE,
                ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_UNARCHIVE, opportunity.getTitle());
    }

    /**
     * Fetches owners for all responses in one repository call and assigns each response its list,
     * or an empty list when the repository returned none for that id; responses sharing an id get
     * the same list.
     */
    public void enrichWithAssignees(List<BaseOpportunityResponse> responses) throws SQLException {
        List<Integer> ids = responses.stream().map(BaseOpportunityResponse::getId).toList();
        Map<Integer, List<AssigneeDTO>> ownersByEntity = opportunityOwnerRepository.getOwnersByEntityIds(ids);
        responses.forEach(r -> r.setAssignees(ownersByEntity.getOrDefault(r.getId(), List.of())));
    }

    /**
     * Owners are looked up by the given entityId, not by the response's own id, so the caller must
     * pass the matching id.
     */
    public void enrichWithAssignees(BaseOpportunityResponse response, int entityId) throws SQLException {
        response.setAssignees(opportunityOwnerRepository.getOwners(entityId));
    }

    /**
     * Returns the repository result unchanged, with no sorting or enrichment.
     */
    public List<OpportunityFullDTO> listArchived(int workspaceId) {
        return opportunityRepository.findArchivedByWorkspace(workspaceId);
    }
}
