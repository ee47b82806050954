package com.calvitra.queue.service;

import com.calvitra.collection.service.SharepointContentAccessService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.documentadded.DocumentAddedNotifier;
import com.calvitra.queue.domain.DocumentCollectionResponseDTO;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.DocumentsDTO;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.util.QueueUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
@Slf4j
public class DocumentQueueServiceManager {

    /**
     * Non-final, so Lombok leaves it out of the generated constructor; it is field-injected as a
     * lazy proxy.
     */
    @Lazy
    @Autowired
    private SharepointContentAccessService contentAccessService;

    private final DocumentQueueProcessingService documentProcessingService;
    private final DocumentQueueService documentQueueService;
    private final FileUploaderService fileUploaderService;
    private final DocumentsValidation documentsValidation;
    private final DocumentQueueRepository documentQueueRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final DocumentAddedNotifier documentAddedNotifier;

    /**
     * Initializes the document queue by creating the queue entries and collecting the local and
     * SharePoint files to process. SharePoint documents are left in AWAITING_SSE; processing is
     * not started here.
     *
     * <p>The upload and folder checks run <em>before</em> the document queue rows are persisted.
     *
     * @param documents DocumentsDTO - files, sharepoint docs, urls from the client
     * @param username Username of the uploader
     * @param workspaceId Workspace ID
     * @param accessTokenResponse SharePoint access token
     * @return DocumentCollectionResponseDTO with flowId and file lists
     * @throws SQLException if database operations fail
     */
    public DocumentCollectionResponseDTO initializeQueue(DocumentsDTO documents, String username,
                                                         Integer workspaceId, AccessTokenResponse accessTokenResponse)
                throws SQLException {
        // Access checks before any queue row is written.
        contentAccessService.requireUploadsAllowed(workspaceId, documents.getFiles());

        // Runs before createDocumentsQueue, so an invalid folder leaves no queue rows behind.
        if (documents.getFolderId() != null) {
            documentsValidation.validateFolder(workspaceId, documents.getFolderId());
        }

        // FlowProcessingTriggerService later finds the AWAITING_SSE rows by this id; the random
        // UUID keeps two uploads by the same user apart.
        String flowId = "doc-upload-" + username + "-" + UUID.randomUUID();

        // Filled only inside the callback below; both stay empty when the saved documents are
        // already completed.
        List<FileUploadDTO> localFiles = new ArrayList<>();
        List<DocumentQueue> sharepointFiles = new ArrayList<>();

        // Create the queue entries; the callback collects the files of incomplete documents
        List<DocumentQueueProcessingInfo> newDocuments = documentQueueService.createDocumentsQueue(
                documents, username, workspaceId, flowId, savedDocuments -> {
                    if (!documentQueueService.isCompleted(savedDocuments)) {
                        // localFiles must be filled before createFileUploadCollection reads it two
                        // lines down.
                        localFiles.addAll(documentQueueService.determineFilesToBeUploadedFromLocal(documents, savedDocuments));
                        sharepointFiles.addAll(documentQueueService.determineFilesToBeDownloadedFromSharepoint(savedDocuments));
                        fileUploaderService.createFileUploadCollection(localFiles, username, savedDocuments);
                    }
                });

        // Track only newly created documents in the queue
        documentProcessingService.trackDocumentsStatus(
                QueueUtil.mainKeyOf(documents), username, newDocuments);

        // Defer the trigger: SharePoint docs wait in AWAITING_SSE until processing is triggered.
        sharepointFiles.forEach(doc -> {
            // AWAITING_SSE is the status FlowProcessingTriggerService queries by flowId; a row
            // left in any other status is not picked up by that trigger.
            doc.setProcessingStatus(DocumentQueueProcessingStatusEnum.AWAITING_SSE.name());
            documentQueueRepository.updateDocument(doc);
        });

        // Counts local and SharePoint files together; a count of zero sends no notification.
        notifyDocumentsAdded(documents, username, workspaceId, localFiles.size() + sharepointFiles.size());

        return new DocumentCollectionResponseDTO(
                documents,
                localFiles.stream().map(FileUploadDTO::getFileName).toList(),
                sharepointFiles.stream().map(DocumentQueue::getName).toList(),
                flowId
        );
    }

    /**
     * Broadcasts a document-added notification for entity-bound uploads. Best-effort:
     * failures are logged and never break the synchronous queue initialization.
     */
    private void notifyDocumentsAdded(DocumentsDTO documents, String username,
                                      Integer workspaceId, int documentCount) {
        // Only uploads bound to both an entity type and an entity id are announced.
        if (documentCount <= 0
                || documents.getEntityType() == null || documents.getEntityId() == null) {
            return;
        }
        try {
            // Any exception from this conversion or the user lookup is caught below.
            var entityType = EntityType.fromString(documents.getEntityType().name());
            int addedByUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
            documentAddedNotifier.notifyDocumentsAdded(
                    workspaceId, entityType, documents.getEntityId(), addedByUserId,
                    documentCount, null);
        } catch (Exception e) {
            // The exception is the last argument, so SLF4J logs its stack trace.
            log.warn("Failed to raise document-added notification for workspaceId={}, entityId={}",
                     workspaceId, documents.getEntityId(), e);
        }
    }
}
