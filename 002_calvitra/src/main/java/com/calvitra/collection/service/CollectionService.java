/*
 * Keeps the collections of documents that workspace users index for retrieval. It lists
 * collections with owner, share and category details, creates, renames and deletes them, and
 * records each create, update and delete as an activity event. Documents carry a status history:
 * creation and additions insert each document as UPLOADING, and later steps read the latest status
 * to pick local files still to upload, to fail uploads that stayed UPLOADING, or to decide which
 * documents to reindex. SharePoint documents are compared by content hash through the connector
 * service, and rotated add-in tokens are saved and written back into the request context. The only
 * mutable state held by the service itself is a lock per username; sharing replaces a collection's
 * share list, and downloads read bytes from the database or from SharePoint.
 */
package com.calvitra.collection.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.collection.domain.BatchShareRequest;
import com.calvitra.collection.domain.BatchShareResponse;
import com.calvitra.collection.domain.Collection;
import com.calvitra.collection.domain.CollectionRequest;
import com.calvitra.documentstore.db.tables.pojos.CollectionShare;
import com.calvitra.collection.domain.CollectionsResponse;
import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentSource;
import com.calvitra.collection.domain.RagDocumentStatus;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.RequestContext;
import com.calvitra.collection.domain.ShareError;
import com.calvitra.collection.domain.SharepointHashCheck;
import com.calvitra.collection.exception.ApiRequestRuntimeException;
import com.calvitra.collection.exception.CollectionNotFoundException;
import com.calvitra.collection.repository.CollectionDocumentsRepository;
import com.calvitra.collection.repository.CollectionRepository;
import com.calvitra.collection.repository.CollectionShareRepository;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.collection.repository.RagDocumentStatusRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.HashResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.exception.DocumentQueueLockException;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.FileUploadRepository;
import com.calvitra.rag.exception.RagApiGetEndpointException;
import com.calvitra.rag.exception.RagApiGetKeyException;
import com.calvitra.rag.service.RagApiService;
import com.calvitra.report.TermListManager;
import com.calvitra.security.InputValidation;
import com.calvitra.settings.service.CollectionCategoriesService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@RequiredArgsConstructor
@Service
public class CollectionService {

    /**
     * Used only by getSharepointDocumentContent to resolve the site and file path of a SharePoint
     * download for the caller's workspace.
     */
    @Lazy
    @Autowired
    private SharepointContentAccessService contentAccessService;

    /**
     * Used only by keepRotatedAddinTokens, and only when the request carries an add-in SharePoint
     * token id.
     */
    @Lazy
    @Autowired
    private AddinSharepointTokenStore addinSharepointTokenStore;

    /**
     * Message of the DocumentQueueLockException thrown when the same username already holds the
     * creation lock.
     */
    private static final String COLLECTION_IN_PROGRESS_LOCK = "A document collection creation is already in progress for this user. Please wait for the current operation to complete before initiating a new one.";
    private static final String COLLECTIONS_ARE_DISABLED = "Collections are disabled";
    private static final String COLLECTION_NAME_CANNOT_BE_NULL_OR_EMPTY = "Collection name cannot be null or empty";
    private static final String COLLECTION_NAME_CONTAINS_INVALID_CHARACTERS = "Collection name contains invalid characters";
    private static final String COLLECTION_NAME_ALREADY_EXIST = "Collection name already exist";
    /**
     * Key under which the collection name is stored in activity event metadata.
     */
    private static final String METADATA_NAME_KEY = "name";

    private final RagDocumentStatusRepository ragDocumentStatusRepository;
    private final CollectionRepository collectionRepository;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionDocumentsRepository collectionDocumentsRepository;
    private final DocumentQueueNotificationService notificationService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final RagApiService ragApiService;
    private final ConnectorService connectorService;
    private final CollectionShareRepository collectionShareRepository;
    private final SystemAiSettingsService systemAiSettingsService;
    private final CollectionCategoriesService collectionCategoriesService;
    private final FileUploadRepository fileUploadRepository;
    private final ActivityLogService activityLogService;

    // Map to hold user locks
    private final ConcurrentHashMap<String, Lock> userLocks = new ConcurrentHashMap<>();

