/*
 * Turns an upload request into queued documents and reports which files move by which route.
 * initializeQueue checks the folder, builds a flow id and has DocumentQueueService create the rows
 * under the user's lock. The callback splits the saved rows into local uploads and SharePoint
 * downloads and records the file-upload mapping. After that the method starts status tracking,
 * marks SharePoint rows AWAITING_SSE, raises a document-added notification and returns the file
 * names with the flow id.
 */
package com.calvitra.queue.service;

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

import org.springframework.stereotype.Service;

@Slf4j
@RequiredArgsConstructor
@Service
public class DocumentQueueServiceManager {

  private final DocumentQueueProcessingService documentProcessingService;
  private final DocumentQueueService documentQueueService;
  private final FileUploaderService fileUploaderService;
  private final DocumentsValidation documentsValidation;
  private final DocumentQueueRepository documentQueueRepository;
  private final WorkspaceUsersRepository workspaceUsersRepository;
  private final DocumentAddedNotifier documentAddedNotifier;

  public DocumentCollectionResponseDTO initializeQueue(
      DocumentsDTO documents,
      String username,
      Integer workspaceId,
      AccessTokenResponse accessTokenResponse)
      throws SQLException {
    // A null folder skips validation; the queue service then stores -1 as the folder id for rows
    // that are not next-gen.
    if (documents.getFolderId() != null) {
      documentsValidation.validateFolder(workspaceId, documents.getFolderId());
    }

    // The random UUID keeps flow ids distinct even for repeated uploads by one user; every row
    // created for this request is tagged with it.
    String flowId = "doc-upload-" + username + "-" + UUID.randomUUID();

    // Both lists are filled inside the callback below, while the user's lock is still held, and
    // are read again after createDocumentsQueue returns.
    List<FileUploadDTO> localFiles = new ArrayList<>();
    List<DocumentQueue> sharepointFiles = new ArrayList<>();

    // flow is bifurcated at this stage into local and SharePoint files
    List<DocumentQueueProcessingInfo> newDocuments =
        documentQueueService.createDocumentsQueue(
            documents,
            username,
            workspaceId,
            flowId,
            savedDocs -> {
              // When every saved entry already has COMPLETED status, nothing is uploaded or
              // downloaded, both lists stay empty and the notification count is zero.
              if (!documentQueueService.isCompleted(savedDocs)) {
                localFiles.addAll(
                    documentQueueService.determineFilesToBeUploadedFromLocal(documents, savedDocs));

                sharepointFiles.addAll(
                    documentQueueService.determineFilesToBeDownloadedFromSharepoint(savedDocs));

                // creates the mapping between file uploads and document queue
                fileUploaderService.createFileUploadCollection(localFiles, username, savedDocs);
              }
            });

    // start tracking the processing status of the queued documents
    documentProcessingService.trackDocumentsStatus(
        QueueUtil.mainKeyOf(documents), username, newDocuments);

    // SharePoint documents are marked as awaiting the SSE subscription
    sharepointFiles.forEach(
        doc -> {
          // This update runs after createDocumentsQueue has returned, so it happens outside that
          // call's user lock.
          doc.setProcessingStatus(DocumentQueueProcessingStatusEnum.AWAITING_SSE.name());
          documentQueueRepository.updateDocument(doc);
        });

    // The count is the number of files actually transferred; for example, 2 local files and 1
    // SharePoint file give 3.
    notifyDocumentsAdded(
        documents, username, workspaceId, localFiles.size() + sharepointFiles.size());

    return new DocumentCollectionResponseDTO(
        documents,
        localFiles.stream().map(FileUploadDTO::getFileName).toList(),
        sharepointFiles.stream().map(DocumentQueue::getName).toList(),
        flowId);
  }

  private void notifyDocumentsAdded(
      DocumentsDTO documents, String username, Integer workspaceId, int documentCount) {
    // No notification is sent for an empty transfer or a batch without an entity. Any exception
    // from the lookup or the notifier is only logged, so the upload response is still returned.
    if (documentCount > 0 && documents.getEntityType() != null && documents.getEntityId() != null) {
      try {
        EntityType entityType = EntityType.fromString(documents.getEntityType().name());
        int addedByUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        documentAddedNotifier.notifyDocumentsAdded(
            workspaceId,
            entityType,
            documents.getEntityId(),
            addedByUserId,
            documentCount,
            null);
      } catch (Exception e) {
        log.warn(
            "Failed to raise document-added notification for workspaceId={}, entityId={}",
            workspaceId,
            documents.getEntityId(),
            e);
      }
    }
  }
}
