package com.calvitra.queue.service;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.exception.DocumentQueueLockException;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.DocumentQueueResponseDto;
import com.calvitra.queue.domain.DocumentsDTO;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.InProgressFileDTO;
import com.calvitra.queue.domain.InProgressUploadStatusDTO;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.enums.DocumentQueueOverallProcessingStatusEnum;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.domain.enums.FileUploadStatusEnum;
import com.calvitra.queue.domain.mapping.DocumentQueueCollectionDtoMapper;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.repository.DocumentQueueStatusRepository;
import com.calvitra.queue.repository.FileUploadRepository;
import com.calvitra.queue.util.QueueUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Builds document queue rows for a user's upload batch and reads back their status. Rows are
 * matched by name so a repeated upload either replaces an existing row or is stored under a new
 * name. Batch creation is serialized per user through an in-memory lock map.
 */
@Slf4j
@RequiredArgsConstructor
@Service
public class DocumentQueueService {

  protected static final String COLLECTION_IN_PROGRESS =
      "A collection is already in progress for the user.";
  protected static final String COLLECTION_IN_PROGRESS_LOCK =
      "A document collection creation is already in progress for this user. "
          + "Please wait for the current operation to complete before initiating a new one.";
  protected static final String UPLOAD_TIMED_OUT = "Upload time out";

  private final DocumentQueueRepository documentQueueRepository;
  private final DocumentQueueStatusRepository documentQueueStatusRepository;
  private final DocumentQueueNotificationService notificationService;
  private final FileUploadRepository fileUploadRepository;

  // Thread-safe map to hold a lock for each user
  private final ConcurrentHashMap<String, Lock> userLocks = new ConcurrentHashMap<>();

  /**
   * Fetches a document queue item for a specific user and returns it as a DTO. Utilizes the
   * repository interface to retrieve the data.
   *
   * @param documentQueueId The unique identifier for the document queue item.
   * @param username The username associated with the document.
   * @return An Optional containing the DocumentQueueResponseDto if found, otherwise an empty
   *     Optional.
   */
  public Optional<DocumentQueueResponseDto> fetchDocumentQueueResponseDto(
      Long documentQueueId, String username) {

    return DocumentQueueCollectionDtoMapper.toDocumentQueueResponseDto(
        documentQueueRepository.findByIdAndUser(documentQueueId, username),
        documentQueueStatusRepository.findMostRecentByDocumentQueueId(documentQueueId));
  }

  /**
   * @param workspaceId the id of the working workspace
   * @param entityId the entity id of the queue
   * @param entityType the type of entity id {@link DocumentEntityType}
   * @return returns the latest batch of queued documents for the entity
   */
  public List<DocumentQueueResponseDto> fetchCurrentOpportunityDownloadStatus(
      int workspaceId, Integer entityId, DocumentEntityType entityType) {
    return documentQueueRepository.findLatestBatchForOpportunityOfType(
        workspaceId, entityId, entityType);
  }

