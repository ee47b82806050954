/*
 * Tracks the processing status of RAG documents per batch and decides when a collection is
 * finished. initializeDocuments registers a batch's documents in an in-memory map keyed by a main
 * tracking id. Each updateStatus call then persists the document status, appends a status history
 * row, mirrors the status in that map and checks whether every document in the batch has reached
 * COMPLETED or FAILED. The caller that sees this and removes the batch from the map sets the
 * collection status, sends the notification and schedules flow cleanup.
 * completeCollectionIfAllTerminal makes the same decision from the database alone, and
 * cleanupOldEntries fails documents of batches left idle past the retention window.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.CollectionStatus;
import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatus;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.notification.CollectionNotificationService;
import com.calvitra.collection.repository.CollectionRepository;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.collection.repository.RagDocumentStatusRepository;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.util.QueueUtil;
import com.calvitra.sse.service.EnhancedSseService;

import java.time.OffsetDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
@EnableScheduling
public class RagDocumentStatusManager {

    private final RagDocumentStatusRepository ragDocumentStatusRepository;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionRepository collectionRepository;
    private final CollectionNotificationService collectionNotificationService;
    private final EnhancedSseService enhancedSseService;

    /**
     * Maps each main tracking id to a map of document tracking id to document. updateMapStatus
     * changes the documents' status fields in place, and the completion check reads them. Entries
     * leave on completion or eviction.
     */
    private final ConcurrentHashMap<String, Map<String, RagDocument>> processingStatus = new ConcurrentHashMap<>();
    /**
     * Holds the last time each main tracking id was initialised or updated; cleanupOldEntries
     * compares it with the retention cutoff.
     */
    private final ConcurrentHashMap<String, OffsetDateTime> processingLastUpdated = new ConcurrentHashMap<>();

    /**
     * Retention window in hours, one by default. With 1, an entry last touched 90 minutes ago is
     * evicted, while one touched 30 minutes ago stays.
     */
    @Value("${rag.processing.retention.hours:1}")
    private int retentionHours;

    /**
     * Uses computeIfAbsent, so calling again with the same main tracking id adds to the existing
     * batch rather than replacing it. A document whose tracking id matches an earlier one replaces
     * that entry.
     */
    public void initializeDocuments(String mainTrackingId, String username, List<RagDocument> collection) {
        log.info("Initializing map with mainTrackingId id {}", mainTrackingId);
        Map<String, RagDocument> documentMap = processingStatus.computeIfAbsent(mainTrackingId, id -> new ConcurrentHashMap<>());

        collection.forEach(document -> {
            // Enum.valueOf throws IllegalArgumentException when the source's name has no
            // FileSourceEnum constant. The exception leaves earlier documents in the map and skips
            // setting the timestamp.
            String documentTrackingId = QueueUtil.asDocumentTrackingId(
                    username,
                    document.getTitle(),
                    FileSourceEnum.valueOf(document.getSource().name())
            );
            log.info("Initializing child map with tracking id {}", documentTrackingId);
            documentMap.put(documentTrackingId, document);
        });

        processingLastUpdated.put(mainTrackingId, OffsetDateTime.now());
    }

    /**
     * Behaves like the nine-argument form with a null flow id.
     */
    public void updateStatus(
            RagDocument document,
            RagDocumentStatusEnum status,
            String errorMessage,
            String mainTrackingId,
            String trackingId,
            String username,
            int workspaceUserId,
            int collectionId) {
        updateStatus(document, status, errorMessage, mainTrackingId, trackingId, username, workspaceUserId, collectionId, null);
    }

    public void updateStatus(
            RagDocument document,
            RagDocumentStatusEnum status,
            String errorMessage,
            String mainTrackingId,
            String trackingId,
            String username,
            int workspaceUserId,
            int collectionId,
            String flowId) {
        // Order matters: the in-memory status must be set before the completion check, because
        // that check reads only the map, not the database.
        saveRagDocument(document, status);
        saveRagDocumentStatus(document, status, errorMessage);
        updateMapStatus(mainTrackingId, trackingId, status);
        checkAndCompleteCollection(mainTrackingId, username, workspaceUserId, collectionId, flowId);
    }

    private void saveRagDocument(RagDocument ragDocument, RagDocumentStatusEnum status) {
        ragDocumentRepository.updateDocumentStatus(ragDocument, status);
    }

    private void saveRagDocumentStatus(RagDocument document, RagDocumentStatusEnum status, String errorMessage) {
        RagDocumentStatus ragDocumentStatus = new RagDocumentStatus();
        ragDocumentStatus.setRagDocumentId(document.getId());
        ragDocumentStatus.setStatus(status);
        ragDocumentStatus.setStatusDate(OffsetDateTime.now());
        // The error message is stored only for FAILED; any other status gets a null message even
        // when one is passed.
        ragDocumentStatus.setErrorMessage(status.equals(RagDocumentStatusEnum.FAILED) ? errorMessage : null);
        ragDocumentStatusRepository.saveDocumentQueueStatus(ragDocumentStatus);
    }

    /**
     * A tracking id not in the batch is ignored. The timestamp is still written even when no batch
     * exists for the main tracking id, and cleanupOldEntries later drops such a timestamp-only
     * entry with nothing to fail.
     */
    private void updateMapStatus(String mainTrackingId, String trackingId, RagDocumentStatusEnum status) {
        Map<String, RagDocument> ragDocumentMap = processingStatus.get(mainTrackingId);
        if (ragDocumentMap != null) {
            RagDocument ragDocument = ragDocumentMap.get(trackingId);
            if (ragDocument != null) {
                ragDocument.setStatus(status);
            }
        }
        processingLastUpdated.put(mainTrackingId, OffsetDateTime.now());
    }

    /**
     * allMatch is true on an empty map, so a batch initialised with no documents counts as
     * finished and as all completed.
     */
    private void checkAndCompleteCollection(String mainTrackingId, String username, int workspaceUserId, int collectionId, String flowId) {
        Map<String, RagDocument> ragDocumentMap = processingStatus.get(mainTrackingId);
        if (ragDocumentMap == null) {
            log.info("Collection {} already completed and removed by another thread", mainTrackingId);
            return;
        }

        boolean allFinished = ragDocumentMap.values().stream()
                .allMatch(doc -> isTerminalStatus(doc.getStatus()));

        // Returns while any document is still non-terminal; a later update for the same batch runs
        // this check again.
        if (!allFinished) return;
        // Only the thread that removes this map finalizes the collection.
        if (!processingStatus.remove(mainTrackingId, ragDocumentMap)) return;

        // Every status here is COMPLETED or FAILED, so one FAILED document makes the collection
        // FAILED even if others completed. For example, two COMPLETED and one FAILED give FAILED.
        boolean allCompleted = ragDocumentMap.values().stream()
                .allMatch(doc -> doc.getStatus().equals(RagDocumentStatusEnum.COMPLETED));

        boolean anyFailed = ragDocumentMap.values().stream()
                .anyMatch(doc -> doc.getStatus().equals(RagDocumentStatusEnum.FAILED));

        if (allCompleted) {
            log.info("Collection {} completed successfully", mainTrackingId);
            collectionRepository.updateCollectionStatus(collectionId, CollectionStatus.COMPLETED, workspaceUserId);
            collectionNotificationService.notifyCollectionIndexingCompleted(username, collectionId);
        } else if (anyFailed) {
            log.warn("Collection {} finished with failures", mainTrackingId);
            collectionRepository.updateCollectionStatus(collectionId, CollectionStatus.FAILED, workspaceUserId);
            collectionNotificationService.notifyCollectionIndexingFailed(username, collectionId);
        }

        // The timestamp is dropped only after finalizing, which leaves cleanupOldEntries nothing
        // to evict for this batch.
        processingLastUpdated.remove(mainTrackingId);
        enhancedSseService.scheduleFlowCleanup(flowId);
    }

    /**
     * Decides completion from the documents stored for the collection instead of the in-memory
     * map. It returns without changes when there are none or when any is not COMPLETED or FAILED.
     */
    public void completeCollectionIfAllTerminal(int collectionId, String username, int workspaceUserId, String flowId) {
        List<RagDocument> docs = ragDocumentRepository.getDocumentsForCollection(collectionId);
        if (docs.isEmpty() || !docs.stream().allMatch(d -> isTerminalStatus(d.getStatus()))) return;
        boolean allFailed = docs.stream().allMatch(d -> d.getStatus() == RagDocumentStatusEnum.FAILED);
        boolean anyFailed = docs.stream().anyMatch(d -> d.getStatus() == RagDocumentStatusEnum.FAILED);
        // Mixed results give COMPLETED_WITH_FAILURES here. Three FAILED give FAILED, one FAILED
        // with two COMPLETED gives COMPLETED_WITH_FAILURES, and three COMPLETED give COMPLETED.
        CollectionStatus status = allFailed ? CollectionStatus.FAILED
                : anyFailed ? CollectionStatus.COMPLETED_WITH_FAILURES : CollectionStatus.COMPLETED;
        collectionRepository.updateCollectionStatus(collectionId, status, workspaceUserId);
        // Only the all-failed case sends the failure notification; COMPLETED_WITH_FAILURES is
        // notified as completed.
        if (status == CollectionStatus.FAILED) {
            collectionNotificationService.notifyCollectionIndexingFailed(username, collectionId);
        } else {
            collectionNotificationService.notifyCollectionIndexingCompleted(username, collectionId);
        }
        enhancedSseService.scheduleFlowCleanup(flowId);
    }

    /**
     * Persists both records without touching the in-memory map or checking completion.
     */
    public void updateStatusDbOnly(RagDocument document, RagDocumentStatusEnum status, String errorMessage) {
        saveRagDocument(document, status);
        saveRagDocumentStatus(document, status, errorMessage);
    }

    /**
     * Only COMPLETED and FAILED are final; every other status counts as still in progress.
     */
    private boolean isTerminalStatus(RagDocumentStatusEnum status) {
        return status == RagDocumentStatusEnum.COMPLETED || status == RagDocumentStatusEnum.FAILED;
    }

    // Evicts tracking entries not updated within the retention window and fails their unfinished documents
    public void cleanupOldEntries() {
        int removedCollections = 0;
        int removedDocuments = 0;
        // Entries last updated strictly before this instant are evicted.
        OffsetDateTime cutoffTime = OffsetDateTime.now().minusHours(retentionHours);

        // Removing through the iterator is permitted on a ConcurrentHashMap view and does not
        // disturb the traversal.
        Iterator<Map.Entry<String, OffsetDateTime>> iterator = processingLastUpdated.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, OffsetDateTime> entry = iterator.next();
            String mainTrackingId = entry.getKey();
            OffsetDateTime lastUpdated = entry.getValue();

            // A timestamp with no batch map behind it is still removed and counted as a
            // collection, with no documents failed.
            if (lastUpdated != null && lastUpdated.isBefore(cutoffTime)) {
                // After this removal, a concurrent checkAndCompleteCollection either finds no map
                // or fails its conditional remove, so it does not finalize the collection.
                Map<String, RagDocument> docMap = processingStatus.remove(mainTrackingId);
                if (docMap != null) {
                    removedDocuments += markDocumentsAsFailed(docMap);
                }
                iterator.remove();
                removedCollections++;
            }
        }
        log.info("RAG cleanup removed {} documents and {} collection entries (cutoff {} hours)",
                removedDocuments,
                removedCollections,
                retentionHours);
    }

    /**
     * Rechecks each document in the database and returns how many were actually marked FAILED.
     * Documents already COMPLETED or FAILED there are skipped. A document the repository cannot
     * find is treated as unfinished and marked FAILED.
     */
    private int markDocumentsAsFailed(Map<String, RagDocument> docMap) {
        int successfulUpdates = 0;
        for (RagDocument ragDocument : docMap.values()) {
            try {
                RagDocumentStatusEnum current = ragDocumentRepository.getDocumentById(ragDocument.getId())
                        .map(RagDocument::getStatus)
                        .orElse(null);

                // Documents already finished in the DB are left untouched
                if (current != null && isTerminalStatus(current)) {
                    continue;
                }

                RagDocumentStatusEnum newStatus = RagDocumentStatusEnum.FAILED;
                String errorMessage = "Processing entry evicted after retention window (" + retentionHours + "h)";
                saveRagDocument(ragDocument, newStatus);
                saveRagDocumentStatus(ragDocument, newStatus, errorMessage);
                successfulUpdates++;
            } catch (Exception e) {
                log.warn("Failed to update DB status during RAG cleanup for doc id {}: {}", ragDocument.getId(), e.getMessage());
            }
        }
        return successfulUpdates;
    }
}
