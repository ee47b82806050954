/*
 * Manages miscellaneous analysis records for a workspace: create, read, list, update, delete,
 * archive and unarchive, archive reason edits, document links, and a workspace summary. Every
 * public method reads the workspace id from the current context held by ContextManagerService and
 * passes it to each repository lookup, so all checks and queries are keyed by the caller's
 * workspace. Create, update, delete, archive, unarchive and archive-reason edits each write
 * through MiscAnalysisRepository and then record an activity event through the
 * recordMiscAnalysisActivity overloads. Read paths turn repository DTOs into MiscAnalysisResponse
 * objects and then attach assignees from the owner repository.
 */
package com.calvitra.nextgen.miscanalysis.service;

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
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.documentstore.db.tables.pojos.MiscAnalysis;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.MiscAnalysisOwnerRepository;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.exception.ArchivedEntityType;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.miscanalysis.domain.CreateMiscAnalysisRequest;
import com.calvitra.nextgen.miscanalysis.domain.MiscAnalysisResponse;
import com.calvitra.nextgen.miscanalysis.domain.MiscAnalysisSummaryDTO;
import com.calvitra.nextgen.miscanalysis.dto.MiscAnalysisDTO;
import com.calvitra.nextgen.miscanalysis.dto.MiscAnalysisListDTO;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisArchiveException;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisDuplicateNameException;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisNotFoundException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisRepository;
import com.calvitra.nextgen.service.archivelock.ArchiveLockCheckService;
import com.calvitra.notification.entityarchived.EntityArchivedNotifier;
import com.calvitra.security.InputValidation;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@RequiredArgsConstructor
@Service
public class MiscAnalysisService {

    /**
     * Metadata key under which every recorded activity event stores the analysis name; extra
     * metadata passed to the recorder can overwrite it because it is merged afterwards.
     */
    private static final String METADATA_NAME_KEY = "name";

    private final MiscAnalysisRepository miscAnalysisRepository;
    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final ActivityLogService activityLogService;
    private final ArchiveLockCheckService archiveLockCheckService;

    @Lazy
    @Autowired
    private MiscAnalysisOwnerRepository miscAnalysisOwnerRepository;

    @Lazy
    @Autowired
    private EntityArchivedNotifier entityArchivedNotifier;

    @Lazy
    @Autowired
    private ArchiveStatusService archiveStatusService;

    /**
     * Validates the name, rejects a duplicate name in the same workspace, inserts the row, logs a
     * CREATE activity, and returns the stored record re-read through getById.
     */
    public MiscAnalysisResponse create(CreateMiscAnalysisRequest request) throws SQLException {
        validateMiscAnalysisName(request.getName());
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        // Name uniqueness is checked per workspace, so the same name may exist in two different
        // workspaces.
        if (miscAnalysisRepository.existsByName(workspaceId, request.getName())) {
            throw new MiscAnalysisDuplicateNameException(request.getName());
        }

        // New records start not deleted and with no archive fields set, so they show up in list
        // rather than listArchived.
        MiscAnalysis miscAnalysis = new MiscAnalysis();
        miscAnalysis.setWorkspaceId(workspaceId);
        miscAnalysis.setName(request.getName());
        miscAnalysis.setDescription(request.getDescription());
        miscAnalysis.setCreatedBy(username);
        miscAnalysis.setCreatedDate(LocalDateTime.now());
        miscAnalysis.setUpdatedDate(LocalDateTime.now());
        miscAnalysis.setDeleted(false);

        // The repository returns the generated id, which keys the activity event and the re-read
        // below.
        Integer id = miscAnalysisRepository.create(miscAnalysis);
        recordMiscAnalysisActivity(
                ActionType.CREATE,
                ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_CREATE,
                id,
                request.getName(),
                workspaceId,
                username
        );

        log.info("Created Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
        // Re-reading rather than building the response from the request fills in the document
        // count and assignees the same way getById does.
        return getById(id);
    }

    /**
     * Throws MiscAnalysisNotFoundException when no row matches this workspace and id, so an id
     * from another workspace reads as not found.
     */
    public MiscAnalysisResponse getById(Integer id) throws SQLException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();

        MiscAnalysisDTO dto = miscAnalysisRepository.findById(workspaceId, id)
                .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

        MiscAnalysisResponse response = MiscAnalysisResponse.fromDTO(dto);
        // The single-record DTO is turned into a response without a document count, so the count
        // is fetched with a separate query here.
        response.setDocumentCount(miscAnalysisDocsRepository.countDocuments(id));
        // Uses the single-id owner lookup; list views use the batched overload instead.
        enrichWithAssignees(response, id);

        return response;
    }

