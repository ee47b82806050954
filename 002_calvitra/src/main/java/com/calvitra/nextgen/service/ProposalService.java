package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.archivestatus.service.ArchiveStatusService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.Proposal;
import com.calvitra.documentstore.db.tables.pojos.ProposalKanbanPosition;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.repository.ProposalOwnerRepository;
import com.calvitra.nextgen.domain.BaseProposalResponse;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.ProposalDeleteCheckResponse;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.dto.ProposalListItem;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.ArchivedEntityType;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.exception.ProposalAlreadyArchivedException;
import com.calvitra.nextgen.exception.ProposalAlreadyExistsException;
import com.calvitra.nextgen.exception.ProposalNotArchivedException;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.factory.NextGenProposalRepositoryFactory;
import com.calvitra.nextgen.kanban.repository.ProposalKanbanRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
import com.calvitra.nextgen.repository.ProposalDocsRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.repository.amendment.ProposalAmendmentRepository;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingReportRepository;
import com.calvitra.nextgen.service.archivelock.ArchiveLockCheckService;
import com.calvitra.notification.entityarchived.EntityArchivedNotifier;
import com.calvitra.notification.proposalstarted.ProposalStartedNotifier;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.user.service.ActorEnricher;
import com.calvitra.user.service.ActorField;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Proposal lifecycle operations: start, read, delete, archive and unarchive. Almost every method
 * takes the workspace, and usually the acting user, from the current context rather than from its
 * parameters.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ProposalService {
  private final ProposalRepository proposalRepository;
  private final ProposalAmendmentRepository proposalAmendmentRepository;
  private final ProposalDocsRepository proposalDocsRepository;
  private final ProposalKanbanRepository kanbanRepository;
  private final ProposalShreddingReportRepository proposalShreddingReportRepository;
  private final OpportunityRepository opportunityRepository;
  private final ContextManagerService contextManagerService;
  private final ProposalDocumentRepository proposalDocumentRepository;
  private final IntercomService intercomService;
  private final ActivityLogService activityLogService;
  private final NextGenProposalRepositoryFactory proposalRepositoryFactory;
  private final ArchiveLockCheckService archiveLockCheckService;

  @Lazy @Autowired
  private ProposalOwnerRepository proposalOwnerRepository;

  @Lazy @Autowired
  private ProposalStartedNotifier proposalStartedNotifier;

  @Lazy @Autowired
  private EntityArchivedNotifier entityArchivedNotifier;

  @Lazy @Autowired
  private ArchiveStatusService archiveStatusService;

  @Lazy @Autowired
  private ActorEnricher actorEnricher;

  /**
   * Start Proposal for an opportunity in the current workspace. The entity type is taken from
   * the opportunity's type.
   */
  @Transactional(rollbackFor = Exception.class)
  public int startProposal(int opportunityId)
      throws SQLException, ProposalAlreadyExistsException, OpportunityNotFoundException  {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();

      // Archived opportunities are found here so their type can still be read. The archived check
      // happens later, in startProposal(int, EntityTypes).
      OpportunityDTO opportunityDTO = opportunityRepository.findByIdIncludingArchived(workspaceId, opportunityId);
      if (opportunityDTO == null){
          throw new OpportunityNotFoundException("Opportunity ID=" + opportunityId + " not found for workspace ID=" + workspaceId);
      }
       // valueOf throws IllegalArgumentException if the stored type matches no EntityTypes
       // constant. It throws NullPointerException if the type is null.
       EntityTypes entityType = EntityTypes.valueOf(opportunityDTO.getOpportunityType());

    return startProposal(opportunityId, entityType);
  }

  /**
   * Start Proposal with explicit entity type. This creates a Proposal record with the current
   * workspaceId, the given opportunityId, and entityType.
   *
   * <p>For external calls, use startProposal(int opportunityId).
   */
  protected int startProposal(int opportunityId, EntityTypes entityType)
      throws SQLException, ProposalAlreadyExistsException, OpportunityNotFoundException  {
      // This method has no @Transactional of its own. When reached from startProposal(int), it
      // runs inside that method's transaction, which rolls back for any Exception.
      int workspaceId = contextManagerService.getContext().getWorkspaceId();
      String workspaceUsername = contextManagerService.getContext().getUsername();

      //1. validate proposal does not exist
      validateProposalDoesNotExist(workspaceId, opportunityId);
      //2. validate opportunity is not archived
      OpportunityDTO opportunityDTO = validateOpportunityIsNotArchived(workspaceId, opportunityId);

      //3. start proposal
      Proposal proposal = buildProposal(workspaceId, opportunityDTO, workspaceUsername, entityType);
      // The proposal row is written first because the details row and the kanban position both
      // need the generated proposalId.
      int proposalId = proposalRepository.startProposal(proposal);

      //4. start entity type proposal repository
      EntitySource entitySource = EntitySource.valueOf(opportunityDTO.getOpportunitySource());
      // The details repository is chosen by the pair (entity type, opportunity source).
      // getProposal must resolve the same pair to find the same details. valueOf throws if the
      // source string matches no EntitySource constant.
      ProposalDetailsRepository proposalDetailsRepository =
          proposalRepositoryFactory.getNextGenEntityRepository(entityType, entitySource);
      proposalDetailsRepository.createProposalDetails(workspaceId, opportunityId, proposalId);

    //5. add proposal to the first kanban column
      addProposalToKanbanBoard(workspaceId, proposalId);

      // Side effects run only after all writes succeed. An exception from here on still rolls back
      // the insert when called through startProposal(int).
      intercomService.sendUserEvent(workspaceUsername, IntercomEvents.OPPORTUNITY_TO_PROPOSAL.toString(), new Date());

      activityLogService.record(ActivityEvent.builder()
              .actor(workspaceUsername)
              .workspace(workspaceId)
              .area(Area.BD_CAPTURE)
              .subArea(SubArea.OVERVIEW)
              .action(ActionType.CREATE)
              .describedAs(ActivityEventDescription.BD_CAPTURE_CREATE_PROPOSAL, proposal.getTitle())
              .entity(ActivityEntityType.PROPOSAL, proposalId)
              .build());

      proposalStartedNotifier.notifyProposalStarted(workspaceId, proposalId, workspaceUsername);

      return proposalId;
  }


  /**
   * Validates that a proposal with the same opportunity ID and workspace ID does not already exist.
   *
   * @param workspaceId The workspace ID to check
   * @param opportunityId The opportunity ID to check
   * @throws ProposalAlreadyExistsException if a proposal already exists
   */
  private void validateProposalDoesNotExist(final int workspaceId, final int opportunityId)
      throws ProposalAlreadyExistsException {

    // Enforces at most one proposal per (workspace, opportunity) pair before anything is written.
    if (proposalRepository.proposalExists(workspaceId, opportunityId)) {
      throw new ProposalAlreadyExistsException(
          "A proposal with the same opportunity ID and workspace ID already exists");
    }
  }

    /**
     * Validates that the opportunity for a proposal exists and is not archived.
     * Uses findByIdIncludingArchived so that archived opportunities are found as well.
     * @throws OpportunityNotFoundException if the opportunity does not exist
     * @throws EntityIsArchivedException if the opportunity is archived
     */
  private OpportunityDTO validateOpportunityIsNotArchived(int workspaceId, int opportunityId) throws OpportunityNotFoundException {
      OpportunityDTO opportunityDTO = opportunityRepository.findByIdIncludingArchived(workspaceId, opportunityId);
      if (opportunityDTO == null) {
          throw new OpportunityNotFoundException("Opportunity ID=" + opportunityId + " not found for workspace ID=" + workspaceId);
      }
      // A non-null archivedAt marks the opportunity as archived. EntityIsArchivedException is not
      // in the throws clause, so it is unchecked.
      if (opportunityDTO.getArchivedAt() != null) {
          throw new EntityIsArchivedException(ArchivedEntityType.OPPORTUNITY, opportunityId);
      }
      return opportunityDTO;
  }

  /**
   * Adds a newly created proposal to the first column of the kanban board for the workspace.
   * Takes the first column returned for the workspace, finds the highest position in that column,
   * and adds the proposal at position + 1.
   *
   * @param workspaceId The workspace ID
   * @param proposalId The newly created proposal ID
   */
  private void addProposalToKanbanBoard(int workspaceId, int proposalId) {
    // Get all kanban columns for the workspace
    List<KanbanColumns> columns = kanbanRepository.getKanbanColumnsByWorkspaceId(workspaceId);

    // A workspace with no columns still gets its proposal. It just has no board position, and only
    // a warning is logged.
    if (columns.isEmpty()) {
      log.warn("No kanban columns found for workspace ID={}. Proposal ID={} will not be added to a kanban board.",
          workspaceId, proposalId);
      return;
    }

    // Get the first column
    int firstColumnId = columns.get(0).getId();

    // Get the highest position currently in that column
    int highestPosition = kanbanRepository.getHighestPositionInColumn(firstColumnId);

    // Create and add the proposal at position + 1
    ProposalKanbanPosition proposalKanbanPosition = new ProposalKanbanPosition();
    proposalKanbanPosition.setProposalId(proposalId);
    proposalKanbanPosition.setColumnId(firstColumnId);
    // The proposal goes directly after the current last card. For example, a highest position of 4
    // places it at 5.
    proposalKanbanPosition.setPosition(highestPosition + 1);
    // LocalDateTime.now() uses the JVM default zone and carries no offset, unlike the
    // OffsetDateTime startedDate.
    proposalKanbanPosition.setMovedAt(LocalDateTime.now());

    kanbanRepository.addProposalToColumn(proposalKanbanPosition);
    log.info("Added proposal ID={} to kanban column ID={} at position={}",
        proposalId, firstColumnId, highestPosition + 1);
  }

  /**
   * Builds the unsaved Proposal row. The title and description are copied from the opportunity at
   * start time.
   */
  private Proposal buildProposal(
      int workspaceId,
      OpportunityDTO opportunity,
      String username,
      EntityTypes type) {
    Proposal proposal = new Proposal();
    proposal.setWorkspaceId(workspaceId);
    proposal.setOpportunityId(Integer.valueOf(opportunity.getId()));
    proposal.setStartedBy(username);
    proposal.setStartedDate(OffsetDateTime.now());
    String initialStatus = kanbanRepository.getFirstColumnName(workspaceId);
    proposal.setStatus(initialStatus);
    // The type is converted by constant name, so every EntityTypes name must also exist in the db
    // EntityType enum. Otherwise valueOf throws IllegalArgumentException.
    proposal.setProposalType(EntityType.valueOf(type.toString()));

    proposal.setTitle(opportunity.getTitle());
    proposal.setDescription(opportunity.getDescription());

    return proposal;
  }

  /**
   * Get full proposal along with opportunity and proposal details.
   */
  public ProposalFullDTO getProposal(int proposalId)
      throws SQLException, ProposalNotFoundException {

    int workspaceId = contextManagerService.getContext().getWorkspaceId();

    ProposalFullDTO proposalFullDTO = proposalRepository.getProposal(workspaceId, proposalId);

    if (proposalFullDTO == null) {
      throw new ProposalNotFoundException("Proposal not found: " + proposalId);
    }

    //build opportunity DTO
    OpportunityDTO opportunityDTO =
        opportunityRepository.getOpportunity(
                workspaceId, proposalFullDTO.getProposalDTO().getOpportunityId())
            .orElseThrow(() -> new SQLException("Tracked opportunity not found"));

    // A proposal whose opportunity lookup comes back empty is reported as an SQLException from the
    // orElseThrow above, not as ProposalNotFoundException.
    proposalFullDTO.setOpportunityDTO(opportunityDTO);

    //build proposal details DTO
    ProposalDetailsRepository proposalDetailsRepository =
        proposalRepositoryFactory.getNextGenEntityRepository(
            EntityTypes.valueOf(proposalFullDTO.getProposalDTO().getProposalType()),
            EntitySource.valueOf(proposalFullDTO.getOpportunityDTO().getOpportunitySource()));

    // Details are looked up with the same (type, source) pair that chose the repository at
    // creation.
    proposalFullDTO.setProposalDetailsDTO(
        proposalDetailsRepository.getProposalDetails(workspaceId, proposalId));

    return proposalFullDTO;
  }

  /**
   * Handles the linkage of a NextgenDocument to a Proposal. Logs an error if no proposal is found
   * for the given ID and workspace.
   *
   * @param proposalId The ID of the proposal to link the document to
   * @param workspaceId The workspace ID of the proposal
   * @param nextgenDocument The NextgenDocument entity to link (must not be null)
   */
  public void handleLinkToProposal(
      Integer proposalId, Integer workspaceId, NextgenDocument nextgenDocument) {

    // Only the first match is linked. When nothing matches, this method only logs and returns
    // normally, so callers get no exception. nextgenDocument must be non-null once a proposal is
    // found.
    proposalRepository.findByProposalIdAndWorkspace(proposalId, workspaceId).stream()
        .findFirst()
        .ifPresentOrElse(
            proposal ->
                proposalDocsRepository.createProposalDocumentLink(
                    proposal.getId(), nextgenDocument.getId()),
            () ->
                log.error(
                    "No proposal found for proposalId: {} and workspaceId: {}",
                    proposalId,
                    workspaceId));
  }

  /**
   * Deletes a proposal from the system if it exists for the given workspace
   * and proposal id.
   *
   * @param proposalId The ID of the proposal to delete
   * @return true if the proposal was deleted, false if not found
   * @throws SQLException if database access error occurs
   */
  @Transactional(rollbackFor = Exception.class)
  public boolean deleteProposal(int proposalId) throws SQLException {
    Context context = contextManagerService.getContext();
    int workspaceId = context.getWorkspaceId();

    // Fetch the proposal BEFORE deletion to capture its title for the activity log
    ProposalDTO proposal = proposalRepository.findByIdIncludingArchived(workspaceId, proposalId);
    // The title is read before the proposal row is deleted, because it cannot be read afterwards.
    // It is null when the proposal does not exist.
    String proposalTitle = proposal == null ? null : proposal.getTitle();

    // Cascade delete amendment reports linked to this proposal
    deleteAmendments(workspaceId, proposalId);

    // Cascade delete shredding reports linked to this proposal
    deleteShredding(workspaceId, proposalId);

    // Cascade delete NEXTGEN documents
    deleteDocuments(workspaceId, proposalId);

    // Delete the proposal itself
    boolean deleted = proposalRepository.deleteProposal(workspaceId, proposalId);
    // When deleted is false, the Intercom event and activity record below are still sent.
    if (deleted) {
      log.info("Deleted proposal with ID={} for workspaceId={}", proposalId, workspaceId);
    } else {
      log.warn("No proposal deleted for ID={} and workspaceId={}", proposalId, workspaceId);
    }
    intercomService.sendUserEvent(context.getUsername(), IntercomEvents.DELETE_PROPOSAL.toString(), new Date());

      ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
              .actor(context.getUsername())
              .workspace(workspaceId)
              .area(Area.PROPOSALS)
              .subArea(SubArea.OVERVIEW)
              .action(ActionType.DELETE)
              .entity(ActivityEntityType.PROPOSAL, proposalId);
      // Without a title, the activity event is recorded with no description.
      if (proposalTitle != null) {
          eventBuilder.describedAs(ActivityEventDescription.PROPOSALS_OVERVIEW_DELETE, proposalTitle);
      }
      activityLogService.record(eventBuilder.build());
    return deleted;
  }

  /**
   * IDs are fetched first so the delete call is skipped entirely for an empty list.
   */
  private void deleteAmendments(int workspaceId, int proposalId) {
      List<Integer> amendmentReportIds =
              proposalAmendmentRepository.fetchAmendmentReportIdsByProposal(workspaceId, proposalId);
      if (!amendmentReportIds.isEmpty()) {
          log.info("Deleting {} amendment report(s) linked to proposalId={} (workspaceId={})",
                  amendmentReportIds.size(), proposalId, workspaceId);
          proposalAmendmentRepository.deleteAmendmentReportsByIds(workspaceId, amendmentReportIds);
      }
  }

  private void deleteShredding(int workspaceId, int proposalId) {
      List<Integer> shreddingReportIds =
              proposalShreddingReportRepository.fetchShreddingReportIdsByProposal(workspaceId, proposalId);
      if (!shreddingReportIds.isEmpty()) {
          log.info("Deleting {} shredding report(s) linked to proposalId={} (workspaceId={})",
                  shreddingReportIds.size(), proposalId, workspaceId);
          proposalShreddingReportRepository.deleteShreddingReportsByIds(workspaceId, shreddingReportIds);
      }
  }

  private void deleteDocuments(int workspaceId, int proposalId) {
      // IDs come from proposalDocsRepository, but the delete goes through
      // proposalDocumentRepository, scoped to the workspace.
      List<Integer> nextgenDocIds = proposalDocsRepository.fetchProposalOnlyDocumentIds(workspaceId, proposalId);
      if (!nextgenDocIds.isEmpty()) {
          log.info("Deleting {} nextgen document(s) linked to proposalId={} (workspaceId={})",
                  nextgenDocIds.size(), proposalId, workspaceId);
          proposalDocumentRepository.deleteNextgenDocumentsByIdsAndWorkspace(workspaceId, nextgenDocIds);
      }
  }

    /**
     * Returns the counts of resources related to a proposal that a delete would affect.
     * @param id The proposal ID
     * @return ProposalDeleteCheckResponse with resource counts
     */
    public ProposalDeleteCheckResponse checkProposalDelete(int id) {
      int workspaceId = contextManagerService.getContext().getWorkspaceId();

      // The proposal is looked up within the current workspace. Document counts are keyed by its
      // opportunity's id, not by the proposal id.
      ProposalFullDTO proposal = proposalRepository.getFullProposal(workspaceId, id);

        List<com.calvitra.nextgen.dto.NextgenDocument> docs = getDocs(workspaceId, proposal.getOpportunityDTO().getId());

        // Only sources exactly equal to the enum names are counted, and any other source is
        // ignored. For example, sources LOCAL, LOCAL, VT_EDITOR and null give 2 local docs and 1
        // editor doc.
        long localDocs = countDocsBySource(docs, FileSourceEnum.LOCAL.name());
        long editorDocs = countDocsBySource(docs, FileSourceEnum.VT_EDITOR.name());
        // These use the same fetch queries as deleteAmendments and deleteShredding, so the counts
        // match what deleteProposal would remove.
        int shredCount = getShredCount(workspaceId, id);
        int amendmentReportCount = getAmendmentReportCount(workspaceId, id);

        return ProposalDeleteCheckResponse.builder()
                .localDocumentCount((int) localDocs)
                .userCreatedDocs((int) editorDocs)
                .shredCount(shredCount)
                .amendmentReportCount(amendmentReportCount)
                .build();
    }

    private List<com.calvitra.nextgen.dto.NextgenDocument> getDocs(int workspaceId, int opportunityId) {
        return proposalDocumentRepository.findProposalDocumentsByWorkspaceAndOpportunityId(workspaceId, opportunityId);
    }

    private int getAmendmentReportCount(int workspaceId, int id) {
        List<Integer> compareReports =
                proposalAmendmentRepository.fetchAmendmentReportIdsByProposal(workspaceId, id);
        return compareReports.size();
    }

    private int getShredCount(int workspaceId, int id) {
        List<Integer> shredReports =
                proposalShreddingReportRepository.fetchShreddingReportIdsByProposal(workspaceId, id);
        return shredReports.size();
    }

    private long countDocsBySource(List<com.calvitra.nextgen.dto.NextgenDocument> docs, String source) {
      return docs.stream().filter(doc -> source.equals(doc.getSource())).count();
    }

    /**
     * Archives a proposal by its ID.
     * Validates that the proposal exists and is not already archived.
     * Uses findByIdIncludingArchived to search both archived and non-archived proposals.
     * The archiving user is taken from context.
     *
     * @param proposalId The proposal ID to archive
     * @return ProposalDTO with archived information
     * @throws ProposalNotFoundException if the proposal does not exist
     * @throws ProposalAlreadyArchivedException if the proposal is already archived
     * @throws SQLException if database access error occurs
     */
    @Transactional(rollbackFor = SQLException.class)
    public ProposalDTO archiveProposal(int proposalId)
            throws ProposalNotFoundException, ProposalAlreadyArchivedException, SQLException, EntityArchiveLockedException {
        // captureReason=false means nothing is passed as the reason, so status id, note and status
        // name are all stored as null.
        try {
            return archiveProposalInternal(proposalId, null, null, false);
        } catch (ArchiveStatusNotFoundException | ArchiveStatusValidationException e) {
            // Unreachable in the no-status path: validation and lookup are skipped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * captureReason=true makes archiveStatusService validate archiveStatusId and archiveNote
     * before anything is written.
     */
    @Transactional(rollbackFor = SQLException.class)
    public ProposalDTO archiveProposal(int proposalId, Integer archiveStatusId, String archiveNote)
            throws ProposalNotFoundException, ProposalAlreadyArchivedException, SQLException,
                   EntityArchiveLockedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        return archiveProposalInternal(proposalId, archiveStatusId, archiveNote, true);
    }

    /**
     * Order: existence check, not-already-archived check, lock check, reason validation, and only
     * then the write. Any failure therefore leaves the proposal unchanged.
     */
    private ProposalDTO archiveProposalInternal(int proposalId, Integer archiveStatusId, String archiveNote,
            boolean captureReason)
            throws ProposalNotFoundException, ProposalAlreadyArchivedException, EntityArchiveLockedException,
                   ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        var ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String username = ctx.getUsername();

        ProposalDTO proposal = findAndValidateProposal(proposalId);
        if (proposal.getArchivedAt() != null) {
            throw new ProposalAlreadyArchivedException(proposalId);
        }

        archiveLockCheckService.assertNoLockedItems(EntityTypeEnum.PROPOSAL, proposalId, workspaceId, username);

        Integer resolvedStatusId = null;
        String resolvedNote = null;
        String resolvedStatusName = null;
        if (captureReason) {
            com.calvitra.archivestatus.dto.ArchiveStatus status =
                    archiveStatusService.validateAndResolveReason(
                            com.calvitra.archivestatus.ArchiveStatusEntityType.PROPOSAL,
                            workspaceId, archiveStatusId, archiveNote);
            resolvedStatusId = status.getId();
            // The note is stored as passed in. Only the status is resolved through
            // archiveStatusService.
            resolvedNote = archiveNote;
            resolvedStatusName = status.getName();
        }

        proposalRepository.archiveProposal(workspaceId, proposalId, username, resolvedStatusId, resolvedNote);
        intercomService.sendUserEvent(username, IntercomEvents.ARCHIVED_PROPOSAL.toString(), new Date());

        // The "with status" description is used only when a reason was captured, which is exactly
        // when resolvedStatusName is set.
        ActivityEventDescription archiveDescription = (resolvedStatusName != null)
                ? ActivityEventDescription.PROPOSALS_OVERVIEW_ARCHIVE_WITH_STATUS
                : ActivityEventDescription.PROPOSALS_OVERVIEW_ARCHIVE;
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.PROPOSALS)
                .subArea(SubArea.OVERVIEW)
                .action(ActionType.ARCHIVE)
                .describedAs(archiveDescription, proposal.getTitle(), resolvedStatusName)
                .entity(ActivityEntityType.PROPOSAL, proposalId)
                .metadata(archiveStatusService.buildArchiveActivityMetadata(proposal.getTitle(), resolvedStatusName, resolvedNote))
                .build());

        // The notifier is called after the archive write and activity record, within the same
        // method call.
        entityArchivedNotifier.notifyEntityArchived(workspaceId, com.calvitra.entityassignment.EntityType.PROPOSAL, proposalId, username);

        // This is the DTO read before the archive write, so it reflects the pre-archive state.
        return proposal;
    }

    /**
     * Takes no workspace id; the lookup is by proposal id alone.
     */
    public Integer getOpportunityIdForProposal(int proposalId) {
        return proposalRepository.getOpportunityIdForProposal(proposalId);
    }

    /**
     * Unarchives a proposal by its ID.
     * Validates that the proposal exists and is currently archived.
     *
     * @param proposalId The proposal ID to unarchive
     * @return ProposalDTO with unarchived information
     * @throws ProposalNotFoundException if the proposal does not exist
     * @throws ProposalNotArchivedException if the proposal is not archived
     * @throws SQLException if database access error occurs
     */
    @Transactional(rollbackFor = SQLException.class)
    public ProposalDTO unarchiveProposal(int proposalId) throws ProposalNotFoundException, ProposalNotArchivedException, SQLException {
        var ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String username = ctx.getUsername();

        ProposalDTO proposal = findAndValidateProposal(proposalId);
        // Unarchiving runs no lock check and sends no archived/unarchived notifier call, unlike
        // archiving.
        if (proposal.getArchivedAt() == null) {
            throw new ProposalNotArchivedException(proposalId);
        }

        proposalRepository.unarchiveProposal(workspaceId, proposalId);
        intercomService.sendUserEvent(username, IntercomEvents.UNARCHIVED_PROPOSAL.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.PROPOSALS)
                .subArea(SubArea.OVERVIEW)
                .action(ActionType.UNARCHIVE)
                .describedAs(ActivityEventDescription.PROPOSALS_OVERVIEW_UNARCHIVE, proposal.getTitle())
                .entity(ActivityEntityType.PROPOSAL, proposalId)
                .build());

        return proposal;
    }

    /**
     * Edits the archive reason (status + note) for an already-archived proposal.
     */
    public void editArchiveReason(int proposalId, Integer archiveStatusId, String archiveNote)
            throws ProposalNotFoundException, ProposalNotArchivedException,
                   ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        // This method has no @Transactional. The update and the activity record are separate
        // steps.
        var ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String username = ctx.getUsername();

        ProposalDTO proposal = findAndValidateProposal(proposalId);
        if (proposal.getArchivedAt() == null) {
            throw new ProposalNotArchivedException(proposalId);
        }

        // The old status name is captured before the update so the activity metadata can show both
        // old and new values.
        String previousStatusName = proposal.getArchiveStatusName();
        com.calvitra.archivestatus.dto.ArchiveStatus status =
                archiveStatusService.validateAndResolveReason(
                        com.calvitra.archivestatus.ArchiveStatusEntityType.PROPOSAL,
                        workspaceId, archiveStatusId, archiveNote);
        proposalRepository.updateArchiveReason(workspaceId, proposalId, status.getId(), archiveNote);

        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.PROPOSALS)
                .subArea(SubArea.OVERVIEW)
                .action(ActionType.UPDATE)
                .describedAs(ActivityEventDescription.PROPOSALS_OVERVIEW_ARCHIVE_REASON_EDITED, proposal.getTitle())
                .entity(ActivityEntityType.PROPOSAL, proposalId)
                .metadata(archiveStatusService.buildArchiveReasonEditMetadata(proposal.getTitle(),
                        previousStatusName, status.getName(), archiveNote))
                .build());
    }

    /**
     * Validates that a proposal is not archived, so that writes to archived proposals can be
     * rejected.
     *
     * @param proposalId The proposal ID to validate
     * @throws EntityIsArchivedException if the proposal is archived
     */
    public void assertProposalNotArchived(int proposalId) {
        // Reads the workspace from context. Use the two-argument variant where no context exists.
        assertProposalNotArchived(contextManagerService.getContext().getWorkspaceId(), proposalId);
    }

    /**
     * Workspace-scoped variant for callers that already have a workspaceId in hand and have no
     * tenant context to read from.
     */
    public void assertProposalNotArchived(int workspaceId, int proposalId) {
        ProposalDTO proposal =
                proposalRepository.findByIdIncludingArchived(workspaceId, proposalId);
        // A proposal that does not exist passes silently. Only an existing, archived proposal is
        // rejected.
        if (proposal != null && proposal.getArchivedAt() != null) {
            throw new EntityIsArchivedException(
                    ArchivedEntityType.PROPOSAL, proposalId);
        }
    }

  private ProposalDTO findAndValidateProposal(int proposalId) throws ProposalNotFoundException {
    var ctx = contextManagerService.getContext();
    int workspaceId = ctx.getWorkspaceId();

    // Use findByIdIncludingArchived to search both archived and non-archived proposals
    ProposalDTO proposal = proposalRepository.findByIdIncludingArchived(workspaceId, proposalId);
    if (proposal == null) {
      throw new ProposalNotFoundException("Proposal " + proposalId + " not found");
    }

    return proposal;
  }

  public List<ProposalListItem> getArchivedProposals() {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    // Newest first, by start date.
    List<ProposalListItem> items = proposalRepository.getProposalsForListViewArchived(workspaceId, "startedDate", "DESC");
    // Rewrites each item's startedBy in place through the setter.
    actorEnricher.enrich(items, List.of(ActorField.of(ProposalListItem::getStartedBy, ProposalListItem::setStartedBy)));
    return items;
  }

  /** Sets the proposal's owners as the response's assignees. */
  public void enrichWithAssignees(BaseProposalResponse response, int proposalId) throws SQLException {
    // Overwrites any assignees already set on the response.
    response.setAssignees(proposalOwnerRepository.getOwners(proposalId));
  }

  /**
   * Fails if the proposal, or the opportunity it belongs to, has any locked items.
   */
  public void assertNoLockedItemsAcrossCascade(int proposalId, com.calvitra.entity.Context ctx)
          throws EntityArchiveLockedException {
    // The result is copied into an ArrayList so addAll below works whatever list type the lock
    // service returns.
    List<LockedItem> lockedItems = new ArrayList<>(
            archiveLockCheckService.findLockedItems(EntityTypeEnum.PROPOSAL, proposalId, ctx.getWorkspaceId(), ctx.getUsername()));

    Integer opportunityId = getOpportunityIdForProposal(proposalId);
    // With no opportunity id, only the proposal's own locks are checked.
    if (opportunityId != null) {
      lockedItems.addAll(archiveLockCheckService.findLockedItems(
              EntityTypeEnum.OPPORTUNITY, opportunityId, ctx.getWorkspaceId(), ctx.getUsername()));
    }

    // Locks from the proposal and from its opportunity are reported together in one exception.
    if (!lockedItems.isEmpty()) {
      throw new EntityArchiveLockedException(lockedItems);
    }
  }
}