    /**
     * Settings are read once so that filtering, populating and the response all use the same
     * sharing flag; the users list holds every workspace user because the exclusion list is empty.
     */
    @Transactional
    public CollectionsResponse getCollectionsForUser(int workspaceUserId, int workspaceId) throws SQLException {
        // May be null; the sharing check and the collectionsEnabled flag both treat null settings
        // as disabled.
        SystemAiSettingsResolvedDto settings = systemAiSettingsService.getSystemAiSettings();
        boolean sharingEnabled = sharingEnabled(settings);
        // Ids of collections that others have shared with this user; consulted only when sharing
        // is off.
        List<Integer> existingShares = collectionShareRepository.getSharesBySharedWithUserId(workspaceUserId)
            .stream()
            .map(CollectionShare::getCollectionId)
            .toList();
        List<Collection> collections = collectionRepository.getCollectionsForUser(workspaceUserId);

        // With sharing switched off, a collection holding at least one LOCAL document that is
        // shared with this user is dropped, and every other collection stays. For example, a
        // shared collection with one local PDF disappears, while a shared collection of two
        // SharePoint files is still listed.
        if (!sharingEnabled) {
            // anyMatch stops at the first LOCAL document, so the scan of a collection ends as soon
            // as one is found.
            List<Collection> collectionsWithLocalFiles = collections.stream()
                .filter(candidate -> ragDocumentRepository.getDocumentsForCollection(candidate.getId()).stream()
                    .anyMatch(doc -> doc.getSource() == RagDocumentSource.LOCAL))
                .toList();

            collections = collections.stream()
                .filter(candidate -> {
                    if (collectionsWithLocalFiles.contains(candidate)) {
                        return !existingShares.contains(candidate.getId());
                    }
                    return true;
                })
                .toList();
        }

        for (Collection collection : collections) {
            populateCollection(collection, workspaceUserId, sharingEnabled);
        }
        return CollectionsResponse.builder()
            .collections(collections)
            .users(workspaceUsersRepository.getWorkspaceUsersExcludingUsers(workspaceId, List.of()))
            .collectionsEnabled(settings != null && settings.isRagEnabled())
            .collectionSharingEnabled(sharingEnabled)
            .build();
    }

    /**
     * Sharing counts as enabled only when both the settings and their RAG section are present and
     * the flag is set.
     */
    private boolean sharingEnabled(SystemAiSettingsResolvedDto settings) {
        if (settings == null || settings.getRagSettings() == null) {
            return false;
        }
        return settings.getRagSettings().isSharingEnabled();
    }

    /**
     * Fills the derived fields of a collection for one viewer: owner flag, documents, owner's
     * username and categories, plus the share details when shares exist. Without shares, the share
     * fields keep whatever the repository loaded.
     */
    private void populateCollection(Collection collection, int workspaceUserId, boolean sharingEnabled) throws SQLException {
        collection.setIsOwner(collection.getWorkspaceUserId().intValue() == workspaceUserId);
        List<RagDocument> documents = ragDocumentRepository.getDocumentsForCollection(collection.getId());
        collection.setDocuments(documents);
        collection.setUsername(workspaceUsersRepository.getUsername(collection.getWorkspaceUserId()));
        List<CollectionShare> shares = collectionShareRepository.getSharesByCollectionId(collection.getId());
        collection.setCollectionCategories(collectionCategoriesService.getCollectionCategoriesOfCollection(collection.getId()));
        if (!shares.isEmpty()) {
            // allMatch is also true for a collection with no documents, so an empty shared
            // collection counts as shared even with sharing disabled.
            boolean onlySharePointFiles = documents.stream()
                .allMatch(doc -> doc.getSource() == RagDocumentSource.SHAREPOINT);
            // A shared collection made only of SharePoint documents is marked shared regardless of
            // the setting; any other shared collection is marked shared only when sharing is
            // enabled.
            collection.setIsShared(onlySharePointFiles ? onlySharePointFiles : sharingEnabled);
            collection.setShares(shares.stream().map(CollectionShare::getSharedWithWorkspaceUserId).toList());
            // sharedOn is the latest non-null share time in LocalDateTime string form. For
            // example, shares at times T1 < T2 give T2, and when every share lacks a date it is
            // null.
            collection.setSharedOn(
                shares.stream()
                    .map(CollectionShare::getSharedDate)
                    .filter(Objects::nonNull)
                    .max(LocalDateTime::compareTo)
                    .map(LocalDateTime::toString)
                    .orElse(null)
            );
        }
    }

    /**
     * Loads one collection using the caller's workspace user id and populates it like the list
     * view; when the repository finds nothing, orElseThrow raises NoSuchElementException.
     */
    private Collection getCollectionForUser(int collectionId, RequestContext context) throws SQLException {
        SystemAiSettingsResolvedDto settings = systemAiSettingsService.getSystemAiSettings();
        boolean sharingEnabled = sharingEnabled(settings);
        Collection collection = collectionRepository.getCollectionById(collectionId, context.getWorkspaceUserId()).orElseThrow();
        populateCollection(collection, context.getWorkspaceUserId(), sharingEnabled);
        return collection;
    }

    /**
     * Writes one CONFIG/COLLECTIONS activity event that names the collection by id.
     */
    private void recordCollectionEvent(
        String username,
        int workspaceId,
        int collectionId,
        ActionType action,
        ActivityEventDescription description,
        String collectionName
    ) {
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.CONFIG)
            .subArea(SubArea.COLLECTIONS)
            .action(action)
            .entity(ActivityEntityType.COLLECTION, collectionId);

