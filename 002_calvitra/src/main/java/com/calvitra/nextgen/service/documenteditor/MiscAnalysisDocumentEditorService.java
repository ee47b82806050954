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
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documenttemplate.service.DocumentTemplateService;
import com.calvitra.documenttemplate.service.TemplateDocxGeneratorService;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.nextgen.domain.CreateMiscAnalysisDocumentRequest;
import com.calvitra.nextgen.domain.UpdateMiscAnalysisDocumentContentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentListSortEnum;
import com.calvitra.nextgen.domain.enums.DocumentTypeEnum;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisRepository;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.DocumentEditingPresenceService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.NextGenDocumentTypesService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.notification.documentadded.DocumentAddedNotifier;
import com.calvitra.proposaloutline.dto.LinkedOutlineItemDto;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.service.ExtractionReuseGate;
import com.calvitra.proposaloutline.service.OutlineDocumentChangeNotifier;
import com.calvitra.proposaloutline.service.ProposalOutlineService;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.service.DocumentQueueStatusService;
import com.calvitra.watchwords.repository.WatchWordListRepository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for managing document editor documents attached to a miscellaneous analysis.
 *
 * @see NextgenDocument
 * @see MiscAnalysisDocsRepository
 */
@Slf4j
@RequiredArgsConstructor
@Service
public class MiscAnalysisDocumentEditorService extends DocumentEditorService {

    private final ContextManagerService contextManagerService;
    private final MiscAnalysisDocumentEditorLockService miscAnalysisDocumentEditorLockService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;
    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final MiscAnalysisRepository miscAnalysisRepository;
    private final NextGenDocumentTypesService nextGenDocumentTypesService;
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
    @Lazy
    @Autowired
    private ProposalOutlineService proposalOutlineService;
    /**
     * Unlike its neighbours, this field is not lazy, so the bean must be available when this
     * service is created.
     */
    @Autowired
    private DocumentAddedNotifier documentAddedNotifier;
    @Lazy
    @Autowired
    private OutlineDocumentChangeNotifier outlineDocumentChangeNotifier;
    /**
     * The single format argument is the name of the last updater.
     */
    private static final String LOCK_DELETE_ERROR_MESSAGE =
            "Document is currently locked by %s and cannot be deleted";
    private static final String METADATA_NAME_KEY = "name";
    /** Document type discriminators covering all Misc Analysis editor documents. */
    public static final List<String> DOCUMENT_TYPES =
            List.of(DocumentTypeEnum.RESEARCH.name(), DocumentTypeEnum.PROPOSAL_WRITING.name());
    private static final List<String> RESEARCH_DOCUMENT_TYPES =
            List.of(DocumentTypeEnum.RESEARCH.name());
    private static final List<String> PROPOSAL_WRITING_DOCUMENT_TYPES =
            List.of(DocumentTypeEnum.PROPOSAL_WRITING.name());

    /**
     * This is injected lazily like the other non-final collaborators, so the template service is
     * resolved on first export.
     */
    @Lazy
    @Autowired
    private DocumentTemplateService documentTemplateService;
    @Lazy
    @Autowired
    private TemplateDocxGeneratorService templateDocxGeneratorService;