  /**
   * Creates a collection of document queues for the specified user and flow ID. If a collection
   * operation is already in progress for the user, a DocumentQueueLockException is thrown. The
   * method ensures that only one collection is created at a time by using a user-specific lock.
   *
   * @param documents The list of document metadata objects representing the documents to be queued.
   * @param username The username of the user who is creating the document collection.
   * @param workspaceId The workspace the documents are uploaded into.
   * @param flowId The flow ID associated with the documents (used by the SSE events).
   * @param afterCollectionCreationTask a task to perform after the collection has been created.
   * @see DocumentQueueLockException
   * @see IllegalStateException
   */
  @Transactional
  public List<DocumentQueueProcessingInfo> createDocumentsQueue(
      DocumentsDTO documents,
      String username,
      Integer workspaceId,
      String flowId,
      Consumer<List<DocumentQueueProcessingInfo>> afterCollectionCreationTask) {

    // One lock per username, created on first use and reused by every later call for that user.
    // Locks live in this object's memory, so they only serialize calls that reach this service
    // instance.
    Lock userLock = userLocks.computeIfAbsent(username, k -> new ReentrantLock());

    // tryLock does not wait, so a second concurrent request for the same user fails at once
    // instead of queuing. The lock is reentrant, so a nested call on the same thread would get it
    // again.
    if (!userLock.tryLock()) {
      throw new DocumentQueueLockException(COLLECTION_IN_PROGRESS_LOCK);
    }

    try {
      // The check runs while the lock is held, so two concurrent calls cannot both see nothing in
      // progress and both create a batch. It counts IN_PROGRESS rows in every workspace of the
      // user, not just this one.
      if (!getDocumentsInProgress(username).isEmpty()) {
        throw new IllegalStateException(COLLECTION_IN_PROGRESS);
      }

      List<DocumentQueueProcessingInfo> filesCreated =
          handleCreateOfFiles(username, workspaceId, documents, flowId);

      // hand the created files to the caller's follow-up task while the lock is held
      afterCollectionCreationTask.accept(filesCreated);

      return filesCreated;

    } finally {
      // Released in finally, so an exception from row creation or from the follow-up task still
      // frees the user's lock. Inside a transaction the release waits until it has completed.
      if (TransactionSynchronizationManager.isSynchronizationActive()) {
        TransactionSynchronizationManager.registerSynchronization(
            new TransactionSynchronization() {
              @Override
              public void afterCompletion(int status) {
                userLock.unlock();
              }
            });
      } else {
        userLock.unlock();
      }
    }
  }

  /**
   * The next-gen or folder branch is chosen once for the whole batch, not per file. Results follow
   * the order of getFiles(), and an empty file list gives an empty result. Files that replace an
   * existing row add an entry for that row.
   */
  private List<DocumentQueueProcessingInfo> handleCreateOfFiles(
      String username, Integer workspaceId, DocumentsDTO documents, String flowId) {

    List<DocumentQueueProcessingInfo> result = new ArrayList<>();
    boolean nextGenDocument = QueueUtil.isNextGenDocument(documents);
    if (nextGenDocument) {
      documents
          .getFiles()
          .forEach(
              fileUpload ->
                  handleNextGenDocument(
                      result,
                      username,
                      workspaceId,
                      fileUpload,
                      documents,
                      nextGenDocument,
                      flowId));
    } else {
      documents
          .getFiles()
          .forEach(
              fileUpload ->
                  handleDocumentInFolder(
                      result,
                      username,
                      documents,
                      fileUpload,
                      workspaceId,
                      nextGenDocument,
                      flowId));
    }

    return result;
  }

  /**
   * Next-gen duplicates are matched on name, user, source, workspace, entity id and entity type.
   */
  private void handleNextGenDocument(
      List<DocumentQueueProcessingInfo> result,
      String username,
      Integer workspaceId,
      FileUploadDTO fileUpload,
      DocumentsDTO documents,
      boolean nextGenDocument,
      String flowId) {

    Optional<DocumentQueue> documentQueueWithSameName =
        documentQueueRepository.findByNameAndUserAndFileSourceEnumAndWorkspaceAsNextGen(
            fileUpload.getFileName(),
            username,
            fileUpload.getFileSourceEnum(),
            workspaceId,
            documents.getEntityId(),
            QueueUtil.asDocumentEntityType(documents.getEntityType()));

    if (documentQueueWithSameName.isPresent()) {
      handleGenEntityExists(
          documents,
          documentQueueWithSameName.get(),
          fileUpload,
          result,
          username,
          workspaceId,
          nextGenDocument,
          flowId);
    } else {
      result.add(
          handleCreationOfNewDocumentIntoCollection(
              documents, fileUpload, username, workspaceId, nextGenDocument, flowId));
    }
  }