        // The description template is formatted with the name, and the name is added as metadata,
        // only when a name is given; with a null name the event is recorded without either.
        if (collectionName != null) {
            eventBuilder
                .description(String.format(description.description(), collectionName))
                .metadata(Map.of(METADATA_NAME_KEY, collectionName));
        }

        activityLogService.record(eventBuilder.build());
    }

    /*
    Responsible for atomically creating a new 'in Progress' collection
    And the document queue entries if the document queue can be locked. Otherwise it will throw an error.
     */

    @Transactional
    public Collection createRagCollection(
        CollectionRequest request,
        String username,
        Integer workspaceId,
        Integer workspaceUserId
    ) {
        // One ReentrantLock per username is created on first use and kept in the map for later
        // requests; computeIfAbsent makes two concurrent first requests share the same lock.
        Lock userLock = userLocks.computeIfAbsent(username, k -> new ReentrantLock());

        // tryLock does not wait: while one creation by the same user is running, a second request
        // fails at once with DocumentQueueLockException instead of queueing.
        if (userLock.tryLock()) {
            try {
                // The event is recorded only after every insert has returned, so a failing insert
                // throws before anything is logged.
                Collection collection = handleCreateOfCollection(workspaceUserId, request);
                recordCollectionEvent(
                    username,
                    workspaceId,
                    collection.getId(),
                    ActionType.CREATE,
                    ActivityEventDescription.CONFIG_COLLECTIONS_CREATE,
                    request.getName()
                );
                return collection;
            } finally {
                // Released in finally so that an exception from an insert or from the activity log
                // does not leave the user unable to create collections afterwards.
                userLock.unlock();
            }
        } else {
            throw new DocumentQueueLockException(COLLECTION_IN_PROGRESS_LOCK);
        }
    }

    /*
    Creates a new collection, inserts corresponding document queue entries, and links them in the database.
     */


    private Collection handleCreateOfCollection(Integer workspaceUserId, CollectionRequest request) {
        // Each document row is inserted first because its generated id is needed for the
        // collection link and for the status row. The returned collection lists exactly the
        // inserted documents in request order, and an empty file list gives a collection with no
        // documents.
        List<RagDocument> ragDocuments = new ArrayList<>();
        Collection newCollection = collectionRepository.insertNewInProgressCollection(
            request.getName(),
            workspaceUserId
        );
        for (FileUploadDTO fileUpload : request.getFiles()) {
            RagDocument ragDocument = ragDocumentRepository.insertNewDocument(fileUpload);
            collectionDocumentsRepository.insertNewCollectionDocument(newCollection.getId(), ragDocument.getId());
            ragDocuments.add(ragDocument);
            ragDocumentStatusRepository.createStatusForDocument(
                ragDocument,
                RagDocumentStatusEnum.UPLOADING
            );
        }
        newCollection.setDocuments(ragDocuments);
        return newCollection;
    }

    /*
    Fetches the current status of each document and determines which ones still need to be processed
    based on their source and processing status.
    */
    public List<FileUploadDTO> determineFilesToBeUploadedFromLocal(List<FileUploadDTO> files, Collection collection) {
        // Latest status of each document in the collection, used below to judge each incoming
        // file.
        List<RagDocumentStatus> documentQueueStatuses = ragDocumentStatusRepository
            .getLatestStatusOfAllDocumentsFromCollection(collection.getDocuments());
        // Returns the kept files in their input order.
        return files
            .stream().filter(entry -> {
                // orElseThrow raises NoSuchElementException when no status matches a file, so
                // every file passed in must already have a document with a status in this
                // collection.
                RagDocumentStatus ragDocumentStatus = documentQueueStatuses
                    .stream().filter(documentStatus -> {
                        // A file matches a document when the document title equals the file name
                        // and both sources have the same enum name. fetchRagDocument throws if a
                        // status belongs to a document that is not in the collection's list.
                        RagDocument ragDocument = fetchRagDocument(documentStatus.getRagDocumentId(), collection.getDocuments());
                        return ragDocument.getTitle().equals(entry.getFileName()) &&
                            ragDocument.getSource().name().equals(entry.getFileSourceEnum().name());
                    }).findFirst().orElseThrow();
                RagDocumentStatusEnum status = ragDocumentStatus.getStatus();
                boolean isLocal = entry.getFileSourceEnum().equals(FileSourceEnum.LOCAL);
                boolean isUploadingOrReplacing = status.equals(RagDocumentStatusEnum.UPLOADING)
                    || status.equals(RagDocumentStatusEnum.REPLACING);
                // A file is kept only when it is LOCAL and its document's latest status is
                // UPLOADING or REPLACING. For example, a LOCAL report.pdf whose document is
                // UPLOADING is kept, while the same file once COMPLETED, or a SHAREPOINT file in
                // any status, is dropped.
                return isUploadingOrReplacing && isLocal;
            })
            .toList();
    }

    /**
     * Chooses documents for reindexing by content hash: all hashes are sent to the RAG API, which
     * returns the ones it has indexed.
     */
    public List<RagDocument> determineDocumentsToBeReindexed(Collection collection, RequestContext context) throws
            RagApiGetEndpointException, RagApiGetKeyException, IOException {
        List<String> documentIds = collection.getDocuments().stream().map(RagDocument::getHash).toList();
        List<String> indexedDocumentIds = ragApiService.indexedDocuments(documentIds);

        return collection.getDocuments().stream()
            .filter(doc -> {
                // The hash is compared as text. A document whose hash is not in the indexed list
                // is always reindexed, whatever its source.
                String hashStr = String.valueOf(doc.getHash());
                boolean isIndexed = indexedDocumentIds.contains(hashStr);

                if (!isIndexed) {
                    return true;
                }

                // An indexed SharePoint document is reindexed only when SharePoint reports a
                // different hash; a match, a failed check, a missing file or denied access all
                // leave it out. Indexed documents from other sources are never reindexed.
                if (doc.getSource() == RagDocumentSource.SHAREPOINT) {
                    return switch (checkSharepointHash(doc, context).result()) {
                        case MISMATCH -> true;
                        case MATCH, CHECK_FAILED, NOT_FOUND, FORBIDDEN -> false;
                    };
                }

                return false;
            })
            .toList();
    }

    /**
     * Asks SharePoint for the document's current content hash, using the
     * tokens of the current request, and compares it with the hash on file.
     * A failed check is reported as a result rather than thrown.
     */
    SharepointHashCheck checkSharepointHash(RagDocument ragDocument, RequestContext context) {
        // The site is built from the document's stored site path and host, with the middle
        // argument left empty.
        Site site = new Site(ragDocument.getSharepointSitePath(), "", ragDocument.getSharepointHost());
        AccessTokenResponse tokensUsed = context.getAccessTokenResponse();
        try {
            // The hash response is also passed on as an AccessTokenResponse, so it carries the
            // tokens that are in effect after this call.
            HashResponse response = connectorService.getHash(
                ragDocument.getSharepointFilePathFromSite(), site,
                tokensUsed.getAccessToken(),
                tokensUsed.getRefreshToken());
            // Tokens are handled before the comparison, so a refresh made during this call is kept
            // whatever the hash result.
            keepRotatedAddinTokens(context, tokensUsed, response);
            String remoteHash = response.getHash();
            // Objects.equals treats two null hashes as a match and a single null as a mismatch.
            return Objects.equals(remoteHash, ragDocument.getHash())
                ? SharepointHashCheck.match(remoteHash)
                : SharepointHashCheck.mismatch(remoteHash);
        } catch (ApiRequestException e) {
            // HTTP statuses map to results: 404 gives NOT_FOUND, 403 gives FORBIDDEN, and 401 or
            // any other status gives CHECK_FAILED. Nothing is rethrown, so one failing document
            // does not stop the reindex decision for the rest.
            int status = e.getResponseCode();
            if (status == 404) {
                log.info("SharePoint document id={} no longer exists (HTTP 404)", ragDocument.getId());
                return SharepointHashCheck.notFound();
            }
            if (status == 403) {
                log.info("SharePoint document id={} access denied for current user (HTTP 403)", ragDocument.getId());
                return SharepointHashCheck.forbidden();
            }
            if (status == 401) {
                log.warn("SharePoint rejected the token for document id={} title='{}' (HTTP 401): sign-in required",
                    ragDocument.getId(), ragDocument.getTitle());
                return SharepointHashCheck.checkFailed();
            }
            log.warn("SharePoint hash check failed for document id={} title='{}' (status={}): {}",
                ragDocument.getId(), ragDocument.getTitle(), status, e.getMessage());
            return SharepointHashCheck.checkFailed();
        } catch (Exception e) {
            // Any other exception, including a null token object in the context, also becomes
            // CHECK_FAILED.
            log.warn("SharePoint hash check failed for document id={} title='{}': {}",
                ragDocument.getId(), ragDocument.getTitle(), e.getMessage());
            return SharepointHashCheck.checkFailed();
        }
    }

    /**
     * Acts only when the request came with an add-in token id and the response holds both a new
     * access token and a new refresh token; otherwise the store and the context are left
     * untouched.
     */
    private void keepRotatedAddinTokens(RequestContext context, AccessTokenResponse tokensUsed,
                                        AccessTokenResponse response) {
        if (context.getAddinSharepointTokenId() != null
                && response.getAccessToken() != null && response.getRefreshToken() != null) {
            try {
                // A failure to persist is logged and swallowed, so the hash check still returns
                // its result.
                addinSharepointTokenStore.saveIfRotated(context.getAddinSharepointTokenId(), tokensUsed, response);
            } catch (RuntimeException e) {
                log.warn("Could not persist refreshed add-in SharePoint tokens for user {}: {}",
                    context.getUsername(), e.getMessage());
            }
            // The context gets a new token object even when saving failed, so later SharePoint
            // calls in the same request use the rotated tokens.
            context.setAccessTokenResponse(new AccessTokenResponse(
                response.getAccessToken(), response.getRefreshToken(), response.getExpiresIn()));
        }
    }


    /**
     * Linear search by id; throws NoSuchElementException when the id is not in the list.
     */
    private RagDocument fetchRagDocument(long documentQueueId, List<RagDocument> collection) {
        return collection
            .stream().filter(entry ->
                entry.getId() == documentQueueId
            ).findFirst().orElseThrow();
    }


    /**
     * True when no document has a status other than COMPLETED; a collection with no documents
     * counts as completed.
     */
    public boolean isCompleted(Collection newDocuments) {
        return newDocuments.getDocuments()
                .stream().filter(d -> !d.getStatus().equals(RagDocumentStatusEnum.COMPLETED)).findAny().isEmpty();
    }

    //Sets all remaining uploading document status to failed
    @Transactional
    public void failDocumentsWhereStatusIsUploading(List<RagDocument> collection, String username) {
        // For each document still UPLOADING, a FAILED status with the message Upload time out is
        // saved, the user is notified with the document's id, hash and title, and the document is
        // then deleted. Documents in other statuses are left alone, and the passed list itself is
        // not changed.
        log.info("Failing documents where status is UPLOADING");
        collection.stream().filter(entry -> RagDocumentStatusEnum.UPLOADING.equals(entry.getStatus())).forEach(entry -> {
            RagDocumentStatus
                    failedRagDocumentStatus = RagDocumentStatus
                    .builder()
                    .ragDocumentId(entry.getId())
                    .status(RagDocumentStatusEnum.FAILED)
                    .statusDate(OffsetDateTime.now())
                    .errorMessage("Upload time out")
                    .build();
            ragDocumentStatusRepository.saveDocumentQueueStatus(failedRagDocumentStatus);
            notificationService.notifyDocumentFailed(username, new IndexFile(
                    (long) entry.getId(),
                    entry.getHash(),
                    entry.getTitle(),
                    "Upload time out"));
            ragDocumentRepository.deleteDocument(entry.getId());
        });
    }

    @Transactional
    public boolean deleteCollection(int collectionId, int workspaceId, int workspaceUserId, String username) {
        log.info("Deleting collection {} and its documents for user {}", collectionId, username);

        // The title is read first, so a missing collection throws CollectionNotFoundException
        // before anything is deleted, and the event can still carry the name once the row is gone.
        String collectionTitle = collectionRepository.getCollectionById(collectionId, workspaceUserId)
            .map(Collection::getTitle)
            .orElseThrow(() -> new CollectionNotFoundException("Collection not found with id: " + collectionId));

        // Documents are removed before the collection row. Both deletes are scoped by the caller's
        // workspace user id and run in one transaction.
        ragDocumentRepository.deleteDocumentsForCollection(collectionId, workspaceUserId);
        boolean deleted = collectionRepository.deleteCollection(collectionId, workspaceUserId);
        // The event is recorded only when the repository reports that the collection row was
        // deleted, and that boolean is returned unchanged.
        if (deleted) {
            recordCollectionEvent(
                username,
                workspaceId,
                collectionId,
                ActionType.DELETE,
                ActivityEventDescription.CONFIG_COLLECTIONS_DELETE,
                collectionTitle
            );
        }
        return deleted;
    }

    /**
     * Sets the document id on the passed upload entity itself and then saves it, so the caller's
     * object changes too.
     */
    public void updateFileUploadLinkWithRagDocument(FileUpload fileUpload, int ragDocumentId) {
        fileUpload.setRagId(ragDocumentId);
        fileUploadRepository.update(fileUpload);
    }

    /**
     * Reads the whole assembled file into memory and stores it as the document's content; a read
     * error becomes IllegalArgumentException with the IOException as its cause.
     */
    public void updateRagDocumentContentWithFile(File assembledFile, int ragDocumentId) {
        try {
            byte[] fileBytes = Files.readAllBytes(assembledFile.toPath());
            ragDocumentRepository.setDocumentFileContent(fileBytes, ragDocumentId);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read file bytes", e);
        }
    }

    /**
     * Inserts each file as a new UPLOADING document linked to the collection, all in one
     * transaction.
     */
    @Transactional
    public List<RagDocument> addNewDocumentsToCollection(Collection collection, List<FileUploadDTO> fileUpload) {
        List<RagDocument> newDocuments = new ArrayList<>();
        for (FileUploadDTO entry : fileUpload) {
            RagDocument ragDocument = ragDocumentRepository.insertNewDocument(entry);
            collectionDocumentsRepository.insertNewCollectionDocument(collection.getId(), ragDocument.getId());
            ragDocumentStatusRepository.createStatusForDocument(ragDocument, RagDocumentStatusEnum.UPLOADING);
            // Also appends to the collection's in-memory list, so later calls on the same object,
            // such as determineFilesToBeUploadedFromLocal, see the new documents; that list must
            // be mutable. Only the new documents are returned.
            collection.getDocuments().add(ragDocument);
            newDocuments.add(ragDocument);
        }
        return newDocuments;
    }

    /**
     * The order matters: the name is checked before the rename, the collection is reloaded after
     * the rename so it shows the new name, and documents left out of the request are removed
     * before categories change and the UPDATE event is written.
     */
    @Transactional
    public Collection prepareCollectionForReindexing(CollectionRequest request, RequestContext context) throws
        SQLException {
        validateCollectionName(request.getName(), context.getWorkspaceUserId(), request.getId());
        collectionRepository.updateNameAndLastUsed(request.getName(), context.getWorkspaceUserId(), request.getId());
        Collection collection = getCollectionForUser(request.getId(), context);
        // Replaces the owner's username that populateCollection set with the caller's username.
        collection.setUsername(context.getUsername());
        determineAndDeleteDocumentsFromCollection(request, collection);

        // A null category list leaves the links as they are; a non-null list, even an empty one,
        // is passed to the category service.
        if (request.getCollectionCategories() != null) {
            collectionCategoriesService.updateCollectionCategoryLinks(
                request.getCollectionCategories(), 
                request.getId()
            );
        }

        recordCollectionEvent(
            context.getUsername(),
            context.getWorkspaceId(),
            request.getId(),
            ActionType.UPDATE,
            ActivityEventDescription.CONFIG_COLLECTIONS_UPDATE,
            request.getName()
        );

        return collection;
    }

    // Domain validation method that throws exceptions
    public void validateCollectionName(String collectionName, int workspaceUserId, Integer collectionId) {
        // Checks run in this order and the first failure throws IllegalArgumentException:
        // collections disabled, blank name (a name of only spaces counts as blank), invalid
        // characters, then a duplicate name.
        if (!ragEnabled()) {
            throw new IllegalArgumentException(COLLECTIONS_ARE_DISABLED);
        }
        if (collectionName == null || collectionName.trim().isEmpty()) {
            throw new IllegalArgumentException(COLLECTION_NAME_CANNOT_BE_NULL_OR_EMPTY);
        }

        if (!InputValidation.isValidName(collectionName)) {
            throw new IllegalArgumentException(COLLECTION_NAME_CONTAINS_INVALID_CHARACTERS);
        }

        // A non-null collection id means a rename, so the collection's own current name is not a
        // clash; a null id means a new name checked against all the user's collections. For
        // example, renaming collection 5 to Legal fails only if another of the user's collections
        // is already called Legal.
        if (collectionId != null && collectionRepository.collectionNameExistsForUserExcludingCollection(
            collectionName,
            workspaceUserId,
            collectionId
        )) {
            throw new IllegalArgumentException(COLLECTION_NAME_ALREADY_EXIST);
        }

        if (collectionId == null && collectionRepository.collectionNameExistsForUser(
            collectionName,
            workspaceUserId
        )) {
            throw new IllegalArgumentException(COLLECTION_NAME_ALREADY_EXIST);
        }
    }

    private boolean ragEnabled() {
        // Missing settings mean collections are disabled.
        SystemAiSettingsResolvedDto settings = systemAiSettingsService.getSystemAiSettings();
        return settings != null && settings.isRagEnabled();
    }

    private void determineAndDeleteDocumentsFromCollection(CollectionRequest request, Collection collection) {
        // Ids of the documents the request keeps; null entries and files without a document id are
        // ignored. A null request or a null file list gives an empty set, which deletes every
        // document in the collection.
        Set<Integer> requestIds = request != null && request.getFiles() != null
            ? request.getFiles().stream()
                .filter(f -> f != null && f.getRagDocumentId() != null)
                .map(FileUploadDTO::getRagDocumentId)
                .collect(Collectors.toSet())
            : Set.of();

        // Each document that is not kept is deleted in the repository and removed from the
        // in-memory list in the same pass. For example, documents 4, 7 and 9 with request ids {4,
        // 9} delete only 7; null entries in the list stay in place.
        collection.getDocuments().removeIf(doc -> {
            if (doc != null && !requestIds.contains(doc.getId())) {
                ragDocumentRepository.deleteDocument(doc.getId());
                return true;
            }
            return false;
        });
    }

    public void assignFileUploadIdsToCollection(Collection collection, List<FileUpload> fileUploads) {
        // Groups upload ids by file name in the order of the uploads list, so a repeated name maps
        // to several ids.
        Map<String, List<Long>> fileNameToUploadIdMap = fileUploads.stream()
            .collect(Collectors.groupingBy(
                FileUpload::getFileName,
                Collectors.mapping(FileUpload::getId, Collectors.toList())
            ));

        // Only LOCAL documents get an upload id, and each takes the first unused id for its title
        // and removes it. For example, uploads 11 and 12 both named a.pdf with two LOCAL documents
        // titled a.pdf give 11 to the first and 12 to the second; a third such document gets none.
        collection.getDocuments().stream()
            .filter(doc -> doc.getSource() == RagDocumentSource.LOCAL)
            .forEach(ragDocument -> {
                List<Long> fileUploadIds = fileNameToUploadIdMap.get(ragDocument.getTitle());
                if (fileUploadIds != null && !fileUploadIds.isEmpty()) {
                    ragDocument.setFileUploadId(fileUploadIds.get(0));
                    fileUploadIds.remove(0);
                }
            });
    }

    /**
     * Replaces the collection's share list with the requested users: shares not requested are
     * deleted, requested users not yet shared with are added, and users already shared with are
     * kept. For example, existing {2, 3} and a request of [3, 4, 4] delete 2, add 4 and keep 3.
     */
    public BatchShareResponse batchShareCollection(BatchShareRequest request, int workspaceUserId) {
        int collectionId = request.getCollectionId();

        // Fails with Not Found before any share changes when the repository returns no collection
        // for this id and caller.
        if (collectionRepository.getCollectionById(collectionId, workspaceUserId).isEmpty()) {
            throw new ApiRequestRuntimeException("Not Found");
        }

        List<Integer> requestedIds = sanitizeRequestedIds(request.getWorkspaceUserIds(), workspaceUserId);

        Set<Integer> existingSharedWithIds = getExistingSharedUserIds(collectionId);

        removeSharesMissingFromRequest(collectionId, requestedIds, existingSharedWithIds);

        // Reusing the set read before the removals gives the same result, because removed ids are
        // never among the requested ones.
        List<Integer> newShareIds = requestedIds.stream()
                .filter(id -> !existingSharedWithIds.contains(id))
                .toList();

        List<ShareError> errors = addNewShares(collectionId, newShareIds, workspaceUserId);

        BatchShareResponse response = new BatchShareResponse();
        // Shares are reloaded after the changes, so the response lists the stored state, including
        // shares that existed before; failed additions appear only in errors.
        List<CollectionShare> updatedShares = collectionShareRepository.getSharesByCollectionId(collectionId);
        response.setSuccessful(updatedShares);
        response.setErrors(errors);

        return response;
    }

    private List<Integer> sanitizeRequestedIds(List<Integer> requestedIdsRaw, int workspaceUserId) {
        // A null list means no users, which removes all current shares. Null ids, the caller's own
        // id and duplicates are dropped, and the first-seen order is kept.
        if (requestedIdsRaw == null) {
            return new ArrayList<>();
        }
        return requestedIdsRaw.stream()
                .filter(Objects::nonNull)
                .filter(id -> id != workspaceUserId)
                .distinct()
                .toList();
    }

    /**
     * Stored shares with a null user id are skipped, so they are neither compared nor deleted.
     */
    private Set<Integer> getExistingSharedUserIds(int collectionId) {
        List<CollectionShare> existingShares = collectionShareRepository.getSharesByCollectionId(collectionId);
        return existingShares.stream()
                .map(CollectionShare::getSharedWithWorkspaceUserId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    /**
     * Each existing share whose user is not in the request is deleted separately.
     */
    private void removeSharesMissingFromRequest(int collectionId, List<Integer> requestedIds, Set<Integer> existingSharedWithIds) {
        List<Integer> toBeRemovedIds = existingSharedWithIds.stream()
                .filter(id -> !requestedIds.contains(id))
                .toList();

        for (Integer id : toBeRemovedIds) {
            collectionShareRepository.deleteShare(collectionId, id);
        }
    }

    /**
     * Each target is handled on its own: a user outside the caller's workspace, or any exception
     * from the check or the insert, becomes a ShareError, and the loop continues with the next
     * user.
     */
    private List<ShareError> addNewShares(int collectionId, List<Integer> requestedIds, int workspaceUserId) {
        List<ShareError> errors = new ArrayList<>();

        for (Integer targetUserId : requestedIds) {
            try {
                if (!workspaceUsersRepository.areUsersInSameWorkspace(workspaceUserId, targetUserId)) {
                    errors.add(createShareError(targetUserId, "Users must be in the same workspace to share collections"));
                    continue;
                }
                collectionShareRepository.addShare(targetUserId, collectionId, workspaceUserId);
            } catch (Exception e) {
                errors.add(createShareError(targetUserId, e.getMessage()));
            }
        }

        return errors;
    }

    /**
     * The target id is stored as its decimal string, and a null id becomes the text null.
     */
    private ShareError createShareError(Integer targetUserId, String errorMessage) {
        ShareError error = new ShareError();
        error.setTargetId(String.valueOf(targetUserId));
        error.setErrorMessage(errorMessage);
        return error;
    }

    /**
     * Streams one collection document to the HTTP response after checking access, using stored
     * bytes or a live SharePoint fetch.
     */
    public void downloadDocument(int ragDocumentId, RequestContext context, HttpServletRequest request, 
                                  HttpServletResponse response) throws IOException {
        RagDocument document = ragDocumentRepository.getDocumentById(ragDocumentId)
            .orElseThrow(() -> new IllegalArgumentException("Document not found with id: " + ragDocumentId));
        
        // An unknown id and a document the caller cannot access give the same message, so the
        // response does not reveal whether the id exists.
        if (!ragDocumentRepository.isDocumentAccessibleByWorkspaceUser(
                ragDocumentId, context.getWorkspaceUserId())) {
            throw new IllegalArgumentException("Document not found with id: " + ragDocumentId);
        }
        
        byte[] content = getDocumentContent(document, context);
        
        // Each call writes the bytes into its own new temp directory, so concurrent downloads of
        // the same id use different paths; TermListManager then streams the file under the
        // document's title.
        Path tmpDir = Files.createTempDirectory("rag-download-");
        Path tmpFilePath = tmpDir.resolve("RagDocument-" + ragDocumentId);

        
        try {
            Files.write(tmpFilePath, content);
            TermListManager manager = new TermListManager(request);
            manager.streamDocument(document.getTitle(), tmpFilePath.toFile(), true, request, response);
        } finally {
            // The file and then the directory are removed even when streaming fails; the directory
            // delete can succeed only once it is empty, which is why this order is used.
            Files.deleteIfExists(tmpFilePath);
            Files.deleteIfExists(tmpDir);
        }
    }
    
    /**
     * LOCAL documents come from stored content and SHAREPOINT ones are fetched live; any other
     * source, or missing local content, throws IllegalArgumentException.
     */
    private byte[] getDocumentContent(RagDocument document, RequestContext context) {
        if (document.getSource() == RagDocumentSource.LOCAL) {
            byte[] content = ragDocumentRepository.getDocumentFileContent(document.getId());
            if (content == null) {
                throw new IllegalArgumentException("Document content not found for id: " + document.getId());
            }
            return content;
        } else if (document.getSource() == RagDocumentSource.SHAREPOINT) {
            return getSharepointDocumentContent(document, context);
        } else {
            throw new IllegalArgumentException("Document download is not supported for source: " + document.getSource());
        }
    }
    
    private byte[] getSharepointDocumentContent(RagDocument document, RequestContext context) {
        // Without an access token SharePoint cannot be reached, so a dedicated authentication
        // exception is thrown that callers can tell apart from the IllegalArgumentException used
        // for other failures.
        AccessTokenResponse tokens = context.getAccessTokenResponse();
        if (tokens == null || tokens.getAccessToken() == null) {
            throw new com.calvitra.collection.exception.SharepointAuthenticationRequiredException(
                "SharePoint authentication required to download this document"
            );
        }
        
        // The workspace id is passed along with the stored host, site path and file path, and the
        // returned target supplies the site and path used for the request.
        SharepointContentAccessService.DownloadTarget target =
            contentAccessService.downloadTarget(
                context.getWorkspaceId(),
                document.getSharepointHost(),
                document.getSharepointSitePath(),
                document.getSharepointFilePathFromSite());
        
        try {
            com.calvitra.docrepostarter.responses.DocumentResponse documentResponse = 
                connectorService.getDocument(
                    target.filePath(),
                    target.site(),
                    tokens.getAccessToken(),
                    tokens.getRefreshToken()
                );
            return documentResponse.getDocumentBytes();
        } catch (com.calvitra.docrepostarter.exceptions.ApiRequestException e) {
            // Connector failures are logged with their stack trace and rethrown as
            // IllegalArgumentException carrying the connector's message; any other exception
            // passes through unchanged.
            log.error("Failed to download SharePoint document {}", document.getTitle(), e);
            throw new IllegalArgumentException("Failed to download document from SharePoint: " + e.getMessage());
        }
    }
}
