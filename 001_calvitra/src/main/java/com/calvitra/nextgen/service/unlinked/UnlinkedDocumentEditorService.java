/*
 * Lets users upload, edit, revise, list, discard and link .docx documents that sit on a temporary
 * "unlinked" entity instead of a real one. It builds on DocumentEditorService: the getter
 * overrides hand that class the repositories and services it needs, and the hooks tell it the
 * entity type is UNLINKED and how to check and attach documents. The lock service returned here
 * reports every document as unlocked and records no lock changes. Most operations that change or
 * remove an entity follow the same order: read the workspace from the request context, load the
 * unlinked entity, reject it if it belongs to another workspace, then find its single document id.
 * Uploads, content updates and revisions then start a document analysis and put its flow id on the
 * returned editor data.
 */
package com.calvitra.nextgen.service.unlinked;

import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.UnlinkedEntity;
import com.calvitra.enums.Roles;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.dto.unlinked.LinkEntityRequest;
import com.calvitra.nextgen.dto.unlinked.UnlinkedDocumentResponse;
import com.calvitra.nextgen.dto.unlinked.UpdateUnlinkedDocumentContentRequest;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.unlinked.UnlinkedEntityLinkException;
import com.calvitra.nextgen.exception.unlinked.UnlinkedEntityNotFoundException;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.unlinked.UnlinkedDocumentRepository;
import com.calvitra.nextgen.service.DocumentEditingPresenceService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorImageService;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorService;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.proposaloutline.service.ExtractionReuseGate;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.service.DocumentQueueStatusService;
import com.calvitra.security.VirusScanService;
import com.calvitra.watchwords.repository.WatchWordListRepository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

