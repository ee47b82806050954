package com.calvitra.nextgen.miscanalysis.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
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

/**
 * Service layer for Misc Analysis operations.
 * Handles CRUD operations and business logic for misc analyses within their respective workspaces.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class MiscAnalysisService {

  private static final String METADATA_NAME_KEY = "name";

  private final MiscAnalysisRepository miscAnalysisRepository;
  private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
  private final ContextManagerService contextManagerService;
  private final IntercomService intercomService;
  private final WorkspaceActivityService workspaceActivityService;
  private final ActivityLogService activityLogService;
  private final ArchiveLockCheckService archiveLockCheckService;

  @Lazy @Autowired private MiscAnalysisOwnerRepository miscAnalysisOwnerRepository;

  @Lazy @Autowired private EntityArchivedNotifier entityArchivedNotifier;

  /**
   * Creates a new misc analysis in the workspace.
   *
   * @param request the create misc analysis request containing name and description
   * @return the created misc analysis response
   * @throws SQLException if a database error occurs
   */
  public MiscAnalysisResponse create(CreateMiscAnalysisRequest request) throws SQLException {
    // The name is validated before the context or database is touched, so an invalid name fails
    // with IllegalArgumentException and nothing is read or written.
    validateMiscAnalysisName(request.getName());
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();
    String username = context.getUsername();

    // Check for duplicate name at entity level
    if (miscAnalysisRepository.existsByName(workspaceId, request.getName())) {
      throw new MiscAnalysisDuplicateNameException(request.getName());
    }

    MiscAnalysis miscAnalysis = new MiscAnalysis();
    miscAnalysis.setWorkspaceId(workspaceId);
    miscAnalysis.setName(request.getName());
    miscAnalysis.setDescription(request.getDescription());
    miscAnalysis.setCreatedBy(username);
    miscAnalysis.setCreatedDate(LocalDateTime.now());
    miscAnalysis.setUpdatedDate(LocalDateTime.now());
    miscAnalysis.setDeleted(false);

    // The repository returns the generated id, which is used for the activity entry and the
    // reload.
    Integer id = miscAnalysisRepository.create(miscAnalysis);

    recordMiscAnalysisActivity(
        ActionType.CREATE,
        ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_CREATE,
        id,
        request.getName(),
        workspaceId,
        username);

    log.info("Created Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);

    // The analysis is reloaded through getById so the response carries the stored fields plus
    // document count and assignees, scoped to the caller's workspace.
    return getById(id);
  }

  /**
   * Retrieves a misc analysis by its ID.
   *
   * @param id the misc analysis ID
   * @return the misc analysis response
   * @throws MiscAnalysisNotFoundException if the misc analysis is not found
   */
  public MiscAnalysisResponse getById(Integer id) throws SQLException {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();

    MiscAnalysisDTO dto =
        miscAnalysisRepository
            .findById(workspaceId, id)
            .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

    MiscAnalysisResponse response = MiscAnalysisResponse.fromDTO(dto);
    // The count is looked up by id alone. Workspace scoping is already enforced by the findById
    // above.
    response.setDocumentCount(miscAnalysisDocsRepository.countDocuments(id));
    enrichWithAssignees(response, id);
    return response;
  }

  /**
   * Lists all misc analyses in the workspace with document counts.
   * Supports optional sorting and filtering.
   *
   * @param sortColumn Column to sort by
   * @param sortOrder Sort order
   * @param searchQuery Optional search term to filter by
   * @return List of misc analysis responses
   * @throws SQLException if a database error occurs
   */
  public List<MiscAnalysisResponse> list(String sortColumn, String sortOrder, String searchQuery)
          throws SQLException {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();

    List<MiscAnalysisListDTO> dtos =
            miscAnalysisRepository.findAllByWorkspaceId(workspaceId, sortColumn, sortOrder, searchQuery);

    List<MiscAnalysisResponse> responses =
            dtos.stream().map(this::mapListDTOToResponse).collect(Collectors.toList());

    enrichWithAssignees(responses);

    return responses;
  }

  /**
   * Updates the name and description of an existing misc analysis.
   *
   * @param id the misc analysis ID to update
   * @param request the update request containing new name and description
   * @return the updated misc analysis response
   * @throws MiscAnalysisNotFoundException if the misc analysis is not found
   */
  public MiscAnalysisResponse update(Integer id, CreateMiscAnalysisRequest request)
          throws SQLException {
    validateMiscAnalysisName(request.getName());
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();
    String username = context.getUsername();

    // Existence is checked before the name clash, so a missing id reports not-found rather than a
    // duplicate-name error.
    if (!miscAnalysisRepository.exists(workspaceId, id)) {
      throw new MiscAnalysisNotFoundException(workspaceId, id);
    }

    // Excluding this id lets an analysis keep its current name on update without counting as a
    // duplicate of itself.
    if (miscAnalysisRepository.existsByNameExcludingId(workspaceId, request.getName(), id)) {
      throw new MiscAnalysisDuplicateNameException(request.getName());
    }

    boolean updated =
            miscAnalysisRepository.update(workspaceId, id, request.getName(), request.getDescription());

    // The update reports no row changed when the analysis disappears between the existence check
    // and the write; that case is also treated as not-found.
    if (!updated) {
      throw new MiscAnalysisNotFoundException(workspaceId, id);
    }

    recordMiscAnalysisActivity(
        ActionType.UPDATE,
        ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_UPDATE,
        id,
        request.getName(),
        workspaceId,
        username);

    log.info("Updated Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);

    return getById(id);
  }

  /**
   * Deletes a misc analysis by its ID.
   *
   * @param id the misc analysis ID to delete
   * @throws MiscAnalysisNotFoundException if the misc analysis is not found
   */
  public void delete(Integer id) {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();
    String username = context.getUsername();

    // The row is fetched before deleting so its name is still available for the activity entry
    // afterwards.
    MiscAnalysisDTO dto =
        miscAnalysisRepository
            .findById(workspaceId, id)
            .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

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
        username);

    log.info("Deleted Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
  }

  /**
   * Archives a misc analysis by its ID.
   */
  public void archive(Integer id) throws SQLException, EntityArchiveLockedException {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();
    String username = context.getUsername();

    MiscAnalysisDTO dto =
        miscAnalysisRepository
            .findById(workspaceId, id)
            .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

    // Archiving twice is rejected rather than silently repeated, so archivedAt and the events are
    // never produced a second time.
    if (dto.getArchivedAt() != null) {
      throw new MiscAnalysisArchiveException("Misc Analysis " + id + " is already archived");
    }

    // The lock check runs before any write. If it throws EntityArchiveLockedException, nothing is
    // archived and no event, activity entry or notification is sent.
    archiveLockCheckService.assertNoLockedItems(EntityTypeEnum.MISC_ANALYSIS, id, workspaceId, username);

    // Order: persist the archive first, then send the Intercom event, the activity entry and the
    // archived-entity notification. A failing persist stops every side effect.
    miscAnalysisRepository.archiveMiscAnalysis(workspaceId, id, username);
    intercomService.sendUserEvent(
            username, IntercomEvents.ARCHIVED_MISC_ANALYSIS.toString(), new Date());

    recordMiscAnalysisActivity(
        ActionType.ARCHIVE,
        ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_ARCHIVE,
        id,
        dto.getName(),
        workspaceId,
        username);

    entityArchivedNotifier.notifyEntityArchived(workspaceId, EntityType.MISC_ANALYSIS, id, username);

    log.info("Archived Misc Analysis with id: {} in workspace: {} by user: {}", id, workspaceId, username);
  }

  /**
   * Unarchives a misc analysis by its ID.
   */
  public void unarchive(Integer id) throws SQLException {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();
    String username = context.getUsername();

    MiscAnalysisDTO dto =
        miscAnalysisRepository
            .findById(workspaceId, id)
            .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, id));

    // Unarchiving mirrors archive in reverse: only an archived analysis is accepted. No lock check
    // is made here.
    if (dto.getArchivedAt() == null) {
      throw new MiscAnalysisArchiveException("Misc Analysis " + id + " is not archived");
    }

    miscAnalysisRepository.unarchiveMiscAnalysis(workspaceId, id);
    intercomService.sendUserEvent(
            username, IntercomEvents.UNARCHIVED_MISC_ANALYSIS.toString(), new Date());

    recordMiscAnalysisActivity(
        ActionType.UNARCHIVE,
        ActivityEventDescription.MISC_ANALYSIS_OVERVIEW_UNARCHIVE,
        id,
        dto.getName(),
        workspaceId,
        username);

    // This log line records id and workspace only.
    log.info("Unarchived Misc Analysis with id: {} in workspace: {}", id, workspaceId);
  }

  /**
   * Lists all archived misc analyses in the workspace with document counts.
   * Supports optional sorting and filtering.
   *
   * @param sortColumn Column to sort by
   * @param sortOrder Sort order
   * @param searchQuery Optional search term to filter by
   * @return List of archived misc analysis responses
   * @throws SQLException if a database error occurs
   */
  public List<MiscAnalysisResponse> listArchived(String sortColumn, String sortOrder, String searchQuery) throws SQLException {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();

    List<MiscAnalysisListDTO> dtos = miscAnalysisRepository.findAllByWorkspaceIdArchived(
            workspaceId, sortColumn, sortOrder, searchQuery);

    List<MiscAnalysisResponse> responses =
            dtos.stream().map(this::mapListDTOToResponse).collect(Collectors.toList());

    enrichWithAssignees(responses);

    return responses;
  }

  private void recordMiscAnalysisActivity(
          ActionType action,
          ActivityEventDescription event,
          Integer id,
          String name,
          Integer workspaceId,
          String username) {
    // Map.of rejects null values with NullPointerException, so name must be non-null. The event's
    // description is a format template, and name fills its placeholder.
    activityLogService.record(ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.MISC_ANALYSIS)
            .subArea(SubArea.OVERVIEW)
            .action(action)
            .description(String.format(event.description(), name))
            .entity(ActivityEntityType.MISC_ANALYSIS, id)
            .metadata(Map.of(METADATA_NAME_KEY,name))
            .build());
  }

  /**
   * This guard is shared by link and unlink. A missing analysis gives not-found, and an archived
   * one gives EntityIsArchivedException, so archived analyses cannot change their document links.
   */
  private void validateMiscAnalysisForDocumentOperation(Integer miscAnalysisId) {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();
    Optional<MiscAnalysisDTO> miscAnalysisDTO = miscAnalysisRepository.findById(workspaceId, miscAnalysisId);
    if (miscAnalysisDTO.isEmpty()) {
      throw new MiscAnalysisNotFoundException(workspaceId, miscAnalysisId);
    } else if (miscAnalysisDTO.get().getArchivedAt() != null) {
      throw new EntityIsArchivedException(ArchivedEntityType.MISC_ANALYSIS, miscAnalysisDTO.get().getId());
    }
  }

  /**
   * Links a document to a misc analysis.
   * Idempotent - if the link already exists, this operation is a no-op.
   *
   * @param miscAnalysisId the misc analysis ID
   * @param documentId the document ID to link
   */
  public void linkDocument(Integer miscAnalysisId, Integer documentId) {
    validateMiscAnalysisForDocumentOperation(miscAnalysisId);
    // Check if link already exists (idempotent operation)
    if (!miscAnalysisDocsRepository.documentLinkExists(miscAnalysisId, documentId)) {
      miscAnalysisDocsRepository.linkDocument(miscAnalysisId, documentId);
      final Context context = contextManagerService.getContext();
      Integer workspaceId = context.getWorkspaceId();
      log.info("Linked document {} to Misc Analysis {} in workspace {}", documentId, miscAnalysisId, workspaceId);
    }
  }

  private void validateMiscAnalysisName(String name) {
    if (!InputValidation.isValidName(name)) {
      throw new IllegalArgumentException("Misc Analysis name contains invalid characters");
    }
  }

  /**
   * Unlinks a document from a misc analysis.
   * Idempotent - if the link doesn't exist, this operation is a no-op.
   *
   * @param miscAnalysisId the misc analysis ID
   * @param documentId the document ID to unlink
   */
  @Transactional
  public void unlinkDocument(Integer miscAnalysisId, Integer documentId) {
    validateMiscAnalysisForDocumentOperation(miscAnalysisId);
    // The log line is written only when a link row was actually removed.
    boolean unlinked = miscAnalysisDocsRepository.unlinkDocument(miscAnalysisId, documentId);
    if (unlinked) {
      final Context context = contextManagerService.getContext();
      Integer workspaceId = context.getWorkspaceId();
      log.info("Unlinked document {} from Misc Analysis {} in workspace {}", documentId, miscAnalysisId, workspaceId);
    }
  }

  /**
   * Retrieves all document IDs linked to a misc analysis.
   *
   * @param miscAnalysisId the misc analysis ID
   * @return List of document IDs
   * @throws MiscAnalysisNotFoundException if the misc analysis is not found
   */
  public List<Integer> getDocumentIds(Integer miscAnalysisId) {
    final Context context = contextManagerService.getContext();
    Integer workspaceId = context.getWorkspaceId();

    // Only existence is checked, so document ids of an archived analysis can still be read.
    if (!miscAnalysisRepository.exists(workspaceId, miscAnalysisId)) {
      throw new MiscAnalysisNotFoundException(workspaceId, miscAnalysisId);
    }

    return miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, miscAnalysisId);
  }

  public MiscAnalysisSummaryDTO summarize() {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    return miscAnalysisRepository.summarizeByWorkspaceId(workspaceId);
  }

  /**
   * List rows already carry their counts and flags from the repository query, so no per-row
   * document count lookup is made here.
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
            .build();
  }

  /**
   * The id is unboxed to int here, so callers pass a non-null id.
   */
  private void enrichWithAssignees(MiscAnalysisResponse response, int entityId) throws SQLException {
    response.setAssignees(miscAnalysisOwnerRepository.getOwners(entityId));
  }

  private void enrichWithAssignees(List<MiscAnalysisResponse> responses) throws SQLException {
    // Owners for all rows come from one batch lookup instead of one query per analysis. An empty
    // list still makes the call with no ids.
    List<Integer> ids = responses.stream().map(MiscAnalysisResponse::getId).toList();
    Map<Integer, List<AssigneeDTO>> ownersByEntity = miscAnalysisOwnerRepository.getOwnersByEntityIds(ids);
    // Analyses without owners get an empty list, never null.
    responses.forEach(r -> r.setAssignees(ownersByEntity.getOrDefault(r.getId(), List.of())));
  }
}
