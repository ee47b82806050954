/*
 * Handles editable documents belonging to a contract, building on the shared
 * DocumentEditorService. New uploads are saved with cleaned XHTML, linked to the contract and
 * tagged with the UNKNOWN document type, then document analysis is started, and the upload is
 * reported to Intercom, the activity log and the document-added notifier. Revisions follow a
 * similar path on an existing document after checking workspace access, that the contract is not
 * archived and that the document is linked to it. Listing filters the contract's documents down to
 * the UNKNOWN type before the inherited pagination. The protected getters supply the base class
 * with this service's repositories, queues and lock service, and the two associate and validate
 * hooks tie documents to contracts.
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
     * Matches the type tag written in associateDocumentToEntity, so documents created here are the
     * ones listDocuments returns; documents linked to a contract under other types are left out of
     * the list.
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

    @Autowired
    @Lazy
    private DocumentEditorImageService documentEditorImageService;
    @Autowired
    private ContractDetailsSamGovService contractService;
    @Autowired
    private DocumentAddedNotifier documentAddedNotifier;

    @Transactional
    public DocumentEditor createUploadedDocument(final int contractId,
                                                 final String title,
                                                 final String html,
                                                 final byte[] bytes,
                                                 final DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        final Context ctx = getContext();
        // Runs before anything is written, so an archived contract gets no new document.
        contractService.assertContractNotArchived(contractId, ctx.getWorkspaceId());
        final String validatedTitle = validateTitleCommon(title);
        // Size and checksum come from the raw HTML, not the cleaned XHTML that is stored; size
        // counts UTF-8 bytes, so "é" counts as 2 and not 1.
        final long fileSize = html.getBytes(StandardCharsets.UTF_8).length;
        final String checksum = DocumentEditorUtil.sha256Hex(html);
        // New uploads with no source default to VT_EDITOR, while revisions with no source default
        // to ADDIN.
        final DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.VT_EDITOR;
        final DocumentEditor documentEditor = saveDocument(ctx.getUsername(), validatedTitle, DocumentEditorUtil.cleanXhtml(html),
                bytes,
                contractId, fileSize, checksum, resolvedSource);
        // Re-reads the stored document row by the new id, because analysis needs the repository
        // pojo rather than the DocumentEditor DTO.
        final NextgenDocument nextgenDocument =
                nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        // Analysis gets the raw HTML, and the flow id it returns is set on the DTO handed back to
        // the caller.
        documentEditor.setFlowId(
                startDocumentAnalysis(ctx.getUsername(), ctx.getWorkspaceId(), nextgenDocument, contractId,
                        EntityTypeEnum.CONTRACT, html, resolvedSource));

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

        // Reports exactly one added document, the one just created.
        documentAddedNotifier.notifyDocumentsAddedBy(
                ctx.getWorkspaceId(), EntityType.CONTRACT, contractId, ctx.getUsername(), 1, documentEditor.getId());

        return documentEditor;
    }

    /**
     * Overload for callers without a workspace id; it takes it from the current Context and
     * delegates.
     */
    @Transactional
    public DocumentEditor uploadDocumentRevision(final int contractId,
                                                 final int documentId,
                                                 final String html,
                                                 final DocumentEditorSourceEnum source,
                                                 final String versionId)
            throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        return uploadDocumentRevision(getContext().getWorkspaceId(),
                contractId, documentId, html, source, versionId);
    }

    /**
     * Checks run before the content update: workspace access, contract not archived, then document
     * linked to this contract in this workspace.
     */
    @Transactional
    public DocumentEditor uploadDocumentRevision(final int workspaceId,
                                                 final int contractId,
                                                 final int documentId,
                                                 final String html,
                                                 final DocumentEditorSourceEnum source,
                                                 final String versionId)
            throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        assertAccessibleWorkspace(workspaceId);
        final String username = getContext().getUsername();
        contractService.assertContractNotArchived(contractId, workspaceId);
        final NextgenDocument existing = validateDocument(workspaceId, contractId, documentId);
        // The title comes from the stored name, so a revision cannot rename the document; the
        // stored name is still validated again.
        final String validatedTitle = validateTitleCommon(existing.getName());
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        // The empty string and null take the place of the extra data and file bytes that
        // saveDocument gets on creation.
        final DocumentEditor documentEditor = updateDocumentContentCommon(
                workspaceId, documentId,
                validatedTitle,
                DocumentEditorUtil.cleanXhtml(html),
                "",
                null,
                resolvedSource,
                versionId);
        final NextgenDocument nextgenDocument =
                nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        // Every revision starts a new analysis run on the raw HTML, and the returned DTO carries
        // the new flow id.
        documentEditor.setFlowId(
                startDocumentAnalysis(username, workspaceId, nextgenDocument, contractId,
                        EntityTypeEnum.CONTRACT, html, resolvedSource));
        intercomService.sendUserEvent(username, IntercomEvents.ADD_DOC_CONTRACT.toString(), new Date());
        return documentEditor;
    }

    /**
     * Two-stage filter: first the contract's document ids in the caller's workspace, then only
     * those tagged with DOCUMENT_TYPES, before the inherited paging is applied.
     */
    public List<DocumentEditor> listDocuments(final int contractId, final Integer page,
                                              final Integer pageSize) {
        final int workspaceId = getContext().getWorkspaceId();
        final List<Integer> contractDocIds =
                contractDocsRepository.findDocumentIdsByContractIdAndWorkspaceId(workspaceId, contractId);
        final List<Integer> documentEditorIds =
                nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, contractDocIds);
        return super.listDocumentsCommon(contractId, page, pageSize, documentEditorIds);
    }

    public DocumentEditor getDocument(final int contractId, final int documentId)
            throws DocumentNotFoundException {
        return super.getDocumentCommon(contractId, documentId);
    }

    /**
     * The archive check comes first, so an archived contract's document source cannot be changed.
     */
    @Transactional
    public DocumentEditor updateDocumentSource(final int contractId, final int documentId,
                                               final DocumentEditorSourceEnum source)
            throws DocumentLockedException, DocumentNotFoundException {
        contractService.assertContractNotArchived(contractId, getContext().getWorkspaceId());
        return super.updateDocumentSourceCommon(contractId, documentId, source);
    }

    /**
     * Passes the arguments on in the superclass order, which expects fileSize and checksum before
     * contractId.
     */
    private DocumentEditor saveDocument(final String createdByUsername,
                                        final String title,
                                        final String cleanedHtml,
                                        final byte[] bytes,
                                        final int contractId,
                                        final long fileSize,
                                        final String checksum,
                                        final DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        return super.saveDocument(createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, contractId, source);
    }

    /**
     * Writes both the contract link and the UNKNOWN type tag; without the tag, listDocuments would
     * not return the document.
     */
    @Override
    protected void associateDocumentToEntity(final int workspaceId, final int contractId, final int newDocumentId) {
        contractDocsRepository.createSaveNewContractDocs(contractId, newDocumentId);
        nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(newDocumentId, DocumentTypeEnum.UNKNOWN.name());
    }

    /**
     * The link check runs first, so a document belonging to another contract or workspace is
     * reported as not found before its row is read; the second message covers a link whose
     * document row is missing.
     */
    @Override
    protected NextgenDocument validateDocument(final int workspaceId, final int contractId, final int documentId)
            throws DocumentNotFoundException {
        if (!contractDocsRepository.documentIdExistsForContractIdAndWorkspaceId(workspaceId, contractId, documentId)) {
            throw new DocumentNotFoundException("Document not found for contract: " + contractId + ", document: " + documentId);
        }
        return nextgenDocumentRepository.findById(documentId)
                .orElseThrow(() -> new DocumentNotFoundException("Document not found: " + documentId));
    }

    /**
     * These overrides give the inherited editing logic this service's collaborators, so the base
     * class never holds them itself.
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
     * Marks this service's documents as contract documents for the inherited logic.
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
