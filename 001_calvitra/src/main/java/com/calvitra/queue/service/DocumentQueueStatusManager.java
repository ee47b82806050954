/*
 * Tracks document processing for each upload batch in an in-memory two-level map and mirrors each
 * status change into the database. initializeDocuments registers a batch's documents as QUEUED.
 * updateStatus then writes a history row, updates the queue row, may link a completed document to
 * its stored record, and changes the in-memory entry. isLast and getUserProcessingStatus read the
 * map, and cleanupOldEntries drops finished entries older than the retention window along with any
 * batch left empty.
 */
package com.calvitra.queue.service;

import static com.calvitra.documentstore.db.enums.DocumentEntityType.CONTRACT;
import static com.calvitra.documentstore.db.enums.DocumentEntityType.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.enums.DocumentEntityType.OPPORTUNITY;
import static com.calvitra.documentstore.db.enums.DocumentEntityType.PROPOSAL;
import static com.calvitra.documentstore.db.enums.DocumentEntityType.UNLINKED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.COMPLETED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.FAILED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.QUEUED;
import static com.calvitra.queue.util.QueueUtil.appendLikeFilter;
import static com.calvitra.queue.util.QueueUtil.wasIncremented;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.DocumentQueueProcessingParameters;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.repository.DocumentQueueStatusRepository;
import com.calvitra.queue.util.QueueUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@EnableScheduling
@RequiredArgsConstructor
public class DocumentQueueStatusManager {

    private final DocumentQueueStatusRepository documentQueueStatusRepository;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentRepository documentRepository;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final ProposalDocumentRepository proposalDocumentRepository;
    
    /**
     * The outer key is the batch (main) tracking id and the inner key is the per-document tracking
     * id. Both levels are concurrent maps because registration, updates and cleanup arrive through
     * separate calls. This state lives only in this bean's memory.
     */
    private final ConcurrentHashMap<String, Map<String, DocumentQueueProcessingInfo>> processingStatus = new ConcurrentHashMap<>();
    
    /**
     * Hours a COMPLETED or FAILED entry stays in the map after its last update; it is 1 when the
     * property is unset.
     */
    @Value("${file.processing.retention.hours:1}")
    private int retentionHours;

    public void initializeDocuments(String mainTrackingId, String username, List<DocumentQueueProcessingInfo> collection) {
        log.info("Initializing map with mainTrackingId id {}", mainTrackingId);
        // compute runs atomically per key and reuses an existing inner map, so a second call for
        // the same batch adds to it rather than replacing it. A document whose tracking id is
        // already present is overwritten and reset to QUEUED.
        processingStatus.compute(mainTrackingId, (id, existing) -> {
            Map<String, DocumentQueueProcessingInfo> documentMap = existing != null ? existing : new ConcurrentHashMap<>();
            collection.forEach(document -> {
                // The id comes from the username, the stored name and the file source, so two
                // documents with the same name and source for one user share a single entry.
                String documentTrackingId = QueueUtil.asDocumentTrackingId(username, document.getDocument().getName(), document.getFileSourceEnum());
                log.info("Initializing child map with tracking id {}", documentTrackingId);
                DocumentQueueProcessingParameters parameters = DocumentQueueProcessingParameters.builder()
                    .fileName(document.getFileName())
                    .fileSource(document.getFileSourceEnum())
                    .documentStored(document.getDocument())
                    .userId(username)
                    .userEmail(username)
                    .build();

                initializeProcessingInfo(documentTrackingId, parameters, documentMap);
            });
            return documentMap;
        });
    }

    /**
     * Apart from the reindexing flag and the initiator id, the entry is built from the stored
     * DocumentQueue row rather than from the parameters. FileSourceEnum.valueOf throws
     * IllegalArgumentException for an unmatched source string and NullPointerException for null.
     * updatedAt stays unset until updateMapStatus runs.
     */
    protected void initializeProcessingInfo(String documentTrackingId, DocumentQueueProcessingParameters parameters, Map<String, DocumentQueueProcessingInfo> documentMap) {
        DocumentQueue document = parameters.getDocumentStored();
        documentMap.put(documentTrackingId, 
            DocumentQueueProcessingInfo.builder()
                .document(document)
                .fileName(document.getName())
                .fileSourceEnum(FileSourceEnum.valueOf(document.getFileSource()))
                .userEmail(document.getUserId())
                .hash(document.getHash())
                .status(QUEUED)
                .createdAt(document.getCreationDate())
                .isReindexing(parameters.isReindexing())
                .initiatorUserId(parameters.getUserId())
                .build()
        );
    }

