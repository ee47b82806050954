package com.calvitra.proposaloutline.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.entityassignment.repository.OutlineSectionAssigneeRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.proposaloutline.dto.DetachDocumentRequestDto;
import com.calvitra.proposaloutline.dto.DetachDocumentResponseDto;
import com.calvitra.proposaloutline.dto.ExistingDocumentAction;
import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Detects when newly-added or moved flat outline items fall inside a run of items that is linked to
 * a document, and auto-links them so the document inherits the new items. Also detaches and
 * releases documents from their outline items.
 *
 * <p>Detection rule: an unlinked candidate item inherits a documentId if the nearest linked item
 * BEFORE it and the nearest linked item AFTER it are linked to that same document, where "nearest"
 * means reached by walking only over other candidate items.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineAutoLinkService {

  private static final String DETACHED_PREFIX = "DETACHED - ";

  private final ProposalOutlineItemRepository outlineItemRepository;
  private final OutlineDocumentSyncService outlineDocumentSyncService;
  private final NextgenDocumentRepository nextgenDocumentRepository;
  private final ProposalDocumentRepository proposalDocumentRepository;
  private final ActivityLogService activityLogService;
  private final ContextManagerService contextManagerService;
  private final OutlineSectionAssigneeRepository outlineSectionAssigneeRepository;
  private final OutlineDocumentChangeNotifier outlineDocumentChangeNotifier;

  /** Self-reference through the Spring proxy. */
  @Lazy @Autowired private OutlineAutoLinkService self;

  /**
   * Auto-links newly-added and moved items to surrounding documents if they fall between linked
   * items.
   *
   * @param outlineId outline being modified
   * @param newItemIds IDs of items created during this commit
   * @param movedItemIds IDs of items whose orderIndex changed during this commit; only the ones
   *     that are still unlinked are considered
   * @param workspaceId workspace
   * @param username acting user
   */
  public void autoLinkItemsToDocuments(
      Integer outlineId,
      Set<Integer> newItemIds,
      Set<Integer> movedItemIds,
      Integer workspaceId,
      String username) {
    // Collect all candidate item IDs
    Set<Integer> candidateIds = new HashSet<>();
    // New items are added even if they are already linked; detection skips those later.
    if (newItemIds != null) candidateIds.addAll(newItemIds);

    // Load the whole outline once; moved items are only candidates while they have no document link.
    List<ProposalOutlineItem> allItems =
        outlineItemRepository.findByProposalOutlineId(outlineId, workspaceId);

    // Moved IDs that are not in this outline, or that are already linked, are dropped here.
    Set<Integer> movedItemsNeedingLink = filterUnlinkedItems(allItems, movedItemIds);
    candidateIds.addAll(movedItemsNeedingLink);

    if (candidateIds.isEmpty()) {
      return;
    }

    // Group the candidates that sit between items of the same document by that document.
    Map<Integer, List<ProposalOutlineItem>> additionsByDocId =
        detectAutoLinkCandidates(allItems, candidateIds);

    if (additionsByDocId.isEmpty()) {
      return;
    }

    log.info(
        "Auto-linking {} items to {} documents for outlineId={}",
        additionsByDocId.values().stream().mapToInt(List::size).sum(),
        additionsByDocId.size(),
        outlineId);

    // For each document, merge the new items' content and link them
    for (Map.Entry<Integer, List<ProposalOutlineItem>> entry : additionsByDocId.entrySet()) {
      // Every document is processed against the same allItems snapshot loaded above. Each
      // candidate maps to one document, so the groups do not overlap.
      applyAutoLinkForDocument(entry.getKey(), entry.getValue(), allItems, workspaceId, username);
    }
  }

  /**
   * Returns the subset of {@code itemIds} that exist in {@code allItems} and have no document link.
   */
  private Set<Integer> filterUnlinkedItems(List<ProposalOutlineItem> allItems, Set<Integer> itemIds) {
    // Null or empty input means there are no moved candidates.
    if (itemIds == null || itemIds.isEmpty())
      return Set.of();

    return allItems.stream()
        .filter(item -> itemIds.contains(item.getId()) && item.getNextgenDocumentId() == null)
        .map(ProposalOutlineItem::getId)
        .collect(Collectors.toSet());
  }

  /**
   * Detects which items should be auto-linked to an existing document based on their 
   * contiguity with already-linked items.
   *
   * @param allItems The full list of items in the outline, in order.
   * @param candidateIds The IDs of newly added or moved items to consider.
   * @return A map of documentId -> List of items to link to that document.
   */
  Map<Integer, List<ProposalOutlineItem>> detectAutoLinkCandidates(
      List<ProposalOutlineItem> allItems, Set<Integer> candidateIds) {
    // LinkedHashMap keeps documents in the order their first candidate appears, which is also the
    // order they are processed in.
    Map<Integer, List<ProposalOutlineItem>> additionsByDocId = new LinkedHashMap<>();

    // List position is treated as outline position: neighbours are found by index, not by
    // orderIndex.
    for (int idx = 0; idx < allItems.size(); idx++) {
      ProposalOutlineItem item = allItems.get(idx);

      // Skip items that are not candidates or already have a link
      if (!candidateIds.contains(item.getId()) || item.getNextgenDocumentId() != null) {
        continue;
      }

      // Find the single common document ID shared by the nearest neighbors in both directions
      Integer docId = findSharedDocumentId(allItems, idx, candidateIds);

      if (docId != null) {
        additionsByDocId.computeIfAbsent(docId, k -> new ArrayList<>()).add(item);
      }
    }

    return additionsByDocId;
  }

  /**
   * Checks if the item at {@code idx} is structurally between two linked items belonging to the same document.
   */
  private Integer findSharedDocumentId(
      List<ProposalOutlineItem> allItems, int idx, Set<Integer> skipIds) {
    // 1. Find the linked item immediately before
    ProposalOutlineItem prevLinked = scanForLinkedItem(allItems, idx, -1, skipIds);
    // No valid prev -> can't auto-link
    if (prevLinked == null)
      return null; 

    // 2. Find the linked item immediately after
    ProposalOutlineItem nextLinked = scanForLinkedItem(allItems, idx, 1, skipIds);
    // No valid next -> can't auto-link
    if (nextLinked == null)
      return null; 

    // 3. Ensure both linked items are the SAME document
    if (!prevLinked.getNextgenDocumentId().equals(nextLinked.getNextgenDocumentId())) {
      // Different doc -> no auto-link
      return null; 
    }

    // Both neighbours came from the scan as linked items, so this is never null.
    return prevLinked.getNextgenDocumentId();
  }

  /**
   * Walks outward from {@code fromIndex} in {@code direction} (+1 or -1) and returns the first
   * linked item, or null if an unlinked non-candidate item or the end of the outline comes first.
   */
  ProposalOutlineItem scanForLinkedItem(
      List<ProposalOutlineItem> allItems, int fromIndex, int direction, Set<Integer> skipIds) {
    // direction must be 1 or -1. The item at fromIndex itself is never examined.
    for (int i = fromIndex + direction; i >= 0 && i < allItems.size(); i += direction) {
      ProposalOutlineItem candidate = allItems.get(i);

      // Found a linked neighbor
      if (candidate.getNextgenDocumentId() != null) {
        // A candidate that is already linked counts as a neighbour, because this check comes
        // before the skip check.
        return candidate;
      }

      // Intermediate item is a candidate -> skip it and keep looking through the block
      if (skipIds.contains(candidate.getId())) {
        continue;
      }

      // An unlinked item that is not a candidate ends the block.
      return null;
    }

    // Reached the end of the outline without finding a linked item
    return null;
  }

  private void applyAutoLinkForDocument(
      Integer docId,
      List<ProposalOutlineItem> newItems,
      List<ProposalOutlineItem> allItems,
      Integer workspaceId,
      String username) {

    // The group is the items already linked to THIS doc plus the items being added, in outline order.
    Set<Integer> newItemIdSet = newItems.stream().map(ProposalOutlineItem::getId).collect(Collectors.toSet());
    // The group is sorted by orderIndex, whereas detection used list position.
    List<ProposalOutlineItem> allGroupItems = allItems.stream()
        .filter(i -> docId.equals(i.getNextgenDocumentId())
            || newItemIdSet.contains(i.getId()))
        .sorted(Comparator.comparingInt(ProposalOutlineItem::getOrderIndex))
        .toList();

    // Base level is the level of the document's first existing item, or 1 if it has none.
    int baseLevel =
        allGroupItems.stream()
            .filter(i -> docId.equals(i.getNextgenDocumentId()))
            .findFirst()
            .map(ProposalOutlineItem::getLevel)
            .orElse(1);

    // Merge the new items into the document's content
    outlineDocumentSyncService.applyAdditions(docId, newItems, allGroupItems, baseLevel, username);

    // Link all new items to the document in a single batch update.
    List<Integer> itemIds = newItems.stream().map(ProposalOutlineItem::getId).toList();
    // Linking runs after the content merge, so if applyAdditions throws, the items stay unlinked.
    outlineItemRepository.batchLinkDocument(itemIds, docId, workspaceId);
  }

  /**
   * Detaches a document from the outline items it was linked to. The linked items are deleted,
   * except those the request asks to keep, which are unlinked instead. Items listed for deletion
   * in the request are deleted as well.
   *
   * <p>After the outline item rows are dealt with, the document itself is either deleted (if
   * {@link DetachDocumentRequestDto#isDeleteDocument()} is true), renamed (if a new document name is
   * supplied), or left with its current name.
   *
   * @param ownerType the owning type (proposal or misc-analysis); routes the document delete to the
   *     correct repository
   * @param ownerId the owning proposal or misc-analysis id, for the activity entry (may be null)
   * @param itemId the ID of one of the outline items linked to the document (used to find the
   *     document if not provided in request)
   * @param workspaceId workspace the operation is scoped to
   * @param request optional request with new document name, items to keep or delete, and
   *     delete-document flag
   * @param username acting user; used to clear the kept document's outline item ids and for the
   *     change notification
   * @return document ID that was detached, the detached item IDs, and whether document was deleted
   */
  @Transactional
  public DetachDocumentResponseDto detachDocument(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer itemId,
      Integer workspaceId,
      DetachDocumentRequestDto request,
      String username) {
    log.info(
        "Detaching document from outline items: ownerType={}, ownerId={}, itemId={}, workspaceId={}",
        ownerType,
        ownerId,
        itemId,
        workspaceId);

    // Find the item to get the document ID
    ProposalOutlineItem item =
        outlineItemRepository
            .findById(itemId, workspaceId)
            .orElseThrow(
                () -> new IllegalArgumentException("Outline item not found: itemId=" + itemId));

    // Get the document ID from the item or from request
    Integer docId = item.getNextgenDocumentId();
    // The request's documentId is used only when the item itself has no link.
    if (docId == null && request != null) {
      docId = request.getDocumentId();
    }
    if (docId == null) {
      throw new IllegalArgumentException(
          "Outline item is not linked to any document: itemId=" + itemId);
    }

    // Find all items currently linked to this document
    List<ProposalOutlineItem> linkedItems =
        outlineItemRepository.findByNextgenDocumentId(docId, workspaceId);

    // This includes the kept items, so the response lists every item that was linked.
    List<Integer> detachedItemIds = linkedItems.stream().map(ProposalOutlineItem::getId).toList();
    Set<Integer> requestedKeepIds = requestedKeepIds(request);

    // Keep IDs that are not linked to this document are ignored.
    List<Integer> keepIds = detachedItemIds.stream().filter(requestedKeepIds::contains).toList();
    List<Integer> removedItemIds =
        detachedItemIds.stream().filter(id -> !requestedKeepIds.contains(id)).toList();

    // Snapshot the outgoing sections' assignees and titles BEFORE the rows are deleted/unlinked,
    // so they can be passed to the change notification.
    List<Integer> assigneesBeforeDelete =
        removedItemIds.isEmpty()
            ? List.of()
            : outlineSectionAssigneeRepository
                .listAssigneesByDocumentForItems(workspaceId, removedItemIds)
                .getOrDefault(docId, List.of());

    // Titles are taken from the loaded rows because those rows are deleted below.
    Set<Integer> removedIdSet = new HashSet<>(removedItemIds);
    List<String> removedSectionTitles =
        linkedItems.stream()
            .filter(linked -> removedIdSet.contains(linked.getId()))
            .map(ProposalOutlineItem::getTitle)
            .filter(Objects::nonNull)
            .toList();

    // Items to keep are unlinked rather than deleted.
    if (!keepIds.isEmpty()) {
      // This must run before batchDeleteByDocumentId below. A kept item still linked at that point
      // would be deleted with the others.
      outlineItemRepository.batchUnlinkByIds(keepIds, workspaceId);
    }

    // Items explicitly listed for deletion (and not kept) are deleted, whether linked or not.
    List<Integer> explicitDeleteIds = requestedDeleteIds(request, requestedKeepIds);
    // Deletion is limited to the outline of the item passed in. A keep ID always wins over a
    // delete ID.
    if (!explicitDeleteIds.isEmpty()) {
      outlineItemRepository.batchDeleteByIds(
          explicitDeleteIds, item.getProposalOutlineId(), workspaceId);
    }

    // Delete the items still linked to the document.
    outlineItemRepository.batchDeleteByDocumentId(docId, workspaceId);

    // When the document is kept, clear its outline item ids.
    boolean shouldDelete = request != null && request.isDeleteDocument();
    // This runs only when the document survives. A null username skips clearing the ids.
    if (!shouldDelete && username != null) {
      outlineDocumentSyncService.removeOutlineItemIds(docId, username);
    }

    // Check if request indicates to delete the document OR just rename it
    boolean documentDeleted = false;
    String newDocumentName = null;

    // Delete takes precedence over a new name. Unlike releaseDocument, a blank name here leaves
    // the document name unchanged rather than applying the DETACHED prefix.
    if (request != null && request.isDeleteDocument()) {
      // Delete the document. Capture its name first for the audit trail.
      String deletedName = fetchDocumentNameQuietly(docId);
      if (ownerType == OutlineOwnerType.MISC_ANALYSIS) {
        nextgenDocumentRepository.deleteMiscAnalysisNextgenDocumentByIdAndWorkspaceId(
            docId, workspaceId);
      } else {
        proposalDocumentRepository.deleteProposalNextgenDocumentByIdAndWorkspaceId(
            docId, workspaceId);
      }
      documentDeleted = true;
      log.info("Deleted document {} after detaching from outline items", docId);
      recordDocumentDeleted(ownerType, ownerId, docId, workspaceId, deletedName);
    } else if (request != null
        && request.getNewDocumentName() != null
        && !request.getNewDocumentName().trim().isEmpty()) {
      // Use the provided name (rename and keep)
      String trimmedName = request.getNewDocumentName().trim();
      nextgenDocumentRepository.updateName(docId, trimmedName);
      newDocumentName = trimmedName;
      log.info("Renamed document {} to '{}' after detaching from outline items", docId, trimmedName);
      recordDocumentRenamed(ownerType, ownerId, docId, workspaceId, trimmedName);
    }

    log.info(
        "Successfully detached document {} from {} outline items", docId, detachedItemIds.size());

    // Notify about the sections that were removed, with the titles and assignees captured above.
    if (!removedItemIds.isEmpty()) {
      // Sent whenever sections were removed, whether or not the document itself was deleted.
      outlineDocumentChangeNotifier.notifyDocumentDeleted(
          workspaceId,
          ownerType,
          ownerId,
          username,
          docId,
          removedSectionTitles,
          assigneesBeforeDelete);
    }

    return DetachDocumentResponseDto.builder()
        .documentId(docId)
        .detachedItemIds(detachedItemIds)
        .documentDeleted(documentDeleted)
        .newDocumentName(newDocumentName)
        .build();
  }

  /**
   * Releases a nextgen document that a combine has superseded. All outline items linked to it are
   * unlinked; the document is then either deleted ({@link ExistingDocumentAction#DELETE}) or kept
   * and renamed with the {@code DETACHED - } prefix.
   *
   * @param ownerType the owning type, routing the document delete
   * @param ownerId the owning proposal or misc-analysis id, for the activity log
   * @param documentId the document being released
   * @param workspaceId workspace the operation is scoped to
   * @param action DELETE to remove the document, otherwise it is kept
   * @param username acting user; used to clear the kept document's outline item ids
   * @throws SQLException if the document cannot be read
   */
  @Transactional(rollbackFor = SQLException.class)
  public ReleasedDocument releaseDocumentForCombine(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      Integer workspaceId,
      ExistingDocumentAction action,
      String username)
      throws SQLException {

    log.debug(
        "Releasing document {} superseded by combine: ownerType={}, action={}, workspaceId={}",
        documentId,
        ownerType,
        action,
        workspaceId);
    // A combine never supplies a name, so a kept document always gets the DETACHED prefix.
    return releaseDocument(
        ownerType, ownerId, documentId, workspaceId, action == ExistingDocumentAction.DELETE, null, username);
  }

  /**
   * Releases the document linked to an outline that is about to be deleted.
   *
   * <p>A blank or {@code null} {@code newDocumentName} falls back to the {@code DETACHED - }
   * rename when the document is kept.
   *
   * @param ownerType the owning type (proposal or misc-analysis)
   * @param ownerId the owning proposal or misc-analysis id, for the activity entry (may be null)
   * @param documentId the document linked to the outline being deleted
   * @param workspaceId workspace the operation is scoped to
   * @param deleteDocument true to delete the document; false to keep and rename it
   * @param newDocumentName when keeping, the supplied rename; blank falls back to the DETACHED prefix
   * @param username acting user; used to clear the kept document's outline item ids
   * @throws SQLException if the document cannot be read
   */
  @Transactional(rollbackFor = SQLException.class)
  public ReleasedDocument releaseDocumentForOutlineDelete(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      Integer workspaceId,
      boolean deleteDocument,
      String newDocumentName,
      String username)
      throws SQLException {

    log.debug(
        "Releasing document {} linked to a deleted outline: ownerType={}, delete={}, workspaceId={}",
        documentId,
        ownerType,
        deleteDocument,
        workspaceId);
    return releaseDocument(ownerType, ownerId, documentId, workspaceId, deleteDocument, newDocumentName, username);
  }

  /**
   * Shared release path for a linked document. All linking items are unlinked first, then:
   *
   * <ul>
   *   <li><b>Delete:</b> the document is deleted. No rename.
   *   <li><b>Keep:</b> its outline item ids are cleared (when a username is given) and it is
   *       renamed to {@code explicitName} (blank → {@code DETACHED - } prefix).
   * </ul>
   */
  private ReleasedDocument releaseDocument(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      Integer workspaceId,
      boolean delete,
      String explicitName,
      String username)
      throws SQLException {

    // Unlink every item from the document first.
    outlineItemRepository.batchUnlinkByDocumentId(documentId, workspaceId);

    // Items are unlinked before either branch, so they remain in the outline whether the document
    // is deleted or kept.
    if (delete) {
      // Unlike detachDocument, a failed name read here propagates the SQLException before the
      // delete runs.
      final String deletedName = currentDocumentName(documentId);
      if (ownerType == OutlineOwnerType.MISC_ANALYSIS) {
        nextgenDocumentRepository.deleteMiscAnalysisNextgenDocumentByIdAndWorkspaceId(
            documentId, workspaceId);
      } else {
        proposalDocumentRepository.deleteProposalNextgenDocumentByIdAndWorkspaceId(
            documentId, workspaceId);
      }
      log.debug("Deleted released document {}", documentId);
      recordDocumentDeleted(ownerType, ownerId, documentId, workspaceId, deletedName);
      return new ReleasedDocument(documentId, true, null);
    }

    if (username != null) {
      outlineDocumentSyncService.removeOutlineItemIds(documentId, username);
    }
    // An explicit name is trimmed; a null or blank one falls back to detachedName.
    final String retainedName =
        hasText(explicitName) ? explicitName.trim() : detachedName(documentId);
    nextgenDocumentRepository.updateName(documentId, retainedName);
    log.debug("Retained document {} renamed '{}'", documentId, retainedName);
    recordDocumentRenamed(ownerType, ownerId, documentId, workspaceId, retainedName);
    return new ReleasedDocument(documentId, false, retainedName);
  }

  /** Whether {@code value} is a non-blank string. */
  private static boolean hasText(String value) {
    return value != null && !value.isBlank();
  }

  /**
   * What {@link #releaseDocument} did with a linked document.
   *
   * @param documentId the document that was released
   * @param deleted true if it was deleted, false if kept (renamed)
   * @param newName the surviving name when kept; null when deleted
   */
  public record ReleasedDocument(Integer documentId, boolean deleted, String newName) {}

  // ---------------------------------------------------------------------------
  // Activity recording for document delete/rename.
  // Logged against the owning area (PROPOSALS/MISC_ANALYSIS) + DOCUMENT_EDITING sub-area.
  // ---------------------------------------------------------------------------

  private void recordDocumentDeleted(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      Integer workspaceId,
      String documentName) {
    // Deletes use a misc-analysis description for misc-analysis owners, while renames share one
    // description for both.
    ActivityEventDescription description =
        ownerType == OutlineOwnerType.MISC_ANALYSIS
            ? ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_DELETE
            : ActivityEventDescription.DOCUMENT_EDITING_DELETE;
    recordDocumentEvent(
        ownerType, ownerId, documentId, workspaceId, ActionType.DELETE, description, documentName);
  }

  private void recordDocumentRenamed(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      Integer workspaceId,
      String newName) {
    recordDocumentEvent(
        ownerType,
        ownerId,
        documentId,
        workspaceId,
        ActionType.UPDATE,
        ActivityEventDescription.DOCUMENT_EDITING_RENAME,
        newName);
  }

  private void recordDocumentEvent(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      Integer workspaceId,
      ActionType action,
      ActivityEventDescription description,
      String documentName) {
    if (ownerId == null) {
      // Skip the log entry rather than failing the operation over a missing owner id.
      log.warn("Skipping document activity for document {}: no owner id supplied", documentId);
      return;
    }
    // The actor comes from the request context, not from the username passed to the release or
    // detach methods.
    activityLogService.record(
        ActivityEvent.builder()
            .actor(contextManagerService.getContext().getUsername())
            .workspace(workspaceId)
            .area(areaFor(ownerType))
            .subArea(SubArea.DOCUMENT_EDITING)
            .action(action)
            .entity(ActivityEntityType.DOCUMENT, documentId)
            .owner(ownerEntityTypeFor(ownerType), ownerId)
            .describedAs(description, documentName)
            .build());
  }

  /** Maps the grouping owner type to the activity Area. */
  private static Area areaFor(OutlineOwnerType ownerType) {
    return ownerType == OutlineOwnerType.MISC_ANALYSIS ? Area.MISC_ANALYSIS : Area.PROPOSALS;
  }

  /** Maps the grouping owner type to the owning activity ActivityEntityType. */
  private static ActivityEntityType ownerEntityTypeFor(OutlineOwnerType ownerType) {
    return ownerType == OutlineOwnerType.MISC_ANALYSIS
        ? ActivityEntityType.MISC_ANALYSIS
        : ActivityEntityType.PROPOSAL;
  }

  /**
   * The document's current name, captured for the delete-audit trail. Null if the document cannot
   * be found.
   */
  private String currentDocumentName(Integer documentId) throws SQLException {
    NextgenDocument document =
        nextgenDocumentRepository.fetchNextgenDocument(documentId);
    return document == null ? null : document.getName();
  }

  /** currentDocumentName for the delete audit, but never fail the detach over a missing log name. */
  private String fetchDocumentNameQuietly(Integer documentId) {
    try {
      return currentDocumentName(documentId);
    } catch (SQLException e) {
      log.warn(
          "Could not read name of document {} before deleting it: {}", documentId, e.getMessage());
      return null;
    }
  }

  /**
   * Computes the renamed name for an unlinked document. If the current name already starts with
   * "DETACHED - ", returns it unchanged (idempotent). Otherwise returns "DETACHED - " +
   * currentName.
   */
  private String detachedName(Integer documentId) throws SQLException {
    NextgenDocument document =
        nextgenDocumentRepository.fetchNextgenDocument(documentId);

    final String currentName = document.getName();
    if (currentName == null || currentName.isBlank()) {
      // A missing or blank name becomes "DETACHED -", with no trailing space.
      return DETACHED_PREFIX.trim();
    }
    // "Plan" becomes "DETACHED - Plan". A second release leaves "DETACHED - Plan" as it is instead
    // of stacking the prefix.
    return currentName.startsWith(DETACHED_PREFIX) ? currentName : DETACHED_PREFIX + currentName;
  }

  private static Set<Integer> requestedKeepIds(DetachDocumentRequestDto request) {
    if (request == null || request.getOutlineItemIdsToKeep() == null) {
      return Set.of();
    }

    // Copied into a HashSet because it is probed with contains for every linked item.
    return new HashSet<>(request.getOutlineItemIdsToKeep());
  }

  private static List<Integer> requestedDeleteIds(
      DetachDocumentRequestDto request, Set<Integer> keepIds) {
    if (request == null || request.getOutlineItemIdsToDelete() == null) {
      return List.of();
    }

    // Null IDs are dropped, and any ID also in keepIds is left out.
    return request.getOutlineItemIdsToDelete().stream()
        .filter(id -> id != null && !keepIds.contains(id))
        .toList();
  }

  /**
   * Identifies items whose orderIndex has changed between the existing items map and the new
   * outline structure. These are "moved" items that may need auto-linking to a new surrounding
   * document.
   *
   * @param newOutline the flat outline being committed (with new orderIndex values from the client)
   * @param existingItemsById map of item ID → existing item
   * @return set of item IDs whose orderIndex has changed
   */
  public Set<Integer> detectMovedItemIds(
      FlatOutlineStructureDto newOutline, Map<Integer, ProposalOutlineItem> existingItemsById) {

    if (newOutline == null || newOutline.getSections() == null) {
      return Set.of();
    }

    Set<Integer> movedIds = new HashSet<>();

    for (FlatOutlineSectionDto section : newOutline.getSections()) {
      // Skip new items (id == null) — they can't be "moved", only "added"
      if (section.getId() == null) {
        continue;
      }

      ProposalOutlineItem existing = existingItemsById.get(section.getId());
      // IDs the existing map does not know are ignored.
      if (existing == null) {
        continue;
      }

      // If position changed, this item was moved
      if (!Objects.equals(existing.getOrderIndex(), section.getOrderIndex())) {
        movedIds.add(section.getId());
      }
    }

    return movedIds;
  }
}
