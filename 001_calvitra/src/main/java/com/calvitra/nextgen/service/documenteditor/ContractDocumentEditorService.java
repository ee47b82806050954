/*
 * Handles contract-scoped document editing on top of the shared DocumentEditorService base: public
 * methods check the contract and workspace and then call base routines, and the base calls back
 * into the overridden hooks for the contract link, document validation and its collaborators.
 * Creating a document checks the archive state, validates the title, stores cleaned XHTML, reloads
 * the stored row and starts document analysis, then sends an Intercom event, records an activity
 * and notifies that a document was added. Revisions take the same path against an existing
 * document. Listing narrows the contract's documents to the type written at creation.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.UserService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentTypeEnum;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.repository.ContractDocsRepository;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.ContractDetailsSamGovService;
import com.calvitra.nextgen.service.DocumentEditingPresenceService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.NextGenDocumentTypesService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.notification.documentadded.DocumentAddedNotifier;
import com.calvitra.proposaloutline.service.ExtractionReuseGate;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.service.DocumentQueueStatusService;
import com.calvitra.watchwords.repository.WatchWordListRepository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class ContractDocumentEditorService extends DocumentEditorService {

    /**
     * Type names kept by listDocuments; associateDocumentToEntity tags every new document with
     * DocumentTypeEnum.UNKNOWN, so this list must keep that name or newly created contract
     * documents drop out of the listing.
     */
    public static final List<String> DOCUMENT_TYPES = List.of(DocumentTypeEnum.UNKNOWN.name());

    private final ContextManagerService contextManagerService;
    private final ContractDocumentEditorLockService contractDocumentEditorLockService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;
    private final ContractDocsRepository contractDocsRepository;
    private final NextGenDocumentTypesService nextGenDocumentTypesService;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusService documentQueueStatusService;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final WatchWordListRepository watchWordListRepository;
    private final DocxCustomPropertyWriterService docxCustomPropertyWriterService;
    private final DocumentEditingPresenceService documentEditingPresenceService;
    @Qualifier("CommonUserService")
    private final UserService userService;
    private final ActivityLogService activityLogService;
    private final ExtractionReuseGate extractionReuseGate;

    @Lazy
    @Autowired
    private DocumentEditorImageService documentEditorImageService;

    /**
     * Field-injected and non-final like documentAddedNotifier below, so Spring sets it after
     * construction and it is not part of the generated constructor.
     */
    @Autowired
    private ContractDetailsSamGovService contractService;

    @Autowired
    private DocumentAddedNotifier documentAddedNotifier;

    /**
     * Creates a contract document from uploaded HTML and file bytes. The archive check runs before
     * anything is written, so an archived contract gets no document. The stored copy is the
     * cleaned XHTML, while size, checksum and analysis all use the HTML exactly as received.
     */
    @Transactional
    public DocumentEditor createUploadedDocument(int contractId, String title, String html, byte[] bytes, DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        Context ctx = getContext();
        contractService.assertContractNotArchived(contractId, ctx.getWorkspaceId());
        String validatedTitle = validateTitleCommon(title);
        // Size is the UTF-8 byte count of the raw html, not its character count: "<p>é</p>" is 8
        // characters but 9 bytes, since é takes two bytes.
        long fileSize = html.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(html);
        // A null source means the in-app editor here; revisions default to ADDIN instead.
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.VT_EDITOR;
        DocumentEditor documentEditor = saveDocument(ctx.getUsername(), validatedTitle, DocumentEditorUtil.cleanXhtml(html), bytes, contractId, fileSize, checksum, resolvedSource);
        // saveDocument returns the DTO, so the stored NextgenDocument row is reloaded by its id
        // because startDocumentAnalysis takes the entity; the flow id it returns is set on the DTO
        // for the caller.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(ctx.getUsername(), ctx.getWorkspaceId(), nextgenDocument, contractId, EntityTypeEnum.CONTRACT, html, resolvedSource));
        intercomService.sendUserEvent(ctx.getUsername(), IntercomEvents.ADD_DOC_CONTRACT.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                                               .actor(ctx.getUsername())
                                               .workspace(ctx.getWorkspaceId())
                                               .area(Area.CONTRACTS)
                                               .subArea(SubArea.DOCUMENT_EDITING)
                                               .action(ActionType.CREATE)
                                               .describedAs(ActivityEventDescription.CONTRACTS_DOCUMENT_EDITING_CREATE, validatedTitle)
                                               .entity(ActivityEntityType.DOCUMENT, documentEditor.getId())
                                               .owner(ActivityEntityType.CONTRACT, contractId)
                                               .build());
        // Reports exactly one added document, since this method creates one.
        documentAddedNotifier.notifyDocumentsAddedBy(ctx.getWorkspaceId(), EntityType.CONTRACT, contractId, ctx.getUsername(), 1, documentEditor.getId());
        return documentEditor;
    }

    /**
     * Takes the workspace from the current context and calls the overload on this instance; that
     * call does not pass back through the Spring proxy, so it runs inside the transaction this
     * method opened.
     */
    @Transactional
    public DocumentEditor uploadDocumentRevision(int contractId, int documentId, String html, DocumentEditorSourceEnum source, String versionId) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        return uploadDocumentRevision(getContext().getWorkspaceId(), contractId, documentId, html, source, versionId);
    }

    /**
     * Replaces the content of an existing contract document. The workspace access check comes
     * first because workspaceId is supplied by the caller, while the username still comes from the
     * context. validateDocument confirms the document belongs to this contract and workspace and
     * returns it. Its stored name is revalidated and reused, so a revision never renames the
     * document. versionId is passed through to updateDocumentContentCommon unchanged.
     */
    @Transactional
    public DocumentEditor uploadDocumentRevision(int workspaceId, int contractId, int documentId, String html, DocumentEditorSourceEnum source, String versionId) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        assertAccessibleWorkspace(workspaceId);
        String username = getContext().getUsername();
        contractService.assertContractNotArchived(contractId, workspaceId);
        NextgenDocument existing = validateDocument(workspaceId, contractId, documentId);
        String validatedTitle = validateTitleCommon(existing.getName());
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        DocumentEditor documentEditor = updateDocumentContentCommon(workspaceId, documentId, validatedTitle,
                                                                    DocumentEditorUtil.cleanXhtml(html), "", null, resolvedSource, versionId);
        // Reloads the row after the update so analysis gets the entity as saved, with the raw html
        // passed alongside, as in creation.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(username, workspaceId, nextgenDocument, contractId, EntityTypeEnum.CONTRACT, html, resolvedSource));
        intercomService.sendUserEvent(username, IntercomEvents.ADD_DOC_CONTRACT.toString(), new Date());
        return documentEditor;
    }

    /**
     * Filters twice before paging: first to the ids linked to the contract in the current
     * workspace, then to those whose document type is in DOCUMENT_TYPES. The base class pages the
     * resulting id list, with page and pageSize passed on unchanged, nulls included.
     */
    public List<DocumentEditor> listDocuments(int contractId, Integer page, Integer pageSize) {
        int workspaceId = getContext().getWorkspaceId();
        List<Integer> contractDocIds = contractDocsRepository.findDocumentIdsByContractIdAndWorkspaceId(workspaceId, contractId);
        List<Integer> documentEditorIds = nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, contractDocIds);
        return super.listDocumentsCommon(contractId, page, pageSize, documentEditorIds);
    }

    public DocumentEditor getDocument(int contractId, int documentId) throws DocumentNotFoundException {
        return super.getDocumentCommon(contractId, documentId);
    }

    /**
     * Changing the source is refused for an archived contract, and the check runs before the base
     * call, so nothing is written in that case.
     */
    @Transactional
    public DocumentEditor updateDocumentSource(int contractId, int documentId, DocumentEditorSourceEnum source) throws DocumentLockedException, DocumentNotFoundException {
        contractService.assertContractNotArchived(contractId, getContext().getWorkspaceId());
        return super.updateDocumentSourceCommon(contractId, documentId, source);
    }

    /**
     * Private overload that only moves contractId: the base saveDocument takes it after fileSize
     * and checksum.
     */
    private DocumentEditor saveDocument(String createdByUsername, String title, String cleanedHtml, byte[] bytes, int contractId, long fileSize, String checksum, DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        return super.saveDocument(createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, contractId, source);
    }

    /**
     * Called back by the base when a new document is saved. It writes the contract link and tags
     * the document as UNKNOWN. listDocuments needs both rows, since it filters first by link and
     * then by type.
     */
    @Override
    protected void associateDocumentToEntity(int workspaceId, int entityId, int newDocumentId) {
        contractDocsRepository.createSaveNewContractDocs(entityId, newDocumentId);
        nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(newDocumentId, DocumentTypeEnum.UNKNOWN.name());
    }

    /**
     * Checks the contract link before loading, so a document that exists but sits under another
     * contract or workspace gets the contract-specific message. The plain not-found message
     * appears only when the link row exists but the document row does not.
     */
    @Override
    protected NextgenDocument validateDocument(int workspaceId, int contractId, int documentId) throws DocumentNotFoundException {
        if (!contractDocsRepository.documentIdExistsForContractIdAndWorkspaceId(workspaceId, contractId, documentId)) {
            throw new DocumentNotFoundException("Document not found for contract: " + contractId + ", document: " + documentId);
        }
        return nextgenDocumentRepository.findById(documentId).orElseThrow(() -> new DocumentNotFoundException("Document not found: " + documentId));
    }

    /**
     * The getters from here on give the base class the collaborators injected into this class;
     * each returns its field unchanged.
     */
    @Override
    protected ContextManagerService getContextManagerService() {
        return contextManagerService;
    }

    @Override
    protected UserService getUserService() {
        return userService;
    }

    @Override
    protected LockService getDocumentLockService() {
        return contractDocumentEditorLockService;
    }

    @Override
    protected NextgenDocumentRepository getNextgenDocumentRepository() {
        return nextgenDocumentRepository;
    }

    @Override
    protected NextGenDocumentVersionRepository getNextGenDocumentVersionRepository() {
        return nextGenDocumentVersionRepository;
    }

    @Override
    protected DocumentQueueRepository getDocumentQueueRepository() {
        return documentQueueRepository;
    }

    @Override
    protected DocumentQueueStatusService getDocumentQueueStatusService() {
        return documentQueueStatusService;
    }

    @Override
    protected DocumentQueueNotificationService getDocumentQueueNotificationService() {
        return documentQueueNotificationService;
    }

    @Override
    protected DocumentEditorImageService getDocumentEditorImageService() {
        return documentEditorImageService;
    }

    @Override
    protected WatchWordListRepository getWatchWordListRepository() {
        return watchWordListRepository;
    }

    @Override
    protected ActivityLogService getActivityLogService() {
        return activityLogService;
    }

    @Override
    protected DocxCustomPropertyWriterService getDocxCustomPropertyWriterService() {
        return docxCustomPropertyWriterService;
    }

    @Override
    protected DocumentEditingPresenceService getDocumentEditingPresenceService() {
        return documentEditingPresenceService;
    }

    /**
     * Tells the base that this subclass works on contracts, matching the EntityTypeEnum.CONTRACT
     * passed to startDocumentAnalysis above.
     */
    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.CONTRACT;
    }

    @Override
    protected ExtractionReuseGate getExtractionReuseGate() {
        return extractionReuseGate;
    }
}
