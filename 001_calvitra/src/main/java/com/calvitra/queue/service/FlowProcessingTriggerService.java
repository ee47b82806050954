/*
 * Releases documents parked in AWAITING_SSE for one flow id. triggerProcessing runs two
 * independent passes in order: document queue records, then RAG documents. Queue records are all
 * moved to DOWNLOADING and handed as one batch to FileUploaderService's SharePoint listener. RAG
 * documents are split by source: SHAREPOINT ones go to DOWNLOADING and fire index events, LOCAL
 * ones go to PROCESSING and fire reindex events. Collection names are resolved once per distinct
 * id and shared by both RAG paths, with a fixed fallback name.
 */
package com.calvitra.queue.service;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentSource;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.SharepointDocumentIndexEvent;
import com.calvitra.collection.event.RagDocumentReindexEvent;
import com.calvitra.collection.event.RagProcessingListeners;
import com.calvitra.collection.repository.CollectionRepository;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.util.QueueUtil;
import com.calvitra.workers.AsyncJobStore;

import jakarta.servlet.ServletContext;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Triggers deferred document processing for an SSE flow.
 * <p>
 * Documents waiting in AWAITING_SSE status are moved to their active processing state
 * and the appropriate listeners are triggered.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class FlowProcessingTriggerService {

    /**
     * Used both when the repository has no name and for ids that resolveCollectionNames filtered
     * out.
     */
    private static final String UNKNOWN_COLLECTION = "Unknown Collection";

    private final DocumentQueueRepository documentQueueRepository;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionRepository collectionRepository;
    private final FileUploaderService fileUploaderService;
    private final RagProcessingListeners ragProcessingListeners;
    private final ServletContext servletContext;

    /**
     * Triggers processing for all deferred documents linked to the given SSE flow.
     *
     * @param flowId              the SSE flow identifier
     * @param username            the authenticated user
     * @param workspaceId         the workspace ID
     * @param workspaceUserId     the workspace user ID
     * @param accessTokenResponse OAuth token response for SharePoint
     */
    public void triggerProcessing(String flowId,
                                  String username,
                                  Integer workspaceId,
                                  Integer workspaceUserId,
                                  AccessTokenResponse accessTokenResponse) {
        log.info("Triggering deferred processing for flowId={}", flowId);

        // Each pass returns early on its own when it finds nothing. Nothing here catches
        // exceptions, so a failure in the queue pass stops the RAG pass from running.
        triggerDocumentQueueProcessing(flowId, username, workspaceId, accessTokenResponse);
        triggerRagDocumentProcessing(flowId, username, workspaceUserId, accessTokenResponse);
    }

    /**
     * Finds DocumentQueue records in AWAITING_SSE for the flow and triggers processing.
     */
    private void triggerDocumentQueueProcessing(String flowId,
                                                String username,
                                                Integer workspaceId,
                                                AccessTokenResponse accessTokenResponse) {
        List<DocumentQueue> awaitingDocs = documentQueueRepository
                .findByFlowIdAndProcessingStatus(flowId, DocumentQueueProcessingStatusEnum.AWAITING_SSE);

        if (awaitingDocs.isEmpty()) {
            log.debug("No DocumentQueue records in AWAITING_SSE for flowId={}", flowId);
            return;
        }

        log.info("Found {} DocumentQueue records in AWAITING_SSE for flowId={}", awaitingDocs.size(), flowId);

        // Move each document to DOWNLOADING
        for (var doc : awaitingDocs) {
            // Each record is saved as DOWNLOADING before the listener is triggered, so a repeat
            // call with the same flowId no longer finds it.
            doc.setProcessingStatus(DocumentQueueProcessingStatusEnum.DOWNLOADING.name());
            documentQueueRepository.updateDocument(doc);
        }

        // Trigger processing for the batch
        var entityType = QueueUtil.asEntityTypeEnum(awaitingDocs.get(0).getEntityType());
        fileUploaderService.triggerSharepointProcessingListener(
                username, workspaceId, awaitingDocs, accessTokenResponse, entityType);
    }

    /**
     * Finds RagDocument records in AWAITING_SSE for the flow and triggers indexing.
     */
    private void triggerRagDocumentProcessing(String flowId,
                                              String username,
                                              Integer workspaceUserId,
                                              AccessTokenResponse accessTokenResponse) {
        List<RagDocument> awaitingDocs = ragDocumentRepository
                .findByFlowIdAndStatus(flowId, RagDocumentStatusEnum.AWAITING_SSE);

        if (awaitingDocs.isEmpty()) {
            log.debug("No RagDocument records in AWAITING_SSE for flowId={}", flowId);
            return;
        }

        log.info("Found {} RagDocument records in AWAITING_SSE for flowId={}", awaitingDocs.size(), flowId);

        // Resolved once here so that both RAG paths reuse it instead of querying per document.
        Map<Integer, String> collectionNameCache = resolveCollectionNames(awaitingDocs);
        // If the attribute is absent, null is cast and passed into every event.
        AsyncJobStore asyncJobStore = (AsyncJobStore) servletContext.getAttribute("asyncJobStore");

        // Matching is by identity against SHAREPOINT and LOCAL, so a document with any other
        // source, or a null source, lands in neither list and stays AWAITING_SSE.
        List<RagDocument> sharepointDocs = awaitingDocs.stream()
                .filter(doc -> doc.getSource() == RagDocumentSource.SHAREPOINT)
                .toList();
        List<RagDocument> localDocs = awaitingDocs.stream()
                .filter(doc -> doc.getSource() == RagDocumentSource.LOCAL)
                .toList();

        triggerSharepointRagDocuments(sharepointDocs, username, workspaceUserId, asyncJobStore,
                collectionNameCache, accessTokenResponse, flowId);
        triggerLocalRagDocumentReindex(localDocs, username, workspaceUserId, asyncJobStore,
                collectionNameCache, flowId);
    }

    /**
     * Resolves collection names for all collection IDs referenced by the given RAG documents.
     * Documents without a positive collectionId are excluded.
     */
    private Map<Integer, String> resolveCollectionNames(List<RagDocument> documents) {
        // The Set drops duplicates and the filter drops ids at or below zero: ids 3, 3, 0, 7
        // become {3, 7}.
        Set<Integer> collectionIds = documents.stream()
                .map(RagDocument::getCollectionId)
                .filter(id -> id > 0)
                .collect(Collectors.toSet());

        // Makes one repository call per distinct id. Because the keys come from a Set, toMap never
        // sees a duplicate key.
        return collectionIds.stream()
                .collect(Collectors.toMap(
                        id -> id,
                        id -> collectionRepository.getCollectionNameById(id)
                                .orElse(UNKNOWN_COLLECTION)
                ));
    }

    private void triggerSharepointRagDocuments(List<RagDocument> sharepointDocs,
                                               String username,
                                               Integer workspaceUserId,
                                               AsyncJobStore asyncJobStore,
                                               Map<Integer, String> collectionNameCache,
                                               AccessTokenResponse accessTokenResponse,
                                               String flowId) {
        for (RagDocument doc : sharepointDocs) {
            // The status is updated before the event is fired, matching the order used for queue
            // records.
            ragDocumentRepository.updateDocumentStatus(doc, RagDocumentStatusEnum.DOWNLOADING);

            // getOrDefault covers documents whose id was filtered out as non-positive, so they get
            // the fallback name.
            String collectionName = collectionNameCache.getOrDefault(doc.getCollectionId(), UNKNOWN_COLLECTION);
            // The Site is built the same way as in FileUploaderService: stored path, empty string,
            // host.
            Site site = new Site(doc.getSharepointSitePath(), "", doc.getSharepointHost());

            ragProcessingListeners.onSharepointDocReadyToIndex(new SharepointDocumentIndexEvent(
                    username, workspaceUserId, doc, asyncJobStore, doc.getTitle(),
                    collectionName, doc.getCollectionId(), site, accessTokenResponse, flowId
            ));
        }
    }

    private void triggerLocalRagDocumentReindex(List<RagDocument> localDocs,
                                                String username,
                                                Integer workspaceUserId,
                                                AsyncJobStore asyncJobStore,
                                                Map<Integer, String> collectionNameCache,
                                                String flowId) {
        for (RagDocument doc : localDocs) {
            // Local documents skip DOWNLOADING and go straight to PROCESSING before their reindex
            // event.
            ragDocumentRepository.updateDocumentStatus(doc, RagDocumentStatusEnum.PROCESSING);

            String collectionName = collectionNameCache.getOrDefault(doc.getCollectionId(), UNKNOWN_COLLECTION);

            // The flowId travels with the event, along with the cached collection name and the
            // document's title.
            ragProcessingListeners.onRagDocumentReadyToReindex(new RagDocumentReindexEvent(
                    username, workspaceUserId, asyncJobStore, doc,
                    collectionName, doc.getCollectionId(), doc.getTitle(), flowId
            ));
        }
    }
}
