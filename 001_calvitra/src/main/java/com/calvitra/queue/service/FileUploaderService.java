/*
 * Tracks chunked file uploads, each tied to one document queue entry, and fails entries whose
 * upload stalls. createFileUploadCollection saves the uploads and arms a timeout whose action
 * fails the given documents still uploading. saveChunk finds the upload and its queue entry for
 * the user, cancels the pending timeout, processes the chunk, and re-arms a timeout while the
 * upload is not COMPLETED. Any failure in that path goes to handleFileChunkError, which marks the
 * queue entry FAILED, records a status row and notifies the user. The uploadFileTimeout map and
 * the scheduler are shared by every path that arms or cancels a timeout.
 */
package com.calvitra.queue.service;

import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.FileUploadEventLocal;
import com.calvitra.queue.domain.FileUploadEventSharepoint;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.domain.enums.FileUploadStatusEnum;
import com.calvitra.queue.event.FileUploadProcessingListeners;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.repository.DocumentQueueStatusRepository;
import com.calvitra.queue.repository.FileUploadChunkRepository;
import com.calvitra.queue.repository.FileUploadRepository;
import com.calvitra.workers.AsyncJobStore;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.ServletContext;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * One file upload is equal to one document in document queue.
 * One file upload can have multiple chunks.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class FileUploaderService extends AbstractFileUploader {
    /**
     * Pending timeout futures, handed to the inherited scheduling and cancelling helpers so that a
     * later chunk can cancel the timer armed by an earlier call before a new one is scheduled.
     */
    private final ConcurrentHashMap<Long, ScheduledFuture<?>> uploadFileTimeout = new ConcurrentHashMap<Long, ScheduledFuture<?>>();
    private final FileUploadRepository fileUploadRepository;
    private final FileUploadChunkRepository fileUploadChunkRepository;
    private final DocumentQueueService documentQueueService;
    private final FileUploadProperties properties;
    private final UploadFileStorageService uploadFileStorageService;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusRepository documentQueueStatusRepository;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final FileUploadProcessingListeners fileUploadProcessingListeners;
    private final ServletContext servletContext;
    private final InstanceInfoProvider instanceInfoProvider;
    /*
     * This is a "container" that will control files upload couldnt
     * be completed. If the upload is not completed within the
     * configured timeout(in seconds), files upload and doc queue
     * will be marked as failed.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    @PreDestroy
    private void shutdownScheduler() {
        // shutdownNow drops timeouts that have not yet fired, so uploads still incomplete at
        // shutdown are not failed by this scheduler.
        scheduler.shutdownNow();
    }


    /**
     * These getters give the abstract base class the injected dependencies that its shared chunk
     * handling uses.
     */
    @Override
    protected FileUploadChunkRepository getFileUploadChunkRepository() {
        return fileUploadChunkRepository;
    }

    @Override
    protected FileUploadRepository getFileUploadRepository() {
        return fileUploadRepository;
    }

    @Override
    protected UploadFileStorageService getUploadFileStorageService() {
        return uploadFileStorageService;
    }

    @Override
    protected InstanceInfoProvider getInstanceInfoProvider() {
        return instanceInfoProvider;
    }


    /**
     * Creates a new collection of file uploads for the specified user.
     * <p>
     * If the provided collection is empty, the method exits immediately. Otherwise,
     * the new collection is validated, the file uploads are created and saved, and
     * a timeout task is then created to handle the uploads.
     * </p>
     *
     * @param collection the list of file uploads to be processed
     * @param username the username to assign to each file upload
     * @param newDocuments the list of documents being processed
     */
    public void createFileUploadCollection(List<FileUploadDTO> collection, String username, List<DocumentQueueProcessingInfo> newDocuments) {
        // With an empty collection, no validation, persistence or timeout happens.
        if (collection.isEmpty()) {
            return;
        }

        // Validation runs before anything is saved, so an exception here leaves no uploads behind.
        validateNewCollection(username);

        final List<FileUpload> persistedUploads = createSaveNewFileUploads(collection, username);

        // The timeout's failure action covers newDocuments, which the caller supplies separately
        // from the uploads it is timing.
        createTimeoutTask(newDocuments, persistedUploads, username);
    }

    /**
     * The lambda captures the document list and username, so on expiry only those documents are
     * failed, after the configured number of seconds.
     */
    private void createTimeoutTask(List<DocumentQueueProcessingInfo> newDocuments, List<FileUpload> uploads, String username) {
        scheduleUploadTimeout(
                uploads,
                properties.getTimeoutSeconds(),
                scheduler,
                uploadFileTimeout,
                () -> documentQueueService.failDocumentsWhereStatusIsUploading(newDocuments, username)
        );
    }

    public void saveChunk(SaveChunkParameters parameters) {
        // Only the first chunk (index 0) sends the in-progress notice, and it is sent before any
        // lookup, so it goes out even if the lookups below fail. A null file hash throws here,
        // outside the try, and so skips handleFileChunkError.
        if (parameters.getChunkIndex() == 0) {
            documentQueueNotificationService.notifyChunkUploadInProgress(parameters.getUsername(),
                    new IndexFile(null, parameters.getFileHash().trim(), parameters.getFileName(), null));
        }

        try {
            FileUpload fileUpload = findFileUpload(parameters.getFileUploadId());

            // The lookup is scoped to the caller's username; if no entry matches, orElseThrow
            // raises an exception that the catch below turns into a failure.
            var documentQueue = documentQueueRepository
                    .findByIdAndUser(fileUpload.getDocumentQueueId(), parameters.getUsername())
                    .orElseThrow();
            // Copied into the parameters so that triggerAssemblyListeners can pass it on as the
            // document entity type.
            parameters.setDocumentEntityType(documentQueue.getEntityType());


            cancelExistingUploadTimeout(fileUpload, uploadFileTimeout);

            processChunk(parameters, fileUpload);

            createUploadTimeIfFileStillIncomplete(fileUpload, parameters.getUsername());
        } catch (Exception ex) {
            // Lookup failures, ownership mismatches and processing errors all end up here.
            handleFileChunkError(parameters, ex);
        }
    }

    /**
     * If the inherited handleChunkError throws, fileUpload stays null. The queue update is then
     * skipped, but the user is still notified at the end.
     */
    public void handleFileChunkError(SaveChunkParameters parameters, Exception ex) {
        FileUpload fileUpload = null;
        try {
            fileUpload = handleChunkError(parameters, ex);
        } catch(Exception e) {
            log.error("Error getting file upload, could not update DB statuses: {}", e.getMessage(), e);
        }

        // Propagate failure to document queue
        if (fileUpload != null && fileUpload.getDocumentQueueId() != null) {
            try {
                // An effectively final copy so that the lambda can log the upload id.
                FileUpload finalFileUpload = fileUpload;
                // If the queue row no longer exists, ifPresent does nothing and only the
                // notification below is sent.
                documentQueueRepository.findById(fileUpload.getDocumentQueueId()).ifPresent(documentQueue -> {
                    log.info("Propagating FileUpload[{}] chunk error to DocumentQueue[{}]", finalFileUpload.getId(), documentQueue.getId());
                    documentQueue.setProcessingStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
                    documentQueueRepository.updateDocument(documentQueue);

                    // Adds a FAILED row to the status history, next to the FAILED processing
                    // status set above.
                    DocumentQueueStatus failedStatus = new DocumentQueueStatus();
                    failedStatus.setDocumentQueueId(documentQueue.getId());
                    failedStatus.setStatusTimestamp(LocalDateTime.now());
                    failedStatus.setStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
                    failedStatus.setErrorDescription("The document content was not retrieved. Please upload the document again.");
                    documentQueueStatusRepository.saveDocumentQueueStatus(failedStatus);
                });
            } catch (Exception e) {
                log.error("Failed to propagate chunk error from FileUpload[{}] to DocumentQueue[{}]: {}",
                        fileUpload.getId(), fileUpload.getDocumentQueueId(), e.getMessage(), e);
            }
        }

        // This notice is sent on every error path. Unlike the first-chunk notice, it passes the
        // hash untrimmed.
        documentQueueNotificationService.notifyDocumentFailed(parameters.getUsername(),
                new IndexFile(null, parameters.getFileHash(), parameters.getFileName(),
                        "The document content was not retrieved. Please upload the document again."));
    }

    protected void createUploadTimeIfFileStillIncomplete(FileUpload fileUpload, String username) {
        // valueOf throws if the stored status is not an enum constant name. COMPLETED uploads get
        // no new timer.
        if (FileUploadStatusEnum.valueOf(fileUpload.getStatus()) != FileUploadStatusEnum.COMPLETED) {

            var newDocuments = new ArrayList<DocumentQueueProcessingInfo>();
            // The owner is taken from the upload's own userId here, while the username parameter
            // is used only for the timeout action.
            var documentQueue = documentQueueRepository.findByIdAndUser(fileUpload.getDocumentQueueId(), fileUpload.getUserId()).orElseThrow();
            // The entry's most recent status row supplies the status recorded in the processing
            // info; if no row exists, orElseThrow raises.
            var documentQueueStatus = documentQueueStatusRepository.findMostRecentByDocumentQueueId(documentQueue.getId()).orElseThrow();
            var status = DocumentQueueProcessingStatusEnum.valueOf(documentQueueStatus.getStatus());
            newDocuments.add(DocumentQueueProcessingInfo
                    .builder()
                    .document(documentQueue)
                    .status(status)
                    .fileName(fileUpload.getFileName())
                    // we know this is LOCAL at this point because we have a chunk
                    .fileSourceEnum(FileSourceEnum.valueOf(fileUpload.getFileHost()))
                    .build());
            // The re-armed timeout covers only this one upload and uses the same configured
            // duration.
            createTimeoutTask(newDocuments, List.of(fileUpload), username);

        }
    }

    @Override
    public void triggerAssemblyListeners(FileUpload fileUpload, List<FileUploadChunk> chunks, SaveChunkParameters parameters) {
        // The job store is read from the servlet context on each call; if the attribute is absent,
        // null is passed in the event.
        fileUploadProcessingListeners.onFileUploadReadToAssemble(new FileUploadEventLocal(
                parameters.getUsername(),
                parameters.getWorkspaceId(),
                parameters.getFolderId(),
                parameters.getFileUploadProcessType(),
                fileUpload.getFileName(),
                (AsyncJobStore) servletContext.getAttribute("asyncJobStore"),
                fileUpload,
                chunks,
                parameters.isNextgen(),
                parameters.getEntityId(),
                parameters.getEntityType(),
                parameters.getDocumentEntityType()
        ));
    }


    /**
     * Emits one SharePoint event per document, all sharing the same token and entity type. Each
     * Site is built from the document's stored site path and host, with an empty string in the
     * middle argument.
     */
    public void triggerSharepointProcessingListener(String username, Integer workspaceId, List<DocumentQueue> documents, AccessTokenResponse accessTokenResponse, EntityTypeEnum entityType) {
        documents
                .forEach(sharepointDocumentQueue -> {
                    Site site = new Site(sharepointDocumentQueue.getSharepointSitePath(), "", sharepointDocumentQueue.getSharepointHost());
                    fileUploadProcessingListeners.onSharepointProcessDocument(
                            new FileUploadEventSharepoint(
                                    username,
                                    workspaceId,
                                    (AsyncJobStore) servletContext.getAttribute("asyncJobStore"),
                                    sharepointDocumentQueue,
                                    sharepointDocumentQueue.getFolderId(),
                                    entityType,
                                    sharepointDocumentQueue.getEntityId(),
                                    site,
                                    accessTokenResponse
                            )
                    );
                });

    }

}