  /**
   * Folder duplicates are matched on name, user, source and folder id only; the workspace is not
   * part of the key.
   */
  private void handleDocumentInFolder(
      List<DocumentQueueProcessingInfo> result,
      String username,
      DocumentsDTO documents,
      FileUploadDTO fileUpload,
      Integer workspaceId,
      boolean nextGenDocument,
      String flowId) {
    Optional<DocumentQueue> documentQueueWithSameName =
        documentQueueRepository.findByNameAndUserAndFileSourceEnumAndFolder(
            fileUpload.getFileName(),
            username,
            fileUpload.getFileSourceEnum(),
            documents.getFolderId());

    if (documentQueueWithSameName.isPresent()) {
      handleGenEntityExists(
          documents,
          documentQueueWithSameName.get(),
          fileUpload,
          result,
          username,
          workspaceId,
          nextGenDocument,
          flowId);
    } else {
      result.add(
          handleCreationOfNewDocumentIntoCollection(
              documents, fileUpload, username, workspaceId, nextGenDocument, flowId));
    }
  }

  /**
   * Same hash with no status or a non-FAILED latest status means the content is already queued, so
   * a copy is created under an incremented name. A different hash, or a failed previous attempt,
   * reuses the existing row instead.
   */
  private void handleGenEntityExists(
      DocumentsDTO documents,
      DocumentQueue documentWithSameName,
      FileUploadDTO fileUpload,
      List<DocumentQueueProcessingInfo> result,
      String username,
      Integer workspaceId,
      boolean nextGenDocument,
      String flowId) {
    // Set before branching so the replace path keeps the existing row's id. The create path later
    // overwrites it with the new row's id.
    fileUpload.setDocumentQueueId(documentWithSameName.getId());
    Optional<DocumentQueueStatus> status =
        documentQueueStatusRepository.findMostRecentByDocumentQueueId(documentWithSameName.getId());

    // Only the stored hash is trimmed; the incoming hash is compared as given. valueOf throws
    // IllegalArgumentException if the stored status text matches no enum constant.
    if (documentWithSameName.getHash().trim().equals(fileUpload.getHash())
        && (!status.isPresent()
            || DocumentQueueProcessingStatusEnum.FAILED
                != DocumentQueueProcessingStatusEnum.valueOf(status.get().getStatus()))) {

      // The newest row whose name matches the LIKE pattern is used, so numbering continues from
      // the latest variant rather than from the uploaded name. With no match the uploaded name
      // itself is incremented.
      Optional<DocumentQueue> existingOptional =
          nextGenDocument
              ? documentQueueRepository.findByNameLikeAndWorkspaceLatestFirst(
                  QueueUtil.appendLikeFilter(fileUpload.getFileName()),
                  workspaceId,
                  documents.getEntityId())
              : documentQueueRepository.findByNameLikeAndFolderLatestFirst(
                  QueueUtil.appendLikeFilter(fileUpload.getFileName()), documents.getFolderId());
      fileUpload.setFileName(
          QueueUtil.incrementFileName(
              existingOptional.isPresent()
                  ? existingOptional.get().getName()
                  : fileUpload.getFileName()));
      result.add(
          handleCreationOfNewDocumentIntoCollection(
              documents, fileUpload, username, workspaceId, nextGenDocument, flowId));
    } else {
      // The replace path keeps the row and its id and moves it, with the new hash, into this
      // flow. The REPLACING status makes the local-upload and SharePoint filters pick it up again.
      documentWithSameName.setHash(fileUpload.getHash());
      documentWithSameName.setProcessingStatus(DocumentQueueProcessingStatusEnum.REPLACING.name());
      documentWithSameName.setFlowId(flowId);
      documentQueueRepository.updateDocument(documentWithSameName);

      documentQueueStatusRepository.createStatusForDocument(
          documentWithSameName, DocumentQueueProcessingStatusEnum.REPLACING);
      result.add(
          DocumentQueueProcessingInfo.builder()
              .document(documentWithSameName)
              .status(DocumentQueueProcessingStatusEnum.REPLACING)
              .fileName(documentWithSameName.getName())
              .fileSourceEnum(FileSourceEnum.valueOf(documentWithSameName.getFileSource()))
              .nextGenDocument(nextGenDocument)
              .build());
    }
  }

