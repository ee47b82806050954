package com.calvitra.nextgen.service.unlinked;

import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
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

@Slf4j
@Service
@RequiredArgsConstructor
public class UnlinkedDocumentEditorService extends DocumentEditorService {

    private final ContextManagerService contextManagerService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;
    private final UnlinkedDocumentRepository repository;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusService documentQueueStatusService;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final WatchWordListRepository watchWordListRepository;
    private final DocxCustomPropertyWriterService docxCustomPropertyWriterService;
    private final DocumentEditingPresenceService documentEditingPresenceService;
    private final VirusScanService virusScanService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final @Qualifier("CommonUserService") UserService userService;
    private final ActivityLogService activityLogService;
    private final ExtractionReuseGate extractionReuseGate;
    private final NextgenEntityManager nextgenEntityManager;

    @Lazy
    @Autowired
    private DocumentEditorImageService documentEditorImageService;

    /**
     * Convert .docx to HTML, persist the document, start analysis, and return the
     * resulting DocumentEditor.
     *
     * <p>A {@code workspaceId} may be supplied directly. It is accepted only when
     * the caller is a USER in that workspace. Otherwise, the workspace in the
     * user's context is used.</p>
     *
     * @param file The uploaded .docx file
     * @param title The document title (null/blank to derive from filename)
     * @param source The submission source (null defaults to ADDIN)
     * @param workspaceId Optional workspace to upload into
     * @return DocumentEditor for the newly created document (with flowId set)
     * @throws IOException on file read/conversion failure
     * @throws SQLException on database failure (triggers rollback)
     * @throws Docx4JException on docx-to-HTML conversion failure
     */
    @Transactional(rollbackFor = SQLException.class)
    public DocumentEditor uploadAndAnalyse(MultipartFile file, String title, DocumentEditorSourceEnum source, Integer workspaceId) throws IOException, SQLException, Docx4JException {
        virusScanService.scan(file);
        var context = contextManagerService.getContext();
        var username = context.getUsername();
        int resolvedWorkspaceId;
        if (workspaceId != null) {
            if (!workspaceUsersRepository.hasRoleInWorkspace(workspaceId, username, Roles.UserRoles.USER)) {
                throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Access denied to workspace: " + workspaceId);
            }
            resolvedWorkspaceId = workspaceId;
        } else {
            resolvedWorkspaceId = contextManagerService.getContext().getWorkspaceId();
        }
        var html = convertDocxToHtml(file, resolvedWorkspaceId);
        var cleanedHtml = DocumentEditorUtil.cleanXhtml(html);
        var docxBytes = file.getBytes();
        var effectiveTitle = (title != null && !title.isBlank())
                ? title
                : Objects.requireNonNull(file.getOriginalFilename()).replaceAll("\\.docx$", "");
        var effectiveSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        long sizeBytes = cleanedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(cleanedHtml);
        var entityId = repository.create(resolvedWorkspaceId, username);
        var result = super.saveDocument(resolvedWorkspaceId, username, effectiveTitle, cleanedHtml, docxBytes, sizeBytes, checksum, entityId, effectiveSource);
        var originalDocument = nextgenDocumentRepository.fetchNextgenDocument(result.getId());
        var flowId = startDocumentAnalysis(
                username,
                resolvedWorkspaceId,
                originalDocument,
                entityId,
                EntityTypeEnum.UNLINKED,
                cleanedHtml,
                effectiveSource);
        result.setFlowId(flowId);
        result.setEntityId(entityId);
        return result;
    }

    /**
     * List the unlinked document entities for the current workspace.
     *
     * @return list of DTO records
     */
    public List<UnlinkedDocumentResponse> listByWorkspace() {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        return repository.findByWorkspaceId(workspaceId);
    }

    public int resolveDocumentId(int entityId) {
        // Maps the unlinked entity id to its document id
        return repository.findDocumentIdByEntityId(entityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(entityId));
    }

    /**
     * Retrieves a document for display in the document editor.
     * For unlinked documents, entityId is treated as unlinkedEntityId.
     *
     * @param entityId The unlinked entity identifier
     * @return DTO with the document HTML content
     * @throws DocumentNotFoundException If the document is not found
     */
    public DocumentEditor getDocument(int entityId) throws DocumentNotFoundException {
        return super.getDocumentCommon(entityId, resolveDocumentId(entityId));
    }


