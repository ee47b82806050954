/*
 * Each scheduled run loads the documents waiting on indexing, together with their workspace, and
 * groups them by workspace. For each group it sets up the workspace context, asks the RAG API for
 * the status of every document hash in one call, and then settles each document on its own. A
 * document reported as indexed or failed is handled in a fixed order: a notification is sent, its
 * status is written, and its collection is checked for completion. Any other document stays
 * untouched until the next run. Errors are caught at run, group and document level, so one failure
 * does not stop the rest.
 */
package com.calvitra.collection.service.schedule;

import com.calvitra.collection.domain.Collection;
import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.RagDocumentWithWorkspace;
import com.calvitra.collection.notification.RagDocumentNotificationService;
import com.calvitra.collection.repository.CollectionRepository;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.collection.service.RagDocumentStatusManager;
import com.calvitra.common.ContextManager;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.rag.domain.RagIndexStatus;
import com.calvitra.rag.service.RagApiService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Polls {@code vtrag} for indexing status of collection documents that are in
 * {@link RagDocumentStatusEnum#PROCESSING}, and drives the transition to
 * {@link RagDocumentStatusEnum#COMPLETED} or {@link RagDocumentStatusEnum#FAILED} once
 * {@code vtrag} reports the document as indexed or failed.
 *
 * <p>Polling is batched per workspace and always destroys the context after each scheduled run.
 */
@Service
@AllArgsConstructor
public class RagIndexStatusPoller {

  private static final Logger log = LoggerFactory.getLogger(RagIndexStatusPoller.class);

  private final RagDocumentRepository ragDocumentRepository;
  private final CollectionRepository collectionRepository;
  private final RagApiService ragApiService;
  private final RagDocumentStatusManager ragDocumentStatusManager;
  private final RagDocumentNotificationService ragDocumentNotificationService;
  private final ContextManager contextManager;

  /**
   * With a fixed delay, the next run starts 5000 ms (by default) after the previous one finishes,
   * so runs from this schedule never overlap.
   */
  @Scheduled(fixedDelayString = "${vtdocs.ragStatus.poller.interval:5000}")
  public void pollProcessingDocuments() {

    try {

      List<RagDocumentWithWorkspace> processingDocs = ragDocumentRepository
        .findProcessingDocumentsWithWorkspace();

      // This early return still passes through the finally block, so the context is destroyed even
      // when nothing is processing.
      if (processingDocs.isEmpty()) {
        return;
      }

      // groupingBy never builds an empty list, and within each workspace the documents keep the
      // order the repository returned.
      Map<Integer, List<RagDocumentWithWorkspace>> byWorkspace = processingDocs.stream()
        .collect(Collectors.groupingBy(RagDocumentWithWorkspace::workspaceId));

      byWorkspace.forEach(this::pollWorkspaceGroup);

    } catch (Exception e) {
      log.error("Error during RAG index status poll: {}", e.getMessage(), e);
    } finally {
      // The context is destroyed only here, once per run after all groups; pollWorkspaceGroup does
      // not destroy it between groups.
      contextManager.destroyContext();
    }
  }

  private void pollWorkspaceGroup(int workspaceId, List<RagDocumentWithWorkspace> group) {

    try {

      // The group is never empty, so get(0) is safe. The first document's username is used for the
      // whole workspace, and the context is set before the API call.
      contextManager.initializeContext(group.get(0).username(), workspaceId);

      List<RagDocument> docs = group.stream()
        .map(RagDocumentWithWorkspace::document)
        .toList();

      // Hashes are trimmed here and again in processDocument, so the request keys and the lookup
      // keys match even when a stored hash has surrounding whitespace.
      List<String> hashes = docs.stream()
        .map(d -> d.getHash().trim())
        .toList();

      List<RagIndexStatus> statuses = ragApiService.getIndexStatuses(hashes);

      // toMap throws if the API returns the same docId twice; the catch below then skips the whole
      // workspace for this run.
      Map<String, RagIndexStatus> statusByDocId = statuses.stream()
        .collect(Collectors.toMap(RagIndexStatus::docId, Function.identity()));

      docs.forEach(doc -> processDocumentSafely(doc, statusByDocId));

    } catch (Exception e) {
      log.error("Error polling RAG status for workspace {}: {}", workspaceId, e.getMessage(), e);
    }
  }

  /**
   * Catching per document lets the rest of the group be settled when one document fails.
   */
  private void processDocumentSafely(RagDocument doc, Map<String, RagIndexStatus> statusByDocId) {

    try {
      processDocument(doc, statusByDocId);
    } catch (Exception e) {
      log.error("Error processing RAG status poll for doc id {}: {}",
        doc.getId(), e.getMessage(), e);
    }
  }

  private void processDocument(RagDocument doc, Map<String, RagIndexStatus> statusByDocId) {

    String trimmedHash = doc.getHash().trim();
    // The result is null when the API returned no record for this hash.
    RagIndexStatus ragStatus = statusByDocId.get(trimmedHash);

    if (ragStatus == null) {
      log.warn("No vtrag status record for doc id {} (hash {}); leaving as PROCESSING",
        doc.getId(), trimmedHash);
      return;
    }

    // Only indexed or failed counts as final; any other state is polled again on the next run.
    if (!ragStatus.isIndexed() && !ragStatus.isFailed()) {
      // Not yet terminal on vtrag's side.
      return;
    }

    Optional<Collection> collectionOpt = collectionRepository.findById(doc.getCollectionId());

    if (collectionOpt.isEmpty()) {
      log.warn("Collection {} not found for doc id {}; leaving as PROCESSING",
        doc.getCollectionId(), doc.getId());
      return;
    }

    Collection collection = collectionOpt.get();
    String username = collection.getUsername();
    Integer workspaceUserId = collection.getWorkspaceUserId();

    // In each of these early returns the document stays PROCESSING, so it is retried on every run
    // until the collection data is present.
    if (username == null || workspaceUserId == null) {
      log.warn("Collection {} has null username or workspaceUserId for doc id {}; leaving as PROCESSING",
        doc.getCollectionId(), doc.getId());
      return;
    }

    // isIndexed is checked first, so a status with both flags set is treated as indexed.
    if (ragStatus.isIndexed()) {
      handleIndexed(doc, username, workspaceUserId);
    } else {
      handleFailed(doc, ragStatus.errorMessage(), username, workspaceUserId);
    }
  }

  /**
   * Both the initiator and the collection owner are the collection's username.
   */
  private void handleIndexed(RagDocument doc, String username, int workspaceUserId) {

    NotificationRecipients recipients = NotificationRecipients.builder()
      .initiatorUserId(username)
      .collectionOwnerUserId(username)
      .build();

    IndexFile indexFile = new IndexFile(
      (long) doc.getId(),
      doc.getHash().trim(),
      doc.getTitle(),
      null
    );

    // The notification is sent before the status update. If it throws, the status stays PROCESSING
    // and the document is picked up again on the next poll.
    ragDocumentNotificationService.notifyRagDocumentIndexingCompleted(recipients, indexFile, doc.getFlowId());
    ragDocumentStatusManager.updateStatusDbOnly(doc, RagDocumentStatusEnum.COMPLETED, null);
    // This runs after this document's status update, and only on the final paths.
    ragDocumentStatusManager.completeCollectionIfAllTerminal(doc.getCollectionId(), username, workspaceUserId,
      doc.getFlowId());
  }

  /**
   * This follows the same order as handleIndexed. The API's error message goes into both the
   * notification and the stored status.
   */
  private void handleFailed(RagDocument doc, String errorMessage, String username, int workspaceUserId) {

    NotificationRecipients recipients = NotificationRecipients.builder()
      .initiatorUserId(username)
      .collectionOwnerUserId(username)
      .build();

    IndexFile indexFile = new IndexFile(
      (long) doc.getId(),
      doc.getHash().trim(),
      doc.getTitle(),
      errorMessage
    );

    ragDocumentNotificationService.notifyRagDocumentIndexingFailed(recipients, indexFile, doc.getFlowId());
    ragDocumentStatusManager.updateStatusDbOnly(doc, RagDocumentStatusEnum.FAILED, errorMessage);
    ragDocumentStatusManager.completeCollectionIfAllTerminal(doc.getCollectionId(), username, workspaceUserId,
      doc.getFlowId());
  }
}