  /**
   * Inserts the queue row first and then its first status row, which needs the persisted id. The
   * returned info carries the persisted name, which can differ from the requested one after
   * incrementing.
   */
  protected DocumentQueueProcessingInfo handleCreationOfNewDocumentIntoCollection(
      DocumentsDTO documents,
      FileUploadDTO fileUpload,
      String username,
      Integer workspaceId,
      boolean nextGenDocument,
      String flowId) {

    // LOCAL starts as UPLOADING; every other source starts as DOWNLOADING.
    DocumentQueueProcessingStatusEnum initialStatus =
        fileUpload.getFileSourceEnum().equals(FileSourceEnum.LOCAL)
            ? DocumentQueueProcessingStatusEnum.UPLOADING
            : DocumentQueueProcessingStatusEnum.DOWNLOADING;
    // A missing folder is passed as -1 to the folder-based insert; the next-gen insert ignores the
    // folder.
    int folderId = documents.getFolderId() == null ? -1 : documents.getFolderId();
    DocumentQueue documentQueuePersisted =
        nextGenDocument
            ? documentQueueRepository.createSaveNewNextGenDocument(
                fileUpload,
                username,
                workspaceId,
                documents.getEntityId(),
                documents.getEntityType(),
                initialStatus,
                flowId)
            : documentQueueRepository.createSaveNewDocument(
                fileUpload,
                username,
                folderId,
                workspaceId,
                initialStatus,
                flowId);
    fileUpload.setDocumentQueueId(documentQueuePersisted.getId());
    documentQueueStatusRepository.createStatusForDocument(documentQueuePersisted, initialStatus);

    return DocumentQueueProcessingInfo.builder()
        .document(documentQueuePersisted)
        .status(initialStatus)
        .fileName(documentQueuePersisted.getName())
        .fileSourceEnum(FileSourceEnum.valueOf(documentQueuePersisted.getFileSource()))
        .nextGenDocument(nextGenDocument)
        .build();
  }

  /**
   * Not scoped to a workspace; any IN_PROGRESS row of the user counts.
   */
  public List<DocumentQueue> getDocumentsInProgress(String username) {
    return documentQueueRepository.findDocumentByUserAndOverallStatus(
        username, DocumentQueueOverallProcessingStatusEnum.IN_PROGRESS);
  }

  /**
   * Keeps LOCAL files whose latest status is UPLOADING or REPLACING, in input order. Files without
   * a queue id are dropped.
   */
  public List<FileUploadDTO> determineFilesToBeUploadedFromLocal(
      DocumentsDTO collectionDto, List<DocumentQueueProcessingInfo> collection) {
    List<DocumentQueueStatus> documentQueueStatuses =
        documentQueueStatusRepository.getLatestStatusOfAllDocumentsFromCollection(collection);
    return collectionDto.getFiles().stream()
        .filter(
            entry -> {
              if (entry.getDocumentQueueId() == null) {
                return false;
              }
              // orElseThrow raises NoSuchElementException when a file's queue id has no status
              // among those loaded for the collection.
              DocumentQueueStatus documentQueueStatus =
                  documentQueueStatuses.stream()
                      .filter(
                          documentStatus ->
                              Objects.equals(
                                  documentStatus.getDocumentQueueId(), entry.getDocumentQueueId()))
                      .findFirst()
                      .orElseThrow();

              DocumentQueueProcessingStatusEnum status =
                  DocumentQueueProcessingStatusEnum.valueOf(documentQueueStatus.getStatus());
              boolean isLocal = entry.getFileSourceEnum().equals(FileSourceEnum.LOCAL);
              boolean isUploadingOrReplacing =
                  status.equals(DocumentQueueProcessingStatusEnum.UPLOADING)
                      || status.equals(DocumentQueueProcessingStatusEnum.REPLACING);
              return isUploadingOrReplacing && isLocal;
            })
        .toList();
  }