    /**
     * Return every version for the same document identified with this editor.
     *
     * @param entityId The unlinked entity identifier
     * @return List of document versions
     * @throws DocumentNotFoundException If the document is not found
     */
    public List<DocumentEditor> getDocumentVersions(int entityId) throws DocumentNotFoundException {
        final int documentId = repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));
        return super.getDocumentVersionsCommon(entityId, documentId);
    }

    /**
     * Obtain a version for the same document identified with this editor.
     *
     * @param entityId The unlinked entity identifier
     * @param versionId The unique identity for the document version to be obtained
     * @return the document version for the same document identified with this editor.
     * @throws DocumentNotFoundException If the document is not found
     */
    public DocumentEditor getDocumentVersion(int entityId, int versionId) throws DocumentNotFoundException {
        final int documentId = repository.findDocumentIdByEntityId(entityId)
                .orElseThrow(() -> new UnlinkedEntityNotFoundException(entityId));
        return super.getDocumentVersionCommon(entityId,documentId, versionId);
    }

    /**
     * Update unlinked document content and restart analysis.
     *
     * @param request Update request containing the document ID and content
     * @return The updated DocumentEditor
     * @throws SQLException If persistence fails
     * @throws DocumentLockedException If document is locked
     */
    @Transactional(rollbackFor = SQLException.class)
    public DocumentEditor updateDocumentContent(final UpdateUnlinkedDocumentContentRequest request) throws SQLException, DocumentLockedException, IOException, Docx4JException {

        int unlinkedEntityId = request.getUnlinkedEntityId();
        var workspaceId = contextManagerService.getContext().getWorkspaceId();

        // Verify entity belongs to current workspace
        var entity = repository.findEntityById(unlinkedEntityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(workspaceId, unlinkedEntityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, unlinkedEntityId);
        }

        var title = super.validateTitleCommon(request.getTitle());
        var result = updateDocumentContentCommon(
                request.getDocumentId(),
                title,
                request.getContent(),
                request.getVersionComment(),
                request.getWatchWordListId(),
                DocumentEditorSourceEnum.ADDIN);
        var originalDocument = nextgenDocumentRepository.fetchNextgenDocument(result.getId());
        var flowId = startDocumentAnalysis(
                contextManagerService.getContext().getUsername(),
                workspaceId,
                originalDocument,
                unlinkedEntityId,
                EntityTypeEnum.UNLINKED,
                request.getContent(),
                DocumentEditorSourceEnum.ADDIN);
        result.setFlowId(flowId);
        return result;
    }

    /**
     * Upload a docx as a revision to an existing unlinked document.
     * Converts docx to HTML, updates the document version, triggers re-analysis.
     *
     * @param entityId Unlinked entity id whose document will receive the revision
     * @param file The docx file
     * @param source Submission source (null defaults to ADDIN)
     * @return DocumentEditor for the updated document
     * @throws IOException on file read/conversion failure
     * @throws SQLException on database failure (triggers rollback)
     * @throws Docx4JException on docx-to-HTML conversion failure
     * @throws DocumentLockedException if the document is locked
     */
    @Transactional(rollbackFor = SQLException.class)
    public DocumentEditor uploadRevision(int entityId, MultipartFile file, DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException, DocumentLockedException {
        virusScanService.scan(file);
        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        var username = contextManagerService.getContext().getUsername();

        var entity = repository.findEntityById(entityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }
        var documentId = repository.findDocumentIdByEntityId(entityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(entityId));

        var existing = nextgenDocumentRepository.fetchNextgenDocument(documentId);
        var title = super.validateTitleCommon(existing.getName());
        var html = convertDocxToHtml(file, workspaceId, documentId);
        var cleanedHtml = DocumentEditorUtil.cleanXhtml(html);

        var effectiveSource = source != null ? source : DocumentEditorSourceEnum.ADDIN;
        var result = updateDocumentContentCommon(documentId, title, cleanedHtml, "", null, effectiveSource);
        var originalDocument = nextgenDocumentRepository.fetchNextgenDocument(result.getId());
        var flowId = startDocumentAnalysis(
                username,
                workspaceId,
                originalDocument,
                entityId,
                EntityTypeEnum.UNLINKED,
                cleanedHtml,
                effectiveSource);
        result.setFlowId(flowId);
        result.setEntityId(entityId);
        return result;
    }

    /**
     * Discard a staged (unlinked) document entity and its document.
     *
     * @param entityId Unlinked entity id
     * @throws com.calvitra.nextgen.exception.unlinked.UnlinkedEntityNotFoundException
     *         if the entity doesn't exist or doesn't belong to the current workspace
     */
    @Transactional(rollbackFor = SQLException.class)
    public void discard(int entityId) {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        var entity = repository.findEntityById(entityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }
        var documentId = repository.findDocumentIdByEntityId(entityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(entityId));
        repository.discard(entityId, documentId);
    }

    /**
     * Link an unlinked document to an existing entity, remove the unlinked
     * entity, and kick off analysis.
     *
     * @param unlinkedEntityId The unlinked entity to link
     * @param request Target entity information
     * @throws SQLException If persistence fails (triggers rollback)
     * @throws DocumentNotFoundException If the unlinked document is not found
     */
    @Transactional(rollbackFor = SQLException.class)
    public void linkToEntity(final int unlinkedEntityId, final LinkEntityRequest request) throws SQLException, DocumentNotFoundException {

        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        var username = contextManagerService.getContext().getUsername();

        var entity = repository.findEntityById(unlinkedEntityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(unlinkedEntityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, unlinkedEntityId);
        }
        final int documentId = repository.findDocumentIdByEntityId(unlinkedEntityId).orElseThrow(
                () -> new UnlinkedEntityLinkException("No document found for unlinked entity: " + unlinkedEntityId));

        var doc = super.getDocumentCommon(unlinkedEntityId, documentId);
        var originalDocument = nextgenDocumentRepository.fetchNextgenDocument(documentId);

        // The target must be an entity of this workspace
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, request.getEntityId(), request.getEntityType());

        // Link the document to the target entity and remove the unlinked entity
        repository.linkAndDelete(unlinkedEntityId, documentId, request.getEntityId(), request.getEntityType());

        // Trigger analysis for the linked document
        startDocumentAnalysis(
                username,
                workspaceId,
                originalDocument,
                request.getEntityId(),
                request.getEntityType(),
                doc.getContent());
    }

    @Override
    protected void assertDocumentInWorkspace(int workspaceId, int documentId) {
        final boolean inWorkspace = repository.findEntityIdByDocumentId(documentId)
                .flatMap(repository::findEntityById)
                .filter(entity -> entity.getWorkspaceId().equals(workspaceId))
                .isPresent();
        if (!inWorkspace) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND,
                    "Document not found: " + documentId);
        }
    }

    @Override
    protected NextgenDocument validateDocument(int workspaceId, int entityId, int documentId) {
        final var entity = repository.findEntityById(entityId).orElseThrow(
                () -> new UnlinkedEntityNotFoundException(workspaceId, entityId));
        if (!entity.getWorkspaceId().equals(workspaceId)) {
            throw new UnlinkedEntityNotFoundException(workspaceId, entityId);
        }
        repository.findDocumentIdByEntityId(entityId)
                .filter(id -> id.equals(documentId))
                .orElseThrow(() -> new IllegalArgumentException(
                        "Document not found for entity: " + entityId + ", document: " + documentId));
        return nextgenDocumentRepository.findById(documentId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Document not found: " + documentId));
    }

    @Override
    protected void associateDocumentToEntity(int workspaceId, int entityId, int newDocumentId) {
        repository.associateDocument(entityId, newDocumentId);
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

    @Override
    protected LockService getDocumentLockService() {
        return NoOpLockService.INSTANCE;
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
    protected DocxCustomPropertyWriterService getDocxCustomPropertyWriterService() {
        return docxCustomPropertyWriterService;
    }

    @Override
    protected DocumentEditingPresenceService getDocumentEditingPresenceService() {
        return documentEditingPresenceService;
    }

    @Override
    protected ActivityLogService getActivityLogService() { return activityLogService; }

    @Override
    protected ExtractionReuseGate getExtractionReuseGate() { return extractionReuseGate; }

    /**
     * No-op implementation of LockService for unlinked documents.
     *
     * <p>Performs no locking and always reports documents as unlocked.
     */
    private static final class NoOpLockService extends LockService<DocumentLockedException> {

        static final NoOpLockService INSTANCE = new NoOpLockService();

        private NoOpLockService() {
            super(LockManager.<DocumentLockedException>builder()
                    .lockFailureMessage("")
                    .unlockFailureMessage("")
                    .exceptionFactory(DocumentLockedException::new)
                    .build());
        }

        @Override
        protected void performLockUpdate(final int targetId, final Integer entityId,
                                          final boolean lock, final String username, final int workspaceId) {
            // No-op
        }

        @Override
        public void updateAllLocksForUser(final boolean lock, final String username) {
            // No-op
        }

        @Override
        protected LockState getLockState(final int targetId, final Integer entityId, final int workspaceId) {
            // Always "not locked", so any user can edit any unlinked document
            return LockState.builder()
                    .isLocked(false)
                    .lockedBy(null)
                    .build();
        }
    }
}