    public void updateStatus(DocumentQueue document, DocumentQueueProcessingStatusEnum status, String errorMessage, String mainTrackingId, String trackingId) {
        // The database is written first (history row, queue row, then any stored-document link),
        // and only after that the in-memory entry, so map readers see a change after it is
        // persisted.
        saveDocumentQueueStatus(document, status, errorMessage);
        updateDocument(document, status);
        updateMapStatus(mainTrackingId, trackingId, status);
    }

    private void updateDocument(DocumentQueue document,
        DocumentQueueProcessingStatusEnum status) {
        // Only completed documents without an entity id are linked to a stored document; in every
        // other case the row stays as saveDocumentQueueStatus left it.
        if (DocumentQueueProcessingStatusEnum.COMPLETED.equals(status) && document.getEntityId() == null) {
            Optional<VTDocument> vtDocument = documentRepository.getLatestDocumentWithNameLikeFilter(
                document.getWorkspaceId(),
                document.getFolderId(),
                QueueUtil.wasIncremented(document.getName()) ?
                    QueueUtil.appendLikeFilter(document.getName()) : document.getName());
            if (vtDocument.isPresent()) {
                document.setDocumentId(vtDocument.get().getId());
                document.setName(vtDocument.get().getName());
                documentQueueRepository.updateDocument(document);
            }
        }
    }

    public void updateNextGenDocument(DocumentQueue document) {
        // orElseThrow throws NoSuchElementException when nothing matches, including for entity
        // types the lookup does not handle, and the queue row is then left unchanged.
        NextgenDocument nextgenEntity = fetchLatestNextgenEntityByType(document, document.getWorkspaceId()).orElseThrow();
        document.setNextgenDocumentId(nextgenEntity.getId());
        documentQueueRepository.updateDocument(document);
    }

    /**
     * Picks the repository query by entity type and returns empty for any other type, including
     * null; the workspace comes from the argument, not from the document.
     */
    public Optional<NextgenDocument> fetchLatestNextgenEntityByType(DocumentQueue document, Integer workspaceId) {
        String documentName = wasIncremented(document.getName()) ?
            appendLikeFilter(document.getName()) : document.getName();
        Optional<NextgenDocument> nextgenEntity = Optional.empty();
        if (OPPORTUNITY.equals(document.getEntityType())) {
            nextgenEntity = nextgenDocumentRepository.getLatestOpportunityDocumentWithNameLikeFilter(
                documentName,
                workspaceId,
                document.getEntityId());
        } else if (CONTRACT.equals(document.getEntityType())) {
            nextgenEntity = nextgenDocumentRepository.getLatestContractDocumentWithNameLikeFilter(
                documentName,
                workspaceId,
                document.getEntityId());
        } else if (PROPOSAL.equals(document.getEntityType())) {
            nextgenEntity = proposalDocumentRepository.getLatestProposalDocumentWithNameLikeFilter(
                documentName,
                workspaceId,
                document.getEntityId());
        } else if (MISC_ANALYSIS.equals(document.getEntityType())) {
            nextgenEntity = nextgenDocumentRepository.getLatestMiscAnalysisDocumentWithNameLikeFilter(
                documentName,
                workspaceId,
                document.getEntityId());
        } else if (UNLINKED.equals(document.getEntityType())) {
            // Unlike the other branches, this branch looks up unlinked documents by the exact
            // stored name, without the like pattern.
            nextgenEntity = nextgenDocumentRepository.getUnlinkedDocument(
                document.getName(),
                workspaceId,
                document.getEntityId());
        }
        return nextgenEntity;
    }

    private void saveDocumentQueueStatus(DocumentQueue document,
        DocumentQueueProcessingStatusEnum status, String errorMessage) {
        DocumentQueueStatus documentQueueStatus = new DocumentQueueStatus();
        documentQueueStatus.setDocumentQueueId(document.getId());
        documentQueueStatus.setStatus(status.name());
        documentQueueStatus.setStatusTimestamp(LocalDateTime.now());
        // The error text is kept only for FAILED; a message passed with any other status is
        // dropped.
        documentQueueStatus.setErrorDescription(status.equals(DocumentQueueProcessingStatusEnum.FAILED) ? errorMessage : null);
        documentQueueStatusRepository.saveDocumentQueueStatus(documentQueueStatus);
        // The queue row holds the status of the most recent call, while the history table keeps
        // one row per change.
        document.setProcessingStatus(status.name());
        documentQueueRepository.updateDocument(document);
    }