  /**
   * Keeps SHAREPOINT entries whose latest stored status is DOWNLOADING or REPLACING and returns
   * their rows in collection order. The source comes from the info object, not the row.
   */
  public List<DocumentQueue> determineFilesToBeDownloadedFromSharepoint(
      List<DocumentQueueProcessingInfo> collection) {
    List<DocumentQueueStatus> documentQueueStatuses =
        documentQueueStatusRepository.getLatestStatusOfAllDocumentsFromCollection(collection);

    return collection.stream()
        .filter(
            entry -> {
              DocumentQueue documentQueue = entry.getDocument();
              DocumentQueueStatus documentQueueStatus =
                  documentQueueStatuses.stream()
                      .filter(
                          documentStatus ->
                              Objects.equals(
                                  documentStatus.getDocumentQueueId(), documentQueue.getId()))
                      .findFirst()
                      .orElseThrow();
              DocumentQueueProcessingStatusEnum status =
                  DocumentQueueProcessingStatusEnum.valueOf(documentQueueStatus.getStatus());
              boolean isSharepoint = entry.getFileSourceEnum().equals(FileSourceEnum.SHAREPOINT);
              boolean isDownloadingOrReplacing =
                  status.equals(DocumentQueueProcessingStatusEnum.DOWNLOADING)
                      || status.equals(DocumentQueueProcessingStatusEnum.REPLACING);
              return isDownloadingOrReplacing && isSharepoint;
            })
        .map(DocumentQueueProcessingInfo::getDocument)
        .toList();
  }

  /**
   * True when every entry is COMPLETED, and also for an empty list. It reads the status captured
   * in the info objects, not the database.
   */
  public boolean isCompleted(List<DocumentQueueProcessingInfo> newDocuments) {
    return newDocuments.stream()
        .filter(d -> !d.getStatus().equals(DocumentQueueProcessingStatusEnum.COMPLETED))
        .findAny()
        .isEmpty();
  }

  /**
   * Fails documents stuck in UPLOADING status for a specific flowId. Failed uploads are removed
   * from the DOCUMENT_QUEUE.
   *
   * @param flowId the flow ID of the stuck upload
   */
  @Transactional
  public void cancelUploadingDocumentsByFlowId(String flowId, String username, Integer workspaceId) {
    // Only rows still UPLOADING in this flow are touched. The username filter leaves other users'
    // rows with the same flowId alone.
    List<DocumentQueue> uploadingDocs =
        documentQueueRepository.findByFlowIdAndProcessingStatus(
            flowId, DocumentQueueProcessingStatusEnum.UPLOADING);

    // only fail if the flowId is associated with the user
    uploadingDocs.stream()
        .filter(doc -> username.equals(doc.getUserId()))
        .forEach(
            doc -> {
              log.info(
                  "Cancelling stuck upload DocumentQueue[{}] '{}' for user {}",
                  doc.getId(),
                  doc.getName(),
                  username);

              // The linked file upload, if any, is marked FAILED before the queue row is deleted.
              fileUploadRepository
                  .findByDocumentQueueId(doc.getId())
                  .ifPresent(
                      fileUpload -> {
                        fileUpload.setStatus(FileUploadStatusEnum.FAILED.name());
                        fileUploadRepository.update(fileUpload);
                      });

              notificationService.notifyDocumentFailed(
                  doc.getUserId(),
                  new IndexFile(doc.getId(), doc.getHash(), doc.getName(), UPLOAD_TIMED_OUT));

              documentQueueRepository.deleteById(doc.getId());
            });
  }