    /**
     * Returns the analyses of the current workspace that the repository's non-archived query
     * selects; sorting and the search filter are passed straight through to that query.
     */
    public List<MiscAnalysisResponse> list(String sortColumn, String sortOrder, String searchQuery) throws SQLException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();

        // Unlike getById, the list DTO already carries document and report counts, so no per-row
        // count query is needed.
        List<MiscAnalysisListDTO> dtos = miscAnalysisRepository.findAllByWorkspaceId(workspaceId, sortColumn, sortOrder, searchQuery);

        List<MiscAnalysisResponse> responses = dtos.stream()
                .map(this::mapListDTOToResponse)
                .collect(Collectors.toList());

        // One batched owner query serves the whole list instead of one query per row.
        enrichWithAssignees(responses);

        return responses;
    }

    /**
     * Replaces name and description of an existing analysis, keeping the same name-rules and
     * uniqueness checks as create.
     */
    public MiscAnalysisResponse update(Integer id, CreateMiscAnalysisRequest request) throws SQLException {
        validateMiscAnalysisName(request.getName());
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        // Checking existence first means a missing id yields not-found rather than a misleading
        // duplicate-name error.
        if (!miscAnalysisRepository.exists(workspaceId, id)) {
            throw new MiscAnalysisNotFoundException(workspaceId, id);
        }

        // Excluding this id lets an update keep its current name, e.g. renaming record 5 to its
        // own name "Q1" passes even though "Q1" exists.
        if (miscAnalysisRepository.existsByNameExcludingId(workspaceId, request.getName(), id)) {
            throw new MiscAnalysisDuplicateNameException(request.getName());
        }

        // A false result is also mapped to not-found, covering a row that disappears between the
        // existence check and the write.
        boolean updated = miscAnalysisRepository.update(workspaceId, id, request.getName(), request.getDescription());
        if (!updated) {
            throw new MiscAnalysisNotFoundException(workspaceId, id);
        }
        recordMiscAnalysisActivity(
                ActionType.UPDATE,
                ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_UPDATE,
                id,
                request.getName(),
                workspaceId,
                username
        );

        log.info("Updated Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
        return getById(id);
    }

    /**
     * Looks the analysis up before deleting so the name is still available for the DELETE activity
     * entry afterwards.
     */
    public void delete(Integer id) {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();
        MiscAnalysisDTO dto = miscAnalysisRepository.findById(workspaceId, id)
                .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

        // A false result from the repository is reported as not-found, as in update.
        boolean deleted = miscAnalysisRepository.delete(workspaceId, id);
        if (!deleted) {
            throw new MiscAnalysisNotFoundException(workspaceId, id);
        }
        recordMiscAnalysisActivity(
                ActionType.DELETE,
                ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_DELETE,
                id,
                dto.getName(),
                workspaceId,
                username
        );

        log.info("Deleted Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
    }

    /**
     * Archives an analysis after checking it is not already archived, that no locked items block
     * it, and that the chosen archive status and note are valid; only then is the row written and
     * events sent.
     */
    public void archive(Integer id, Integer archiveStatusId, String archiveNote) throws SQLException, EntityArchiveLockedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        MiscAnalysisDTO dto = miscAnalysisRepository.findById(workspaceId, id)
                .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

        // A non-null archivedAt is the marker for archived state throughout this class; archiving
        // twice is rejected.
        if (dto.getArchivedAt() != null) {
            throw new MiscAnalysisArchiveException("Misc Analysis " + id + " is already archived");
        }

        // Runs before status validation and the write, so a lock failure leaves the analysis
        // unchanged.
        archiveLockCheckService.assertNoLockedItems(EntityTypeEnum.MISC_ANALYSIS, id, workspaceId, username);

        // Resolves the requested status id and note into an ArchiveStatus; its id and name, not
        // the raw argument, are what get stored and logged.
        ArchiveStatus status = archiveStatusService.validateAndResolveReason(
                ArchiveStatusEntityType.MISC_ANALYSIS, workspaceId, archiveStatusId, archiveNote);

        final Integer resolvedStatusId = status.getId();
        final String resolvedNote = archiveNote;
        final String resolvedStatusName = status.getName();
        // The database write happens before the Intercom event, activity record and notification,
        // so those only run once the archive is stored.
        miscAnalysisRepository.archiveMiscAnalysis(workspaceId, id, username, resolvedStatusId, resolvedNote);

        intercomService.sendUserEvent(username, IntercomEvents.ARCHIVED_MISC_ANALYSIS.toString(), new java.util.Date());
        // Passes two format arguments, the analysis name and the resolved status name, for the
        // archive-with-status description template, and merges the status metadata over the
        // default name entry.
        recordMiscAnalysisActivity(
                ActionType.ARCHIVE,
                ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_ARCHIVE_WITH_STATUS,
                id,
                dto.getName(),
                workspaceId,
                username,
                archiveStatusService.buildArchiveMetadata(resolvedStatusName, resolvedNote),
                dto.getName(),
                resolvedStatusName
        );

        // Notifies listeners of the archive after the activity is recorded; this is the only
        // lifecycle method here that calls the notifier.
        entityArchivedNotifier.notifyEntityArchived(workspaceId, EntityType.MISC_ANALYSIS, id, username);

        log.info("Archived Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
    }

    /**
     * Reverses archive for an analysis whose archivedAt is set; calling it on an active analysis
     * throws MiscAnalysisArchiveException.
     */
    public void unarchive(Integer id) throws SQLException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();
        MiscAnalysisDTO dto = miscAnalysisRepository.findById(workspaceId, id)
                .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

        if (dto.getArchivedAt() == null) {
            throw new MiscAnalysisArchiveException("Misc Analysis " + id + " is not archived");
        }

        // Runs after the archived check above, so the Intercom event and activity are only sent
        // when an archived record was found.
        miscAnalysisRepository.unarchiveMiscAnalysis(workspaceId, id);

        intercomService.sendUserEvent(username, IntercomEvents.UNARCHIVED_MISC_ANALYSIS.toString(), new java.util.Date());
        recordMiscAnalysisActivity(
                ActionType.UNARCHIVE,
                ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_UNARCHIVE,
                id, 
                dto.getName(),
                workspaceId,
                username
        );

        log.info("Unarchived Misc Analysis with id: {} in workspace: {}", id, workspaceId);
    }

    /**
     * Changes the archive status and note of an already archived analysis, logging both old and
     * new status names.
     */
    public void editArchiveReason(Integer id, Integer archiveStatusId, String archiveNote) throws ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        MiscAnalysisDTO dto = miscAnalysisRepository.findById(workspaceId, id)
                .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

        if (dto.getArchivedAt() == null) {
            throw new MiscAnalysisArchiveException("Misc Analysis " + id + " is not archived");
        }

        // The previous status name is captured from the row before the update so the activity
        // metadata can show the change from old to new.
        String previousStatusName = dto.getArchiveStatusName();
        ArchiveStatus status = archiveStatusService.validateAndResolveReason(
                ArchiveStatusEntityType.MISC_ANALYSIS, workspaceId, archiveStatusId, archiveNote);

        // Stores the resolved status id, so a rejected status or note throws before anything is
        // written.
        miscAnalysisRepository.updateArchiveReason(workspaceId, id, status.getId(), archiveNote);

        recordMiscAnalysisActivity(
                ActionType.UPDATE,
                ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_ARCHIVE_REASON_EDITED,
                id,
                dto.getName(),
                workspaceId,
                username,
                archiveStatusService.buildArchiveReasonEditMetadata(
                        dto.getName(), previousStatusName, status.getName(), archiveNote)
        );

        log.info("Edited archive reason for Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
    }

    /**
     * Same flow as list but backed by the archived query, so the two lists split the workspace's
     * analyses by archive state.
     */
    public List<MiscAnalysisResponse> listArchived(String sortColumn, String sortOrder, String searchQuery) throws SQLException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();

        List<MiscAnalysisListDTO> dtos = miscAnalysisRepository.findAllByWorkspaceIdArchived(workspaceId, sortColumn, sortOrder, searchQuery);

        List<MiscAnalysisResponse> responses = dtos.stream()
                .map(this::mapListDTOToResponse)
                .collect(Collectors.toList());

        enrichWithAssignees(responses);

        return responses;
    }

    /**
     * Shortest overload: no extra metadata and the name as the only format argument.
     */
    private void recordMiscAnalysisActivity(ActionType action, ActivityEventDescription description, Integer id, String name, Integer workspaceId, String username) {
        recordMiscAnalysisActivity(action, description, id, name, workspaceId, username, Map.of());
    }

    /**
     * Uses the name as the single argument for the description template.
     */
    private void recordMiscAnalysisActivity(ActionType action, ActivityEventDescription description, Integer id, String name, Integer workspaceId, String username, Map<String, String> extraMetadata) {
        recordMiscAnalysisActivity(action, description, id, name, workspaceId, username, extraMetadata, name);
    }

    /**
     * Builds the event: metadata holds the name plus any extra entries, and the description
     * template is filled with formatArgs by String.format, which ignores surplus arguments but
     * throws when the template needs more than given.
     */
    private void recordMiscAnalysisActivity(ActionType action, ActivityEventDescription description, Integer id, String name, Integer workspaceId, String username, Map<String, String> extraMetadata, Object... formatArgs) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put(METADATA_NAME_KEY, name);
        // putAll runs after the name entry, so an extra map containing the "name" key replaces it.
        metadata.putAll(extraMetadata);

        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.MISC_ANALYSIS)
                .subArea(SubArea.OVERVIEW)
                .action(action)
                .description(String.format(description.description(), formatArgs))
                .entity(ActivityEntityType.MISC_ANALYSIS, id)
                .metadata(metadata)
                .build());
    }

    /**
     * Guard for document link changes: the analysis must exist in the current workspace and must
     * not be archived, otherwise EntityIsArchivedException is thrown.
     */
    private void validateMiscAnalysisForDocumentOperation(Integer miscAnalysisId) {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();

        Optional<MiscAnalysisDTO> miscAnalysisDTO = miscAnalysisRepository.findById(workspaceId, miscAnalysisId);
        if (miscAnalysisDTO.isEmpty()) {
            throw new MiscAnalysisNotFoundException(workspaceId, miscAnalysisId);
        }
        if (miscAnalysisDTO.get().getArchivedAt() != null) {
            throw new EntityIsArchivedException(ArchivedEntityType.MISC_ANALYSIS, miscAnalysisDTO.get().getId());
        }
    }

    /**
     * Adds a document link only when none exists yet, so repeating the call with the same pair
     * does nothing and logs nothing.
     */
    public void linkDocument(Integer miscAnalysisId, Integer documentId) {
        validateMiscAnalysisForDocumentOperation(miscAnalysisId);

        if (!miscAnalysisDocsRepository.documentLinkExists(miscAnalysisId, documentId)) {
            miscAnalysisDocsRepository.linkDocument(miscAnalysisId, documentId);

            // The context is read again here only to include the workspace in the log line.
            Context context = contextManagerService.getContext();
            Integer workspaceId = context.getWorkspaceId();

            log.info("Linked document {} to Misc Analysis {} in workspace {}", documentId, miscAnalysisId, workspaceId);
        }
    }

    /**
     * Shared by create and update; a name rejected by InputValidation.isValidName fails with
     * IllegalArgumentException before any repository call.
     */
    private void validateMiscAnalysisName(String name) {
        if (!InputValidation.isValidName(name)) {
            throw new IllegalArgumentException("Misc Analysis name contains invalid characters");
        }
    }

    /**
     * Runs validation and the unlink in one Spring transaction when called through the bean's
     * proxy.
     */
    @Transactional
    public void unlinkDocument(Integer miscAnalysisId, Integer documentId) {
        validateMiscAnalysisForDocumentOperation(miscAnalysisId);

        // A false result means no link existed; the method then returns quietly without logging.
        boolean unlinked = miscAnalysisDocsRepository.unlinkDocument(miscAnalysisId, documentId);
        if (unlinked) {
            Context context = contextManagerService.getContext();
            Integer workspaceId = context.getWorkspaceId();

            log.info("Unlinked document {} from Misc Analysis {} in workspace {}", documentId, miscAnalysisId, workspaceId);
        }
    }

    /**
     * Returns the linked document ids; unlike link and unlink it only checks existence, so
     * archived analyses can still be read.
     */
    public List<Integer> getDocumentIds(Integer miscAnalysisId) {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();

        if (!miscAnalysisRepository.exists(workspaceId, miscAnalysisId)) {
            throw new MiscAnalysisNotFoundException(workspaceId, miscAnalysisId);
        }

        return miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, miscAnalysisId);
    }

    /**
     * Delegates the workspace summary entirely to the repository query.
     */
    public MiscAnalysisSummaryDTO summarize() {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return miscAnalysisRepository.summarizeByWorkspaceId(workspaceId);
    }

    /**
     * Copies every list-row field, including precomputed counts and archive fields, into a
     * response; assignees are left unset and filled in later by enrichWithAssignees.
     */
    private MiscAnalysisResponse mapListDTOToResponse(MiscAnalysisListDTO dto) {
        return MiscAnalysisResponse.builder()
                .id(dto.getId())
                .workspaceId(dto.getWorkspaceId())
                .name(dto.getName())
                .description(dto.getDescription())
                .createdBy(dto.getCreatedBy())
                .createdDate(dto.getCreatedDate())
                .updatedDate(dto.getUpdatedDate())
                .documentCount(dto.getDocumentCount())
                .shreddingReportCount(dto.getShreddingReportCount())
                .amendmentReportCount(dto.getAmendmentReportCount())
                .writingAndEditingCount(dto.getWritingAndEditingCount())
                .proposalWritingCount(dto.getProposalWritingCount())
                .acronymReportCount(dto.getAcronymReportCount())
                .hasTechnicalAlignment(dto.getHasTechnicalAlignment())
                .hasProposalOutline(dto.getHasProposalOutline())
                .lastActivityDate(dto.getLastActivityDate())
                .archivedAt(dto.getArchivedAt())
                .archivedBy(dto.getArchivedBy())
                .archiveStatusId(dto.getArchiveStatusId())
                .archiveStatusName(dto.getArchiveStatusName())
                .archiveNote(dto.getArchiveNote())
                .build();
    }

    private void enrichWithAssignees(MiscAnalysisResponse response, int entityId) throws SQLException {
        response.setAssignees(miscAnalysisOwnerRepository.getOwners(entityId));
    }

    /**
     * Collects all response ids, fetches their owners in one call, and assigns each response its
     * list.
     */
    private void enrichWithAssignees(List<MiscAnalysisResponse> responses) throws SQLException {
        List<Integer> ids = responses.stream().map(MiscAnalysisResponse::getId).toList();
        Map<Integer, List<AssigneeDTO>> ownersByEntity = miscAnalysisOwnerRepository.getOwnersByEntityIds(ids);
        // Ids missing from the owner map get an empty list, e.g. ids [4, 7] with owners only for 4
        // leave 7 with an empty list rather than null.
        responses.forEach(r -> r.setAssignees(ownersByEntity.getOrDefault(r.getId(), List.of())));
    }
}
