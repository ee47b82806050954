/*
 * Starts the processing that was deferred for one upload flow: it finds the records for that
 * flowId still in AWAITING_SSE, moves them to a working status and then hands them to processing.
 * DocumentQueue rows are sent as one batch through FileUploaderService. RagDocument rows are split
 * by source: SharePoint records go to the download/index listener, local ones to the reindex
 * listener. Each record's status is written before it is dispatched, and the lookups select
 * AWAITING_SSE only, so calling again for the same flowId does not pick up records already
 * advanced.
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
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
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
 * Triggers deferred SharePoint and RAG document processing for a flow.
 *
 * <p>Queries both DocumentQueue (initial collection creation) and RagDocument
 * (add-documents-to-existing-collection) records by flowId, advances them from
 * AWAITING_SSE and dispatches them to the SharePoint processing path or to the
 * {@link RagProcessingListeners}.
 *
 * @see DocumentQueueServiceManager
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class FlowProcessingTriggerService {

    /**
     * Name used when a collection has no stored name, or when a document's collection id was not
     * looked up because it is not positive.
     */
    private static final String UNKNOWN_COLLECTION = "Unknown Collection";

    private final DocumentQueueRepository documentQueueRepository;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionRepository collectionRepository;
    private final FileUploaderService fileUploaderService;
    private final RagProcessingListeners ragProcessingListeners;
    /**
     * Holds the shared AsyncJobStore under the attribute "asyncJobStore"; it is read once per
     * RagDocument trigger and passed into every event.
     */
    private final ServletContext servletContext;

    /**
     * Triggers deferred processing for all DocumentQueue and RagDocument records
     * awaiting SSE for the given flowId.
     *
     * <p>DocumentQueue records (initial collection creation) are processed through
     * the {@link FileUploaderService#triggerSharepointProcessingListener}
     * path.  RagDocument records (adding documents to an existing collection) are
     * advanced from {@code AWAITING_SSE} and dispatched to the SharePoint
     * download/RAG listeners, or directly to the local-document reindex listener.
     *
     * @param flowId the flow ID identifying the upload batch
     * @param username the username
     * @param workspaceId the workspace ID
     * @param workspaceUserId the workspace user ID
     * @param accessTokenResponse SharePoint credentials
     */
    public void triggerProcessing(String flowId, String username,
                                   Integer workspaceId, Integer workspaceUserId,
                                   AccessTokenResponse accessTokenResponse) {
        log.info("Triggering deferred processing for flowId={}", flowId);

        // The two paths run independently and each returns early when it finds nothing, so a flow
        // with only queue rows, only RagDocuments, both or neither is handled without error.
        triggerDocumentQueueProcessing(flowId, username, workspaceId, accessTokenResponse);
        triggerRagDocumentProcessing(flowId, username, workspaceId, workspaceUserId,
                accessTokenResponse);
    }

    /**
     * Processes DocumentQueue records via the
     * {@link FileUploaderService#triggerSharepointProcessingListener} path.
     */
    private void triggerDocumentQueueProcessing(String flowId, String username,
                                                  Integer workspaceId,
                                                  AccessTokenResponse accessTokenResponse) {
        // Filtering on AWAITING_SSE here is what skips rows already moved on by an earlier
        // trigger.
        List<DocumentQueue> awaitingDocs =
                documentQueueRepository.findByFlowIdAndProcessingStatus(
                        flowId, DocumentQueueProcessingStatusEnum.AWAITING_SSE);

        if (awaitingDocs.isEmpty()) {
            log.debug("No DocumentQueue records in AWAITING_SSE for flowId={}", flowId);
            return;
        }

        log.info("Found {} DocumentQueue records in AWAITING_SSE for flowId={}",
                awaitingDocs.size(), flowId);

        // Every row is persisted as DOWNLOADING before the listener is called, so the batch has
        // left AWAITING_SSE by the time the listener runs.
        for (DocumentQueue doc : awaitingDocs) {
            doc.setProcessingStatus(DocumentQueueProcessingStatusEnum.DOWNLOADING.name());
            documentQueueRepository.updateDocument(doc);
        }

        // The whole batch is dispatched with the entity type of its first record; get(0) is safe
        // only because an empty list returned above.
        EntityTypeEnum entityType = QueueUtil.asEntityTypeEnum(
                awaitingDocs.get(0).getEntityType());
        fileUploaderService.triggerSharepointProcessingListener(
                username, workspaceId, awaitingDocs, accessTokenResponse, entityType);
    }

    /**
     * Add-documents-to-existing-collection flow: find RagDocument records that are
     * awaiting SSE and dispatch SharePoint downloads or local-document reindexes
     * to the listeners.
     */
    private void triggerRagDocumentProcessing(String flowId, String username,
                                               Integer workspaceId, Integer workspaceUserId,
                                               AccessTokenResponse accessTokenResponse) {
        List<RagDocument> awaitingDocs =
                ragDocumentRepository.findByFlowIdAndStatus(flowId,
                        RagDocumentStatusEnum.AWAITING_SSE);

        if (awaitingDocs.isEmpty()) {
            log.debug("No RagDocument records in AWAITING_SSE for flowId={}", flowId);
            return;
        }

        log.info("Found {} RagDocument records in AWAITING_SSE for flowId={}",
                awaitingDocs.size(), flowId);

        // Names are fetched once per distinct collection, not per document: for example, five
        // documents spread over two collections cost two lookups, and each event then reads its
        // name from this map.
        Map<Integer, String> collectionNameCache = resolveCollectionNames(awaitingDocs);
        AsyncJobStore asyncJobStore =
                (AsyncJobStore) servletContext.getAttribute("asyncJobStore");

        // Only SHAREPOINT and LOCAL sources are routed; a record with any other source matches
        // neither filter and keeps its AWAITING_SSE status.
        List<RagDocument> sharepointDocs = awaitingDocs.stream()
                .filter(d -> d.getSource() == RagDocumentSource.SHAREPOINT)
                .toList();
        List<RagDocument> localDocs = awaitingDocs.stream()
                .filter(d -> d.getSource() == RagDocumentSource.LOCAL)
                .toList();

        triggerSharepointRagDocuments(sharepointDocs, username, workspaceId, workspaceUserId,
                asyncJobStore, collectionNameCache, accessTokenResponse, flowId);
        triggerLocalRagDocumentReindex(localDocs, username, workspaceUserId, asyncJobStore,
                collectionNameCache, flowId);
    }

    /**
     * Builds a collection id to name map for the documents' collections. Ids that are zero or
     * negative are left out, so no lookup runs for them and the callers fall back to
     * UNKNOWN_COLLECTION through getOrDefault. The ids come from a set, so toMap never sees a
     * duplicate key.
     */
    private Map<Integer, String> resolveCollectionNames(List<RagDocument> documents) {
        Set<Integer> collectionIds = documents.stream()
                .map(RagDocument::getCollectionId)
                .filter(id -> id > 0)
                .collect(Collectors.toSet());
        return collectionIds.stream()
                .collect(Collectors.toMap(
                        id -> id,
                        id -> collectionRepository.getCollectionNameById(id)
                                .orElse(UNKNOWN_COLLECTION)));
    }

    /**
     * Sends one SharePoint index event per document, in list order, carrying the user, workspace,
     * job store, collection, site, credentials and flowId.
     */
    private void triggerSharepointRagDocuments(List<RagDocument> sharepointDocs,
                                                String username, Integer workspaceId,
                                                Integer workspaceUserId,
                                                AsyncJobStore asyncJobStore,
                                                Map<Integer, String> collectionNameCache,
                                                AccessTokenResponse accessTokenResponse,
                                                String flowId) {
        for (RagDocument doc : sharepointDocs) {
            // Set to DOWNLOADING before the event is raised, so the record is out of AWAITING_SSE
            // when the listener runs.
            ragDocumentRepository.updateDocumentStatus(doc, RagDocumentStatusEnum.DOWNLOADING);

            String collectionName = collectionNameCache.getOrDefault(
                    doc.getCollectionId(), UNKNOWN_COLLECTION);
            // The site is rebuilt from the path and host stored on the document, with an empty
            // string as the middle argument, because no Site object is kept with the RagDocument.
            Site site = new Site(doc.getSharepointSitePath(), "", doc.getSharepointHost());

            ragProcessingListeners.onSharepointDocReadyToIndex(new SharepointDocumentIndexEvent(
                    username, workspaceId, workspaceUserId, doc, asyncJobStore,
                    doc.getTitle(), collectionName, doc.getCollectionId(),
                    site, accessTokenResponse, flowId));
        }
    }

    /**
     * Sends one reindex event per local document; unlike the SharePoint path it carries no
     * workspace id, site or credentials.
     */
    private void triggerLocalRagDocumentReindex(List<RagDocument> localDocs,
                                                 String username, Integer workspaceUserId,
                                                 AsyncJobStore asyncJobStore,
                                                 Map<Integer, String> collectionNameCache,
                                                 String flowId) {
        for (RagDocument doc : localDocs) {
            // Local documents skip DOWNLOADING and are marked PROCESSING before their reindex
            // event is raised.
            ragDocumentRepository.updateDocumentStatus(doc, RagDocumentStatusEnum.PROCESSING);

            String collectionName = collectionNameCache.getOrDefault(
                    doc.getCollectionId(), UNKNOWN_COLLECTION);

            ragProcessingListeners.onRagDocumentReadyToReindex(new RagDocumentReindexEvent(
                    username, workspaceUserId, asyncJobStore, doc,
                    collectionName, doc.getCollectionId(), doc.getTitle(), flowId));
        }
    }
}