  /**
   * Fails all documents that are in an UPLOADING state.
   *
   * @param collection the collection that will fail documents that are in an UPLOADING state
   */
  @Transactional
  public void failDocumentsWhereStatusIsUploading(
      List<DocumentQueueProcessingInfo> collection, String username) {
    // Selection uses the status held in each info object, which may be stale compared with the
    // latest stored status.
    log.info("Failing documents where status is UPLOADING");
    collection.stream()
        .filter(entry -> DocumentQueueProcessingStatusEnum.UPLOADING.equals(entry.getStatus()))
        .forEach(
            entry -> {
              DocumentQueue documentQueue = entry.getDocument();
              // Failure is recorded by appending a new status row, so the earlier history is kept.
              DocumentQueueStatus failedStatus = new DocumentQueueStatus();
              failedStatus.setDocumentQueueId(documentQueue.getId());
              failedStatus.setStatusTimestamp(LocalDateTime.now());
              failedStatus.setStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
              failedStatus.setErrorDescription(UPLOAD_TIMED_OUT);

              documentQueueStatusRepository.saveDocumentQueueStatus(failedStatus);
              notificationService.notifyDocumentFailed(
                  documentQueue.getUserId(),
                  new IndexFile(
                      documentQueue.getId(),
                      documentQueue.getHash(),
                      documentQueue.getName(),
                      UPLOAD_TIMED_OUT));

              fileUploadRepository
                  .findByDocumentQueueId(documentQueue.getId())
                  .ifPresent(fileUpload -> {
                    log.info(
                        "Propagating DocumentQueue[{}] timeout failure to FileUpload[{}]",
                        documentQueue.getId(),
                        fileUpload.getId());
                    fileUpload.setStatus(FileUploadStatusEnum.FAILED.name());
                    fileUploadRepository.update(fileUpload);
                  });
            });

    // All failed local uploads of the user are removed from the process.
    documentQueueRepository.deleteFailedLocalUploads(username);
  }

  /**
   * Deletes a document queue entry by its ID.
   *
   * @param id the ID of the document queue entry to delete
   */
  public void deleteDocumentQueue(Long id) {
    documentQueueRepository.deleteById(id);
    log.info("Deleted a row from DOCUMENT_QUEUE for id {}", id);
  }

  /**
   * Gets the current in-progress upload status for a user in a workspace.
   *
   * <p>Returns the in-progress documents of the most recent batch (latest creationDate among all
   * rows with non-null flowId). Orphan documents with null flowId are excluded from the response.
   *
   * @param username the current user's username
   * @param workspaceId the current workspace ID
   * @return the in-progress upload status, or empty files list if nothing is in progress
   */
  public InProgressUploadStatusDTO getInProgressUploadStatus(String username, int workspaceId) {
    // Returns the in-progress rows of the newest batch only. For example, rows A (flow f1, 10:00),
    // B (f2, 10:05) and C (no flow, 10:10) return just B with flowId f2.
    List<DocumentQueue> inProgressDocs =
        documentQueueRepository.findInProgressDocumentsByUser(username, workspaceId);

    // No rows gives an empty file list and no flowId.
    if (inProgressDocs.isEmpty()) {
      return InProgressUploadStatusDTO.builder().files(List.of()).build();
    }

    // Find the most recent flowId (the one with the latest creationDate)
    String latestFlowId =
        inProgressDocs.stream()
            .filter(doc -> doc.getFlowId() != null)
            .max(Comparator.comparing(DocumentQueue::getCreationDate))
            .map(DocumentQueue::getFlowId)
            .orElse(null);

    // Filter to only documents belonging to the most recent flowId
    List<InProgressFileDTO> files =
        inProgressDocs.stream()
            .filter(
                doc ->
                    // orphans (null flowId) never match
                    latestFlowId != null && latestFlowId.equals(doc.getFlowId()))
            .map(
                doc ->
                    InProgressFileDTO.builder()
                        .fileName(doc.getName())
                        .hash(doc.getHash())
                        .status(doc.getProcessingStatus())
                        .build())
            .toList();

    return InProgressUploadStatusDTO.builder().flowId(latestFlowId).files(files).build();
  }
}