/**
 * Document editor for unlinked documents that are not yet associated with an entity.
 * Locking is bypassed through a no-op lock service.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class UnlinkedDocumentEditorService extends DocumentEditorService {

    // ── Dependencies ──────────────────────────────────────────────────────────

    private final ContextManagerService contextManagerService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;
    /**
     * Store for unlinked entities and for the one document id each entity points to. It creates
     * entities, looks up their document, attaches a document, and discards or links them.
     */
    private final UnlinkedDocumentRepository repository;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusService documentQueueStatusService;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final WatchWordListRepository watchWordListRepository;
    private final DocxCustomPropertyWriterService docxCustomPropertyWriterService;
    private final DocumentEditingPresenceService documentEditingPresenceService;
    private final VirusScanService virusScanService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    /**
     * Picks the UserService bean registered under the CommonUserService name; the instance is
     * passed to the parent class through getUserService.
     */
    @Qualifier("CommonUserService")
    private final UserService userService;
    private final ActivityLogService activityLogService;
    private final ExtractionReuseGate extractionReuseGate;
    private final NextgenEntityManager nextgenEntityManager;

    @Lazy
    @Autowired
    private DocumentEditorImageService documentEditorImageService;

    // ── Getters for abstract/hook methods ────────────────────────────────────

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
    protected DocxCustomPropertyWriterService getDocxCustomPropertyWriterService() {
        return docxCustomPropertyWriterService;
    }

    @Override
    protected DocumentEditingPresenceService getDocumentEditingPresenceService() {
        return documentEditingPresenceService;
    }

    @Override
    protected ActivityLogService getActivityLogService() {
        return activityLogService;
    }

    @Override
    protected ExtractionReuseGate getExtractionReuseGate() {
        return extractionReuseGate;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.UNLINKED;
    }

    @Override
    protected ContextManagerService getContextManagerService() {
        return contextManagerService;
    }

    @Override
    protected UserService getUserService() {
        return userService;
    }

    /**
     * Hands back the one shared pass-through instance, so every lock query made through this
     * service sees a document that is not locked.
     */
    @Override
    protected LockService getDocumentLockService() {
        return NoOpLockService.INSTANCE;
    }

    /**
     * Checks that the entity exists and that its workspace matches. A wrong workspace throws the
     * same not-found exception as a missing entity, so the caller cannot tell the two cases apart.
     * Then the entity's stored document id must equal documentId. For example, if entity 7 holds
     * document 42 and the request names 43, the filter empties the Optional and an
     * IllegalArgumentException is thrown. Only after that is the document row loaded.
     */
    @Override
    protected NextgenDocument validateDocument(int workspaceId, int entityId, int documentId) {
        UnlinkedEntity entity = repository.findEntityById(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }
        repository.findDocumentIdByEntityId(entityId)
                .filter(id -> id.equals(documentId))
                .orElseThrow(() -> new IllegalArgumentException(
                        "Document not found for entity: " + entityId + ", document: " + documentId));
        return nextgenDocumentRepository.findById(documentId)
                .orElseThrow(() -> new IllegalArgumentException("Document not found: " + documentId));
    }

    /**
     * Points the unlinked entity at the new document id; workspaceId is not used by this
     * repository call.
     */
    @Override
    protected void associateDocumentToEntity(int workspaceId, int entityId, int newDocumentId) {
        repository.associateDocument(entityId, newDocumentId);
    }

    // ── Lock pass-through ─────────────────────────────────────────────────────

    private static final class NoOpLockService extends LockService<DocumentLockedException> {
        /**
         * Holds no per-call state, so one static instance is shared by every caller.
         */
        static final NoOpLockService INSTANCE = new NoOpLockService();

        private NoOpLockService() {
            // The parent LockService must be given a LockManager. The failure messages here are
            // empty, and the exception factory builds DocumentLockedException to match the class's
            // type parameter.
            super(LockManager.builder()
                    .lockFailureMessage("")
                    .unlockFailureMessage("")
                    .exceptionFactory(DocumentLockedException::new)
                    .build());
        }

        /**
         * Does nothing, so lock and unlock requests leave no record behind.
         */
        @Override
        protected void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId) {
        }

        /**
         * Does nothing, so bulk lock or unlock calls for a user change nothing.
         */
        @Override
        public void updateAllLocksForUser(boolean lock, String username) {
        }

        /**
         * Always answers "not locked, no holder", whatever target, entity or workspace is asked
         * about.
         */
        @Override
        protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
            return LockState.builder().isLocked(false).lockedBy(null).build();
        }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Upload a .docx as an unlinked document and begin analysis.
     *
     * @param file        the .docx file
     * @param title       optional title — falls back to filename if blank
     * @param source      origin of the document
     * @param workspaceId optional workspace — if provided, verifies the user role in that workspace
     * @return editor data including flowId
     */
    @Transactional(rollbackFor = SQLException.class)
    public DocumentEditor uploadAndAnalyse(MultipartFile file, String title, DocumentEditorSourceEnum source, Integer workspaceId)
            throws IOException, SQLException, Docx4JException {

        // The scan runs before the file is converted or read into bytes. If it throws, nothing is
        // converted or stored.
        virusScanService.scan(file);
        String html = convertDocxToHtml(file);
        String content = DocumentEditorUtil.cleanXhtml(html);
        byte[] bytes = file.getBytes();
        // A blank or null title falls back to the file name with a trailing ".docx" removed, so
        // "Proposal.docx" becomes "Proposal". The regex is case-sensitive, so "Proposal.DOCX" is
        // kept whole. If there is no original file name, requireNonNull throws.
        String resolvedTitle = (title != null && !title.isBlank()) ? title
                : Objects.requireNonNull(file.getOriginalFilename()).replaceAll("\\.docx$", "");

        String username = contextManagerService.getContext().getUsername();

        // An explicit workspace is accepted only when the current user has the USER role in it,
        // otherwise the call fails with 403. With no workspace given, the one in the request
        // context is used without a role check.
        int resolvedWorkspaceId;
        if (workspaceId != null) {
            if (!workspaceUsersRepository.hasRoleInWorkspace(workspaceId, username, Roles.UserRoles.USER)) {
                throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Access denied to workspace: " + workspaceId);
            }
            resolvedWorkspaceId = workspaceId;
        } else {
            resolvedWorkspaceId = contextManagerService.getContext().getWorkspaceId();
        }

        // A null source defaults to ADDIN, and this value is used both for saving and for starting
        // the analysis.
        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;

        // Size and checksum are both computed on the cleaned XHTML, not on the uploaded bytes.
        // Size is the UTF-8 byte count, so "é" counts as 2.
        long fileSize = content.getBytes(StandardCharsets.UTF_8).length;
        String documentChecksum = DocumentEditorUtil.sha256Hex(content);

        // The unlinked entity is created before the document is saved, because its id is passed
        // into saveDocument and later into the analysis.
        Integer unlinkedEntityId = repository.create(resolvedWorkspaceId, username);

        DocumentEditor documentEditor = super.saveDocument(username, resolvedTitle, content, bytes, fileSize,
                documentChecksum, unlinkedEntityId, resolvedSource);

        // The stored document row is fetched by the saved editor id, because startDocumentAnalysis
        // takes a NextgenDocument rather than the editor DTO.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(username, resolvedWorkspaceId, nextgenDocument,
                unlinkedEntityId, EntityTypeEnum.UNLINKED, content, resolvedSource));
        // The caller gets back the new unlinked entity id, which the other methods here take as
        // entityId.
        documentEditor.setEntityId(unlinkedEntityId);
        return documentEditor;
    }

    /**
     * Returns only the entities in the current context workspace.
     */
    public List<UnlinkedDocumentResponse> listByWorkspace() {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return repository.findByWorkspaceId(workspaceId);
    }

    /**
     * Turns an unlinked entity id into its document id and throws not-found if there is none.
     * There is no workspace check here.
     */
    public int resolveDocumentId(int entityId) {
        return repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));
    }

    /**
     * Looks up the document id first, so a missing entity fails before the parent's document
     * lookup runs.
     */
    public DocumentEditor getDocument(int entityId) throws DocumentNotFoundException {
        return super.getDocumentCommon(entityId, resolveDocumentId(entityId));
    }

    /**
     * Uses the same entity-to-document lookup as resolveDocumentId, then lets the parent list the
     * versions.
     */
    public List<DocumentEditor> getDocumentVersions(int entityId) throws DocumentNotFoundException {
        int documentId = repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));
        return super.getDocumentVersionsCommon(entityId, documentId);
    }

    /**
     * Resolves the document through the entity, then lets the parent return the one version asked
     * for.
     */
    public DocumentEditor getDocumentVersion(int entityId, int versionId) throws DocumentNotFoundException {
        int documentId = repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));
        return super.getDocumentVersionCommon(entityId, documentId, versionId);
    }

    @Transactional(rollbackFor = SQLException.class)
    public DocumentEditor updateDocumentContent(UpdateUnlinkedDocumentContentRequest request)
            throws SQLException, DocumentLockedException, IOException, Docx4JException {

        // The entity id and document id both come from the request body; the two are checked
        // against each other below.
        int entityId = request.getUnlinkedEntityId();

        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Repeats the existence and workspace check from validateDocument, using the context
        // workspace.
        UnlinkedEntity entity = repository.findEntityById(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }

        // The request's document id must match the one stored for the entity, otherwise
        // IllegalArgumentException is thrown, as in validateDocument.
        int documentId = repository.findDocumentIdByEntityId(entityId)
                .filter(id -> id.equals(request.getDocumentId()))
                .orElseThrow(() -> new IllegalArgumentException(
                        "Document not found for entity: " + entityId + ", document: " + request.getDocumentId()));

        // The title goes through the parent's check before the update. The source is always ADDIN
        // here, whatever the client used.
        String title = super.validateTitleCommon(request.getTitle());
        DocumentEditor documentEditor = updateDocumentContentCommon(documentId, title,
                request.getContent(), request.getVersionComment(), request.getWatchWordListId(),
                DocumentEditorSourceEnum.ADDIN);

        // Analysis restarts on the content sent in the request, under the same unlinked entity,
        // and the new flow id replaces any earlier one on the result.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(contextManagerService.getContext().getUsername(),
                workspaceId, nextgenDocument, entityId, EntityTypeEnum.UNLINKED, request.getContent(),
                DocumentEditorSourceEnum.ADDIN));
        return documentEditor;
    }

    @Transactional(rollbackFor = SQLException.class)
    public DocumentEditor uploadRevision(int entityId, MultipartFile file, DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException, DocumentLockedException {

        // Scans the new file before anything is looked up or converted.
        virusScanService.scan(file);

        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        UnlinkedEntity entity = repository.findEntityById(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }

        // A revision needs an existing document on the entity; an entity with no document fails as
        // not-found.
        int documentId = repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));

        // A revision keeps the stored document name as its title and runs it through the same
        // title check as edits.
        NextgenDocument existing = nextgenDocumentRepository.fetchNextgenDocument(documentId);
        String title = super.validateTitleCommon(existing.getName());

        String html = convertDocxToHtml(file);
        String content = DocumentEditorUtil.cleanXhtml(html);

        DocumentEditorSourceEnum resolvedSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        // Revisions are saved with an empty version comment and no watch word list id. Content is
        // the cleaned XHTML of the new file.
        DocumentEditor documentEditor = updateDocumentContentCommon(documentId, title, content, "", null,
                resolvedSource);

        // As in uploadAndAnalyse, the analysis runs on the cleaned content under the unlinked
        // entity, with the resolved source.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
        documentEditor.setFlowId(startDocumentAnalysis(username, workspaceId, nextgenDocument,
                entityId, EntityTypeEnum.UNLINKED, content, resolvedSource));
        documentEditor.setEntityId(entityId);
        return documentEditor;
    }

    /**
     * Removes the unlinked entity and its document together in one transaction, after the same
     * workspace and document checks as the other write methods.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void discard(int entityId) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        UnlinkedEntity entity = repository.findEntityById(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }

        int documentId = repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));
        // Both ids are passed so the repository can remove the entity and its document in one
        // call.
        repository.discard(entityId, documentId);
    }

    /**
     * Link the unlinked entity's document to the target entity, delete the
     * unlinked entity record and start analysis for the target entity.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void linkToEntity(int unlinkedEntityId, LinkEntityRequest request)
            throws SQLException, DocumentNotFoundException {
        // Both workspace and username come from the request context; the target entity is checked
        // against this workspace below.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        UnlinkedEntity entity = repository.findEntityById(unlinkedEntityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(unlinkedEntityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, unlinkedEntityId);
        }

        // Linking needs a document on the unlinked entity; if there is none, a link-specific
        // exception is thrown instead of not-found.
        int documentId = repository.findDocumentIdByEntityId(unlinkedEntityId)
                .orElseThrow(() -> new UnlinkedEntityLinkException(
                        "No document found for unlinked entity: " + unlinkedEntityId));

        // The editor content and the document row are read before linkAndDelete, so the analysis
        // below still has them after the unlinked record has been removed.
        DocumentEditor doc = super.getDocumentCommon(unlinkedEntityId, documentId);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(documentId);

        // Access to the target entity is checked before any data changes, so a refused target
        // leaves the unlinked entity untouched.
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, request.getEntityId(), request.getEntityType());
        repository.linkAndDelete(unlinkedEntityId, documentId, request.getEntityId(), request.getEntityType());
        // This analysis call passes no source argument, unlike the other calls in this class, and
        // runs under the target entity's id and type rather than UNLINKED.
        startDocumentAnalysis(username, workspaceId, nextgenDocument, request.getEntityId(),
                request.getEntityType(), doc.getContent());
    }

}
