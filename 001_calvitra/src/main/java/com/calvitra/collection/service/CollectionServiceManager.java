/*
 * Drives creating and reindexing RAG document collections by calling the collection, upload,
 * processing, category and notification services in a fixed order. Both workflows split documents
 * by source. Local files get upload records, timeout tasks and upload ids on the collection.
 * SharePoint documents are tagged with a flow id and the AWAITING_SSE status, and on reindex so
 * are existing local documents being reindexed. Each workflow returns the collection, the local
 * file names to upload, the document titles to process and the flow id used for those tags.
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
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CollectionServiceManager {

    private final CollectionService collectionService;
    private final RagFileUploaderService ragFileUploaderService;
    private final RagDocumentProcessingService ragDocumentProcessingService;
    private final CollectionNotificationService collectionNotificationService;
    private final CollectionRepository collectionRepository;
    private final RagProcessingListeners ragProcessingListeners;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionCategoriesService collectionCategoriesService;

    /**
     * Orchestrates the end‑to‑end "initialize collection" workflow:
     * <ul>
     *     <li>Validates the collection name</li>
     *     <li>Creates a new {@link Collection} record and its associated {@link RagDocument} entries</li>
     *     <li>Persists local file uploads and registers them with the RAG ingestion pipeline</li>
     *     <li>Resolves SharePoint‑backed documents and prepares them for remote ingestion</li>
     *     <li>Schedules tracking/timeout logic for document processing</li>
     *     <li>Sends notifications and SSE‑related status updates</li>
     * </ul>
     *
     * @param collectionRequest the collection initialization payload (name, files, categories)
     * @param context           security and workspace context for the requesting user
     * @return a {@link CollectionResponse} summarizing which files will be uploaded or processed
     */
    public CollectionResponse initializeCollection(CollectionRequest collectionRequest, RequestContext context) {
        // The username plus a random UUID makes the id distinct per call, for example
        // "collection-upload-" + username + "-" + a UUID. It is always returned but is written to
        // rows only when SharePoint documents exist.
        String flowId = "collection-upload-" +  context.getUsername() + "-" + UUID.randomUUID();
        // The name is validated before any collection or document record is created.
        collectionService.validateCollectionName(collectionRequest.getName(), context.getWorkspaceUserId(), null);
        Collection collection = collectionService.createRagCollection(collectionRequest, context.getUsername(), context.getWorkspaceId(), context.getWorkspaceUserId());
        collection.setUsername(context.getUsername());

        // Upload records are built from the request files and the documents just created, so this
        // must follow createRagCollection.
        List<FileUpload> localUploadFiles = ragFileUploaderService.createFileUploadCollection(collectionRequest.getFiles(), context.getUsername(), collection.getDocuments());

        // Ids can only be attached once the upload records exist.
        collectionService.assignFileUploadIdsToCollection(collection, localUploadFiles);

        // Only SharePoint documents are picked here; local documents go through the upload path
        // above.
        List<RagDocument> sharepointDocuments = getSharepointFiles(collection.getDocuments());

        // The timeout task receives every document of the collection, not only the local ones.
        ragFileUploaderService.createTimeoutTask(collection.getDocuments(), localUploadFiles, context.getUsername());

        // isNotEmpty is false for a null or empty list, so no category links are written in either
        // case.
        if(CollectionUtils.isNotEmpty(collectionRequest.getCollectionCategories())) {
            collectionCategoriesService.persistCollectionCategoryLinks(
                    collectionRequest.getCollectionCategories(), collection.getId());
        }

        ragDocumentProcessingService.trackDocumentsStatus(collectionRequest.getName(), context.getUsername(), collection.getDocuments());

        collectionNotificationService.notifyCollectionIndexingStarted(context.getUsername(), collectionRequest.getName());

        // Only SharePoint documents move to AWAITING_SSE under this flow id; local documents keep
        // the status they were created with.
        if (!sharepointDocuments.isEmpty()) {
            List<Integer> sharepointDocIds = sharepointDocuments.stream()
                    .map(RagDocument::getId)
                    .toList();

            ragDocumentRepository.updateFlowIdAndStatus(sharepointDocIds, flowId, RagDocumentStatusEnum.AWAITING_SSE);
        }

        // For example, two local files and one SharePoint file give two file names to upload and
        // one title to process.
        return CollectionResponse.builder()
                .collection(collection)
                .filesToBeUploadedFromLocal(localUploadFiles.stream()
                        .map(FileUpload::getFileName)
                        .toList())
                .filesToBeProcessed(sharepointDocuments.stream()
                        .map(RagDocument::getTitle)
                        .toList())
                .flowId(flowId)
                .build();

    }

    /**
     * Coordinates the re‑initialization workflow for an existing collection:
     *
     * <ul>
     *   <li>Adding any newly introduced files as {@link RagDocument} records</li>
     *   <li>Initializing the workflow for processing new/updated documents</li>
     *   <li>Updating the collection with new file upload IDs</li>
     * </ul>
     *
     * @param collectionRequest request containing files, metadata, and re‑indexing inputs
     * @param context           current user/security context
     * @return a {@link CollectionResponse} describing the collection state and reindexing actions
     */

    public CollectionResponse reinitializeCollection(CollectionRequest collectionRequest, RequestContext context)
            throws RagApiGetEndpointException, RagApiGetKeyException, IOException, SQLException {

        // A flow id sent with the request is kept; otherwise a new one is built the same way as in
        // initializeCollection.
        String flowId = collectionRequest.getFlowId() != null
                ? collectionRequest.getFlowId()
                : "collection-upload-" + context.getUsername() + "-" + UUID.randomUUID();

        Collection collection = collectionService.prepareCollectionForReindexing(collectionRequest, context);

        // A file without a ragDocumentId is treated as new to the collection, whatever its source.
        List<FileUploadDTO> newFiles = collectionRequest.getFiles().stream()
                .filter(entry -> entry.getRagDocumentId() == null)
                .toList();

        // This is the subset of new files that need a local upload; new SharePoint files have no
        // upload step.
        List<FileUploadDTO> newLocalFiles = collectionRequest.getFiles().stream()
                .filter(entry -> entry.getRagDocumentId() == null && entry.getFileSourceEnum() == FileSourceEnum.LOCAL)
                .toList();

        // These are existing documents, kept separate from the new ones added on the next line.
        List<RagDocument> documentsToBeReindexed = collectionService.determineDocumentsToBeReindexed(collection, context);

        List<RagDocument> newDocuments = collectionService.addNewDocumentsToCollection(collection, newFiles);
        List<RagDocument> newSharepointDocuments = getSharepointFiles(newDocuments);
        List<RagDocument> sharepointDocsToBeReindexed = getSharepointFiles(documentsToBeReindexed);
        // New and reindexed SharePoint documents are collected together so they can be deferred in
        // one update.
        List<RagDocument> allSharepointDocsToIndex = Stream.of(newSharepointDocuments, sharepointDocsToBeReindexed)
                .flatMap(java.util.Collection::stream)
                .toList();

        List<RagDocument> allDocumentsToProcess = Stream.of(documentsToBeReindexed, newDocuments)
                .flatMap(java.util.Collection::stream)
                .toList();
        // The in-progress status is set only when there is work; tracking below is still called,
        // possibly with an empty list.
        if (!allDocumentsToProcess.isEmpty()) {
            collectionRepository.updateInProgressStatus(context.getWorkspaceUserId(), collection.getId());
        }
        ragDocumentProcessingService.trackDocumentsStatus(collectionRequest.getName(), context.getUsername(), allDocumentsToProcess);

        // Only new local files get upload records; reindexed local documents skip this step and
        // are deferred below instead.
        prepareForNewLocalFiles(newLocalFiles, newDocuments, context, collection);

        // Deferred ids are the reindexed local documents plus all new and reindexed SharePoint
        // documents, while new local documents are left out because they go through upload. For
        // example, one reindexed local document, one reindexed SharePoint document and one new
        // SharePoint file give three ids.
        List<Integer> deferredDocIds = Stream.of(
                        getLocalFiles(documentsToBeReindexed),
                        allSharepointDocsToIndex
                )
                .flatMap(java.util.Collection::stream)
                .map(RagDocument::getId)
                .toList();

        if (!deferredDocIds.isEmpty()) {
            ragDocumentRepository.updateFlowIdAndStatus(deferredDocIds, flowId, RagDocumentStatusEnum.AWAITING_SSE);
        }


        // filesToBeProcessed lists reindexed documents of any source plus new SharePoint
        // documents; new local files appear only in filesToBeUploadedFromLocal.
        return CollectionResponse.builder()
                .collection(collection)
                .filesToBeUploadedFromLocal(newLocalFiles.stream()
                        .map(FileUploadDTO::getFileName)
                        .toList())
                .filesToBeProcessed(Stream.of(documentsToBeReindexed, newSharepointDocuments)
                        .flatMap(java.util.Collection::stream)
                        .toList()
                        .stream()
                        .map(RagDocument::getTitle)
                        .toList())
                .flowId(flowId)
                .build();
    }


    /**
     * Does nothing for an empty list. The timeout task and the id assignment both need the
     * persisted uploads, so they run after createFileUploadCollection. newDocuments may also hold
     * SharePoint documents.
     */
    private void prepareForNewLocalFiles(List<FileUploadDTO> newFiles, List<RagDocument> newDocuments, RequestContext context, Collection collection) {
        if(!newFiles.isEmpty()) {
            List<FileUpload> persistedUploads = ragFileUploaderService.createFileUploadCollection(newFiles, context.getUsername(), newDocuments);
            ragFileUploaderService.createTimeoutTask(newDocuments, persistedUploads, context.getUsername());
            collectionService.assignFileUploadIdsToCollection(collection, persistedUploads);
        }
    }

    /**
     * Keeps LOCAL-source documents in their original order and drops all other sources.
     */
    private List<RagDocument> getLocalFiles(List<RagDocument> list) {
        return list.stream()
                .filter(doc -> doc.getSource() == RagDocumentSource.LOCAL)
                .toList();
    }
    /**
     * Keeps SHAREPOINT-source documents in their original order and drops all other sources.
     */
    private List<RagDocument> getSharepointFiles(List<RagDocument> list) {
        return list.stream()
                .filter(doc -> doc.getSource() == RagDocumentSource.SHAREPOINT)
                .toList();
    }

}
