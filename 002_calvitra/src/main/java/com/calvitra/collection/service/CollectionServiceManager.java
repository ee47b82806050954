/*
 * Creates a new document collection, or re-indexes an existing one, from a mix of locally uploaded
 * and SharePoint files, and tells the caller what still has to happen. Both entry points first
 * check that the workspace allows the requested uploads. They then set up the collection's
 * documents, create upload records and timeout tasks for local files, and register the documents
 * for status tracking. Local files are returned as names the client must upload. SharePoint
 * documents, plus re-indexed local ones, are tied to a flow id and set to AWAITING_SSE. The flow
 * id is returned so later processing can be matched to this request.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.Collection;
import com.calvitra.collection.domain.CollectionRequest;
import com.calvitra.collection.domain.CollectionResponse;
import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentSource;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.RequestContext;
import com.calvitra.collection.event.RagProcessingListeners;
import com.calvitra.collection.notification.CollectionNotificationService;
import com.calvitra.collection.repository.CollectionRepository;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.rag.exception.RagApiGetEndpointException;
import com.calvitra.rag.exception.RagApiGetKeyException;
import com.calvitra.settings.service.CollectionCategoriesService;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CollectionServiceManager {

    /**
     * Field-injected as a lazy proxy, outside the Lombok constructor, so the real bean is resolved
     * on the first call to requireUploadsAllowed.
     */
    @Lazy
    @Autowired
    private SharepointContentAccessService contentAccessService;

    private final CollectionService collectionService;
    private final RagFileUploaderService ragFileUploaderService;
    private final RagDocumentProcessingService ragDocumentProcessingService;
    private final CollectionNotificationService collectionNotificationService;
    private final CollectionRepository collectionRepository;
    private final RagProcessingListeners ragProcessingListeners;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionCategoriesService collectionCategoriesService;

    public CollectionResponse initializeCollection(CollectionRequest collectionRequest, RequestContext context) {

        // The permission check runs before this method creates anything, so a rejected request
        // creates no collection, documents or uploads.
        contentAccessService.requireUploadsAllowed(context.getWorkspaceId(), collectionRequest.getFiles());

        // A fresh flow id per call, e.g. user "user1" gives "collection-upload-user1-" followed by
        // a random UUID.
        String flowId = "collection-upload-" + context.getUsername() + "-" + UUID.randomUUID();

        collectionService.validateCollectionName(collectionRequest.getName(),
                context.getWorkspaceUserId(), null);
        Collection collection = collectionService.createRagCollection(collectionRequest,
                context.getUsername(), context.getWorkspaceId(), context.getWorkspaceUserId());
        collection.setUsername(context.getUsername());
        // Upload records are created against the collection's documents, and their ids are written
        // back onto the collection in the next step.
        List<FileUpload> localUploadFiles = ragFileUploaderService.createFileUploadCollection(
                collectionRequest.getFiles(), context.getUsername(), collection.getDocuments());
        collectionService.assignFileUploadIdsToCollection(collection, localUploadFiles);

        // Filters the documents to the SharePoint ones now; they are marked AWAITING_SSE only
        // after tracking and notification have been started.
        List<RagDocument> sharepointDocuments = getSharepointFiles(collection.getDocuments());

        ragFileUploaderService.createTimeoutTask(collection.getDocuments(), localUploadFiles, context.getUsername());

        // CollectionUtils.isNotEmpty treats a null category list as empty, so no links are written
        // in that case.
        if (CollectionUtils.isNotEmpty(collectionRequest.getCollectionCategories())) {
            collectionCategoriesService.persistCollectionCategoryLinks(collectionRequest.getCollectionCategories(),
                    collection.getId());
        }

        ragDocumentProcessingService.trackDocumentsStatus(collectionRequest.getName(),
                context.getUsername(),
                collection.getDocuments());

        collectionNotificationService.notifyCollectionIndexingStarted(
                context.getUsername(),
                collectionRequest.getName()
        );

        // SharePoint documents get the flow id and AWAITING_SSE status; local ones are left in
        // whatever state the upload steps gave them.
        if (!sharepointDocuments.isEmpty()) {
            List<Integer> sharepointDocIds = sharepointDocuments.stream()
                    .map(RagDocument::getId)
                    .toList();
            ragDocumentRepository.updateFlowIdAndStatus(sharepointDocIds, flowId, RagDocumentStatusEnum.AWAITING_SSE);
        }

        // Local files are reported by upload file name, SharePoint documents by title.
        return CollectionResponse.builder()
                .collection(collection)
                .filesToBeUploadedFromLocal(localUploadFiles.stream().map(FileUpload::getFileName).toList())
                .filesToBeProcessed(sharepointDocuments.stream().map(RagDocument::getTitle).toList())
                .flowId(flowId)
                .build();
    }

    public CollectionResponse reinitializeCollection(CollectionRequest collectionRequest,
                                                     RequestContext context)
        throws RagApiGetEndpointException, RagApiGetKeyException, IOException, SQLException {

        contentAccessService.requireUploadsAllowed(context.getWorkspaceId(), collectionRequest.getFiles());

        // Reuses the flow id from the request when given, so a retried or continued upload keeps
        // its correlation; otherwise builds one as in initializeCollection.
        String flowId = collectionRequest.getFlowId() == null
                ? "collection-upload-" + context.getUsername() + "-" + UUID.randomUUID()
                : collectionRequest.getFlowId();

        Collection collection = collectionService.prepareCollectionForReindexing(collectionRequest, context);

        // A file without a ragDocumentId is treated as new, whatever its source; newLocalFiles is
        // the LOCAL subset of these.
        List<FileUploadDTO> newFiles = collectionRequest.getFiles().stream()
                .filter(file -> file.getRagDocumentId() == null)
                .toList();

        List<FileUploadDTO> newLocalFiles = collectionRequest.getFiles().stream()
                .filter(file -> file.getRagDocumentId() == null
                        && file.getFileSourceEnum() == FileSourceEnum.LOCAL)
                .toList();

        List<RagDocument> documentsToBeReindexed =
                collectionService.determineDocumentsToBeReindexed(collection, context);

        List<RagDocument> newDocuments =
                collectionService.addNewDocumentsToCollection(collection, newFiles);

        List<RagDocument> newSharepointDocuments = getSharepointFiles(newDocuments);
        List<RagDocument> sharepointDocsToBeReindexed = getSharepointFiles(documentsToBeReindexed);

        // Combines new and re-indexed SharePoint documents; all of them are deferred to the flow
        // below.
        List<RagDocument> allSharepointDocsToIndex = Stream.of(newSharepointDocuments,
                        sharepointDocsToBeReindexed)
                .flatMap(List::stream)
                .toList();

        List<RagDocument> allDocumentsToProcess =
                Stream.of(documentsToBeReindexed, newDocuments)
                        .flatMap(List::stream)
                        .toList();

        // The collection is marked in progress only when at least one document will be processed;
        // an empty list leaves its status unchanged.
        if (!allDocumentsToProcess.isEmpty()) {
            collectionRepository.updateInProgressStatus(context.getWorkspaceUserId(), collection.getId());
        }

        ragDocumentProcessingService.trackDocumentsStatus(
                collectionRequest.getName(),
                context.getUsername(),
                allDocumentsToProcess
        );

        // Upload records and timeout tasks are created only for new local files; re-indexed local
        // documents already have theirs.
        prepareForNewLocalFiles(newLocalFiles, newDocuments, context, collection);

        // Reindexed local documents and all SharePoint documents are tied to the flow and set to AWAITING_SSE.
        List<Integer> deferredDocIds = Stream.of(
                        getLocalFiles(documentsToBeReindexed),
                        allSharepointDocsToIndex)
                .flatMap(List::stream)
                .map(RagDocument::getId)
                .toList();
        if (!deferredDocIds.isEmpty()) {
            ragDocumentRepository.updateFlowIdAndStatus(deferredDocIds, flowId, RagDocumentStatusEnum.AWAITING_SSE);
        }

        // Re-indexed documents of both sources plus new SharePoint documents go to
        // filesToBeProcessed, while new local files go to filesToBeUploadedFromLocal. E.g.
        // re-indexing local A and SharePoint B while adding local C and SharePoint D gives upload
        // [C] and processed [A, B, D].
        return CollectionResponse.builder()
                .collection(collection)
                .filesToBeUploadedFromLocal(newLocalFiles.stream().map(FileUploadDTO::getFileName).toList())
                .filesToBeProcessed(Stream.of(documentsToBeReindexed, newSharepointDocuments).flatMap(List::stream).toList()
                        .stream()
                        .map(RagDocument::getTitle)
                        .toList())
                .flowId(flowId)
                .build();
    }

    /**
     * Does nothing for an empty list. newDocuments may also hold new SharePoint documents, and the
     * uploader receives them along with the local files.
     */
    private void prepareForNewLocalFiles(List<FileUploadDTO> newFiles,
                                         List<RagDocument> newDocuments,
                                         RequestContext context,
                                         Collection collection) {
        if (!newFiles.isEmpty()) {
            List<FileUpload> persistedUploads = ragFileUploaderService.createFileUploadCollection(
                    newFiles,
                    context.getUsername(),
                    newDocuments
            );
            ragFileUploaderService.createTimeoutTask(newDocuments, persistedUploads, context.getUsername());
            collectionService.assignFileUploadIdsToCollection(collection, persistedUploads);
        }
    }

    /**
     * Keeps only LOCAL documents; a document with any other or null source is dropped.
     */
    private List<RagDocument> getLocalFiles(List<RagDocument> list) {
        return list.stream()
                .filter(doc -> doc.getSource() == RagDocumentSource.LOCAL)
                .toList();
    }

    /**
     * Keeps only SHAREPOINT documents, so a document is never in both this list and the
     * getLocalFiles result.
     */
    private List<RagDocument> getSharepointFiles(List<RagDocument> list) {
        return list.stream()
                .filter(doc -> doc.getSource() == RagDocumentSource.SHAREPOINT)
                .toList();
    }
}