    public List<DocumentQueueProcessingInfo> getUserProcessingStatus(String username) {
        // Matches batch keys that begin with the username followed by an underscore. For "alice",
        // "alice_42" matches, but "alicia_42" and a bare "alice" do not. Entries from all matching
        // batches come back in one flat list with no defined order.
        return processingStatus.entrySet().stream()
            .filter(entry -> entry.getKey().startsWith(username + "_"))
            .flatMap(entry -> entry.getValue().values().stream())
            .toList();
    }

    public void cleanupOldEntries() {
        // Example: with the default of 1 hour and a run at 14:00, a COMPLETED entry last updated
        // at 12:59 is removed and one updated at 13:30 stays. Entries in any other status stay
        // regardless of age.
        LocalDateTime cutoffTime = LocalDateTime.now().minusHours(retentionHours);
        int removedFolders = 0;
        int removedDocuments = 0;

        for (Map.Entry<String, Map<String, DocumentQueueProcessingInfo>> folderEntry : processingStatus.entrySet()) {
            String folderId = folderEntry.getKey();
            Map<String, DocumentQueueProcessingInfo> documentMap = folderEntry.getValue();

            int beforeSize = documentMap.size();

            // Remove expired entries
            documentMap.entrySet().removeIf(entry -> isEntryExpired(entry.getValue(), cutoffTime));

            int afterSize = documentMap.size();
            removedDocuments += (beforeSize - afterSize);

            // Remove empty folder entries
            if (documentMap.isEmpty()) {
                // The key is dropped only if it still maps to this same map instance and that map
                // is still empty when checked atomically for the key.
                if (processingStatus.computeIfPresent(folderId, (id, current) -> current == documentMap && current.isEmpty() ? null : current) == null) {
                    // computeIfPresent also returns null when the key is already gone, so a batch
                    // that another call has removed is counted here too.
                    removedFolders++;
                }
            }
        }

        log.info("Cleaned up {} documents and {} empty folder entries", removedDocuments, removedFolders);
    }

    /**
     * In this class, entries reach COMPLETED or FAILED only through updateMapStatus, which sets
     * updatedAt in the same step.
     */
    private boolean isEntryExpired(DocumentQueueProcessingInfo info, LocalDateTime cutoffTime) {
        return (info.getStatus() == COMPLETED || info.getStatus() == FAILED)
                && info.getUpdatedAt().isBefore(cutoffTime);
    }

    protected void updateMapStatus(String mainTrackingId, String trackingId, DocumentQueueProcessingStatusEnum status) {
        // An unknown batch or tracking id is ignored silently, so updates for documents never
        // registered through initializeDocuments change only the database.
        Map<String, DocumentQueueProcessingInfo> documentMap = processingStatus.get(mainTrackingId);
        if (documentMap != null) {
            DocumentQueueProcessingInfo documentQueueProcessingInfo = documentMap.get(trackingId);
            if (documentQueueProcessingInfo != null) {
                documentQueueProcessingInfo.setStatus(status);
                documentQueueProcessingInfo.setUpdatedAt(LocalDateTime.now());
                // analysed is set on COMPLETED and never cleared here, so an entry stays analysed
                // even if a later status is written; isLast skips analysed entries.
                if (DocumentQueueProcessingStatusEnum.COMPLETED.equals(status)) {
                    documentQueueProcessingInfo.setAnalysed(true);
                }
            }
        }
    }

    /**
     * Returns true when the batch is unknown or has no other entries. Otherwise it returns false
     * if any other entry that is not analysed is neither COMPLETED nor FAILED. Example: asking
     * about A while B is FAILED and unanalysed gives true. If another entry is QUEUED, it gives
     * false.
     */
    public boolean isLast(String mainTrackingId, String trackingId) {
        Map<String, DocumentQueueProcessingInfo> documentMap = processingStatus.get(mainTrackingId);

        if (documentMap == null) {
            return true;
        }
        // The entry for trackingId itself is excluded, so its own status has no effect on the
        // result.
        return documentMap.entrySet()
            .stream()
            .filter(entry -> !entry.getKey().equals(trackingId))
            .filter(entry -> !entry.getValue().isAnalysed())
            .allMatch(
                entry ->
                    entry.getValue().getStatus() == COMPLETED || entry.getValue().getStatus() == DocumentQueueProcessingStatusEnum.FAILED);
    }
}
