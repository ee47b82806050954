/*
 * Manages editor documents that belong to a proposal: creating blank or uploaded documents, saving
 * new revisions, reading versions, listing and deleting. It builds on DocumentEditorService,
 * handing it its repositories and services through the protected getter overrides. Every create
 * and revise path runs in the same order: reject archived proposals, resolve the proposal's
 * opportunity and settle a unique title, persist through the base class, reload the stored
 * NextgenDocument to start analysis and keep its flow id, then emit the Intercom event and
 * activity-log record. A proposal's documents are the ids linked to the proposal or its
 * opportunity, filtered to the PROPOSAL_WRITING type. Both title checks and listings use that set.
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
import com.calvitra.documenttemplate.service.DocumentTemplateService;
import com.calvitra.documenttemplate.service.TemplateDocxGeneratorService;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.CreateProposalDocumentRequest;
import com.calvitra.nextgen.domain.UpdateProposalDocumentContentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentListSortEnum;
import com.calvitra.nextgen.domain.enums.DocumentTypeEnum;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.ProposalDocsRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.service.DocumentEditingPresenceService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.NextGenDocumentTypesService;
import com.calvitra.nextgen.service.ProposalService;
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
import java.util.Date;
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

@Service
@RequiredArgsConstructor
@Slf4j
public class ProposalDocumentEditorService extends DocumentEditorService {
    /**
     * Supplies the username and workspace id for every method that does not take a workspace id
     * explicitly.
     */
    private final ContextManagerService contextManagerService;
    /**
     * Proposal-specific lock service, exposed to the base class through getDocumentLockService.
     */
    private final ProposalDocumentEditorLockService proposalDocumentEditorLockService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final ProposalDocumentRepository proposalDocumentRepository;
    private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;
    private final ProposalDocsRepository proposalDocsRepository;
    private final NextGenDocumentTypesService nextGenDocumentTypesService;
    private final ProposalRepository proposalRepository;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusService documentQueueStatusService;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final WatchWordListRepository watchWordListRepository;
    private final DocxCustomPropertyWriterService docxCustomPropertyWriterService;
    private final DocumentEditingPresenceService documentEditingPresenceService;
    /**
     * Selects the user service bean named "CommonUserService"; the base class reaches it through
     * getUserService.
     */
    @Qualifier("CommonUserService")
    private final UserService userService;
    private final ActivityLogService activityLogService;
    private final ExtractionReuseGate extractionReuseGate;
    /**
     * Field-injected lazily rather than through the constructor, so it is set only after
     * construction; it is used for outline order indexes and linked outline items.
     */
    @Lazy
    @Autowired
    private ProposalOutlineService proposalOutlineService;
    @Lazy
    @Autowired
    private DocumentEditorImageService documentEditorImageService;


    /**
     * Used to reject archived proposals before any write, including deletes of documents linked to
     * a proposal.
     */
    @Autowired
    private ProposalService proposalService;
    /**
     * Told about each newly created document, always with a count of one.
     */
    @Autowired
    private DocumentAddedNotifier documentAddedNotifier;
    /**
     * Notified only from updateDocumentContent; uploadDocumentRevision does not call it.
     */
    @Lazy
    @Autowired
    private OutlineDocumentChangeNotifier outlineDocumentChangeNotifier;

    /**
     * The %s receives the document's updatedBy value, the user the lock check compares against.
     */
    private static final String LOCK_DELETE_ERROR_MESSAGE = "Document is currently locked by %s and cannot be deleted";
    /**
     * Single-entry type filter: documents linked to the proposal but tagged with another type are
     * left out of title deduplication and listings.
     */
    public static final List<String> DOCUMENT_TYPES = List.of(DocumentTypeEnum.PROPOSAL_WRITING.name());

    /**
     * Template services are injected lazily and exist here only to be returned to the base class.
     */
    @Lazy
    @Autowired
    private DocumentTemplateService documentTemplateService;
    @Lazy
    @Autowired
    private TemplateDocxGeneratorService templateDocxGeneratorService;

    @Transactional
    public DocumentEditor createDocument(CreateProposalDocumentRequest request) throws IOException, SQLException, Docx4JException {
        // Runs first so nothing is saved, and no title is computed, for an archived proposal.
        proposalService.assertProposalNotArchived(request.getProposalId());
        int proposalId = request.getProposalId();
        int opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        // May return the title with a numeric suffix when another proposal-writing document
        // already uses it.
        String title = validateTitle(proposalId, opportunityId, request.getTitle());

        // The cleaned markup, not the raw request HTML, is what gets sized, hashed, stored and
        // sent to analysis.
        String cleanedHtml = DocumentEditorUtil.cleanXhtml(request.getHtml());
        // Size is the UTF-8 byte count, so a title-free body "é" counts as 2 bytes, not 1
        // character.
        long fileSize = cleanedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(cleanedHtml);
        // Requests without a source default to VT_EDITOR; upload revisions default to ADDIN
        // instead.
        DocumentEditorSourceEnum source = request.getSource() != null
                ? request.getSource()
                : DocumentEditorSourceEnum.VT_EDITOR;

        Context ctx = contextManagerService.getContext();
        // Bytes are null because a blank document has only HTML content, no uploaded file.
        DocumentEditor documentEditor = saveDocument(
                ctx.getUsername(),
                title,
                cleanedHtml,
                null,
                proposalId,
                fileSize,
                checksum,
                source
        );
        // The saved record is reloaded because analysis needs the persisted NextgenDocument, not
        // the returned DTO.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        // The analysis flow id is written onto the returned editor so callers can follow the
        // analysis.
        documentEditor.setFlowId(this.startDocumentAnalysis(
                ctx.getUsername(),
                ctx.getWorkspaceId(),
                nextgenDocument,
                proposalId,
                EntityTypeEnum.PROPOSAL,
                cleanedHtml
        ));

        // Tracking and logging happen only after the save and analysis start succeeded; an
        // exception earlier skips them.
        intercomService.sendUserEvent(ctx.getUsername(), IntercomEvents.CREATE_DOC_PROPOSAL.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.PROPOSALS)
                .subArea(SubArea.DOCUMENT_EDITING)
                .action(ActionType.CREATE)
                .entity(ActivityEntityType.DOCUMENT, documentEditor.getId())
                .owner(ActivityEntityType.PROPOSAL, proposalId)
                .describedAs(ActivityEventDescription.PROPOSALS_DOCUMENT_EDITING_CREATE_BLANK, title)
                .build());
        documentAddedNotifier.notifyDocumentsAddedBy(ctx.getWorkspaceId(), EntityType.PROPOSAL, proposalId, ctx.getUsername(), 1, documentEditor.getId());
        return documentEditor;
    }

    @Transactional
    public DocumentEditor createUploadedDocument(int proposalId, String title, String html, byte[] bytes, DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Workspace comes from the current context; the overload below does the work.
        return createUploadedDocument(contextManagerService.getContext().getWorkspaceId(), proposalId, title, html, bytes, source);
    }

    @Transactional
    public DocumentEditor createUploadedDocument(int workspaceId, int proposalId, String title, String html, byte[] bytes, DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Confirms the caller may act in the given workspace before any lookup uses it.
        assertAccessibleWorkspace(workspaceId);
        // The acting user still comes from the context even though the workspace is passed in.
        String username = contextManagerService.getContext().getUsername();

        proposalService.assertProposalNotArchived(workspaceId, proposalId);
        int opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        String validatedTitle = validateTitle(workspaceId, proposalId, opportunityId, title, null);

        // Size and checksum are computed on the HTML exactly as received; this path does not call
        // cleanXhtml.
        long fileSize = html.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(html);
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.VT_EDITOR;

        // Unlike blank creation, the uploaded file bytes are stored alongside the HTML.
        DocumentEditor documentEditor = saveDocument(
                workspaceId,
                username,
                validatedTitle,
                html,
                bytes,
                proposalId,
                fileSize,
                checksum,
                resolvedSource
        );
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        // This analysis overload also receives the resolved source.
        documentEditor.setFlowId(this.startDocumentAnalysis(
                username,
                workspaceId,
                nextgenDocument,
                proposalId,
                EntityTypeEnum.PROPOSAL,
                html,
                resolvedSource
        ));

        // ADD_DOC_PROPOSAL separates uploads from blank creations, which send CREATE_DOC_PROPOSAL.
        intercomService.sendUserEvent(username, IntercomEvents.ADD_DOC_PROPOSAL.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.PROPOSALS)
                .subArea(SubArea.DOCUMENT_EDITING)
                .action(ActionType.CREATE)
                .entity(ActivityEntityType.DOCUMENT, documentEditor.getId())
                .owner(ActivityEntityType.PROPOSAL, proposalId)
                .describedAs(ActivityEventDescription.PROPOSALS_DOCUMENT_EDITING_CREATE_UPLOAD, validatedTitle)
                .build());
        documentAddedNotifier.notifyDocumentsAddedBy(workspaceId, EntityType.PROPOSAL, proposalId, username, 1, documentEditor.getId());
        return documentEditor;
    }

    /**
     * Adapter that moves proposalId after checksum to match the base saveDocument parameter order;
     * the base class gets its workspace some other way.
     */
    private DocumentEditor saveDocument(String createdByUsername, String title, String cleanedHtml, byte[] bytes, int proposalId, long fileSize, String checksum, DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        return super.saveDocument(createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, proposalId, source);
    }

    /**
     * Same reordering as above, with the workspace passed through explicitly.
     */
    private DocumentEditor saveDocument(int workspaceId, String createdByUsername, String title, String cleanedHtml, byte[] bytes, int proposalId, long fileSize, String checksum, DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        return super.saveDocument(workspaceId, createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, proposalId, source);
    }

    /**
     * create new revision with given html
     */
    @Transactional
    public DocumentEditor updateDocumentContent(UpdateProposalDocumentContentRequest request) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        // Archived check precedes document validation, so an archived proposal fails even for a
        // valid document.
        proposalService.assertProposalNotArchived(request.getProposalId());
        int proposalId = request.getProposalId();
        // Throws DocumentNotFoundException unless the document is linked to this proposal or its
        // opportunity.
        validateDocument(proposalId, request.getDocumentId());
        int opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        // Passing the document's own id keeps its current title from counting as a duplicate of
        // itself.
        String title = validateTitle(proposalId, opportunityId, request.getTitle(), request.getDocumentId());

        // basedOnVersionId tells the common update which version the edit started from.
        DocumentEditor documentEditor = this.updateDocumentContentCommon(
                request.getDocumentId(),
                title,
                request.getContent(),
                request.getVersionComment(),
                request.getWatchWordListId(),
                request.getBasedOnVersionId());
        // Linked outline items are attached to the response; a lookup failure leaves an empty list
        // rather than failing the save.
        appendLinkedItems(proposalId, documentEditor);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        // Analysis receives the request content as sent.
        documentEditor.setFlowId(this.startDocumentAnalysis(
                getContext().getUsername(),
                getContext().getWorkspaceId(),
                nextgenDocument,
                proposalId,
                EntityTypeEnum.PROPOSAL,
                request.getContent()
        ));
        // Context is re-read here; it is the same request context used for the analysis call
        // above.
        Context ctx = contextManagerService.getContext();
        intercomService.sendUserEvent(ctx.getUsername(), IntercomEvents.EDIT_DOC_PROPOSAL.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.PROPOSALS)
                .subArea(SubArea.DOCUMENT_EDITING)
                .action(ActionType.UPDATE)
                .entity(ActivityEntityType.DOCUMENT, documentEditor.getId())
                .owner(ActivityEntityType.PROPOSAL, proposalId)
                .describedAs(ActivityEventDescription.PROPOSALS_DOCUMENT_EDITING_UPDATE, title)
                .build());
        // Lets outline code react to the content change for this proposal and document.
        outlineDocumentChangeNotifier.notifyDocumentContentEdited(ctx.getWorkspaceId(), OutlineOwnerType.PROPOSAL, proposalId,
                ctx.getUsername(), documentEditor.getId(), title);
        return documentEditor;
    }

    @Transactional
    public DocumentEditor uploadDocumentRevision(int proposalId, int documentId, String html, DocumentEditorSourceEnum source, String versionId) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        // Workspace comes from the current context; the overload below does the work.
        return uploadDocumentRevision(contextManagerService.getContext().getWorkspaceId(), proposalId, documentId, html, source, versionId);
    }

    @Transactional
    public DocumentEditor uploadDocumentRevision(int workspaceId, int proposalId, int documentId, String html, DocumentEditorSourceEnum source, String versionId) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        assertAccessibleWorkspace(workspaceId);
        String username = contextManagerService.getContext().getUsername();

        proposalService.assertProposalNotArchived(workspaceId, proposalId);
        // The existing record is needed for its current name, since upload revisions never take a
        // new title.
        NextgenDocument existing = validateDocument(workspaceId, proposalId, documentId);
        int opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        // With the document excluded, its current name normally comes back unchanged; it only
        // gains a suffix if another document already holds that name.
        String validatedTitle = validateTitle(workspaceId, proposalId, opportunityId, existing.getName(), documentId);

        // Add-in uploads are the assumed origin when no source is given.
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        // Stored content is cleaned, the version comment is empty, no watch word list is set, and
        // the caller's versionId is forwarded.
        DocumentEditor documentEditor = this.updateDocumentContentCommon(
                workspaceId,
                documentId,
                validatedTitle,
                DocumentEditorUtil.cleanXhtml(html),
                "",
                null,
                resolvedSource,
                versionId
        );
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        // Analysis receives the HTML as passed in, while the stored revision is its cleaned form.
        documentEditor.setFlowId(this.startDocumentAnalysis(
                username,
                workspaceId,
                nextgenDocument,
                proposalId,
                EntityTypeEnum.PROPOSAL,
                html,
                resolvedSource
        ));

        intercomService.sendUserEvent(username, IntercomEvents.EDIT_DOC_PROPOSAL.toString(), new Date());
        // Entity id is the requested documentId; the update keeps the same document.
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.PROPOSALS)
                .subArea(SubArea.DOCUMENT_EDITING)
                .action(ActionType.UPDATE)
                .entity(ActivityEntityType.DOCUMENT, documentId)
                .owner(ActivityEntityType.PROPOSAL, proposalId)
                .describedAs(ActivityEventDescription.PROPOSALS_DOCUMENT_EDITING_UPDATE, validatedTitle)
                .build());
        return documentEditor;
    }

    /**
     * For new documents: workspace from context and nothing excluded from the duplicate check.
     */
    private String validateTitle(int proposalId, int opportunityId, String title) {
        return validateTitle(contextManagerService.getContext().getWorkspaceId(), proposalId, opportunityId, title, null);
    }

    /**
     * For renames of an existing document, which must not collide with itself.
     */
    private String validateTitle(int proposalId, int opportunityId, String title, Integer excludeDocumentId) {
        return validateTitle(contextManagerService.getContext().getWorkspaceId(), proposalId, opportunityId, title, excludeDocumentId);
    }

    private String validateTitle(int workspaceId, int proposalId, int opportunityId, String title, Integer excludeDocumentId) {
        // Trimming and basic checks happen in the base class before any lookup.
        String trimmedTitle = super.validateTitleCommon(title);

        // find all document ids for proposal
        List<Integer> opportunityAndProposalDocIds = proposalDocsRepository.findDocumentIdsByProposalIdAndOpportunityId(workspaceId, proposalId, opportunityId);
        // search for titles in proposal document writing type
        List<Integer> documentEditorIds = nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, opportunityAndProposalDocIds);
        // Exclusion id, when not null, keeps the edited document out of the comparison.
        if (!this.hasDuplicateTitle(proposalId, documentEditorIds, trimmedTitle, excludeDocumentId)) {
            return trimmedTitle;
        }

        // search for an unused title up to (100)
        for (var i = 2; i <= 100; i++) {
            // Suffixes run from 2 to 100: if "Plan" and "Plan (2)" exist, the loop returns "Plan
            // (3)"; when all 99 candidates are taken it falls through to the exception.
            String candidate = trimmedTitle + " (" + i + ")";
            if (!this.hasDuplicateTitle(proposalId, documentEditorIds, candidate, excludeDocumentId)) {
                return candidate;
            }
        }

        // logically shouldn't reach here, but just in case.
        throw new IllegalStateException("Unable to generate a unique document title for: " + trimmedTitle);
    }

    /**
     * get document with its linked outline items
     */
    public DocumentEditor getDocument(int proposalId, int documentId) throws DocumentNotFoundException {
        // Reads through the base class, then adds linked outline items, falling back to an empty
        // list.
        DocumentEditor document = super.getDocumentCommon(proposalId, documentId);
        appendLinkedItems(proposalId, document);
        return document;
    }

    @Transactional
    public DocumentEditor updateDocumentSource(int proposalId, int documentId, DocumentEditorSourceEnum source) throws DocumentLockedException, DocumentNotFoundException {
        // Only writes check for archived proposals; reads such as getDocumentVersions do not.
        proposalService.assertProposalNotArchived(proposalId);
        return super.updateDocumentSourceCommon(proposalId, documentId, source);
    }

    /*
     * returns list of document versions
     */
    public List<DocumentEditor> getDocumentVersions(int proposalId, int documentId) throws DocumentNotFoundException {
        return super.getDocumentVersionsCommon(proposalId, documentId);
    }

    /**
     * get specified version of document
     */
    public DocumentEditor getDocumentVersion(int proposalId, int documentId, int versionId) throws DocumentNotFoundException {
        return super.getDocumentVersionCommon(proposalId, documentId, versionId);
    }

    @Override
    protected NextgenDocument validateDocument(int workspaceId, int proposalId, int documentId) throws DocumentNotFoundException {
        // Boxed so a missing opportunity is treated as "not found" instead of failing on unboxing.
        Integer opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        // Link check is scoped to the workspace, proposal and opportunity, so an id from another
        // proposal is rejected.
        if (opportunityId != null && proposalDocsRepository.documentIdExistsForProposalIdAndOpportunityId(workspaceId, proposalId, opportunityId, documentId)) {
            final Optional<NextgenDocument> doc = this.nextgenDocumentRepository.findById(documentId);
            if (doc.isEmpty()) {
                // The link exists but the document row does not; reported with a different message
                // from the missing-link case.
                throw new DocumentNotFoundException("Document not found: " + documentId);
            }
            return doc.get();
        }
        throw new DocumentNotFoundException("Document not found for entity: " + proposalId + ", document: " + documentId);
    }

    // returns the list of documents for a given proposal (pageable)
    public List<DocumentEditor> listDocuments(int proposalId, Integer page, Integer pageSize) {
        // A null sort leaves ordering to the base class.
        return listDocuments(proposalId, page, pageSize, null);
    }

    public List<DocumentEditor> listDocuments(int proposalId, Integer page, Integer pageSize, DocumentListSortEnum sortBy) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        // Same id set title validation uses, so listings and duplicate checks agree on what
        // belongs to the proposal.
        List<Integer> opportunityAndProposalDocIds = proposalDocsRepository.findDocumentIdsByProposalIdAndOpportunityId(workspaceId, proposalId, opportunityId);
        List<Integer> documentEditorIds = nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, opportunityAndProposalDocIds);
        // Outline order indexes are passed as a supplier, so the outline lookup runs only when the
        // base class invokes it.
        List<DocumentEditor> documents = super.listDocumentsSorted(proposalId, page, pageSize, documentEditorIds, sortBy,
                () -> outlineOrderIndexes(proposalId, workspaceId));
        // One outline lookup per listed document; each failure is contained to that document.
        for (DocumentEditor document : documents) {
            appendLinkedItems(proposalId, document);
        }
        return documents;
    }

    /**
     * Any exception is logged and replaced by an empty map, so sorting by outline order degrades
     * instead of failing the listing.
     */
    private Map<Integer, Integer> outlineOrderIndexes(int proposalId, int workspaceId) {
        try {
            return proposalOutlineService.getDocumentOrderIndexes(OutlineOwnerType.PROPOSAL, proposalId, workspaceId);
        } catch (Exception e) {
            log.warn("Failed to fetch outline order indexes for proposalId={}: {}", proposalId, e.getMessage());
            return Map.of();
        }
    }

    private void appendLinkedItems(int proposalId, DocumentEditor document) {
        // Workspace comes from the context, which the calling methods also rely on.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        try {
            List<LinkedOutlineItemDto> linkedItems = proposalOutlineService.getLinkedItems(OutlineOwnerType.PROPOSAL, proposalId, document.getId(), workspaceId);
            document.setLinkedOutlineItems(linkedItems);
        } catch (Exception e) {
            log.warn("Failed to fetch linked outline items for documentId={}, proposalId={}: {}", document.getId(), proposalId, e.getMessage());
            // An empty list, not null, is set on failure, so callers always see a list.
            document.setLinkedOutlineItems(List.of());
        }
    }

    @Transactional
    public void deleteNextgenDocument(int documentId) throws DocumentLockedException, SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Empty when the document is not linked to any proposal in this workspace; deletion then
        // proceeds without the archived check.
        Optional<Integer> proposalId = proposalDocsRepository.findProposalIdByDocumentId(workspaceId, documentId);
        proposalId.ifPresent(proposalService::assertProposalNotArchived);

        // Read before deletion so the lock state and name are still available afterwards.
        final NextgenDocument nextgenDocument = this.nextgenDocumentRepository.fetchNextgenDocument(documentId);
        // A null lock flag counts as unlocked; a document locked with updatedBy equal to the
        // current user can still be deleted.
        if (Boolean.TRUE.equals(nextgenDocument.getLocked()) && !Objects.equals(nextgenDocument.getUpdatedBy(),
                this.getContext().getUsername())) {
            throw new DocumentLockedException(String.format(LOCK_DELETE_ERROR_MESSAGE,
                    nextgenDocument.getUpdatedBy()));
        }
        // Deletion is scoped by workspace id, so a matching id in another workspace is not
        // removed.
        proposalDocumentRepository.deleteProposalNextgenDocumentByIdAndWorkspaceId(documentId, workspaceId);
        // Logged only when a proposal was found, using the name read before deletion.
        proposalId.ifPresent(propId -> activityLogService.record(ActivityEvent.builder()
                .actor(contextManagerService.getContext().getUsername())
                .workspace(workspaceId)
                .area(Area.PROPOSALS)
                .subArea(SubArea.DOCUMENT_EDITING)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.DOCUMENT, documentId)
                .owner(ActivityEntityType.PROPOSAL, propId)
                .describedAs(ActivityEventDescription.DOCUMENT_EDITING_DELETE, nextgenDocument.getName())
                .build()));
    }

    /**
     * These overrides hand the base class the collaborators injected into this class; lazily
     * injected ones are returned as the fields currently hold them.
     */
    @Override
    protected ContextManagerService getContextManagerService() {
        return contextManagerService;
    }

    @Override
    protected UserService getUserService() {
        return userService;
    }

    /**
     * Document locks in the base class go through the proposal-specific lock service.
     */
    @Override
    protected LockService getDocumentLockService() {
        return proposalDocumentEditorLockService;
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
     * Fixes the entity type the base class works with to PROPOSAL.
     */
    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.PROPOSAL;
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

    /**
     * Links a new document to the proposal and tags it PROPOSAL_WRITING; without the tag,
     * DOCUMENT_TYPES filtering would hide it from listings and title checks.
     */
    @Override
    protected void associateDocumentToEntity(int workspaceId, int entityId, int newDocumentId) {
        proposalDocsRepository.createSaveNewProposalDocs(workspaceId, entityId, newDocumentId);
        nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(
                newDocumentId,
                com.calvitra.nextgen.domain.enums.DocumentTypeEnum.PROPOSAL_WRITING.name()
        );
    }

}