    /**
     * Creates a new document from HTML content for a specific Misc Analysis.
     *
     * @param request the create request
     * @return DocumentEditor containing the created document details
     * @throws IOException        if there's an error processing the request
     * @throws SQLException       if there's a database error
     * @throws Docx4JException    if there's an error generating the DOCX
     */
    @Transactional
    public DocumentEditor createDocument(CreateMiscAnalysisDocumentRequest request)
            throws IOException, SQLException, Docx4JException {
        int miscAnalysisId = request.getMiscAnalysisId();
        validateMiscAnalysisExists(miscAnalysisId);
        // The title is validated before anything is saved, so a duplicate leaves no document
        // behind.
        String title = validateTitle(miscAnalysisId, request.getTitle());
        String cleanedHtml = DocumentEditorUtil.cleanXhtml(request.getHtml());
        // The size is the UTF-8 byte count of the cleaned markup, not its character count. For
        // example, "é" is one char but two bytes. The checksum below is computed over the same
        // cleaned string, so both describe exactly what is stored.
        long fileSize = cleanedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(cleanedHtml);
        Context ctx = contextManagerService.getContext();
        DocumentEditor documentEditor =
                saveDocument(ctx.getUsername(), title, cleanedHtml, null, miscAnalysisId, fileSize, checksum, DocumentEditorSourceEnum.VT_EDITOR);
        // The stored row is read back after saving, and the analysis is started from that row
        // rather than from the editor DTO.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(
                documentEditor.getId());
        // The flow id of the analysis started here is returned to the caller on the created
        // document.
        documentEditor.setFlowId(startDocumentAnalysis(ctx.getUsername(), ctx.getWorkspaceId(), nextgenDocument, miscAnalysisId,
                EntityTypeEnum.MISC_ANALYSIS, cleanedHtml));
        recordMiscAnalysisDocumentEvent(ctx.getUsername(), ctx.getWorkspaceId(), miscAnalysisId, documentEditor.getId(),
                ActionType.CREATE, ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_CREATE, title);
        // Attaching the document to the analysis is reported as a document-added event.
        documentAddedNotifier.notifyDocumentsAddedBy(ctx.getWorkspaceId(),
                EntityType.MISC_ANALYSIS, miscAnalysisId, ctx.getUsername(), 1, documentEditor.getId());
        return documentEditor;
    }

    /**
     * Creates a new proposal-writing document for a specific Misc Analysis.
     * The document is stored with a {@code PROPOSAL_WRITING} discriminator so it is listed with the
     * proposal-writing documents, not with the research documents.
     *
     * @param request the create request
     * @return DocumentEditor containing the created document details
     */
    @Transactional
    public DocumentEditor createProposalWritingDocument(CreateMiscAnalysisDocumentRequest request)
            throws IOException, SQLException, Docx4JException {
        int miscAnalysisId = request.getMiscAnalysisId();
        validateMiscAnalysisExists(miscAnalysisId);
        String title = validateTitle(miscAnalysisId, request.getTitle());
        String cleanedHtml = DocumentEditorUtil.cleanXhtml(request.getHtml());
        long fileSize = cleanedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(cleanedHtml);
        // A missing source falls back to VT_EDITOR. The research create path always uses
        // VT_EDITOR.
        DocumentEditorSourceEnum source = request.getSource() != null ? request.getSource() : DocumentEditorSourceEnum.VT_EDITOR;
        Context ctx = contextManagerService.getContext();
        DocumentEditor documentEditor =
                saveDocument(ctx.getUsername(), title, cleanedHtml, null, miscAnalysisId, fileSize, checksum, source);
        // This must run after saveDocument, because the document id exists only then and the link
        // step has just typed it RESEARCH. It runs before the analysis is started, so the analysis
        // flow sees the final type.
        nextGenDocumentTypesService.updateDocumentType(documentEditor.getId(),
                DocumentTypeEnum.PROPOSAL_WRITING.name());
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(
                documentEditor.getId());
        // The analysis starts only after the retype above, using the row read back after it.
        documentEditor.setFlowId(startDocumentAnalysis(ctx.getUsername(), ctx.getWorkspaceId(), nextgenDocument, miscAnalysisId,
                EntityTypeEnum.MISC_ANALYSIS, cleanedHtml));
        recordMiscAnalysisDocumentEvent(ctx.getUsername(), ctx.getWorkspaceId(), miscAnalysisId, documentEditor.getId(),
                ActionType.CREATE, ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_CREATE, title);
        return documentEditor;
    }

    /**
     * Persists a document uploaded via the rich-text editor or the file-upload flow.
     *
     * @param miscAnalysisId   the misc analysis ID
     * @param title            the document title
     * @param html             the document body as XHTML
     * @param bytes            the original file bytes, or {@code null} for editor-created content
     * @return DocumentEditor containing the created document details
     * @throws IOException     if there's an error processing the document
     * @throws SQLException    if there's a database error
     * @throws Docx4JException if DOCX generation fails
     */
    @Transactional
    public DocumentEditor createUploadedDocument(int miscAnalysisId, String title, String html, byte[] bytes)
            throws IOException, SQLException, Docx4JException {
        Context context = contextManagerService.getContext();
        DocumentEditor documentEditor = doCreateUploadedDocument(context.getWorkspaceId(), miscAnalysisId, title, html, bytes,
                DocumentEditorSourceEnum.VT_EDITOR);
        recordMiscAnalysisDocumentEvent(context.getUsername(), context.getWorkspaceId(), miscAnalysisId,
                documentEditor.getId(), ActionType.CREATE, ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_CREATE, title);
        return documentEditor;
    }

    /**
     * Persists a document uploaded via the rich-text editor or the file-upload flow with an explicit source.
     *
     * @param workspaceId      the workspace ID
     * @param miscAnalysisId   the misc analysis ID
     * @param title            the document title
     * @param html             the document body as XHTML
     * @param bytes            the original file bytes, or {@code null} for editor-created content
     * @param source           the editor or upload source; defaults to VT_EDITOR if null
     * @return DocumentEditor containing the created document details
     * @throws IOException     if there's an error processing the document
     * @throws SQLException    if there's a database error
     * @throws Docx4JException if DOCX generation fails
     */
    @Transactional
    public DocumentEditor createUploadedDocument(int workspaceId, int miscAnalysisId, String title, String html,
                                                 byte[] bytes, DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        // The explicit workspace id comes from the caller, not the context, so access is asserted
        // before anything is read or written. This overload records no activity event.
        assertAccessibleWorkspace(workspaceId);
        return doCreateUploadedDocument(workspaceId, miscAnalysisId, title, html, bytes, source);
    }

    /**
     * Persists a proposal-writing document uploaded via the rich-text editor or the file-upload flow.
     *
     * @param miscAnalysisId   the misc analysis ID
     * @param title            the document title
     * @param html             the document body as XHTML
     * @param bytes            the original file bytes, or {@code null} for editor-created content
     * @param source           the editor or upload source; defaults to VT_EDITOR if null
     * @return DocumentEditor containing the created document details
     * @throws IOException     if there's an error processing the document
     * @throws SQLException    if there's a database error
     * @throws Docx4JException if DOCX generation fails
     */
    @Transactional
    public DocumentEditor createUploadedProposalWritingDocument(int miscAnalysisId, String title, String html, byte[] bytes,
                                                                DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        // The workspace comes from the current context, so no separate access assertion is made.
        DocumentEditor documentEditor = doCreateUploadedDocument(contextManagerService.getContext()
                .getWorkspaceId(), miscAnalysisId, title, html, bytes, source);
        // Retypes the freshly saved document from RESEARCH to PROPOSAL_WRITING. Until this line
        // runs, the document would be listed with research documents and exported with the
        // research template.
        nextGenDocumentTypesService.updateDocumentType(documentEditor.getId(),
                DocumentTypeEnum.PROPOSAL_WRITING.name());
        Context ctx = contextManagerService.getContext();
        recordMiscAnalysisDocumentEvent(ctx.getUsername(), ctx.getWorkspaceId(), miscAnalysisId, documentEditor.getId(),
                ActionType.CREATE, ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_CREATE, title);
        return documentEditor;
    }

    @Transactional
    public DocumentEditor createUploadedProposalWritingDocument(int workspaceId, int miscAnalysisId, String title,
                                                                String html, byte[] bytes, DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        // The workspace is supplied by the caller and is asserted before the document is created.
        // No activity event is recorded here.
        assertAccessibleWorkspace(workspaceId);
        DocumentEditor documentEditor = doCreateUploadedDocument(workspaceId, miscAnalysisId, title, html, bytes, source);
        nextGenDocumentTypesService.updateDocumentType(documentEditor.getId(),
                DocumentTypeEnum.PROPOSAL_WRITING.name());
        return documentEditor;
    }

    private DocumentEditor doCreateUploadedDocument(int workspaceId, int miscAnalysisId, String title, String html,
                                                    byte[] bytes, DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        validateMiscAnalysisExists(workspaceId, miscAnalysisId);
        // A null exclusion means every existing editor document of the analysis counts, which is
        // correct for a document that has no id yet.
        String validatedTitle = validateTitle(workspaceId, miscAnalysisId, title, null);
        // Size and checksum are computed over the html as passed in. Unlike the editor create
        // paths, this path does not run cleanXhtml first.
        long fileSize = html.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(html);
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.VT_EDITOR;
        String username = contextManagerService.getContext().getUsername();
        DocumentEditor documentEditor =
                saveDocument(workspaceId, username, validatedTitle, html, bytes, miscAnalysisId, fileSize, checksum, resolvedSource);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(
                documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(username, workspaceId, nextgenDocument, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS, html,
                resolvedSource));
        // The count is always 1 because exactly one document is created per call.
        documentAddedNotifier.notifyDocumentsAddedBy(workspaceId, EntityType.MISC_ANALYSIS,
                miscAnalysisId, username, 1, documentEditor.getId());
        return documentEditor;
    }

    /**
     * Saves a new document and its version to the database.
     *
     * @param createdByUsername  the username of the document creator
     * @param title             the document title
     * @param cleanedHtml       the cleaned XHTML content
     * @param bytes             the original file bytes if available
     * @param miscAnalysisId      the misc analysis ID
     * @param fileSize          the size of the file in bytes
     * @param checksum          the SHA-256 checksum of the content
     * @param source            the editor or upload source
     * @return DocumentEditor containing the created document details
     */
    private DocumentEditor saveDocument(String createdByUsername, String title,
                                         String cleanedHtml, byte[] bytes, int miscAnalysisId, long fileSize, String checksum,
                                         DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        // The analysis id is moved behind fileSize and checksum to match the superclass parameter
        // order.
        return super.saveDocument(createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, miscAnalysisId, source);
    }

    private DocumentEditor saveDocument(int workspaceId, String createdByUsername, String title,
                                         String cleanedHtml, byte[] bytes, int miscAnalysisId, long fileSize, String checksum,
                                         DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        // This uses the same reordering as the context-based overload, with the workspace id
        // passed first.
        return super.saveDocument(workspaceId, createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, miscAnalysisId, source);
    }

    /**
     * Updates the content of an existing document and creates a new version.
     *
     * @param request the update request
     * @return DocumentEditor containing the updated document details
     * @throws SQLException              if there's a database error
     * @throws DocumentLockedException   if the document is locked by another user
     * @throws IOException               if there's an error processing the request
     * @throws Docx4JException          if there's an error generating the DOCX
     * @throws DocumentNotFoundException if the document is not found
     */
    @Transactional
    public DocumentEditor updateDocumentContent(UpdateMiscAnalysisDocumentContentRequest request)
            throws SQLException, DocumentLockedException, IOException,
            Docx4JException, DocumentNotFoundException {
        int miscAnalysisId = request.getMiscAnalysisId();
        validateMiscAnalysisExists(miscAnalysisId);
        validateDocument(miscAnalysisId, request.getDocumentId());
        // The document's own id is excluded so that saving under its current title is not reported
        // as a duplicate of itself.
        String title = validateTitle(miscAnalysisId, request.getTitle(), request.getDocumentId());
        DocumentEditor documentEditor = updateDocumentContentCommon(
                request.getDocumentId(),
                title,
                request.getContent(),
                request.getVersionComment(),
                request.getWatchWordListId(),
                request.getBasedOnVersionId());
        // Linked outline items are attached before the analysis starts. A failure there does not
        // abort the update.
        appendLinkedItems(miscAnalysisId, documentEditor, contextManagerService.getContext().getWorkspaceId());
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(
                documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(getContext().getUsername(), getContext().getWorkspaceId(), nextgenDocument,
                miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS, request.getContent()));
        recordMiscAnalysisDocumentEvent(contextManagerService.getContext().getUsername(),
                contextManagerService.getContext().getWorkspaceId(), miscAnalysisId, documentEditor.getId(),
                ActionType.UPDATE, ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_UPDATE, title);
        // Let the Misc Analysis outline know that the document content was edited.
        outlineDocumentChangeNotifier.notifyDocumentContentEdited(
                contextManagerService.getContext().getWorkspaceId(), OutlineOwnerType.MISC_ANALYSIS, miscAnalysisId,
                contextManagerService.getContext().getUsername(), documentEditor.getId(), title);
        return documentEditor;
    }

    /**
     * Uploads an inline revision to an existing Misc Analysis document, creating a new version.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @param documentId        the document ID
     * @param html             the new XHTML content
     * @param source           the editor or upload source for the new version (defaults to ADDIN when null)
     * @param versionId        an optional client-provided version UUID
     * @return the updated document
     * @throws SQLException              if there's a database error
     * @throws DocumentLockedException   if the document is locked by another user
     * @throws IOException               if there's an error processing the request
     * @throws Docx4JException          if there's an error generating the DOCX
     * @throws DocumentNotFoundException if the document does not belong to the Misc Analysis
     */
    @Transactional
    public DocumentEditor uploadDocumentRevision(int miscAnalysisId, int documentId, String html,
                                                  DocumentEditorSourceEnum source, String versionId)
            throws SQLException, DocumentLockedException, IOException,
            Docx4JException, DocumentNotFoundException {
        return uploadDocumentRevision(getContext().getWorkspaceId(), miscAnalysisId, documentId, html, source, versionId);
    }

    @Transactional
    public DocumentEditor uploadDocumentRevision(int workspaceId, int miscAnalysisId, int documentId, String html,
                                                  DocumentEditorSourceEnum source, String versionId)
            throws SQLException, DocumentLockedException, IOException,
            Docx4JException, DocumentNotFoundException {
        // The workspace comes from the caller and is asserted before the analysis or document is
        // validated.
        assertAccessibleWorkspace(workspaceId);
        String username = getContext().getUsername();
        validateMiscAnalysisExists(workspaceId, miscAnalysisId);
        NextgenDocument existing = validateDocument(workspaceId, miscAnalysisId, documentId);
        // A revision keeps the stored name. It is still checked against the other documents, with
        // this document excluded, so an existing clash between names surfaces here.
        String validatedTitle = validateTitle(workspaceId, miscAnalysisId, existing.getName(), documentId);
        // Revisions default to ADDIN, whereas create paths default to VT_EDITOR.
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        DocumentEditor documentEditor = updateDocumentContentCommon(
                workspaceId,
                documentId,
                validatedTitle,
                DocumentEditorUtil.cleanXhtml(html),
                "",
                null,
                resolvedSource,
                versionId);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(
                documentEditor.getId());
        // This passes the html argument as received, not the cleaned copy.
        documentEditor.setFlowId(startDocumentAnalysis(username, workspaceId, nextgenDocument, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS, html,
                resolvedSource));
        return documentEditor;
    }

    private void recordMiscAnalysisDocumentEvent(String username, int workspaceId, int miscAnalysisId, int documentId,
                                                  ActionType action, ActivityEventDescription description, String documentName) {
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.MISC_ANALYSIS)
                .subArea(SubArea.DOCUMENT_EDITING)
                .action(action)
                .description(String.format(description.description(), documentName))
                .entity(ActivityEntityType.DOCUMENT, documentId)
                .owner(ActivityEntityType.MISC_ANALYSIS, miscAnalysisId)
                .metadata(Map.of(METADATA_NAME_KEY, documentName))
                .build());
    }

    private void validateMiscAnalysisExists(int miscAnalysisId) {
        validateMiscAnalysisExists(contextManagerService.getContext().getWorkspaceId(), miscAnalysisId);
    }

    private void validateMiscAnalysisExists(int workspaceId, int miscAnalysisId) {
        // Existence is checked within the workspace, so an analysis from another workspace is
        // reported as not found.
        boolean exists = miscAnalysisRepository.exists(workspaceId, miscAnalysisId);

        if (!exists) {
            // This throws IllegalArgumentException, not DocumentNotFoundException, so callers see
            // a missing analysis as bad input.
            throw new IllegalArgumentException("Misc Analysis not found: " + miscAnalysisId);
        }
    }

    private String validateTitle(int miscAnalysisId, String title) {
        return validateTitle(contextManagerService.getContext().getWorkspaceId(), miscAnalysisId, title, null);
    }

    private String validateTitle(int miscAnalysisId, String title, Integer excludeDocumentId) {
        return validateTitle(contextManagerService.getContext().getWorkspaceId(), miscAnalysisId, title, excludeDocumentId);
    }

    private String validateTitle(int workspaceId, int miscAnalysisId, String title, Integer excludeDocumentId) {
        String trimmedTitle = super.validateTitleCommon(title);

        List<Integer> analysisDocIds = miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, miscAnalysisId);
        // Only editor documents of either type count for title uniqueness. Titles are therefore
        // unique across research and proposal-writing documents together, while other documents
        // attached to the analysis never clash.
        List<Integer> documentEditorIds = nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, analysisDocIds);

        // The title is compared only among the editor documents found above. excludeDocumentId may
        // be null.
        boolean duplicateExists = hasDuplicateTitle(miscAnalysisId, documentEditorIds, trimmedTitle, excludeDocumentId);
        if (duplicateExists) {
            // The message reports the title as returned by validateTitleCommon, not the raw input.
            throw new IllegalArgumentException("A document with the title '" + trimmedTitle + "' already exists");
        }

        return trimmedTitle;
    }

    /**
     * Retrieves a document by its ID.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @param documentId        the document ID
     * @return DocumentEditor containing the document details
     * @throws DocumentNotFoundException if the document is not found
     */
    public DocumentEditor getDocument(int miscAnalysisId, int documentId) throws DocumentNotFoundException {
        // Linked outline items are added on top of the common lookup, using the context workspace.
        DocumentEditor document = super.getDocumentCommon(miscAnalysisId, documentId);
        appendLinkedItems(miscAnalysisId, document, contextManagerService.getContext().getWorkspaceId());
        return document;
    }

    @Transactional
    public DocumentEditor updateDocumentSource(int miscAnalysisId, int documentId, DocumentEditorSourceEnum source)
            throws DocumentLockedException, DocumentNotFoundException {
        // The analysis must exist in the context workspace before the source is changed.
        validateMiscAnalysisExists(miscAnalysisId);
        return super.updateDocumentSourceCommon(miscAnalysisId, documentId, source);
    }

    /**
     * Retrieves all versions of a document.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @param documentId        the document ID
     * @return List of DocumentEditor objects representing each version
     * @throws DocumentNotFoundException if the document is not found
     */
    public List<DocumentEditor> getDocumentVersions(int miscAnalysisId, int documentId) throws DocumentNotFoundException {
        return super.getDocumentVersionsCommon(miscAnalysisId, documentId);
    }

    /**
     * Retrieves a specific version of a document.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @param documentId        the document ID
     * @param versionId         the version ID
     * @return DocumentEditor containing the version details
     * @throws DocumentNotFoundException if the version is not found
     */
    public DocumentEditor getDocumentVersion(int miscAnalysisId, int documentId, int versionId) throws DocumentNotFoundException {
        return super.getDocumentVersionCommon(miscAnalysisId, documentId, versionId);
    }

    @Override
    protected NextgenDocument validateDocument(int workspaceId, int miscAnalysisId, int documentId) throws DocumentNotFoundException {
        // Membership is checked first, scoped to workspace and analysis. A document that exists
        // but belongs to another analysis or workspace fails here with the entity-specific
        // message.
        Integer docId = miscAnalysisDocsRepository.getDocumentId(workspaceId, miscAnalysisId, documentId);

        if (docId == null) {
            throw new DocumentNotFoundException("Document not found for entity: " + miscAnalysisId + ", document: " + documentId);
        }

        // This is reached only when the link row exists. A missing document row is then reported
        // separately.
        Optional<NextgenDocument> doc = nextgenDocumentRepository.findById(documentId);
        if (doc.isEmpty()) {
            throw new DocumentNotFoundException("Document not found: " + documentId);
        }

        return doc.get();
    }

    /**
     * Retrieves all documents associated with a specific Misc Analysis.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @return List of DocumentEditor objects
     */
    public List<DocumentEditor> listDocuments(int miscAnalysisId, Integer page, Integer pageSize) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<Integer> analysisDocIds = miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, miscAnalysisId);
        List<Integer> documentEditorIds = nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, analysisDocIds);
        return super.listDocumentsCommon(miscAnalysisId, page, pageSize, documentEditorIds);
    }

    public List<DocumentEditor> listResearchDocuments(int miscAnalysisId, Integer page, Integer pageSize) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<Integer> allDocIds = miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, miscAnalysisId);
        // Only RESEARCH-typed documents of the analysis are listed. No outline items are attached
        // to them.
        List<Integer> researchDocIds = nextGenDocumentTypesService.findNextGenDocIdsByType(RESEARCH_DOCUMENT_TYPES, allDocIds);
        return super.listDocumentsCommon(miscAnalysisId, page, pageSize, researchDocIds);
    }

    public List<DocumentEditor> listProposalWritingDocuments(int miscAnalysisId, Integer page, Integer pageSize) {
        // A null sort is passed on unchanged, and the superclass decides the default order.
        return listProposalWritingDocuments(miscAnalysisId, page, pageSize, null);
    }

    /**
     * Lists proposal-writing documents for a misc analysis sorted per the requested criteria.
     *
     * @param sortBy sort criteria; may be {@code null}
     * @return list of DocumentEditor objects
     */
    public List<DocumentEditor> listProposalWritingDocuments(int miscAnalysisId, Integer page, Integer pageSize,
                                                              DocumentListSortEnum sortBy) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<Integer> allDocIds = miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, miscAnalysisId);
        // Only PROPOSAL_WRITING-typed documents of the analysis are kept before paging and
        // sorting.
        List<Integer> proposalWritingDocIds = nextGenDocumentTypesService.findNextGenDocIdsByType(PROPOSAL_WRITING_DOCUMENT_TYPES, allDocIds);
        // The outline lookup is passed as a supplier, so listDocumentsSorted decides whether and
        // when to call it.
        List<DocumentEditor> documents = super.listDocumentsSorted(miscAnalysisId, page, pageSize, proposalWritingDocIds, sortBy,
                () -> outlineOrderIndexes(miscAnalysisId, workspaceId));
        // This makes one linked-item lookup per document on the page. A failure affects only that
        // document.
        for (DocumentEditor document : documents) {
            appendLinkedItems(miscAnalysisId, document, workspaceId);
        }
        return documents;
    }

    /**
     * Best-effort lookup of document id -> outline order index used for sorting.
     * A failure yields an empty map rather than failing the list.
     */
    private Map<Integer, Integer> outlineOrderIndexes(int miscAnalysisId, int workspaceId) {
        try {
            return proposalOutlineService.getDocumentOrderIndexes(OutlineOwnerType.MISC_ANALYSIS,
                    miscAnalysisId, workspaceId);
        } catch (Exception e) {
            log.warn("Failed to fetch outline order indexes for miscAnalysisId={}: {}", miscAnalysisId, e.getMessage());
            // With an empty map, no document has an outline index, and the list is still returned.
            return Map.of();
        }
    }

    /**
     * Fetches and appends linked outline items to a document. Failures do not fail the whole request.
     */
    private void appendLinkedItems(int miscAnalysisId, DocumentEditor document, int workspaceId) {
        try {
            List<LinkedOutlineItemDto> linkedItems = proposalOutlineService.getLinkedItems(
                    OutlineOwnerType.MISC_ANALYSIS, miscAnalysisId, document.getId(), workspaceId);
            document.setLinkedOutlineItems(linkedItems);
        } catch (Exception e) {
            log.warn("Failed to fetch linked outline items for documentId={}, miscAnalysisId={}: {}",
                    document.getId(), miscAnalysisId, e.getMessage());
            // On failure the field is set to an empty list, so callers always get a list rather
            // than a missing value.
            document.setLinkedOutlineItems(List.of());
        }
    }

    /**
     * Deletes a nextgen document.
     *
     * @param documentId the document ID to delete
     * @throws DocumentLockedException if the document is locked by another user
     * @throws SQLException            if there's a database error
     */
    @Transactional
    public void deleteNextgenDocument(int documentId) throws DocumentLockedException, SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The row is read before deletion so that its lock state and name are still available for
        // the check and the activity event.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentId);
        // Deletion is refused only when the document is locked and the last updater is someone
        // else. A null lock flag counts as unlocked, and a user may delete a document they locked
        // themselves.
        if (Boolean.TRUE.equals(nextgenDocument.getLocked()) &&
                !Objects.equals(nextgenDocument.getUpdatedBy(), getContext().getUsername())) {
            // The last updater is reported as the lock holder.
            throw new DocumentLockedException(String.format(LOCK_DELETE_ERROR_MESSAGE, nextgenDocument.getUpdatedBy()));
        }

        // The delete is scoped to the current workspace, so an id from another workspace removes
        // nothing.
        getNextgenDocumentRepository().deleteMiscAnalysisNextgenDocumentByIdAndWorkspaceId(documentId, workspaceId);
        // The activity event is recorded only if a link to an analysis is still found after the
        // delete. The name comes from the row fetched before the delete.
        miscAnalysisDocsRepository.findMiscAnalysisIdByDocumentId(workspaceId, documentId)
                .ifPresent(miscAnalysisId -> recordMiscAnalysisDocumentEvent(
                        contextManagerService.getContext().getUsername(), workspaceId, miscAnalysisId, documentId,
                        ActionType.DELETE, ActivityEventDescription.MISC_ANALYSIS_DOCUMENT_EDITING_DELETE, nextgenDocument.getName()));
    }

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
        return miscAnalysisDocumentEditorLockService;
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

    @Override
    protected EntityTypeEnum getEntityType() {
        // Misc Analysis is the entity type the superclass uses for all documents handled here.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    /**
     * Returns the export entity type based on the document's discriminator:
     * PROPOSAL_WRITING documents use the PROPOSAL_WRITING template type,
     * RESEARCH documents use the RESEARCH template type.
     *
     * @param documentId the document ID whose type should be resolved
     * @return the export entity type string for template resolution
     */
    @Override
    protected String getExportEntityType(Integer documentId) {
        // With no document id, the research template type applies.
        if (documentId == null) {
            return "MISC_ANALYSIS_RESEARCH";
        }
        // This is a lookup on one id. A non-empty result means the document carries the
        // PROPOSAL_WRITING type; any other type, or none, falls back to research.
        boolean isProposalWriting = !nextGenDocumentTypesService
                .findNextGenDocIdsByType(PROPOSAL_WRITING_DOCUMENT_TYPES, List.of(documentId))
                .isEmpty();
        return isProposalWriting ? "MISC_ANALYSIS_PROPOSAL_WRITING" : "MISC_ANALYSIS_RESEARCH";
    }

    @Override
    protected DocumentTemplateService getDocumentTemplateService() {
        return documentTemplateService;
    }

    @Override
    protected TemplateDocxGeneratorService getTemplateDocxGeneratorService() {
        return templateDocxGeneratorService;
    }

    @Override
    protected ExtractionReuseGate getExtractionReuseGate() {
        return extractionReuseGate;
    }

    @Override
    protected void associateDocumentToEntity(int workspaceId, int entityId, int newDocumentId) {
        miscAnalysisDocsRepository.linkDocument(entityId, newDocumentId);
        // Every document linked through this hook is first typed RESEARCH. The proposal-writing
        // create methods change the type to PROPOSAL_WRITING only after saving, so a failure
        // between the two steps leaves a research-typed document.
        nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(newDocumentId, DocumentTypeEnum.RESEARCH.name());
    }
}
