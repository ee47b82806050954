/*
 * Receives chunked uploads of RAG documents and keeps a timeout armed for each upload that is not
 * yet complete. createFileUploadCollection persists the uploads and schedules a timeout whose
 * callback fails the batch's documents still in uploading status. Each saveChunk cancels the
 * pending timeout, stores the chunk and re-arms the timeout while the upload is incomplete. Any
 * error during a chunk is recorded through the base class and reported to the user as a failed
 * upload. triggerAssemblyListeners hands an upload and its chunks to the RAG processing listeners
 * as a ready-to-assemble event.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatus;
import com.calvitra.collection.event.RagFileUploadEvent;
import com.calvitra.collection.event.RagProcessingListeners;
import com.calvitra.collection.notification.RagDocumentNotificationService;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.collection.repository.RagDocumentStatusRepository;
import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.FileUploadStatusEnum;
import com.calvitra.queue.repository.FileUploadChunkRepository;
import com.calvitra.queue.repository.FileUploadRepository;
import com.calvitra.queue.service.AbstractFileUploader;
import com.calvitra.queue.service.UploadFileStorageService;
import com.calvitra.workers.AsyncJobStore;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.ServletContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class RagFileUploaderService extends AbstractFileUploader {

    /**
     * Holds the pending timeout task per key. It is passed to the base class's scheduling and
     * cancel helpers, so a new chunk can reach the task armed before it.
     */
    private final ConcurrentHashMap<Long, ScheduledFuture<?>> uploadFileTimeout = new ConcurrentHashMap<>();
    private final FileUploadRepository fileUploadRepository;
    private final FileUploadChunkRepository fileUploadChunkRepository;
    private final FileUploadProperties properties;
    private final UploadFileStorageService uploadFileStorageService;
    private final RagProcessingListeners ragProcessingListeners;
    private final RagDocumentNotificationService ragDocumentNotificationService;
    private final CollectionService collectionService;
    private final RagDocumentRepository ragDocumentRepository;
    private final RagDocumentStatusRepository ragDocumentStatusRepository;
    private final ServletContext servletContext;
    private final InstanceInfoProvider instanceInfoProvider;

    protected static final String UPLOAD_ERROR_MESSAGE = "The document content was not retrieved. Please upload the document again.";

    /**
     * Five threads run every pending timeout. shutdownNow on destroy interrupts running tasks and
     * discards those not yet run.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    /**
     * These getters give the base class this bean's injected repositories and services.
     */
    @Override
    protected FileUploadChunkRepository getFileUploadChunkRepository() {
        return this.fileUploadChunkRepository;
    }

    @Override
    protected FileUploadRepository getFileUploadRepository() {
        return this.fileUploadRepository;
    }

    @Override
    protected UploadFileStorageService getUploadFileStorageService() {
        return this.uploadFileStorageService;
    }

    @Override
    protected InstanceInfoProvider getInstanceInfoProvider() {
        return this.instanceInfoProvider;
    }

    @PreDestroy
    private void shutdownScheduler() {
        scheduler.shutdownNow();
    }

    /**
     * An empty input returns an immutable empty list without validating the user or scheduling any
     * timeout.
     */
    public List<FileUpload> createFileUploadCollection(List<FileUploadDTO> collection, String username, List<RagDocument> ragDocuments) {
        if (collection.isEmpty()) {
            return List.of();
        }

        validateNewCollection(username);

        var persistedUploads = createSaveNewFileUploads(collection, username);
        createTimeoutTask(ragDocuments, persistedUploads, username);

        return persistedUploads;
    }

    /**
     * The callback passed here calls failDocumentsWhereStatusIsUploading with these documents, and
     * it is scheduled with the configured timeout in seconds. The lambda holds a reference to the
     * list rather than a snapshot.
     */
    public void createTimeoutTask(List<RagDocument> ragDocuments, List<FileUpload> uploads, String username) {
        scheduleUploadTimeout(
                uploads,
                properties.getTimeoutSeconds(),
                scheduler,
                uploadFileTimeout,
                () -> collectionService.failDocumentsWhereStatusIsUploading(ragDocuments, username)
        );
    }

    public void saveChunk(SaveChunkParameters parameters) {
        // Only the chunk with index zero sends the in-progress notification, so it goes out once
        // per upload whose chunks start at zero.
        if(parameters.getChunkIndex() == 0) {
            ragDocumentNotificationService.notifyRagDocumentUploadInProgress(
                    parameters.getUsername(),
                    new IndexFile(null, parameters.getFileHash().trim(), parameters.getFileName(), null));
        }

        try {
            FileUpload fileUpload = findFileUpload(parameters.getFileUploadId());
            // The timeout from the previous step is cancelled before the chunk is processed and
            // re-armed after it, so the timeout window restarts with every chunk.
            cancelExistingUploadTimeout(fileUpload, uploadFileTimeout);
            processChunk(parameters, fileUpload);
            createUploadTimeIfFileStillIncomplete(fileUpload, parameters.getUsername());
        } catch (Exception ex) {
            // Any failure ends here instead of reaching the caller, including a missing upload or
            // a missing document or status row during re-arming.
            handleFileChunkError(parameters, ex);
        }
    }

    /**
     * Errors while recording the chunk error are only logged, so the failed-upload notification
     * with the fixed retry message is still sent to the user.
     */
    public void handleFileChunkError(SaveChunkParameters parameters, Exception ex) {
        try {
            handleChunkError(parameters, ex);
        } catch (Exception e) {
            log.error("Error getting file upload, could not update DB statuses: {}", e.getMessage(), e);
        }

        ragDocumentNotificationService.notifyDocumentUploadFailed(
                parameters.getUsername(),
                new IndexFile(null, parameters.getFileHash(), parameters.getFileName(), UPLOAD_ERROR_MESSAGE),
                parameters.getFlowId()
        );
    }

    // Re-arms the upload timeout while chunks are still outstanding for a RAG document
    protected void createUploadTimeIfFileStillIncomplete(FileUpload fileUpload, String username) {
        // valueOf throws IllegalArgumentException for a status string that is not a
        // FileUploadStatusEnum constant. Uploads without a RAG document id never get a timeout
        // here.
        if (FileUploadStatusEnum.valueOf(fileUpload.getStatus()) != FileUploadStatusEnum.COMPLETED && fileUpload.getRagId() != null) {
            List<RagDocument> documents = new ArrayList<>();

            // orElseThrow throws NoSuchElementException when the document or its latest status row
            // is missing; when called from saveChunk, that ends in handleFileChunkError.
            RagDocument ragDocument = ragDocumentRepository.getDocumentById(fileUpload.getRagId()).orElseThrow();
            RagDocumentStatus ragDocumentStatus = ragDocumentStatusRepository.findMostRecentByRagDocumentId(fileUpload.getRagId()).orElseThrow();

            // The document's status comes from its most recent status row, so the timeout callback
            // receives the latest recorded status rather than the one loaded with the document.
            ragDocument.setStatus(ragDocumentStatus.getStatus());
            documents.add(ragDocument);
            createTimeoutTask(documents, List.of(fileUpload), username);
        }
    }

    /**
     * The async job store comes from the servlet context attribute asyncJobStore. The RAG document
     * id, collection and flow id come from the chunk parameters, not from the stored upload.
     */
    @Override
    public void triggerAssemblyListeners(FileUpload fileUpload, List<FileUploadChunk> chunks, SaveChunkParameters parameters) {
        ragProcessingListeners.onRagFileUploadReadyToAssemble(
                new RagFileUploadEvent(
                        parameters.getUsername(),
                        parameters.getWorkspaceUserId(),
                        fileUpload.getFileName(),
                        (AsyncJobStore) servletContext.getAttribute("asyncJobStore"),
                        fileUpload,
                        chunks,
                        parameters.getRagDocumentId(),
                        parameters.getCollectionName(),
                        parameters.getCollectionId(),
                        parameters.getFlowId()
                )
        );
    }
}
