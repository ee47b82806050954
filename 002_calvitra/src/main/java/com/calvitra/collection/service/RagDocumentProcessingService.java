/*
 * Takes RAG documents from arrival to indexing for three sources: chunked local uploads,
 * SharePoint downloads and re-indexing of stored content. Each asynchronous path puts the content
 * in a file on the event, creates a queue status entry, waits briefly for the SSE flow connection,
 * sends an indexing-started notification and then passes indexing to a worker task. The worker
 * task submits the document, retrying only on rejection, and turns the outcome into a status
 * update and notification. Failures go through handleFailureKeepDoc, which reports FAILED and
 * schedules flow cleanup. The two synchronous re-index methods skip notifications and status
 * updates and report failure by throwing.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.SharepointDocumentIndexEvent;
import com.calvitra.collection.event.RagDocumentReindexEvent;
import com.calvitra.collection.event.RagEvent;
import com.calvitra.collection.event.RagFileUploadEvent;
import com.calvitra.collection.event.RagProcessingListeners;
import com.calvitra.collection.exception.RagReindexException;
import com.calvitra.collection.exception.SharepointReindexException;
import com.calvitra.collection.notification.RagDocumentNotificationService;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.common.ContextManager;
import com.calvitra.docrepostarter.responses.DocumentResponse;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.service.UploadFileStorageService;
import com.calvitra.queue.util.QueueUtil;
import com.calvitra.rag.domain.RagSubmitOutcome;
import com.calvitra.rag.service.RagApiService;
import com.calvitra.security.VirusScanService;
import com.calvitra.security.exception.VirusScanException;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.WorkerThreadPool;

import java.io.File;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class RagDocumentProcessingService implements RagProcessingListeners {

    @Lazy
    @Autowired
    private SharepointContentAccessService contentAccessService;

    @Lazy
    @Autowired
    private AddinSharepointTokenStore addinSharepointTokenStore;

    private final RagDocumentStatusManager statusManager;
    private final RagDocumentRepository ragDocumentRepository;
    private final UploadFileStorageService uploadFileStorageService;
    private final RagDocumentStatusService ragDocumentStatusService;
    private final RagDocumentNotificationService ragDocumentNotificationService;
    private final RagApiService ragApiService;
    private final ContextManager contextManager;
    private final CollectionService collectionService;
    private final ConnectorService connectorService;
    private final VirusScanService virusScanService;
    private final EnhancedSseService enhancedSseService;

    /**
     * Generic failure text used in failure notifications and the FAILED status whenever no more
     * specific message applies.
     */
    protected static final String INDEX_ERROR_MESSAGE = "The document failed to index.";

    // Bounds the reject retry so a saturated indexer cannot hold a worker thread indefinitely.
    private static final int MAX_REJECT_ATTEMPTS = 3;

    /**
     * Derives the collection-level tracking ID from username and key, then registers every
     * document in the list under it with the status manager.
     */
    public void trackDocumentsStatus(String mainKey, String username, List<RagDocument> collection) {
        String mainTrackingId = QueueUtil.asMainTrackingId(username, mainKey);
        statusManager.initializeDocuments(mainTrackingId, username, collection);
    }

    @Override
    public void onRagFileUploadReadyToAssemble(RagFileUploadEvent event) {
        String documentFileName = event.getDocumentFileName();
        // Drops only the last extension when the name ends in ".tmp": "report.pdf.tmp" becomes
        // "report.pdf". The stripped name is used in the started notification, while the tracking
        // ID below is built from the raw name.
        String filename = documentFileName.endsWith(".tmp") ?
                documentFileName.substring(0, documentFileName.lastIndexOf('.')) :
                documentFileName;

        // Runs before any try block, so a missing document propagates an IllegalStateException to
        // the caller and no failure notification or status is produced.
        RagDocument ragDocument = fetchRagDocument(event.getRagDocumentId());

        String mainTrackingId = QueueUtil.asMainTrackingId(event.getUsername(), event.getCollectionName());
        String documentTrackingId = QueueUtil.asDocumentTrackingId(event.getUsername(), event.getDocumentFileName(), FileSourceEnum.LOCAL);

        NotificationRecipients recipients = buildNotificationRecipients(event.getUsername());

        processOnFileUploadReadToAssembleWithDocument(event, ragDocument, recipients, filename, mainTrackingId, documentTrackingId);
    }

    /**
     * Turns an empty repository result into an IllegalStateException instead of returning an
     * Optional.
     */
    private RagDocument fetchRagDocument(int ragDocumentId) {
        Optional<RagDocument> documentOptional = ragDocumentRepository.getDocumentById(ragDocumentId);
        if (documentOptional.isEmpty()) {
            throw new IllegalStateException("Associated RagDocument not found");
        }
        return documentOptional.get();
    }

    /**
     * The steps run in a fixed order: link the upload, assemble the chunks, scan, store the
     * content, create queue status, notify, then hand off. Because the scan comes before the file
     * is set on the event or written to the RagDocument, a rejected file is never stored or
     * submitted.
     */
    private void processOnFileUploadReadToAssembleWithDocument(
            RagFileUploadEvent event,
            RagDocument ragDocument,
            NotificationRecipients recipients,
            String filename,
            String mainTrackingId,
            String documentTrackingId) {
        try {
            // Update the ragDocumentId for its associated FileUpload record
            collectionService.updateFileUploadLinkWithRagDocument(
                    event.getFileUpload(),
                    ragDocument.getId()
            );

            // Stitch file up from chunks to assemble complete file
            File file = uploadFileStorageService.assembleAndReturnFileFromChunksWithTimeout(
                    event.getChunks(),
                    event.getFileUpload());

            // Scan the fully assembled file before it is stored or indexed
            virusScanService.scan(file);

            // The worker task later reads the file back through event.getFile() when it submits
            // for indexing, so it must be set before the handoff.
            event.setFile(file);

            // Update the RagDocument content with the stitched file
            collectionService.updateRagDocumentContentWithFile(file, event.getRagDocumentId());

            // Persist Queue entry for status polling
            ragDocumentStatusService.createQueueStatusForDocument(ragDocument);

            // Waiting first gives an SSE client the chance to be connected before the started
            // event is sent. A failed or timed-out wait only logs, so processing always continues.
            waitForFlowConnection(event.getFlowId());
            ragDocumentNotificationService.notifyRagDocumentIndexingStarted(
                    recipients,
                    new IndexFile(null, ragDocument.getHash().trim(), filename, null),
                    event.getFlowId());

            // Trigger async indexing
            WorkerThreadPool.runTask(() -> indexRagDocument(event, ragDocument, recipients, mainTrackingId, documentTrackingId));
        } catch (VirusScanException e) {
            // Virus scan rejections are logged separately from generic assembly/indexing failures
            log.warn("Virus scan rejected RAG document: {}", filename, e);
            // Catches VirusScanException ahead of the general catch so the scanner's own message
            // reaches the user instead of the generic one.
            handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, documentTrackingId,
                    e.getMessage());
        } catch (Exception e) {
            log.error("Exception thrown while assembling RAG document: {}", filename, e);
            handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, documentTrackingId, INDEX_ERROR_MESSAGE);
        }
    }

    @Override
    public void onSharepointDocReadyToIndex(SharepointDocumentIndexEvent event) {
        // SharePoint documents are tracked by title with the SHAREPOINT source, and local uploads
        // by file name with LOCAL.
        String mainTrackingId = QueueUtil.asMainTrackingId(event.getUsername(), event.getCollectionName());
        String documentTrackingId = QueueUtil.asDocumentTrackingId(event.getUsername(), event.getRagDocument().getTitle(), FileSourceEnum.SHAREPOINT);
        NotificationRecipients recipients = buildNotificationRecipients(event.getUsername());

        processSharepointDocument(event, event.getRagDocument(), recipients, mainTrackingId, documentTrackingId);
    }

    /**
     * Synchronous SharePoint re-index: downloads the document, stages it to a file and indexes it,
     * blocking until the indexer finishes. The outcome is reported by throwing rather than via
     * notifications or status updates.
     *
     * @throws com.calvitra.collection.exception.SharepointReindexException on any download,
     *         staging or indexing failure (including the indexer not reaching COMPLETE)
     */
    public void processSharepointDocumentSync(SharepointDocumentIndexEvent event) {
        // The download, token persistence and blocking index run on the calling thread. No queue
        // status, SSE wait or notification is involved.
        RagDocument ragDocument = event.getRagDocument();
        try {
            // Resolve the download site and path for this document
            SharepointContentAccessService.DownloadTarget target = contentAccessService.downloadTarget(
                    event.getWorkspaceId(), event.getSite(), ragDocument.getSharepointFilePathFromSite());
            DocumentResponse document = connectorService.getDocument(
                    target.filePath(), target.site(),
                    event.getAccessTokenResponse().getAccessToken(),
                    event.getAccessTokenResponse().getRefreshToken());
            // Runs straight after the download so tokens refreshed during it are kept even if
            // staging or indexing then fails.
            keepRotatedAddinTokens(event, document);
            File file = uploadFileStorageService.createFileFromBytes(document.getDocumentBytes(),
                    ragDocument.getTitle(), event.getUsername());
            event.setFile(file);

            // Index synchronously and fail unless the job completed
            AsyncJob asyncJob = AsyncJobHelper.createJob(event.getAsyncJobStore(), event.getUsername(),
                    event.getWorkspaceUserId().intValue(), AsyncJob.JobType.FILE_UPLOAD,
                    "Upload Complete. Queued for analysis.");
            // Blocks until the indexer returns. The outcome is then read from the job status
            // instead of a return value.
            ragApiService.indexFileFromDisk(asyncJob, ragDocument.getHash(), event.getUsername(),
                    event.getDocumentFileName(), file);
            // Any status other than COMPLETE, including one still in progress, counts as failure.
            if (!AsyncJob.JobStatus.COMPLETE.equals(asyncJob.getStatus())) {
                throw new SharepointReindexException("Indexer did not complete for document " + ragDocument.getId());
            }
        } catch (SharepointReindexException e) {
            // Rethrown unchanged so the status check's exception is not wrapped a second time by
            // the general catch below.
            throw e;
        } catch (Exception e) {
            log.error("Synchronous SharePoint reindex failed for document {}: {}", ragDocument.getId(), e.getMessage(), e);
            throw new SharepointReindexException("Failed to re-index SharePoint document " + ragDocument.getId(), e);
        }
    }

    // Persists add-in tokens rotated during the download; failures are only logged.
    private void keepRotatedAddinTokens(SharepointDocumentIndexEvent event, DocumentResponse document) {
        // Only RuntimeException is caught, so a token-store failure never aborts the re-index that
        // follows.
        try {
            addinSharepointTokenStore.saveIfRotated(event.getAddinSharepointTokenId(),
                    event.getAccessTokenResponse(), document);
        } catch (RuntimeException e) {
            log.warn("Could not persist refreshed add-in SharePoint tokens for user {}: {}",
                    event.getUsername(), e.getMessage());
        }
    }

    /**
     * Synchronous LOCAL re-index: reads the stored document bytes, stages them to a file and
     * indexes it, blocking until the indexer finishes. The outcome is reported by throwing rather
     * than via notifications or status updates.
     *
     * @throws com.calvitra.collection.exception.RagReindexException on missing content or any
     *         staging or indexing failure (including the indexer not reaching COMPLETE)
     */
    public void processLocalDocumentSync(RagDocumentReindexEvent event) {
        RagDocument ragDocument = event.getRagDocument();
        try {
            byte[] bytes = ragDocumentRepository.getDocumentFileContent(ragDocument.getId());
            // Null and zero-length content are both rejected before a file is created. The
            // resulting RagReindexException passes through the catch below unchanged.
            if (bytes == null || bytes.length == 0) {
                throw new RagReindexException("Document content unavailable for RagDocument " + ragDocument.getId());
            }
            File file = uploadFileStorageService.createFileFromBytes(bytes, event.getDocumentFileName(), event.getUsername());
            event.setFile(file);

            AsyncJob asyncJob = AsyncJobHelper.createJob(event.getAsyncJobStore(), event.getUsername(),
                    event.getWorkspaceUserId().intValue(), AsyncJob.JobType.FILE_UPLOAD,
                    "Upload Complete. Queued for analysis.");
            ragApiService.indexFileFromDisk(asyncJob, ragDocument.getHash(), event.getUsername(),
                    event.getDocumentFileName(), file);
            if (!AsyncJob.JobStatus.COMPLETE.equals(asyncJob.getStatus())) {
                throw new RagReindexException("Indexer did not complete for document " + ragDocument.getId());
            }
        } catch (RagReindexException e) {
            throw e;
        } catch (Exception e) {
            log.error("Synchronous LOCAL reindex failed for document {}: {}", ragDocument.getId(), e.getMessage(), e);
            throw new RagReindexException("Failed to re-index LOCAL document " + ragDocument.getId(), e);
        }
    }

    /**
     * Uses the same download target resolution as the synchronous path, then follows the shared
     * asynchronous sequence. Any exception up to the handoff becomes a FAILED report with the
     * generic message.
     */
    private void processSharepointDocument(
            SharepointDocumentIndexEvent event,
            RagDocument ragDocument,
            NotificationRecipients recipients,
            String mainTrackingId,
            String documentTrackingId) {
        try {
            // Resolve the download site and path for this document
            SharepointContentAccessService.DownloadTarget target = contentAccessService.downloadTarget(
                    event.getWorkspaceId(), event.getSite(), ragDocument.getSharepointFilePathFromSite());
            byte[] sharepointDocumentContent = connectorService.getDocument(
                    target.filePath(), target.site(),
                    event.getAccessTokenResponse().getAccessToken(),
                    event.getAccessTokenResponse().getRefreshToken()).getDocumentBytes();

            File file = uploadFileStorageService.createFileFromBytes(sharepointDocumentContent, ragDocument.getTitle(), event.getUsername());
            event.setFile(file);

            ragDocumentStatusService.createQueueStatusForDocument(ragDocument);

            waitForFlowConnection(event.getFlowId());
            ragDocumentNotificationService.notifyRagDocumentIndexingStarted(
                    recipients,
                    new IndexFile(null, ragDocument.getHash().trim(), ragDocument.getTitle(), null),
                    event.getFlowId());

            // Exceptions raised inside the worker task are handled within indexRagDocument itself.
            // This method's catch covers only the steps up to and including the handoff.
            WorkerThreadPool.runTask(() -> indexRagDocument(event, ragDocument, recipients, mainTrackingId, documentTrackingId));
        } catch (Exception e) {
            log.error("Exception thrown while trying to index sharepoint file, {}", e.getMessage(), e);
            handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, documentTrackingId, INDEX_ERROR_MESSAGE);
        }
    }

    @Override
    public void onRagDocumentReadyToReindex(RagDocumentReindexEvent event) {
        RagDocument ragDocument = event.getRagDocument();
        String mainTrackingId = QueueUtil.asMainTrackingId(event.getUsername(), event.getCollectionName());
        // The tracking ID uses the document title, while the notification below shows the event's
        // file name.
        String documentTrackingId = QueueUtil.asDocumentTrackingId(event.getUsername(), ragDocument.getTitle(), FileSourceEnum.LOCAL);
        NotificationRecipients recipients = buildNotificationRecipients(event.getUsername());

        processRagDocumentReadyToReindex(event, ragDocument, recipients, event.getDocumentFileName(), mainTrackingId, documentTrackingId);
    }

    private void processRagDocumentReadyToReindex(
            RagDocumentReindexEvent event,
            RagDocument ragDocument,
            NotificationRecipients recipients,
            String filename,
            String mainTrackingId,
            String documentTrackingId) {
        try {
            // The stored bytes go straight to file creation. Any exception from reading or writing
            // them ends in the catch below and a FAILED report.
            byte[] ragDocumentContent = ragDocumentRepository.getDocumentFileContent(ragDocument.getId());

            File file = uploadFileStorageService.createFileFromBytes(ragDocumentContent, event.getDocumentFileName(), event.getUsername());
            event.setFile(file);

            ragDocumentStatusService.createQueueStatusForDocument(ragDocument);

            waitForFlowConnection(event.getFlowId());
            ragDocumentNotificationService.notifyRagDocumentIndexingStarted(
                    recipients,
                    new IndexFile(null, ragDocument.getHash().trim(), filename, null),
                    event.getFlowId());

            WorkerThreadPool.runTask(() -> indexRagDocument(event, ragDocument, recipients, mainTrackingId, documentTrackingId));
        } catch (Exception e) {
            log.error("Exception thrown while trying to reindex rag file, {}", e.getMessage(), e);
            handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, documentTrackingId, INDEX_ERROR_MESSAGE);
        }
    }

    /**
     * Runs as the worker task. It sets up the user's context before submitting, then maps each
     * outcome to notifications and status.
     */
    private void indexRagDocument(
            RagEvent event,
            RagDocument ragDocument,
            NotificationRecipients recipients,
            String mainTrackingId,
            String trackingId) {
        try {
            contextManager.initializeContext(event.getUsername());

            // Can sleep for up to about six seconds in total while the indexer keeps rejecting.
            RagSubmitOutcome outcome = submitWithRejectRetry(ragDocument, event);

            switch (outcome) {
                // Completed inline: the completion notice carries the document ID, and the flow is
                // closed because nothing further will be reported on it.
                case INDEXED -> {
                    // Indexed inline: report completion and finish the flow
                    ragDocumentNotificationService.notifyRagDocumentIndexingCompleted(
                            recipients,
                            new IndexFile(Long.valueOf(ragDocument.getId()), ragDocument.getHash(), ragDocument.getTitle(), null),
                            event.getFlowId());

                    statusManager.updateStatus(
                            ragDocument,
                            RagDocumentStatusEnum.COMPLETED,
                            null,
                            mainTrackingId,
                            trackingId,
                            event.getUsername(),
                            event.getWorkspaceUserId(),
                            event.getCollectionId(),
                            event.getFlowId());

                    enhancedSseService.scheduleFlowCleanup(event.getFlowId());
                }
                // The flow ID is stored on the document row together with PROCESSING. Unlike the
                // INDEXED and failure branches, this branch schedules no flow cleanup.
                case PROCESSING -> {
                    // Indexing continues asynchronously: record the flow ID and mark the document as processing
                    ragDocumentRepository.updateFlowIdAndStatus(
                            List.of(ragDocument.getId()),
                            event.getFlowId(),
                            RagDocumentStatusEnum.PROCESSING);
                    statusManager.updateStatus(
                            ragDocument,
                            RagDocumentStatusEnum.PROCESSING,
                            null,
                            mainTrackingId,
                            trackingId,
                            event.getUsername(),
                            event.getWorkspaceUserId(),
                            event.getCollectionId(),
                            event.getFlowId());
                }
                // Reached only after every retry was rejected, or after an interrupted backoff.
                case REJECTED -> handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, trackingId,
                        "The indexing service was busy; please retry.");
                case FAILED -> handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, trackingId, INDEX_ERROR_MESSAGE);
                // Any other outcome value falls through silently, with no notification, no status
                // change and no cleanup.
                default -> {
                }
            }
        } catch (Exception e) {
            // Catches failures from context setup, submission and every branch above, so the
            // worker never ends without a failure report.
            log.error("Exception thrown while initializing context, unable to process document, {}", e.getMessage(), e);
            handleFailureKeepDoc(event, ragDocument, recipients, mainTrackingId, trackingId, INDEX_ERROR_MESSAGE);
        }
    }

    /**
     * Submits for indexing, re-attempting with a delay only on {@link RagSubmitOutcome#REJECTED}.
     * Every other outcome is returned as-is; REJECTED is submitted at most
     * {@link #MAX_REJECT_ATTEMPTS} times in total, then resolves as REJECTED.
     */
    private RagSubmitOutcome submitWithRejectRetry(RagDocument ragDocument, RagEvent event) throws Exception {
        // Three rejections in a row: attempt 1 sleeps 2000 ms, attempt 2 sleeps 4000 ms, and
        // attempt 3 skips the sleep because attempts equals 3, so the loop exits and returns
        // REJECTED. The 6000 ms cap would take effect only if the maximum rose above 3.
        int attempts = 0;
        do {
            RagSubmitOutcome outcome = ragApiService.submitForIndexing(
                    ragDocument.getHash(), event.getUsername(), event.getDocumentFileName(), event.getFile());
            if (outcome != RagSubmitOutcome.REJECTED) {
                return outcome;
            }
            attempts++;
            if (attempts < MAX_REJECT_ATTEMPTS) {
                try {
                    // linear backoff (2s, then 4s)
                    Thread.sleep(Math.min(2_000L * attempts, 6_000L));
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag and gives up with REJECTED instead of submitting
                    // again.
                    Thread.currentThread().interrupt();
                    return RagSubmitOutcome.REJECTED;
                }
            }
        } while (attempts < MAX_REJECT_ATTEMPTS);
        return RagSubmitOutcome.REJECTED;
    }

    /**
     * A null or blank flow ID skips the wait. Otherwise get() blocks on the returned future, with
     * 5000L passed as the bound. Any exception is only logged, so callers always carry on.
     */
    private void waitForFlowConnection(String flowId) {
        if (flowId != null && !flowId.isBlank()) {
            try {
                enhancedSseService.waitForFlowConnection(flowId, 5000L).get();
            } catch (Exception e) {
                log.warn("Timeout waiting for SSE flow connection: {}", flowId, e);
            }
        }
    }

    /**
     * Initiator and collection owner are both set to the same username.
     */
    NotificationRecipients buildNotificationRecipients(String username) {
        return NotificationRecipients.builder()
                .initiatorUserId(username)
                .collectionOwnerUserId(username)
                .build();
    }

    /**
     * Sends a failure notification with the document ID, hash, title and message, then records
     * FAILED with that message and schedules flow cleanup. Callers on both the request path and
     * the worker task use it.
     */
    private void handleFailureKeepDoc(
            RagEvent event,
            RagDocument ragDocument,
            NotificationRecipients recipients,
            String mainTrackingId,
            String trackingId,
            String errorMessage) {

        // The SSE wait is repeated here because failures can occur before the started
        // notification's own wait was reached.
        waitForFlowConnection(event.getFlowId());
        ragDocumentNotificationService.notifyRagDocumentIndexingFailed(
                recipients,
                new IndexFile(Long.valueOf(ragDocument.getId()), ragDocument.getHash(), ragDocument.getTitle(), errorMessage),
                event.getFlowId());

        statusManager.updateStatus(
                ragDocument,
                RagDocumentStatusEnum.FAILED,
                errorMessage,
                mainTrackingId,
                trackingId,
                event.getUsername(),
                event.getWorkspaceUserId(),
                event.getCollectionId(),
                event.getFlowId());

        enhancedSseService.scheduleFlowCleanup(event.getFlowId());
    }
}
