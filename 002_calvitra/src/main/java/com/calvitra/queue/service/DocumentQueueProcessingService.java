/*
 * Moves an uploaded document from its queue row through storage, queuing, analysis and the final
 * notification. Local uploads arrive through the listener callbacks and are assembled from chunks
 * and virus-scanned, while SharePoint uploads are downloaded through the connector; either way the
 * file becomes a legacy folder document or a nextgen document linked to an entity, and the row is
 * then set to QUEUED with a queued notice. runScheduleDocumentAnalysis later takes such a row,
 * picks the legacy, nextgen or SAM.gov path and runs analysis on WorkerThreadPool. Every path ends
 * in the status manager's updateStatus, a notification on the row's flow id, and flow cleanup when
 * isLast holds; failures also delete the nextgen document or the queue row.
 */
package com.calvitra.queue.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.analysis.parser.exception.DocumentParseException;
import com.calvitra.collection.service.ConnectorService;
import com.calvitra.collection.service.SharepointContentAccessService;
import com.calvitra.common.ContextManager;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.docupload.FileUploadHelper;
import com.calvitra.docupload.UploadedDocument;
import com.calvitra.folder.FolderRepository;
import com.calvitra.gate.GATEAnalyserService;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.ContractService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.NextGenDocumentService;
import com.calvitra.nextgen.service.NextGenDocumentTypesService;
import com.calvitra.nextgen.service.OpportunityLinkService;
import com.calvitra.nextgen.service.ProposalService;
import com.calvitra.nextgen.service.documenteditor.VtApiDocumentScanService;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.DocumentsStatusResponseDTO;
import com.calvitra.queue.domain.DownloadedFileMetadata;
import com.calvitra.queue.domain.FileUploadEvent;
import com.calvitra.queue.domain.FileUploadEventLocal;
import com.calvitra.queue.domain.FileUploadEventSharepoint;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.queue.domain.ScoringUpdate;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.domain.enums.FileUploadProcessTypeEnum;
import com.calvitra.queue.event.FileUploadProcessingListeners;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.util.QueueUtil;
import com.calvitra.security.VirusScanService;
import com.calvitra.security.exception.VirusScanException;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.systemadmin.repository.BigFileRepository;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.visi.service.EntityDocumentRagIndexingService;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class DocumentQueueProcessingService implements FileUploadProcessingListeners {

    /**
     * Used only by getSharepointDocumentToProcess to turn the workspace, site and stored path into
     * a download target.
     */
    @Lazy
    @Autowired
    private SharepointContentAccessService contentAccessService;

    /**
     * Each outcome is recorded through its updateStatus, and its isLast answer for a pair of
     * tracking ids decides when flow cleanup is scheduled.
     */
    private final DocumentQueueStatusManager statusManager;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusService documentQueueStatusService;
    private final FileUploadHelper fileUploadHelper;
    private final ContextManager contextManager;
    private final UploadFileStorageService uploadFileStorageService;
    private final NextGenDocumentTypesService nextGenDocumentTypesService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final GATEAnalyserService gateAnalyserService;
    private final ContractService contractService;
    private final OpportunityLinkService opportunityService;
    private final ProposalService proposalService;
    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final ConnectorService connectorService;
    /**
     * Read only for its "asyncJobStore" attribute, in runScheduleDocumentAnalysis and
     * runDocumentAnalysisNextgenForDownload.
     */
    private final ServletContext servletContext;
    /**
     * Used only by handleFailure, to delete a nextgen document when a failure carries its id.
     */
    private final NextGenDocumentService nextGenDocumentService;
    /**
     * Used only by handleFailure, to delete the queue row when no nextgen id is known.
     */
    private final DocumentQueueService documentQueueService;
    private final EnhancedSseService enhancedSseService;
    private final BigFileRepository bigFileRepository;
    private final FolderRepository folderRepository;
    private final DocumentRepository documentRepository;
    private final DocxCustomPropertyWriterService docxCustomPropertyWriter;
    private final VirusScanService virusScanService;
    private final ActivityLogService activityLogService;

    @Lazy
    @Autowired
    private EntityDocumentRagIndexingService entityDocumentRagIndexingService;

    @Lazy
    @Autowired
    private VtApiDocumentScanService vtApiDocumentScanService;

    @Lazy
    @Autowired
    private NextGenDocumentVersionRepository nextGenDocumentVersionRepository;

    // Error messages constants
    protected static final String UPLOAD_ERROR_MESSAGE = "The document content was not retrieved. Please upload the document again.";
    /**
     * These texts are sent to users in failure notifications. UPLOAD_ERROR_MESSAGE covers
     * assembly, download, context and lookup failures. ANALYSIS_ERROR_MESSAGE covers analysis
     * failures. INVALID_DOCUMENT_ERROR_MESSAGE is chosen only for parse errors in
     * fromAnalysisErrorDetermineAndLogErrorMessage.
     */
    protected static final String ANALYSIS_ERROR_MESSAGE = "The document analysis failed. Please upload the document again.";
    protected static final String INVALID_DOCUMENT_ERROR_MESSAGE = "The document cannot be processed due to invalid content.";

    private static final String EXCEPTION_THROWN_WHILE_INITIALIZING_CONTEXT_UNABLE_TO_PROCESS_SHAREPOINT_DOCUMENT = "Exception thrown while initializing context, unable to process sharepoint document";
    private static final String TIMEOUT_WAITING_FOR_SSE_FLOW_CONNECTION = "Timeout waiting for SSE flow connection for flowId: {}";
    /**
     * Type name given to every nextgen document created here, before any analysis has run on it.
     */
    private static final String DOCUMENT_TYPE_NAME_UNKNOWN = "UNKNOWN";
    private static final String ASSOCIATED_DOCUMENT_QUEUE_NOT_FOUND = "Associated DocumentQueue not found";
    public static final String ERROR_ASSEMBLING_FILE = "Error assembling file: {}";

    private static final String DOCX_EXTENSION = ".docx";

    /**
     * Its keys also act as the filter in handleLoggingEvents: a nextgen upload whose entity type
     * is not one of these four logs nothing. Map.of maps throw on a null lookup, which is why the
     * caller checks for null first.
     */
    private static final Map<DocumentEntityType, IntercomEvents> INTERCOM_EVENT_BY_ENTITY_TYPE = Map.of(
            DocumentEntityType.OPPORTUNITY, IntercomEvents.ADD_DOC_OPPORTUNITY,
            DocumentEntityType.PROPOSAL, IntercomEvents.ADD_DOC_PROPOSAL,
            DocumentEntityType.CONTRACT, IntercomEvents.ADD_DOC_CONTRACT,
            DocumentEntityType.MISC_ANALYSIS, IntercomEvents.ADD_DOC_MISC_ANALYSIS);

    /**
     * Has the same four keys as the Intercom map, so any entity type that passes the filter in
     * handleLoggingEvents also finds an area here.
     */
    private static final Map<DocumentEntityType, Area> AREA_BY_ENTITY_TYPE = Map.of(
            DocumentEntityType.OPPORTUNITY, Area.BD_CAPTURE,
            DocumentEntityType.PROPOSAL, Area.PROPOSALS,
            DocumentEntityType.CONTRACT, Area.CONTRACTS,
            DocumentEntityType.MISC_ANALYSIS, Area.MISC_ANALYSIS);

    /**
     * Wraps the status manager's per-user entries in the response DTO; toList() gives an
     * unmodifiable list.
     */
    public DocumentsStatusResponseDTO getUserProcessingStatusForTheDocuments(String username) {
        DocumentsStatusResponseDTO result = new DocumentsStatusResponseDTO();
        result.setFiles(statusManager.getUserProcessingStatus(username)
                .stream()
                .toList());
        return result;
    }

    public void trackDocumentsStatus(String mainKey, String username, List<DocumentQueueProcessingInfo> collection) {
        // Later status updates and isLast checks look up the collection under this id. The
        // listeners build their ids with the same QueueUtil helpers, so the mainKey given here
        // must match what they derive for the same folder, entity and type.
        String mainTrackingId = QueueUtil.asMainTrackingId(username, mainKey);
        // register the collection with the status manager
        statusManager.initializeDocuments(mainTrackingId, username, collection);
    }

    @Override
    public void onFileUploadReadToAssemble(FileUploadEventLocal event) {
        // Two names are kept. The raw event name is used for the queue lookup and the local
        // document tracking id, and the extracted name is used for storage and notifications.
        String documentFileName = event.getDocumentFileName();
        String filename = event.extractDocumentFileName();

        // A missing row throws IllegalStateException here, outside the try in
        // processOnFileUploadReadToAssembleWithDocument. No failure notice is sent, and the
        // exception reaches whoever invoked the listener.
        DocumentQueue documentQueue = fetchDocumentQueue(documentFileName, event);

        // Legacy uploads put a null entity type into the main key. For nextgen uploads the row's
        // entity-type literal must name an EntityTypeEnum constant, or valueOf throws before any
        // failure handling.
        EntityTypeEnum entityType = event.getIsNextgen() ? 
            EntityTypeEnum.valueOf(documentQueue.getEntityType().getLiteral()) : 
            null;
        String mainTrackingId = QueueUtil.asMainTrackingId(event.getUsername(),
            QueueUtil.mainKeyOf(documentQueue.getFolderId(),
                    documentQueue.getEntityId(),
                    entityType));
        
        // Local uploads build the document tracking id from the event's file name. The SharePoint
        // path uses the queue row's name instead.
        String documentTrackingId = QueueUtil.asDocumentTrackingId(event.getUsername(), event.getDocumentFileName(), FileSourceEnum.LOCAL);

        NotificationRecipients recipients = buildNotificationRecipients(event.getUsername());
        processOnFileUploadReadToAssembleWithDocument(
                event,
                documentQueue,
                recipients,
                filename,
                mainTrackingId,
                documentTrackingId);
    }

    @Override
    public void onSharepointProcessDocument(FileUploadEventSharepoint event) {
        String filename = event.extractDocumentFileName();
        DocumentQueue documentQueue = event.getDocumentQueue();

        // Unlike the local path, the entity type is always converted here. The row needs a
        // non-null entity type whose literal matches an EntityTypeEnum constant, or this throws
        // before getSharepointDocumentToProcess and its failure handling are reached.
        EntityTypeEnum entityType = EntityTypeEnum.valueOf(documentQueue.getEntityType().getLiteral());
        String mainTrackingId = QueueUtil.asMainTrackingId(event.getUsername(),
                QueueUtil.mainKeyOf(documentQueue.getFolderId(),
                        documentQueue.getEntityId(),
                        entityType));
        String documentTrackingId = QueueUtil.asDocumentTrackingId(event.getUsername(), event.getDocumentQueue().getName(), FileSourceEnum.SHAREPOINT);

        NotificationRecipients recipients = buildNotificationRecipients(event.getUsername());

        getSharepointDocumentToProcess(
                event,
                documentQueue,
                recipients,
                filename,
                mainTrackingId,
                documentTrackingId);
    }


    /**
     * Fetches the DocumentQueue for the given filename and user.
     *
     * @param documentFileName The filename to search for
     * @param event            The FileUploadEventLocal
     * @return The DocumentQueue entity
     * @throws IllegalStateException if DocumentQueue not found
     */
    protected DocumentQueue fetchDocumentQueue(String documentFileName, FileUploadEventLocal event) {
        // Nextgen rows are matched by name, user, LOCAL source, workspace, entity id and entity
        // type. Legacy rows are matched by name, user, folder and workspace.
        Optional<DocumentQueue> documentOptional = event.getIsNextgen() ?
                documentQueueRepository.findByNameAndUserAndFileSourceEnumAndWorkspaceAsNextGen(
                        documentFileName,
                        event.getUsername(),
                        FileSourceEnum.LOCAL,
                        event.getWorkspaceId(),
                        event.getEntityId(),
                        event.getDocumentEntityType()) :
                documentQueueRepository.findByNameAndUserAndFolder(
                        documentFileName,
                        event.getUsername(),
                        event.getFolderId(),
                        event.getWorkspaceId());
        if (documentOptional.isEmpty()) {
            throw new IllegalStateException(ASSOCIATED_DOCUMENT_QUEUE_NOT_FOUND);
        }
        return documentOptional.get();
    }

    /**
     * Assembles the file, saves it, creates document, and sends notifications.
     *
     * @param event              The FileUploadEventLocal
     * @param documentQueue      The DocumentQueue entity
     * @param recipients         Notification recipients
     * @param filename           The filename string
     * @param mainTrackingId     The main tracking id
     * @param documentTrackingId The document tracking id
     */
    protected void processOnFileUploadReadToAssembleWithDocument(FileUploadEventLocal event, DocumentQueue documentQueue,
            NotificationRecipients recipients, String filename, String mainTrackingId, String documentTrackingId) {
        try {
            // Only rows still UPLOADING or REPLACING are processed, so a repeated event for a row
            // that is already queued or failed does nothing. A null or unknown status makes
            // valueOf throw, and the generic catch turns that into an upload failure.
            if (isStatusUploadingOrReplacing(documentQueue.getProcessingStatus())) {
                // Order matters: the file is assembled, then scanned, and only a file that passes
                // the scan is attached to the event. Rejected content therefore never reaches
                // either storage branch.
                File file = uploadFileStorageService.assembleAndReturnFileFromChunksWithTimeout(event.getChunks(), event.getFileUpload());
                virusScanService.scan(file);
                event.setFile(file);
                // Nextgen uploads create and link a nextgen document. Legacy uploads create a
                // folder document, save the file through bigFileRepository under the folder and
                // the new id, and record that id on the row; updateDocument in processDocQueued
                // later persists it.
                if (event.getIsNextgen()) {
                    processNextgenDocument(event, recipients, documentQueue, filename, mainTrackingId, documentTrackingId);
                } else {
                    Folder folder = folderRepository.getFolder(event.getWorkspaceId(), event.getFolderId());
                    VTDocument vtDocument = buildVTDocument(event.getWorkspaceId(), folder, event.getDocumentFileName());
                    int docId = documentRepository.createDocument(vtDocument);
                    bigFileRepository.save(event.getFolderId(), docId, event.getFile());
                    documentQueue.setDocumentId(docId);
                }
                // processNextgenDocument marks the in-memory row FAILED only after its own
                // handleFailure has notified the user and deleted data. This check keeps such a
                // row from being queued again.
                if (!DocumentQueueProcessingStatusEnum.FAILED.name().equals(documentQueue.getProcessingStatus())) {
                    processDocQueued(documentQueue, mainTrackingId, documentTrackingId, recipients, filename);
                }
            }
        } catch (VirusScanException e) {
            // A scan rejection passes the scanner's own message to the user. Every other error
            // gets the generic UPLOAD_ERROR_MESSAGE.
            log.warn("Virus scan rejected file: {}", event.getDocumentFileName(), e);
            // With an SSE flow attached, it waits up to 5000 ms for the flow's connection before
            // the failure notice is sent. A timeout or error there is only logged, and the failure
            // is handled anyway.
            if (documentQueue.getFlowId() != null) {
                try {
                    enhancedSseService.waitForFlowConnection(documentQueue.getFlowId(), 5000L).get();
                } catch (Exception waitEx) {
                    log.warn(TIMEOUT_WAITING_FOR_SSE_FLOW_CONNECTION, documentQueue.getFlowId(), waitEx);
                }
            }
            handleFailure(documentQueue, recipients, mainTrackingId, documentTrackingId,
                    e.getMessage(), Optional.empty(), documentQueue.getFlowId());
        } catch (Exception e) {
            log.error(ERROR_ASSEMBLING_FILE, event.getDocumentFileName(), e);
            if (documentQueue.getFlowId() != null) {
                try {
                    enhancedSseService.waitForFlowConnection(documentQueue.getFlowId(), 5000L).get();
                } catch (Exception waitEx) {
                    log.warn(TIMEOUT_WAITING_FOR_SSE_FLOW_CONNECTION, documentQueue.getFlowId(), waitEx);
                }
            }
            handleFailure(documentQueue, recipients, mainTrackingId, documentTrackingId,
                    UPLOAD_ERROR_MESSAGE, Optional.empty(), documentQueue.getFlowId());
        }
    }

    /**
     * Moves a stored upload into QUEUED: creates its status record, writes the tracking ids and
     * status onto the row in one update, and then notifies. Both upload paths call it only when
     * the row is not FAILED.
     */
    private void processDocQueued(DocumentQueue documentQueue, String mainTrackingId, String documentTrackingId, NotificationRecipients recipients, String filename) {
        documentQueueStatusService.createQueueStatusForDocument(documentQueue);
        documentQueue.setKeyTrackId(mainTrackingId);
        documentQueue.setDocTrackId(documentTrackingId);
        documentQueue.setProcessingStatus(DocumentQueueProcessingStatusEnum.QUEUED.name());
        // After this update the row carries the tracking ids that runScheduleDocumentAnalysis
        // reads back later. The queued notice below has no document id yet, only the trimmed hash
        // and the name.
        documentQueueRepository.updateDocument(documentQueue);

        //SSE flow - Wait for connection before notification
        if (documentQueue.getFlowId() != null) {
            try {
                enhancedSseService.waitForFlowConnection(documentQueue.getFlowId(), 5000L).get();
            } catch (Exception e) {
                log.warn(TIMEOUT_WAITING_FOR_SSE_FLOW_CONNECTION, documentQueue.getFlowId(), e);
            }
        }

        //SSE flow - Send the notification that the document was queued
        documentQueueNotificationService.notifyDocumentQueued(
                recipients,
                new IndexFile(null, documentQueue.getHash().trim(), filename, null),
                documentQueue.getFlowId());

    }

    private void getSharepointDocumentToProcess(FileUploadEventSharepoint event, DocumentQueue documentQueue,
                                                NotificationRecipients recipients, String filename, String mainTrackingId, String documentTrackingId) {
        try {
            // The download target comes from the workspace, the event's site and the path stored
            // on the row. The connector then fetches the bytes using the event's access and
            // refresh tokens.
            SharepointContentAccessService.DownloadTarget target = contentAccessService.downloadTarget(
                    event.getWorkspaceId(),
                    event.getSite(),
                    documentQueue.getSharepointFilePathFromSite());
            byte[] sharepointDocumentContent = connectorService.getDocument(
                            target.filePath(),
                            target.site(),
                            event.getAccessTokenResponse().getAccessToken(),
                            event.getAccessTokenResponse().getRefreshToken())
                    .getDocumentBytes();

            // The bytes are written to a file under the user's name, so the steps that follow work
            // on a File just as the local path does.
            File file = uploadFileStorageService.createFileFromBytes(sharepointDocumentContent, filename, event.getUsername());
            event.setFile(file);

            // Only uploads without a folder create a nextgen document here. Both kinds then go
            // through processDocQueued, unless creating the nextgen document failed.
            if (event.getFolderId() == null) {
                processNextgenDocument(event, recipients, documentQueue, filename, mainTrackingId, documentTrackingId);
            }

            if (!DocumentQueueProcessingStatusEnum.FAILED.name().equals(documentQueue.getProcessingStatus())) {
                processDocQueued(documentQueue, mainTrackingId, documentTrackingId, recipients, filename);
            }

        } catch (Exception e) {
            // processNextgenDocument handles its own errors, so anything caught here comes from
            // the download, file creation or processDocQueued. It is reported with the exception's
            // message and no nextgen id, so handleFailure deletes the queue row.
            log.error(EXCEPTION_THROWN_WHILE_INITIALIZING_CONTEXT_UNABLE_TO_PROCESS_SHAREPOINT_DOCUMENT, e);
            if (documentQueue.getFlowId() != null) {
                try {
                    enhancedSseService.waitForFlowConnection(documentQueue.getFlowId(), 5000L).get();
                } catch (Exception waitEx) {
                    log.warn(TIMEOUT_WAITING_FOR_SSE_FLOW_CONNECTION, documentQueue.getFlowId(), waitEx);
                }
            }
            handleFailure(documentQueue, recipients, mainTrackingId, documentTrackingId,
                    e.getMessage(), Optional.empty(), documentQueue.getFlowId());
        }
    }

    /**
     * Creates the nextgen document from the event's file, stores its content, gives it the UNKNOWN
     * type, links it to the row's entity and has the status manager record it. It never throws: on
     * error it runs handleFailure and then marks the in-memory row FAILED for its caller.
     */
    protected void processNextgenDocument(FileUploadEvent event, NotificationRecipients recipients,
                                          DocumentQueue documentQueue, String filename, String mainTrackingId, String documentTrackingId) {
        NextgenDocument nextgenDocument = null;
        try {
            // The file source is parsed from the row's fileSource string, and the document type is
            // derived from the file name.
            nextgenDocument = nextgenDocumentRepository.createSaveNewNextgenDocument(event.getUsername(), filename, null,
                    FileSourceEnum.valueOf(documentQueue.getFileSource()),
                    FileTypeUtils.getDocType(filename));
            // The extension check ignores case, so "Plan.DOCX" also qualifies. Injection needs the
            // new document id, so it runs after creation. It also runs before the content is
            // streamed from the file, so any change the writer makes is what gets stored.
            if (filename.toLowerCase().endsWith(DOCX_EXTENSION)) {
                tryInjectDocxProperties(event.getFile(), nextgenDocument.getId(), documentQueue, filename);
            }

            nextgenDocumentRepository.streamDocumentContentFromFile(nextgenDocument.getId(), event.getFile());
            nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(nextgenDocument.getId(), DOCUMENT_TYPE_NAME_UNKNOWN);

            handleEntityLinks(event, documentQueue, nextgenDocument);
            //Update document queue with nextgen document id
            statusManager.updateNextGenDocument(documentQueue);
        } catch (Exception e) {
            log.error(EXCEPTION_THROWN_WHILE_INITIALIZING_CONTEXT_UNABLE_TO_PROCESS_SHAREPOINT_DOCUMENT, e);
            // If creation itself failed, nextgenDocument is still null and handleFailure deletes
            // the queue row; once the document exists, the document is deleted instead. FAILED is
            // set after handleFailure so the caller skips processDocQueued.
            handleFailure(documentQueue, recipients, mainTrackingId, documentTrackingId,
                    e.getMessage(), Optional.ofNullable(nextgenDocument).map(NextgenDocument::getId), documentQueue.getFlowId());
            documentQueue.setProcessingStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
        }
    }

    /**
     * Queues a downloaded file: creates, fills and types a nextgen document, links it only for
     * OPPORTUNITY rows, and writes tracking ids, QUEUED and the new id onto the row in one update.
     * It sends no notification and has no failure handling, so exceptions reach the caller.
     */
    public void processNextgenDocumentByDownload(DocumentQueue documentQueue, File file, String mainTrackingId, String documentTrackingId, FileSourceEnum documentSource, DownloadedFileMetadata metadata) {
        String username = documentQueue.getUserId();
        Integer workspaceId = documentQueue.getWorkspaceId();

        // Null metadata becomes EMPTY, so the resolver always gets a value. The resolver takes the
        // row name, the source file name, the content type and the file, and returns the file name
        // and type used below.
        DownloadedFileMetadata sourceMetadata = metadata == null ? DownloadedFileMetadata.EMPTY : metadata;
        FileTypeUtils.ResolvedDocType resolved = FileTypeUtils.resolveDownloadedDocType(documentQueue.getName(),
                sourceMetadata.sourceFileName(), sourceMetadata.contentType(), file);
        String filename = resolved.fileName();

        NextgenDocument nextgen = nextgenDocumentRepository.createSaveNewNextgenDocument(username, filename, null,
                documentSource,
                resolved.docType());
        nextgenDocumentRepository.streamDocumentContentFromFile(nextgen.getId(), file);
        nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(nextgen.getId(), DOCUMENT_TYPE_NAME_UNKNOWN);
        if (documentQueue.getEntityType() == DocumentEntityType.OPPORTUNITY) {
            opportunityService.handleLinkToOpportunity(documentQueue.getEntityId(), workspaceId, nextgen);
        }
        documentQueueStatusService.createQueueStatusForDocument(documentQueue);
        documentQueue.setKeyTrackId(mainTrackingId);
        documentQueue.setDocTrackId(documentTrackingId);
        documentQueue.setProcessingStatus(DocumentQueueProcessingStatusEnum.QUEUED.name());
        documentQueue.setNextgenDocumentId(nextgen.getId());
        documentQueueRepository.updateDocument(documentQueue);
    }

    /**
     * Links the nextgen document to its owning entity through a different service for each of the
     * four entity types. Any other type, or null, links nothing. equals is called on the constant,
     * so a null entity type does not throw.
     */
    private void handleEntityLinks(FileUploadEvent event, DocumentQueue documentQueue, NextgenDocument nextgenDocument) {
        if (DocumentEntityType.OPPORTUNITY.equals(documentQueue.getEntityType())) {
            opportunityService.handleLinkToOpportunity(documentQueue.getEntityId(), event.getWorkspaceId(), nextgenDocument);
        } else if (DocumentEntityType.CONTRACT.equals(documentQueue.getEntityType())) {
            contractService.handleLinkToContract(documentQueue.getEntityId(), event.getWorkspaceId(), nextgenDocument);
        } else if (DocumentEntityType.PROPOSAL.equals(documentQueue.getEntityType())) {
            Integer proposalId = documentQueue.getEntityId();
            proposalService.handleLinkToProposal(proposalId, event.getWorkspaceId(), nextgenDocument);
        } else if (DocumentEntityType.MISC_ANALYSIS.equals(documentQueue.getEntityType())) {
            miscAnalysisDocsRepository.linkDocument(documentQueue.getEntityId(), nextgenDocument.getId());
        }
    }

    private void handleLoggingEvents(FileUploadEvent event, DocumentQueue documentQueue) {
        // A folder id marks a legacy upload. Legacy uploads always log. Nextgen uploads log only
        // when their entity type is a key of INTERCOM_EVENT_BY_ENTITY_TYPE, and the null check
        // comes first because containsKey(null) on a Map.of map throws.
        boolean isLegacyUpload = documentQueue.getFolderId() != null;
        DocumentEntityType entityType = documentQueue.getEntityType();
        if (!isLegacyUpload && (entityType == null || !INTERCOM_EVENT_BY_ENTITY_TYPE.containsKey(entityType)))
            return;

        // Example: a nextgen CONTRACT upload sends ADD_DOC_CONTRACT and records area CONTRACTS
        // with UPLOAD_CREATE. A legacy upload sends ADDDDCSET and records area VT_DOCS_LEGACY with
        // VT_DOCS_LEGACY_UPLOAD_CREATE.
        intercomService.sendUserEvent(
                event.getUsername(),
                isLegacyUpload ? IntercomEvents.ADDDDCSET.toString() : INTERCOM_EVENT_BY_ENTITY_TYPE.get(entityType).toString(),
                new Date());

        Area area = isLegacyUpload
                ? Area.VT_DOCS_LEGACY
                : AREA_BY_ENTITY_TYPE.get(entityType);
        ActivityEventDescription eventDescription = isLegacyUpload
                ? ActivityEventDescription.VT_DOCS_LEGACY_UPLOAD_CREATE
                : ActivityEventDescription.UPLOAD_CREATE;

        // The row name fills the description's format string and is also stored as metadata.
        // Map.of throws if that name is null.
        ActivityEvent.Builder builder = ActivityEvent.builder()
                .actor(event.getUsername())
                .workspace(event.getWorkspaceId())
                .area(area)
                .subArea(SubArea.UPLOAD)
                .action(ActionType.CREATE)
                .description(String.format(eventDescription.description(), documentQueue.getName()))
                .metadata(Map.of("name", documentQueue.getName()));

        // Legacy events carry only the row's entity id, with no entity type. Nextgen events point
        // at the nextgen document and name the owning entity, which requires an ActivityEntityType
        // constant with the same name as the DocumentEntityType; otherwise valueOf throws.
        if (isLegacyUpload) {
            builder.entity(null, documentQueue.getEntityId());
        } else {
            builder
                    .entity(ActivityEntityType.DOCUMENT, documentQueue.getNextgenDocumentId())
                    .owner(ActivityEntityType.valueOf(entityType.name()), documentQueue.getEntityId());
        }
        activityLogService.record(builder.build());
    }

    /**
     * The same user is both the initiator and the collection owner. Every caller in this class
     * builds recipients this way.
     */
    public NotificationRecipients buildNotificationRecipients(String username) {
        return NotificationRecipients.builder()
                .initiatorUserId(username)
                .collectionOwnerUserId(username)
                .build();
    }

    public boolean isStatusUploadingOrReplacing(String statusValue) {
        // Unknown status values make valueOf throw IllegalArgumentException
        DocumentQueueProcessingStatusEnum status = DocumentQueueProcessingStatusEnum.valueOf(statusValue);
        // Example: REPLACING gives true and QUEUED gives false. A null status throws
        // NullPointerException from valueOf instead of returning.
        return status.equals(DocumentQueueProcessingStatusEnum.UPLOADING)
                || status.equals(DocumentQueueProcessingStatusEnum.REPLACING);
    }

    /**
     * Entry point for legacy analysis. It builds an UploadedDocument from the event and the row,
     * creates a FILE_UPLOAD job in the event's job store and hands both to the worker pool,
     * returning before analysis starts.
     */
    public void processDocumentUpload(FileUploadEvent event, String filename, NotificationRecipients recipients, DocumentQueue documentQueue) {
        // isLast is asked before analysis begins, and its answer becomes runFolderAnalysis. Only
        // the document the status manager reports as last in its group gets that flag set.
        boolean lastDocument = statusManager.isLast(documentQueue.getKeyTrackId(), documentQueue.getDocTrackId());

        UploadedDocument uploadedDoc = new UploadedDocument();
        uploadedDoc.setUploadedFile(event.getFile());
        uploadedDoc.setWorkspaceId(event.getWorkspaceId());
        uploadedDoc.setUsername(event.getUsername());
        uploadedDoc.setDocId(documentQueue.getDocumentId());
        uploadedDoc.setFolderId(event.getFolderId());
        uploadedDoc.setDocRef(filename);
        uploadedDoc.setRunFolderAnalysis(lastDocument);

        AsyncJob asyncJob;
        asyncJob = AsyncJobHelper.createJob(
                event.getAsyncJobStore(),
                event.getUsername(),
                event.getWorkspaceId(),
                AsyncJob.JobType.FILE_UPLOAD,
                "Upload Complete. Queued for analysis.");
        // analysis runs on the worker thread pool
        runDocumentAnalysisInTask (event,
                uploadedDoc,
                recipients,
                documentQueue,
                asyncJob,
                documentQueue.getKeyTrackId(),
                documentQueue.getDocTrackId());
    }

    void runDocumentAnalysisInTask(FileUploadEvent event,
                                   UploadedDocument uploadedDoc,
                                   NotificationRecipients recipients,
                                   DocumentQueue documentQueue,
                                   AsyncJob asyncJob,
                                   String mainTrackingId,
                                   String trackingId) {
        // runDocumentAnalysis catches its own exceptions, so nothing escapes to the worker pool.
        WorkerThreadPool.runTask(() -> runDocumentAnalysis(event, uploadedDoc, recipients, documentQueue, asyncJob,
                mainTrackingId, trackingId));
    }

    /**
     * The outcome is read from the job's status after processDocument returns, not from an
     * exception. COMPLETE leads to COMPLETED, logging, a completion notice with the legacy
     * document id and possibly cleanup. Any other status, or a throw, is a failure with no nextgen
     * id, so the queue row is deleted.
     */
    public void runDocumentAnalysis(FileUploadEvent event,
                                    UploadedDocument uploadedDoc,
                                    NotificationRecipients recipients,
                                    DocumentQueue documentQueue,
                                    AsyncJob asyncJob,
                                    String mainTrackingId,
                                    String trackingId) {
        try {
            contextManager.initializeContext(uploadedDoc.getUsername(), uploadedDoc.getWorkspaceId());
            fileUploadHelper.processDocument(asyncJob, uploadedDoc, event.getAsyncJobStore());
            if (AsyncJob.JobStatus.COMPLETE.equals(asyncJob.getStatus())) {
                statusManager.updateStatus(documentQueue, DocumentQueueProcessingStatusEnum.COMPLETED,
                        null, mainTrackingId, trackingId);
                handleLoggingEvents(event, documentQueue);
                // Send completion with document ID
                documentQueueNotificationService.notifyDocumentCompleted(
                        recipients,
                        new IndexFile(Long.valueOf(uploadedDoc.getDocId()), documentQueue.getHash(),
                                documentQueue.getName(), null),
                        documentQueue.getFlowId());

                // Checked after this row's status has been updated, so cleanup is scheduled only
                // when the status manager reports this item as the last of its group.
                if (statusManager.isLast(mainTrackingId, trackingId)) {
                    enhancedSseService.scheduleFlowCleanup(documentQueue.getFlowId());
                }

            } else {
                handleFailure(documentQueue, recipients, mainTrackingId, trackingId,
                        ANALYSIS_ERROR_MESSAGE, Optional.empty(), documentQueue.getFlowId());
            }
        } catch (Exception e) {
            log.error(ANALYSIS_ERROR_MESSAGE, e);
            handleFailure(documentQueue, recipients, mainTrackingId, trackingId,
                    ANALYSIS_ERROR_MESSAGE, Optional.empty(), documentQueue.getFlowId());
        }
    }

    /**
     * Deferred analysis of one queued row. It creates a processing status, sets up the user
     * context, then dispatches: SAM.gov rows go to runDocumentAnalysisNextgenForDownload, rows
     * with a folder go to the legacy path, and all others go to runDocumentAnalysisNextgen. Each
     * path runs its analysis on the worker pool.
     */
    public void runScheduleDocumentAnalysis(DocumentQueue documentQueue) {
        log.debug("Running runScheduleDocumentAnalysis for DocumentQueue[{}], source: {}",
                documentQueue.getId(), documentQueue.getFileSource());

        documentQueueStatusService.createProcessingStatusForDocument(documentQueue);
        NotificationRecipients recipients = buildNotificationRecipients(documentQueue.getUserId());
        AsyncJobStore asyncJobStore = (AsyncJobStore) servletContext.getAttribute("asyncJobStore");
        // Null tracking ids become empty strings so the failure calls in this method have non-null
        // keys. The nextgen branch still passes the row's raw ids to its task.
        String mainTrackingId = documentQueue.getKeyTrackId() != null ? documentQueue.getKeyTrackId() : "";
        String docTrackId = documentQueue.getDocTrackId() != null ? documentQueue.getDocTrackId() : "";

        try {
            // If context setup fails, the row is failed with UPLOAD_ERROR_MESSAGE and no nextgen
            // id, so handleFailure deletes it and no analysis runs.
            contextManager.initializeContext(documentQueue.getUserId());
        } catch (Exception e) {
            log.error("Failed to initialize context for DocumentQueue[{}]: {}",
                    documentQueue.getId(), e.getMessage(), e);
            handleFailure(documentQueue, recipients, mainTrackingId, docTrackId,
                    UPLOAD_ERROR_MESSAGE, Optional.empty(), documentQueue.getFlowId());
            return;
        }

        // Branch on file source for SAM.gov documents
        if (FileSourceEnum.SAM_GOV.name().equals(documentQueue.getFileSource())) {
            log.debug("DocumentQueue picking up sam.gov document[{}] to analyze..", documentQueue.getId());
            WorkerThreadPool.runTask(() -> runDocumentAnalysisNextgenForDownload(documentQueue.getUserId(),
                    documentQueue.getWorkspaceId(), recipients, documentQueue, EntityTypeEnum.OPPORTUNITY));
            return;
        }

        // Legacy rows rebuild a local event from the row. processDocumentUpload only prepares and
        // schedules the work, so this catch covers setup errors, not analysis errors.
        if (documentQueue.getFolderId() != null) {
            try {
                FileUploadEventLocal event = new FileUploadEventLocal(
                        documentQueue.getUserId(),
                        documentQueue.getWorkspaceId(),
                        documentQueue.getFolderId(),
                        FileUploadProcessTypeEnum.QUEUE,
                        documentQueue.getName(),
                        asyncJobStore,
                        null,
                        null,
                        true,
                        null, null, null);
                processDocumentUpload(event, documentQueue.getName(), recipients, documentQueue);
            } catch (Exception e) {
                log.error(ERROR_ASSEMBLING_FILE, documentQueue.getName(), e);
                handleFailure(documentQueue, recipients, mainTrackingId, docTrackId,
                        UPLOAD_ERROR_MESSAGE, Optional.empty(), documentQueue.getFlowId());
            }
        } else {
            // With no nextgen document found for the row's entity, the row is failed and deleted
            // without any analysis.
            Optional<NextgenDocument> nextgenDocumentOpt =
                    statusManager.fetchLatestNextgenEntityByType(documentQueue, documentQueue.getWorkspaceId());
            if (nextgenDocumentOpt.isEmpty()) {
                log.error("No NextgenDocument found for DocumentQueue[{}], name: {}, entityType: {}, entityId: {}",
                        documentQueue.getId(), documentQueue.getName(), documentQueue.getEntityType(), documentQueue.getEntityId());
                handleFailure(documentQueue, recipients, mainTrackingId, docTrackId,
                        UPLOAD_ERROR_MESSAGE, Optional.empty(), documentQueue.getFlowId());
                return;
            }
            NextgenDocument nextgenDocument = nextgenDocumentOpt.get();
            FileUploadEvent event = new FileUploadEventLocal(
                    documentQueue.getUserId(),
                    documentQueue.getWorkspaceId(),
                    -1,
                    FileUploadProcessTypeEnum.QUEUE,
                    documentQueue.getName(),
                    asyncJobStore,
                    null,
                    null,
                    true,
                    documentQueue.getEntityId(),
                    QueueUtil.asEntityTypeEnum(documentQueue.getEntityType()),
                    documentQueue.getEntityType());
            // The lambda captures the row's raw tracking ids, not the defaulted strings above.
            WorkerThreadPool.runTask(() -> runDocumentAnalysisNextgen(
                    event,
                    nextgenDocument,
                    recipients,
                    documentQueue,
                    documentQueue.getKeyTrackId(),
                    documentQueue.getDocTrackId()));
        }
    }

    /**
     * Nextgen analysis on the worker thread: context, a new job, then GATE analysis, with success
     * judged from the job status. The success chain runs COMPLETED, logging, VT scoring, the
     * completion notice, RAG indexing and cleanup, in that order. A throw anywhere in it reaches
     * the catch, which marks the row FAILED and deletes the nextgen document.
     */
    void runDocumentAnalysisNextgen(FileUploadEvent event,
                                    NextgenDocument uploadedDoc,
                                    NotificationRecipients recipients,
                                    DocumentQueue documentQueue,
                                    String mainTrackingId,
                                    String trackingId) {
        try {
            contextManager.initializeContext(event.getUsername(), event.getWorkspaceId());
            AsyncJob asyncJob;
            asyncJob = AsyncJobHelper.createJob(
                    event.getAsyncJobStore(),
                    event.getUsername(),
                    event.getWorkspaceId(),
                    AsyncJob.JobType.FILE_UPLOAD,
                    "Upload Complete. Queued for analysis.");
            gateAnalyserService.analyseNextgenFile(asyncJob, uploadedDoc, event.getUsername(), event.getWorkspaceId());
            if (AsyncJob.JobStatus.COMPLETE.equals(asyncJob.getStatus())) {
                statusManager.updateStatus(documentQueue, DocumentQueueProcessingStatusEnum.COMPLETED,
                        null, mainTrackingId, trackingId);
                handleLoggingEvents(event, documentQueue);
                // processVtScan catches all its own errors, so scoring never fails the upload. It
                // runs before the completion notice, so any scoring update reaches the flow first.
                processVtScan(uploadedDoc, documentQueue, recipients, documentQueue.getFlowId());
                // Send completion with document ID
                documentQueueNotificationService.notifyDocumentCompleted(
                        recipients,
                        new IndexFile(Long.valueOf(uploadedDoc.getId()), documentQueue.getHash(), documentQueue.getName(), null),
                        documentQueue.getFlowId());
                entityDocumentRagIndexingService.indexIfSupported(event, documentQueue, uploadedDoc);
                if (statusManager.isLast(mainTrackingId, trackingId)) {
                    enhancedSseService.scheduleFlowCleanup(documentQueue.getFlowId());
                }
            } else {
                // These failures pass the nextgen id, so handleFailure deletes the nextgen
                // document rather than the queue row.
                handleFailure(documentQueue, recipients, mainTrackingId, trackingId,
                        ANALYSIS_ERROR_MESSAGE, Optional.of(uploadedDoc.getId()), documentQueue.getFlowId());
            }
        } catch (Exception e) {
            String errorMessage = fromAnalysisErrorDetermineAndLogErrorMessage(e);
            handleFailure(documentQueue, recipients, mainTrackingId, trackingId,
                    errorMessage, Optional.of(uploadedDoc.getId()), documentQueue.getFlowId());
        }
    }

    /**
     * Scores only VT_EDITOR and ADDIN rows. With no latest version it returns without sending any
     * notice. Otherwise it sends a ScoringUpdate with that version id and the scored flag. Any
     * unexpected error sends an update with -1 as the version id, false and the exception message.
     */
    private void processVtScan(NextgenDocument uploadedDoc, DocumentQueue documentQueue,
                               NotificationRecipients recipients, String flowId) {
        if (!FileSourceEnum.VT_EDITOR.name().equals(documentQueue.getFileSource())
                && !FileSourceEnum.ADDIN.name().equals(documentQueue.getFileSource())) {
            return;
        }
        try {
        Optional<NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag> latestVersion
                = nextGenDocumentVersionRepository.getLatestDocumentVersion(uploadedDoc.getId());
            if (latestVersion.isEmpty()) return;

        boolean scored = triggerVtScan(uploadedDoc, documentQueue, latestVersion.get());
        documentQueueNotificationService.notifyDocumentScoringUpdated(recipients,
                new ScoringUpdate(uploadedDoc.getId(), latestVersion.get().version().getId(), scored, null), flowId);
        } catch (Exception e) {
            log.warn("Scoring failed unexpectedly for documentId={}; upload proceeds without scoring",
                    uploadedDoc.getId(), e);
            documentQueueNotificationService.notifyDocumentScoringUpdated(recipients,
                    new ScoringUpdate(uploadedDoc.getId(), -1, false, e.getMessage()), flowId);
        }
    }

    /**
     * Converts the latest version's HTML into DOCX bytes and runs a blocking scan named after the
     * document plus ".docx". It returns true only if both steps finish. On error the version is
     * marked scan-failed with "SimpleName: message", for example "IOException: read error", and it
     * returns false; if that update throws, processVtScan's catch reports it.
     */
    private boolean triggerVtScan(NextgenDocument uploadedDoc, DocumentQueue documentQueue,
                                  NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag latestVersion) {
        int versionId = latestVersion.version().getId();
        try {
            byte[] docxBytes = DocumentEditorUtil.convertHtmlToDocxBytes(latestVersion.version().getContent());
            vtApiDocumentScanService.triggerScanBlocking(versionId, docxBytes,
                    uploadedDoc.getName() + DOCX_EXTENSION, documentQueue.getWorkspaceId());
            return true;
        } catch (Exception e) {
            log.warn("Scoring failed for documentId={}, versionId={}; upload proceeds without scoring",
                    uploadedDoc.getId(), versionId, e);
            nextGenDocumentVersionRepository.updateVtScanFailed(versionId, e.getClass().getSimpleName() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Analysis for downloaded rows. It uses the row's own tracking ids and does no activity
     * logging or VT scoring. If no nextgen document exists, orElseThrow throws
     * NoSuchElementException; nextgenDocument is still null then, so handleFailure deletes the
     * queue row.
     */
    public void runDocumentAnalysisNextgenForDownload(String username, Integer workspaceId, NotificationRecipients recipients, DocumentQueue documentQueue, EntityTypeEnum entityType) {
        NextgenDocument nextgenDocument = null;
        try {
            contextManager.initializeContext(username, workspaceId);

            nextgenDocument = statusManager.fetchLatestNextgenEntityByType(documentQueue, documentQueue.getWorkspaceId()).orElseThrow();

            // The event carries the job store used by createJob, plus the entity data passed to
            // indexIfSupported.
            FileUploadEventLocal event = new FileUploadEventLocal(username, workspaceId, null, FileUploadProcessTypeEnum.QUEUE, documentQueue.getName(), (AsyncJobStore) servletContext.getAttribute("asyncJobStore"), null, List.of(), true, documentQueue.getEntityId(), entityType, documentQueue.getEntityType());
            AsyncJob asyncJob;
            asyncJob = AsyncJobHelper.createJob(
                    event.getAsyncJobStore(),
                    username,
                    workspaceId,
                    AsyncJob.JobType.FILE_UPLOAD,
                    "Upload Complete. Queued for analysis.");

            gateAnalyserService.analyseNextgenFile(asyncJob, nextgenDocument, event.getUsername(), event.getWorkspaceId());
            if (AsyncJob.JobStatus.COMPLETE.equals(asyncJob.getStatus())) {
                statusManager.updateStatus(documentQueue, DocumentQueueProcessingStatusEnum.COMPLETED,
                        null, documentQueue.getKeyTrackId(), documentQueue.getDocTrackId());
                documentQueueNotificationService.notifyDocumentCompleted(
                        recipients,
                        new IndexFile(Long.valueOf(nextgenDocument.getId()), documentQueue.getHash(), documentQueue.getName(), null),
                        documentQueue.getFlowId());
                entityDocumentRagIndexingService.indexIfSupported(event, documentQueue, nextgenDocument);
                if (statusManager.isLast(documentQueue.getKeyTrackId(), documentQueue.getDocTrackId())) {
                    enhancedSseService.scheduleFlowCleanup(documentQueue.getFlowId());
                }
            } else {
                handleFailure(documentQueue, recipients, documentQueue.getKeyTrackId(), documentQueue.getDocTrackId(),
                        ANALYSIS_ERROR_MESSAGE, Optional.of(nextgenDocument.getId()), documentQueue.getFlowId());
            }
        } catch (Exception e) {
            // Send failure notification with error message
            String errorMessage = fromAnalysisErrorDetermineAndLogErrorMessage(e);
            handleFailure(documentQueue, recipients, documentQueue.getKeyTrackId(), documentQueue.getDocTrackId(),
                    errorMessage, Optional.ofNullable(nextgenDocument).map(NextgenDocument::getId), documentQueue.getFlowId());
        }
    }

    /**
     * Order: FAILED with the message, then a failure notice carrying the queue row id rather than
     * a document id, then cleanup if isLast, then deletion. A given nextgen id deletes that
     * document with false as the second argument; otherwise the queue row itself is deleted.
     * isLast is asked after the FAILED update, as on the success paths.
     */
    private void handleFailure(DocumentQueue documentQueue, NotificationRecipients recipients,
                               String mainTrackingId, String trackingId, String errorMessage,
                               Optional<Integer> nextgenDocumentId, String flowId) {
        // Send failure notification with error message
        statusManager.updateStatus(documentQueue, DocumentQueueProcessingStatusEnum.FAILED,
                errorMessage, mainTrackingId, trackingId);
        documentQueueNotificationService.notifyDocumentFailed(
                recipients,
                new IndexFile(documentQueue.getId(), documentQueue.getHash(), documentQueue.getName(), errorMessage),
                flowId);
        if (statusManager.isLast(mainTrackingId, trackingId)) {
            enhancedSseService.scheduleFlowCleanup(flowId);
        }
        nextgenDocumentId.ifPresentOrElse(
                id -> nextGenDocumentService.deleteNextgenDocument(id, false),
                () -> documentQueueService.deleteDocumentQueue(documentQueue.getId()));
    }

    /**
     * Determines the appropriate error message based on the exception type.
     *
     * @param e the exception
     * @return the error message
     */
    private String fromAnalysisErrorDetermineAndLogErrorMessage(Exception e) {
        String errorMessage = ANALYSIS_ERROR_MESSAGE;
        // Example: a Docx4JException gives INVALID_DOCUMENT_ERROR_MESSAGE, while a
        // NullPointerException gives ANALYSIS_ERROR_MESSAGE. The chosen text is also what gets
        // logged.
        if (e instanceof Docx4JException || e instanceof DocumentParseException) {
            errorMessage = INVALID_DOCUMENT_ERROR_MESSAGE;
        }
        log.error(errorMessage, e);
        return errorMessage;
    }

    /**
     * Best effort: any exception, including one from buildVtProperties, only logs a warning, and
     * the upload continues.
     */
    private void tryInjectDocxProperties(File file, Integer nextgenDocumentId, DocumentQueue documentQueue, String filename) {
        try {
            docxCustomPropertyWriter.writeProperties(file, buildVtProperties(nextgenDocumentId, documentQueue, filename));
        }
        catch (Exception e) {
            log.warn("Failed to inject VT custom properties into {}: {}", filename, e.getMessage());
        }
    }

    private Map<String, String> buildVtProperties(Integer nextgenDocumentId, DocumentQueue documentQueue, String filename) {
        // LinkedHashMap keeps the insertion order for the writer. Example: document 42 with no
        // entity id gives four entries: documentId "42", entityType, documentName and workspaceId.
        // A null entity type or workspace id throws here, and tryInjectDocxProperties catches it.
        Map<String, String> props = new LinkedHashMap<>();
        props.put("vt-metadata-documentId", nextgenDocumentId.toString());
        props.put("vt-metadata-entityType", documentQueue.getEntityType().getLiteral());
        if (documentQueue.getEntityId() != null) {
            props.put("vt-metadata-entityId", documentQueue.getEntityId().toString());
        }
        props.put("vt-metadata-documentName", filename);
        props.put("vt-metadata-workspaceId", documentQueue.getWorkspaceId().toString());
        return props;
    }

    /**
     * Builds an unsaved VTDocument in the given folder, copying the folder's dictionary id. A null
     * folder throws here, and the caller's catch treats that as an upload failure.
     */
    private static VTDocument buildVTDocument(int workspaceId, Folder folder, String document) {
        VTDocument doc = new VTDocument();
        doc.setName(document);
        doc.setFolderId(folder.getId());
        doc.setDictionaryId(folder.getDictionaryId());
        doc.setWorkspaceId(workspaceId);
        return doc;
    }

}
