/*
 * Backs a document editor whose documents belong to one kind of entity, set by the subclass. It
 * turns uploaded DOCX files into cleaned HTML and stores their images. It builds DocumentEditor
 * views by merging the document row, a version row, the app lock, live editing presence, the watch
 * word list and the analysis word count. It saves new documents and new versions, and it exports
 * HTML back to DOCX with metadata properties. It also lists, sorts and pages documents. Subclasses
 * supply every collaborator through the abstract getters and define validateDocument and
 * associateDocumentToEntity. Most overloads take the workspace and username from the request
 * Context. A content save runs in this order: conversion gate, stale gate, lock guard, image
 * cleanup, new version row, document row update, extraction cache invalidation, and finally
 * buildDocument on the result.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.enums.DocumentEditorStatusType;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentEditingPresence;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentVersion;
import com.calvitra.documenttemplate.exception.DocumentTemplateNotFoundException;
import com.calvitra.documenttemplate.exception.DocumentTemplateValidationException;
import com.calvitra.documenttemplate.service.DocumentTemplateService;
import com.calvitra.documenttemplate.service.TemplateDocxGeneratorService;
import com.calvitra.entity.Context;
import com.calvitra.exception.GenericNotFoundException;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentListSortEnum;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.ActiveEditor;
import com.calvitra.nextgen.dto.DocumentConflictErrorResponse;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.dto.UsedWatchWordListDto;
import com.calvitra.nextgen.enums.DocumentConflictErrorCode;
import com.calvitra.nextgen.exception.DocumentConflictException;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.DocumentEditingPresenceService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.proposaloutline.service.ExtractionReuseGate;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.service.DocumentQueueStatusService;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.watchwords.dto.WatchWordListResponse;
import com.calvitra.watchwords.repository.WatchWordListRepository;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.docx4j.Docx4J;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
public abstract class DocumentEditorService {

    /**
     * Thrown by validateTitleCommon when the trimmed title does not match its character pattern.
     */
    public static final String TITLE_VALIDATION = "Failed - There are invalid character(s) in the title.\n Can only contain alphanumeric characters and the following special characters &()+-.";
    public static final String TITLE_VALIDATION_EMPTY = "Failed - The title must not be empty.";

    /**
     * Takes one %s, filled with the document's updatedBy user; the content-save and source-change
     * paths both use it.
     */
    public static final String LOCK_DELETE_ERROR_MESSAGE = "Document is currently locked by %s and cannot be updated";

    /**
     * Used as a prefix: callers append either the document id or a "docId=…, versionId=…" pair.
     */
    public static final String DOCUMENT_VERSION_NOT_FOUND = "Document version not found: ";

    /**
     * Used when a source change asks for the source that the latest version already has.
     */
    public static final String SOURCE_UNCHANGED = "Document source is already: ";

    /**
     * Applied by listDocumentsSorted whenever the caller passes no sortBy.
     */
    protected static final DocumentListSortEnum DEFAULT_DOCUMENT_LIST_SORT = DocumentListSortEnum.CREATED_AT;

    protected abstract ContextManagerService getContextManagerService();
    
    protected abstract UserService getUserService();

    protected abstract LockService getDocumentLockService();

    protected abstract NextgenDocumentRepository getNextgenDocumentRepository();

    protected abstract NextGenDocumentVersionRepository getNextGenDocumentVersionRepository();

    protected abstract DocumentQueueRepository getDocumentQueueRepository();

    protected abstract DocumentQueueStatusService getDocumentQueueStatusService();

    protected abstract DocumentQueueNotificationService getDocumentQueueNotificationService();

    protected abstract DocumentEditorImageService getDocumentEditorImageService();

    protected abstract WatchWordListRepository getWatchWordListRepository();

    protected abstract DocxCustomPropertyWriterService getDocxCustomPropertyWriterService();

    /**
     * For entity-linked documents, updateDocumentContentCommon applies its source, conversion and
     * stale gates; for UNLINKED it skips all three.
     */
    protected abstract EntityTypeEnum getEntityType();

    /**
     * Service used to track which users currently have a document open. Used by
     * {@link #buildDocument} for the active editors and the derived "locked by another user" flag,
     * and by the {@link #recordEditingPresence} / {@link #releaseEditingPresence} calls.
     */
    protected abstract DocumentEditingPresenceService getDocumentEditingPresenceService();
	
	/**
     * Returns the value of the {@code vt-metadata-entityType} custom property in exported docx
     * files. Defaults to the {@link EntityTypeEnum#name()} of {@link #getEntityType()}; subclasses
     * may override it per document.
     */
    protected String getExportEntityType(Integer documentId) {
        // documentId can be null here, because exportHtmlToDocx passes it through unchanged when
        // the export has no stored document.
        return getEntityType().name();
    }

    /**
     * The base returns null, and the templateId branch of exportHtmlToDocx calls this getter.
     * Template exports therefore work only in subclasses that override it.
     */
    protected DocumentTemplateService getDocumentTemplateService() {
        return null;
    }

    /**
     * Returns the {@link TemplateDocxGeneratorService} used to build template-based DOCX exports.
     * The base implementation returns {@code null}; services that support templates override it.
     */
    protected TemplateDocxGeneratorService getTemplateDocxGeneratorService() {
        return null;
    }

    protected abstract ActivityLogService getActivityLogService();

    /**
     * Used only after a content save, to invalidate cached extractions for the saved document.
     */
    protected abstract ExtractionReuseGate getExtractionReuseGate();

    /**
     * Takes the workspace from the context and passes no document id, so imported images are not
     * linked to any document. No assertAccessibleWorkspace call is made on this path.
     */
    public String convertDocxToHtml(MultipartFile file) {
        validateDocxUpload(file);
        return convertAndStoreImages(file, getContext().getWorkspaceId(),null);
    }

    public String convertDocxToHtml(MultipartFile file, int workspaceId) {
        // Delegates with a null document id, so no document-membership check runs and images stay
        // unlinked.
        return convertDocxToHtml(file, workspaceId, null);
    }

    /**
     * Check order: file checks first (IllegalArgumentException), then workspace access (403), then
     * document membership (404). Conversion starts only after all of them pass.
     */
    public String convertDocxToHtml(MultipartFile file, int workspaceId, Integer documentId) {
        validateDocxUpload(file);
        assertConversionWorkspace(workspaceId);
        if (documentId != null) {
            assertDocumentInWorkspace(workspaceId, documentId);
        }

        return convertAndStoreImages(file, workspaceId, documentId);
    }

    protected void assertDocumentInWorkspace(int workspaceId, int documentId) {
        // A document outside the workspace is reported as 404 NOT_FOUND, the same as one that does
        // not exist at all.
        if (getNextgenDocumentRepository().findDocumentInWorkspace(workspaceId, documentId).isEmpty()) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Document not found: " + documentId);
        }
    }

    private void validateDocxUpload(MultipartFile file) {
        // Rejects a null upload and a zero-length upload before the filename is examined.
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("File must be provided and not empty");
        }

        String originalFilename = file.getOriginalFilename();
        // Only the client-supplied filename is checked, and case is ignored: "Report.DOCX" passes,
        // while "report.doc" or a missing name fails. The file content is not inspected here.
        if (originalFilename == null || !originalFilename.toLowerCase().endsWith(".docx")) {
            throw new IllegalArgumentException("Only .docx files are supported");
        }
    }

    private void assertConversionWorkspace(int workspaceId) {
        try {
            // The 403 ResponseStatusException passes through unchanged; only a SQLException from
            // the access lookup is wrapped as IllegalStateException.
            assertAccessibleWorkspace(workspaceId);
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to verify workspace access", e);
        }
    }

    private String convertAndStoreImages(MultipartFile file, int workspaceId, Integer documentId) {
        // The handler stores each image found during conversion and keeps the names of those it
        // could not store. Those names are read once conversion finishes.
        DocxImageImportHandler imageHandler = new DocxImageImportHandler(
                getDocumentEditorImageService(),
                documentId,
                workspaceId,
                getContext().getUsername());

        // try-with-resources closes the upload stream. Any failure in conversion or cleaning is
        // logged with its stack trace and rethrown as IllegalStateException.
        try (InputStream is = file.getInputStream()) {
            String html = DocumentEditorUtil.convertDocxToHtml(is, imageHandler);
            warnAboutSkippedImages(file, imageHandler);
            return DocumentEditorUtil.cleanXhtml(html);
        } catch (Exception e) {
            log.error("Failed to process uploaded document: {}", e.getMessage(), e);
            throw new IllegalStateException("Failed to process uploaded document", e);
        }
    }

    private void warnAboutSkippedImages(MultipartFile file, DocxImageImportHandler imageHandler) {
        // Images that failed to store do not fail the import; they are only listed in a warning.
        List<String> skipped = imageHandler.getSkippedImageNames();
        if (!skipped.isEmpty()) {
            log.warn("Imported {} without {} image(s) that could not be stored: {}",
                    file.getOriginalFilename(), skipped.size(), skipped);
        }
    }

    protected Context getContext() {
        // The Context is the per-request source of the username and workspace id that most methods
        // here use.
        return getContextManagerService().getContext();
    }

    protected void assertAccessibleWorkspace(int workspaceId) throws SQLException {
        String username = getContext().getUsername();
        // Access means that workspaceId is in the set of workspace ids the user can reach;
        // otherwise the method throws 403 FORBIDDEN.
        if (!getUserService().getAccessibleWorkspaceIds(username).contains(workspaceId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Access denied to workspace: " + workspaceId);
        }
    }

    /**
     * Records that this editor instance currently has the document open. Re-asserts workspace
     * access and that the document still exists before refreshing presence.
     */
    public void recordEditingPresence(int workspaceId, int entityId, int documentId, UUID instanceId) throws SQLException, DocumentNotFoundException {
        assertAccessibleWorkspace(workspaceId);
        validateDocument(workspaceId, entityId, documentId);
        // The instanceId is forwarded, so presence is kept per editor instance and not only per
        // user.
        getDocumentEditingPresenceService().recordHeartbeat(workspaceId, documentId, getContext().getUsername(), instanceId);
    }

    /** Convenience overload using the workspace from the current user's context. */
    public void recordEditingPresence(int entityId, int documentId, UUID instanceId) throws SQLException, DocumentNotFoundException {
        recordEditingPresence(getContext().getWorkspaceId(), entityId, documentId, instanceId);
    }

    /**
     * Removes the presence rows tracked for this editor instance. Re-asserts workspace +
     * document-exists like {@link #recordEditingPresence}.
     */
    public void releaseEditingPresence(int workspaceId, int entityId, int documentId, UUID instanceId) throws SQLException, DocumentNotFoundException {
        assertAccessibleWorkspace(workspaceId);
        validateDocument(workspaceId, entityId, documentId);
        // Release is keyed by document, username and instance; the workspace takes part only in
        // the checks above.
        getDocumentEditingPresenceService().releasePresence(documentId, getContext().getUsername(), instanceId);
    }

    /** Convenience overload using the workspace from the current user's context. */
    public void releaseEditingPresence(int entityId, int documentId, UUID instanceId) throws SQLException, DocumentNotFoundException {
        releaseEditingPresence(getContext().getWorkspaceId(), entityId, documentId, instanceId);
    }

    /**
     * Asserts the document is still available, i.e. exists in the workspace for this entity and its
     * latest version is not archived.
     */
    public void assertDocumentAvailable(int workspaceId, int entityId, int documentId) throws SQLException, DocumentNotFoundException {
        assertAccessibleWorkspace(workspaceId);
        validateDocument(workspaceId, entityId, documentId);
        // On this path a missing version becomes DocumentNotFoundException, not the
        // IllegalArgumentException that other version lookups throw.
        NextgenDocumentVersionWithScoringFlag vwf = getNextGenDocumentVersionRepository()
            .getLatestDocumentVersion(documentId)
            .orElseThrow(() -> new DocumentNotFoundException(DOCUMENT_VERSION_NOT_FOUND + documentId));
        // Archival is judged only from the latest version's status; older archived versions do not
        // matter.
        if (vwf.version().getStatus() == DocumentEditorStatusType.ARCHIVED) {
            throw new DocumentNotFoundException("Document is archived: " + documentId);
        }
    }

    protected DocumentEditor buildDocument(int documentId, NextgenDocument document, NextgenDocumentVersion version, boolean hasScoringData) {
        // Uses the context workspace, which the watch word list lookup in the full overload
        // depends on.
        return buildDocument(getContext().getWorkspaceId(), documentId, document, version, hasScoringData);
    }

    protected DocumentEditor buildDocument(int workspaceId, int documentId, NextgenDocument document, NextgenDocumentVersion version, boolean hasScoringData) {
        String username = getContext().getUsername();
        // The app-level lock is computed from the document's locked flag and its updatedBy user,
        // compared with the current user.
        boolean isLockedByAppUser = getDocumentLockService()
                .isEntityLockedByAnotherUser(document.getLocked(), document.getUpdatedBy(), username);

        // Layer in editor-instance presence alongside the app-level lock above. A presence-lookup
        // failure must not fail the whole document fetch.
        List<ActiveEditor> activeEditors;
        boolean isLockedByAnotherUser;
        boolean stateDetermined;
        try {
            List<NextgenDocumentEditingPresence> activePresence =
                    getDocumentEditingPresenceService().getActiveEditors(documentId, username);
            activeEditors = activePresence.stream()
                    .map(p -> ActiveEditor.builder()
                            .email(p.getUsername())
                            .startedAt(p.getStartedAt())
                            .lastSeenAt(p.getLastSeenAt())
                            .build())
                    .toList();
            // For example, with no app lock and one returned presence row, the flag is true. With
            // no app lock and no rows, it is false.
            isLockedByAnotherUser = isLockedByAppUser || !activePresence.isEmpty();
            stateDetermined = true;
        } catch (Exception e) {
            // Couldn't read presence — fail safe (assume locked, state unknown) rather than
            // assume "open".
            log.warn("Could not determine presence for documentId={}: {}", documentId, e.getMessage());
            activeEditors = List.of();
            isLockedByAnotherUser = true;
            stateDetermined = false;
        }

        // Fallback size: UTF-8 byte length of the stored content.
        Long contentSizeInBytes = version.getContent() != null
                ? (long) version.getContent().getBytes(StandardCharsets.UTF_8).length
                : null;

        // fileSize wins when stored; otherwise the UTF-8 length of the content is used, so "héllo"
        // gives 6 bytes. valueOf throws IllegalArgumentException if the stored source reference is
        // not an enum constant name. Stored timestamps are read as UTC.
        DocumentEditor documentEditor = DocumentEditor.builder()
                .id(documentId)
                .versionId(version.getId())
                .title(document.getName())
                .content(version.getContent())
                .status(version.getStatus())
                .source(DocumentEditorSourceEnum.valueOf(version.getSourceReference()))
                .createdAt(document.getCreationDate().atOffset(ZoneOffset.UTC))
                .createdBy(document.getCreatedBy())
                .lastUpdatedAt(version.getLastModifiedAt().atOffset(ZoneOffset.UTC))
                .lastUpdatedBy(version.getLastModifiedBy())
                .isLockedByAnotherUser(isLockedByAnotherUser)
                .isLockedByAppUser(isLockedByAppUser)
                .isLockedBy(resolveLockedBy(document.getUpdatedBy(), activeEditors))
                .convertedBy(document.getConvertedToVtEditorBy())
                .convertedAt(document.getConvertedToVtEditorAt())
                .activeEditors(activeEditors)
                .stateDetermined(stateDetermined)
                .hasScoringData(hasScoringData)
                .fileSizeInBytes(version.getFileSize() != null ? version.getFileSize() : contentSizeInBytes)
                .build();

        // A word count is attempted only when scoring data exists. If parsing fails, wordCount
        // stays unset and a warning is logged; the fetch does not fail.
        if (hasScoringData) {
            try {
                DocumentAnalysis docAnalysis = DocumentAnalysis.mapRecordToDocumentAnalysis(document.getAnalysis().data());
                documentEditor.setWordCount(docAnalysis.getSentenceStatistics().getWordCount());
            } catch (Exception e) {
                log.warn("Could not extract wordCount for documentId {}: {}", documentId, e.getMessage());
            }
        }

        // Only GenericNotFoundException is handled; any other error from the list lookup
        // propagates out of buildDocument.
        UUID listId = version.getWatchwordListId();
        if (listId != null) {
            try {
                WatchWordListResponse list = getWatchWordListRepository()
                        .getWatchWordListById(workspaceId, getContext().getUsername(), listId);
                documentEditor.setLastUsedWatchWordList(UsedWatchWordListDto.builder()
                        .id(listId)
                        .name(list.getName())
                        .build());
            } catch (GenericNotFoundException e) {
                // List has been deleted — expose the stored ID with a placeholder name.
                documentEditor.setLastUsedWatchWordList(UsedWatchWordListDto.builder()
                        .id(listId)
                        .name("Deleted")
                        .build());
            }
        }

        return documentEditor;
    }

    public void exportHtmlToDocx(String title, String html, Integer documentId, Integer entityId, HttpServletResponse response) {
        // Passes a null templateId, so the plain HTML-to-DOCX builder is used.
        exportHtmlToDocx(title, html, documentId, entityId, null, response);
    }

    /**
     * Exports the HTML as a DOCX attachment with the document's metadata as custom properties.
     *
     * @param templateId optional template ID. When non-null, the exported document is built from the
     *                   template's {@code .docx} bytes via {@link #getTemplateDocxGeneratorService()};
     *                   when null, the standard HTML-to-DOCX builder is used.
     */
    public void exportHtmlToDocx(String title, String html, Integer documentId, Integer entityId, Integer templateId, HttpServletResponse response) {
        try {
            // The workspace comes from the context, so image inlining and the workspaceId property
            // both use the caller's session workspace.
            int workspaceId = getContext().getWorkspaceId();
            // Images are embedded as base64 so the generated DOCX does not depend on stored image
            // links.
            String htmlWithInlinedImages = getDocumentEditorImageService()
                    .inlineImagesAsBase64(html, workspaceId);

            WordprocessingMLPackage wordMLPackage;
            if (templateId != null) {
                // Template bytes are read before markTemplateUsed. If that read throws, the usage
                // count is not changed.
                byte[] templateBytes = getDocumentTemplateService().getTemplateContent(templateId);
                // The usage count is incremented before the DOCX is generated from the template.
                getDocumentTemplateService().markTemplateUsed(templateId);
                wordMLPackage = getTemplateDocxGeneratorService()
                        .generateFromTemplate(templateBytes, htmlWithInlinedImages);
            } else {
                wordMLPackage = DocumentEditorUtil.createDocxFromHtml(htmlWithInlinedImages, true);
            }

            // LinkedHashMap keeps the properties in the order they are put.
            Map<String, String> props = new LinkedHashMap<>();
            // The versionId property is added only when a documentId is given and a latest version
            // exists. It records the latest stored version, whatever html was passed in.
            if (documentId != null) {
                props.put("vt-metadata-documentId", String.valueOf(documentId));
                getNextGenDocumentVersionRepository()
                        .getLatestDocumentVersion(documentId)
                        .ifPresent(vwf ->
                                props.put("vt-metadata-versionId",
                                        String.valueOf(vwf.version().getId())));
            }

            // The entity type is written on every export, even when documentId is null.
            props.put("vt-metadata-entityType", getExportEntityType(documentId));
            if (entityId != null) {
                props.put("vt-metadata-entityId", String.valueOf(entityId));
            }
            // The title is written as given, with no validation in this method.
            props.put("vt-metadata-documentName", title);
            props.put("vt-metadata-workspaceId", String.valueOf(workspaceId));

            // Custom properties must be set on the package before it is serialised below.
            getDocxCustomPropertyWriterService().writeProperties(wordMLPackage, props);

            response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            // The download name is the title plus ".docx", so a title "Plan" gives Plan.docx; the
            // title also goes out as a separate "title" header.
            response.setHeader("Content-Disposition", "attachment; filename=\"" + title + ".docx\"");
            response.setHeader("title", title);

            try (OutputStream out = response.getOutputStream()) {
                // FLAG_SAVE_ZIP_FILE writes the standard zipped package to the response stream,
                // which is then flushed and closed.
                Docx4J.save(wordMLPackage, out, Docx4J.FLAG_SAVE_ZIP_FILE);
                out.flush();
            }
        } catch (DocumentTemplateNotFoundException | DocumentTemplateValidationException e) {
            // Template errors propagate unchanged instead of being wrapped.
            throw e;
        } catch (Exception e) {
            // All other failures, checked or not, are logged at warn level without a stack trace
            // and rethrown as IllegalStateException with the cause.
            log.warn("Error in exportToDocx: {}", e.getMessage());
            throw new IllegalStateException("Error in exportToDocx", e);
        }
    }

    public void archiveDocument(int documentId) {
        // Marks versions archived under the current username. Once the latest version is archived,
        // getDocumentOptional and assertDocumentAvailable treat the document as absent.
        getNextGenDocumentVersionRepository().archiveDocumentVersion(getContext().getUsername(), documentId);
    }

    @Transactional
    protected DocumentEditor saveDocument(String createdByUsername, String title, String cleanedHtml, byte[] bytes, long fileSize, String checksum, int entityId, DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        // Uses the context workspace for image linking, the default watch word list and the entity
        // association.
        return saveDocument(getContext().getWorkspaceId(), createdByUsername, title, cleanedHtml, bytes, fileSize, checksum, entityId, source);
    }

    @Transactional
    protected DocumentEditor saveDocument(int workspaceId, String createdByUsername, String title, String cleanedHtml, byte[] bytes, long fileSize, String checksum, int entityId, DocumentEditorSourceEnum source) throws IOException, Docx4JException {
        // When the caller has no DOCX bytes, they are generated from the cleaned HTML so the
        // document row always gets a file body.
        if (bytes == null) {
            bytes = DocumentEditorUtil.convertHtmlToDocxBytes(cleanedHtml);
        }
        // ADDIN documents are stored as Word files; every other source is stored as HTML.
        FileTypeUtils.DocType fileType = (source == DocumentEditorSourceEnum.ADDIN)
                ? FileTypeUtils.DocType.Word
                : FileTypeUtils.DocType.HTML;
        // FileSourceEnum.valueOf(source.name()) needs a FileSourceEnum constant with the same
        // name, otherwise it throws IllegalArgumentException.
        NextgenDocument nextgenDocument = getNextgenDocumentRepository().createSaveNewNextgenDocument(createdByUsername, title, bytes, FileSourceEnum.valueOf(source.name()), fileType);
        // Image linking needs the new document id, so it must run after the document row is
        // created.
        String cleanedHtmlWithImages = getDocumentEditorImageService().linkOrphanedImagesToDocument(cleanedHtml, nextgenDocument.getId(), workspaceId);
        // Throws NoSuchElementException when the workspace has no default watch word list.
        UUID watchWordListId = fetchDefaultWatchWordList(workspaceId);
        // The first version of a new document is numbered 1 and has no version comment.
        NextgenDocumentVersion nextgenDocumentVersion = getNextGenDocumentVersionRepository().createSaveNewNextGenDocumentVersion(nextgenDocument.getId(), 1, cleanedHtmlWithImages, null, createdByUsername, fileSize, checksum, watchWordListId, source);
        // The subclass links the new document to its entity only after the document and version
        // rows exist.
        associateDocumentToEntity(workspaceId, entityId, nextgenDocument.getId());
        // hasScoringData is false because a newly created document has no analysis yet.
        return buildDocument(workspaceId, nextgenDocument.getId(), nextgenDocument, nextgenDocumentVersion, false);
    }

    // Defaults the analysis source to VT_EDITOR.
    public String startDocumentAnalysis(String username, Integer workspaceId, NextgenDocument nextgenDocument, Integer entityId, EntityTypeEnum entityType, String content) {
        return startDocumentAnalysis(username, workspaceId, nextgenDocument, entityId, entityType, content, DocumentEditorSourceEnum.VT_EDITOR);
    }

    public String startDocumentAnalysis(String username, Integer workspaceId, NextgenDocument nextgenDocument, Integer entityId, EntityTypeEnum entityType, String content, DocumentEditorSourceEnum source) {
        // Every call creates a new random flow id, which is returned so the caller can follow the
        // analysis.
        String flowId = UUID.randomUUID().toString();
        // The hash is the SHA-256 hex digest of the content string, not of any stored file bytes.
        FileUploadDTO fileUploadDTO = FileUploadDTO.builder()
                .fileName(nextgenDocument.getName())
                .hash(DocumentEditorUtil.sha256Hex(content))
                .fileSourceEnum(FileSourceEnum.valueOf(source.name()))
                .build();

        // The queue entry starts in QUEUED status and carries the flow id, the entity and the
        // workspace.
        DocumentQueue documentQueue = getDocumentQueueRepository().createSaveNewNextGenDocument(fileUploadDTO, username, nextgenDocument.getId(), workspaceId, entityId, entityType, DocumentQueueProcessingStatusEnum.QUEUED, flowId);
        getDocumentQueueStatusService().createQueueStatusForDocument(documentQueue);
        // Only the requesting user is notified; the stored hash is trimmed before it goes into the
        // IndexFile.
        getDocumentQueueNotificationService().notifyDocumentQueued(NotificationRecipients.forSingleUser(username),
                new IndexFile(null, documentQueue.getHash().trim(), documentQueue.getName(), null), flowId);
        return flowId;
    }

    protected abstract void associateDocumentToEntity(int workspaceId, int entityId, int documentId);

    @Transactional
    public DocumentEditor updateDocumentContentCommon(int documentId, String title, String content, String versionComment, UUID watchWordListId) throws DocumentLockedException, SQLException, IOException, Docx4JException {
        // No explicit source: defaults to VT_EDITOR.
        return updateDocumentContentCommon(documentId, title, content, versionComment, watchWordListId, DocumentEditorSourceEnum.VT_EDITOR);
    }

    /**
     * VT_EDITOR save where the caller declares which version it edited via
     * {@code basedOnVersionId}; it is passed on as the declared version id for the stale check.
     */
    @Transactional
    public DocumentEditor updateDocumentContentCommon(int documentId, String title, String content, String versionComment, UUID watchWordListId, Integer basedOnVersionId) throws DocumentLockedException, SQLException, IOException, Docx4JException {
        // A null basedOnVersionId becomes a null versionId, which makes an entity-linked VT_EDITOR
        // save fail the stale gate.
        String versionId = basedOnVersionId == null ? null : String.valueOf(basedOnVersionId);
        return updateDocumentContentCommon(getContext().getWorkspaceId(), documentId, title, content, versionComment, watchWordListId, DocumentEditorSourceEnum.VT_EDITOR, versionId);
    }

    @Transactional
    public DocumentEditor updateDocumentContentCommon(int documentId, String title, String content, String versionComment, UUID watchWordListId, DocumentEditorSourceEnum source) throws DocumentLockedException, SQLException, IOException, Docx4JException {
        // Forwards with the context workspace and no declared version.
        return updateDocumentContentCommon(getContext().getWorkspaceId(), documentId, title, content, versionComment, watchWordListId, source);
    }

    @Transactional
    public DocumentEditor updateDocumentContentCommon(int workspaceId, int documentId, String title, String content, String versionComment, UUID watchWordListId, DocumentEditorSourceEnum source) throws DocumentLockedException, SQLException, IOException, Docx4JException {
        // Passes no declared version. For entity-linked documents, a VT_EDITOR save through this
        // path always fails the stale gate, while an ADDIN save is accepted.
        return updateDocumentContentCommon(workspaceId, documentId, title, content, versionComment, watchWordListId, source, null);
    }

    /**
     * Full save with an optimistic-concurrency check for entity-linked documents. {@code versionId}
     * is the version the caller edited:
     * <ul>
     *   <li>a numeric id that doesn't match the latest version → {@code DOCUMENT_VERSION_STALE};</li>
     *   <li>a blank, missing or non-numeric id → stale for {@code VT_EDITOR}, accepted for {@code ADDIN}.</li>
     * </ul>
     * An {@code ADDIN} write to a document already converted to the VT editor fails with
     * {@code DOCUMENT_CONVERTED_TO_VT_EDITOR}, checked before the stale check.
     */
    @Transactional
    public DocumentEditor updateDocumentContentCommon(int workspaceId, int documentId, String title, String content, String versionComment, UUID watchWordListId, DocumentEditorSourceEnum source, String versionId) throws DocumentLockedException, SQLException, IOException, Docx4JException {
        // HTML-to-DOCX conversion runs before any gate, so content that cannot be converted fails
        // before any conflict check.
        String username = getContext().getUsername();
        byte[] docxBytes = DocumentEditorUtil.convertHtmlToDocxBytes(content);
        NextgenDocument nextgenDocument = getNextgenDocumentRepository().fetchNextgenDocument(documentId);

        // Entity-linked documents accept only ADDIN and VT_EDITOR content writes.
        if (getEntityType() != EntityTypeEnum.UNLINKED && source != DocumentEditorSourceEnum.ADDIN && source != DocumentEditorSourceEnum.VT_EDITOR) {
            throw new IllegalArgumentException("Unsupported source for a content write: " + source);
        }

        // Conversion gate first: once converted to the VT editor, an addin write is rejected with
        // CONVERTED rather than STALE.
        if (source == DocumentEditorSourceEnum.ADDIN && getEntityType() != EntityTypeEnum.UNLINKED && nextgenDocument.getConvertedToVtEditorAt() != null) {
            // The conflict carries who converted the document and when, so the client can report
            // it.
            throw new DocumentConflictException(
                    DocumentConflictErrorCode.DOCUMENT_CONVERTED_TO_VT_EDITOR,
                    new DocumentConflictErrorResponse.ConversionDetails(
                            nextgenDocument.getConvertedToVtEditorBy(), nextgenDocument.getConvertedToVtEditorAt()));
        }

        // Stale gate: compare the declared version with the latest one before writing anything.
        if ((source == DocumentEditorSourceEnum.ADDIN || source == DocumentEditorSourceEnum.VT_EDITOR) && getEntityType() != EntityTypeEnum.UNLINKED) {
            // The stale check needs a latest version; if none exists, the save fails with
            // IllegalArgumentException before anything is written.
            NextgenDocumentVersion latest = getNextGenDocumentVersionRepository()
                    .getLatestDocumentVersion(documentId)
                    .map(NextgenDocumentVersionWithScoringFlag::version)
                    .orElseThrow(() -> new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + documentId));
            // The declared id is trimmed and parsed: " 42 " becomes 42, while "" or "v42" becomes
            // null.
            Integer declaredVersionId = parseVersionId(versionId);
            // A declared version is authoritative. Without one, VT_EDITOR cannot confirm it is current,
            // so it is treated as stale; ADDIN is accepted.
            boolean staleOrUndetermined = (declaredVersionId != null)
                    ? !declaredVersionId.equals(latest.getId())
                    : source == DocumentEditorSourceEnum.VT_EDITOR;
            // The comparison uses the version row id, not the version number. For example,
            // declared 41 with latest 42 throws, declared 42 proceeds, and a null declaration
            // proceeds only for ADDIN.
            if (staleOrUndetermined) {
                // The details carry the latest version id, who last modified it and when, the time
                // read as UTC.
                throw new DocumentConflictException(
                        DocumentConflictErrorCode.DOCUMENT_VERSION_STALE,
                        new DocumentConflictErrorResponse.StaleVersionDetails(
                                latest.getId(), latest.getLastModifiedBy(), latest.getLastModifiedAt().atOffset(ZoneOffset.UTC)));
            }
        }

        // The lock guard is skipped for ADDIN writes.
        if (source != DocumentEditorSourceEnum.ADDIN
                && getDocumentLockService().isEntityLockedByAnotherUser(nextgenDocument.getLocked(), nextgenDocument.getUpdatedBy(), username)) {
            // Only non-ADDIN writes reach this check; the message names the document's updatedBy
            // user.
            throw new DocumentLockedException(String.format(LOCK_DELETE_ERROR_MESSAGE, nextgenDocument.getUpdatedBy()));
        }

        // Images no longer referenced by the new content are deleted before the new version row is
        // written.
        getDocumentEditorImageService().deleteImagesRemovedFromDocument(content, documentId, workspaceId);

        // The checksum and size are computed from the HTML content, not from the DOCX bytes;
        // content "abc" gives a fileSize of 3.
        String checksum = DocumentEditorUtil.sha256Hex(content);
        long fileSize = content.getBytes(StandardCharsets.UTF_8).length;
        // The new version number is the latest number plus one, so 3 becomes 4. This is a separate
        // lookup from the latest-version row fetched above.
        Optional<Integer> latestVersion = getNextGenDocumentVersionRepository().getLatestVersionNumber(documentId);
        if (latestVersion.isEmpty()) {
            throw new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + documentId);
        }
        // Without an explicit list, the workspace default is used, which throws if none exists.
        UUID resolvedListId = watchWordListId != null ? watchWordListId : fetchDefaultWatchWordList(workspaceId);
        NextgenDocumentVersion documentVersion = getNextGenDocumentVersionRepository().createSaveNewNextGenDocumentVersion(documentId, latestVersion.get() + 1, content, versionComment, username, fileSize, checksum, resolvedListId, source);
        // The document row gets the new title and the DOCX bytes of the new content; the title is
        // not validated in this method.
        NextgenDocument doc = getNextgenDocumentRepository().updateNameAndContent(documentId, title, docxBytes);

        // Best effort: failing to invalidate cached extractions must not fail the save.
        try {
            getExtractionReuseGate().invalidateForDocument(documentId, workspaceId);
        } catch (Exception e) {
            log.warn("Could not invalidate cached extractions for documentId={}: {}", documentId, e.getMessage());
        }

        // Builds the view from the updated document row, so the name and lock fields reflect this
        // save.
        return buildDocument(workspaceId, documentId, doc, documentVersion, false);
    }

    /**
     * Saves a new version with the latest content under a different source. Switching to
     * {@code VT_EDITOR} also records who converted the document and when.
     */
    @Transactional
    public DocumentEditor updateDocumentSourceCommon(int entityId, int documentId, DocumentEditorSourceEnum newSource) throws DocumentLockedException, DocumentNotFoundException {
        String username = getContext().getUsername();
        // validateDocument runs against the context workspace and throws DocumentNotFoundException
        // if the document is not found for this entity.
        NextgenDocument doc = validateDocument(entityId, documentId);
        // Unlike content saves, this lock guard applies whatever the new source is.
        if (getDocumentLockService().isEntityLockedByAnotherUser(doc.getLocked(), doc.getUpdatedBy(), username)) {
            throw new DocumentLockedException(String.format(LOCK_DELETE_ERROR_MESSAGE, doc.getUpdatedBy()));
        }

        NextgenDocumentVersion latest = getNextGenDocumentVersionRepository()
                .getLatestDocumentVersion(documentId)
                .map(NextgenDocumentVersionWithScoringFlag::version)
                .orElseThrow(() -> new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + documentId));
        // The stored source reference must be a valid enum name, and asking for the current source
        // is rejected.
        if (newSource == DocumentEditorSourceEnum.valueOf(latest.getSourceReference())) {
            throw new IllegalArgumentException(SOURCE_UNCHANGED + newSource);
        }

        if (newSource == DocumentEditorSourceEnum.VT_EDITOR) {
            // The conversion timestamp uses OffsetDateTime.now() in the server's default offset.
            // The document is re-read so the built view carries convertedBy and convertedAt.
            getNextgenDocumentRepository().markConvertedToVtEditor(documentId, username, OffsetDateTime.now());
            doc = validateDocument(entityId, documentId);
        }

        // The version number is computed the same way as in content saves: the latest version
        // number plus one.
        int nextVersionNumber = getNextGenDocumentVersionRepository().getLatestVersionNumber(documentId)
                .orElseThrow(() -> new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + documentId)) + 1;
        // The new version copies the latest content and watch word list; only the source and the
        // comment change.
        String content = latest.getContent();
        long fileSize = content.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(content);
        NextgenDocumentVersion saved = getNextGenDocumentVersionRepository().createSaveNewNextGenDocumentVersion(
                documentId, nextVersionNumber, content, "Source updated to " + newSource,
                username, fileSize, checksum, latest.getWatchwordListId(), newSource);
        return buildDocument(documentId, doc, saved, false);
    }

    /**
     * Subclasses must throw DocumentNotFoundException when the document is not in the workspace
     * for the entity. The read, presence and source-change methods here call it first.
     */
    protected abstract NextgenDocument validateDocument(int workspaceId, int entityId, int documentId) throws DocumentNotFoundException;

    protected NextgenDocument validateDocument(int entityId, int documentId) throws DocumentNotFoundException {
        return validateDocument(getContext().getWorkspaceId(), entityId, documentId);
    }

    protected Optional<DocumentEditor> getDocumentOptional(int entityId, int documentId) {
        NextgenDocument doc;
        try {
            // A missing document yields empty rather than an exception, so listing and duplicate
            // checks skip it.
            doc = validateDocument(entityId, documentId);
        } catch (DocumentNotFoundException e) {
            return Optional.empty();
        }

        Optional<NextgenDocumentVersionWithScoringFlag> docVersion = getNextGenDocumentVersionRepository().getLatestDocumentVersion(documentId);
        // An archived latest version yields empty. A missing version also yields empty, through
        // the map below.
        if (docVersion.isPresent() && docVersion.get().version().getStatus() == DocumentEditorStatusType.ARCHIVED) {
            return Optional.empty();
        }
        return docVersion.map(vwf -> buildDocument(documentId, doc, vwf.version(), vwf.hasScoringData()));
    }

    /**
     * Name of the user holding the lock. Prefers the app-level lock owner ({@code updatedBy});
     * falls back to the earliest active editor's email when there's no app lock.
     */
    private String resolveLockedBy(String appLockOwner, List<ActiveEditor> activeEditors) {
        // buildDocument passes the document's updatedBy whether or not the locked flag is set, so
        // any non-null updatedBy is reported here.
        if (appLockOwner != null) {
            return appLockOwner;
        }
        // Otherwise the editor with the earliest startedAt wins, and a null startedAt sorts last.
        // Editors started at 10:00 and 09:00 give the 09:00 editor's email.
        return activeEditors.stream()
                .filter(e -> e.getEmail() != null)
                .min(Comparator.comparing(ActiveEditor::getStartedAt,
                        Comparator.nullsLast(Comparator.naturalOrder())))
                .map(ActiveEditor::getEmail)
                .orElse(null);
    }

    /**
     * Lists the documents in creation order.
     */
	protected List<DocumentEditor> listDocumentsCommon(int entityId, Integer page, Integer pageSize, List<Integer> documentEditorIds) {
		return listDocumentsCommon(entityId, page, pageSize, documentEditorIds, createdAtComparator());
	}

	protected List<DocumentEditor> listDocumentsCommon(int entityId, Integer page, Integer pageSize,
			List<Integer> documentEditorIds, Comparator<DocumentEditor> comparator) {
		// Each id is loaded on its own, with validation, a version lookup and buildDocument
		// including a presence lookup. Missing or archived ids are dropped, and the whole list is
		// sorted before paging.
		List<DocumentEditor> all = documentEditorIds.stream()
				.map(id -> getDocumentOptional(entityId, id))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.sorted(comparator)
				.toList();

		// A null pageSize turns paging off, and every document is returned.
		if (pageSize == null) {
			return all;
		}
		// A negative or null page becomes 0, and a pageSize below 1 becomes 1. With page 2 and
		// size 10, fromIndex is 20: 25 documents give items 20–24, and 20 documents give an empty
		// list.
		int normalizedPage = Math.max(0, page == null ? 0 : page);
		int normalizedSize = Math.max(1, pageSize);
		int total = all.size();
		int fromIndex = normalizedPage * normalizedSize;
		if (fromIndex >= total) {
			return List.of();
		}
		int toIndex = Math.min(fromIndex + normalizedSize, total);
		// subList returns a view of the sorted list for the requested window.
		return all.subList(fromIndex, toIndex);
	}

	/**
	 * Lists the documents sorted by {@code sortBy}; a missing {@code sortBy} is
	 * {@link #DEFAULT_DOCUMENT_LIST_SORT}. The outline order indexes are only fetched for
	 * {@code OUTLINE}; each listed document of the page is annotated with its
	 * {@code outlineOrderIndex}.
	 */
	protected List<DocumentEditor> listDocumentsSorted(int entityId, Integer page, Integer pageSize,
			List<Integer> documentEditorIds, DocumentListSortEnum sortBy,
			Supplier<Map<Integer, Integer>> outlineOrderIndexes) {
		DocumentListSortEnum resolved = sortBy == null ? DEFAULT_DOCUMENT_LIST_SORT : sortBy;
		// The outline supplier runs only for OUTLINE sorting; other sorts use an empty map.
		Map<Integer, Integer> orderIndexByDocumentId =
				resolved == DocumentListSortEnum.OUTLINE ? outlineOrderIndexes.get() : Map.of();

		List<DocumentEditor> documents = listDocumentsCommon(
				entityId, page, pageSize, documentEditorIds, comparatorFor(resolved, orderIndexByDocumentId));
		// Documents missing from the map get a null outlineOrderIndex, which means every document
		// under the non-OUTLINE sorts.
		documents.forEach(document ->
				document.setOutlineOrderIndex(orderIndexByDocumentId.get(document.getId())));
		return documents;
	}

	private Comparator<DocumentEditor> comparatorFor(DocumentListSortEnum sortBy,
			Map<Integer, Integer> orderIndexByDocumentId) {
		// The switch expression covers all three constants with no default, so a new enum constant
		// must be added here.
		return switch (sortBy) {
			case CREATED_AT -> createdAtComparator();
			case TITLE -> titleComparator();
			case OUTLINE -> outlineThenTitleComparator(orderIndexByDocumentId);
		};
	}

	/**
	 * Outline-planned documents first in ascending {@code orderIndex}, unplanned ones last; ties
	 * fall back to case-insensitive title, then id.
	 */
	private Comparator<DocumentEditor> outlineThenTitleComparator(Map<Integer, Integer> orderIndexByDocumentId) {
		// Documents missing from the map sort as Integer.MAX_VALUE. With {5→0, 7→1}, documents 5,
		// 7 and 9 order as 5, 7, 9.
		return Comparator.<DocumentEditor>comparingInt(document ->
				orderIndexByDocumentId.getOrDefault(document.getId(), Integer.MAX_VALUE))
				.thenComparing(titleComparator());
	}

	private Comparator<DocumentEditor> titleComparator() {
		// Case-insensitive title order puts "alpha" before "Beta", with null titles last. Ties are
		// broken by id so the order is total.
		return Comparator.comparing(DocumentEditor::getTitle, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER))
				.thenComparingInt(DocumentEditor::getId);
	}

	private Comparator<DocumentEditor> createdAtComparator() {
		// Null creation times sort last, and equal times are ordered by id.
		return Comparator.comparing(DocumentEditor::getCreatedAt, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparingInt(DocumentEditor::getId);
	}

	protected String validateTitleCommon(String title) {
		// A null title or a whitespace-only title fails with the empty-title message.
		if (title == null || title.trim().isEmpty()) {
			throw new IllegalArgumentException(TITLE_VALIDATION_EMPTY);
		}

		String trimmedTitle = title.trim();
		// \w covers ASCII letters, digits and underscore; space, &, (, ), +, . and - are also
		// allowed. "Q3 Plan (v2)" passes and "Plan/Draft" fails. The trimmed form is returned.
		if (!trimmedTitle.matches("[\\w &()+.-]+")) {
			throw new IllegalArgumentException(TITLE_VALIDATION);
		}
		return trimmedTitle;
	}

	protected boolean hasDuplicateTitle(int entityId, List<Integer> documentEditorIds, String trimmedTitle, Integer excludeDocumentId) {
		// Uses the same per-id loading as listing, so missing or archived documents are never
		// counted as duplicates.
		List<DocumentEditor> all = documentEditorIds.stream()
				.map(id -> getDocumentOptional(entityId, id))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.toList();

		// Stored titles are trimmed and compared case-sensitively, so "plan" does not clash with
		// "Plan". excludeDocumentId lets a rename ignore its own document.
		return all.stream()
				.filter(doc -> excludeDocumentId == null || doc.getId() != excludeDocumentId.intValue())
				.map(DocumentEditor::getTitle)
				.filter(Objects::nonNull)
				.anyMatch(existing -> existing.trim().equals(trimmedTitle));
	}

    public DocumentEditor getDocumentCommon(int entityId, int documentId) throws DocumentNotFoundException {
        NextgenDocument doc = validateDocument(entityId, documentId);
        // Unlike getDocumentOptional, this path returns a document even when its latest version is
        // archived.
        Optional<NextgenDocumentVersionWithScoringFlag> vwf = getNextGenDocumentVersionRepository().getLatestDocumentVersion(documentId);
        if (vwf.isEmpty()) {
            throw new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + documentId);
        }
        // Word count comes from the version's scoring flag; the flow id is attached afterwards
        // only when the queue reports an active one for this user.
        DocumentEditor documentEditor = buildDocument(documentId, doc, vwf.get().version(), vwf.get().hasScoringData());
        // Surface the active flowId, if any, of the document's processing pipeline.
        getDocumentQueueRepository().findActiveFlowIdByNextgenDocumentId(documentId, getContext().getUsername())
                .ifPresent(documentEditor::setFlowId);
        return documentEditor;
    }

    public List<DocumentEditor> getDocumentVersionsCommon(int entityId, int documentId) throws DocumentNotFoundException {
        NextgenDocument doc = validateDocument(entityId, documentId);
        // Every version is built with hasScoringData false, so no word counts appear. Each build
        // also runs its own presence lookup.
        List<NextgenDocumentVersion> versions = getNextGenDocumentVersionRepository().getAllDocumentVersions(documentId);
        if (versions == null || versions.isEmpty()) {
            throw new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + documentId);
        }
        return versions.stream()
                .map(v -> buildDocument(documentId, doc, v, false))
                .toList();
    }

    public DocumentEditor getDocumentVersionCommon(int entityId, int documentId, int versionId) throws DocumentNotFoundException {
        NextgenDocument doc = validateDocument(entityId, documentId);
        // The lookup matches both ids, so a version id from another document is not found.
        Optional<NextgenDocumentVersionWithScoringFlag> vwf = getNextGenDocumentVersionRepository().getDocumentVersionByIdAndDocId(versionId, documentId);
        if (vwf.isEmpty()) {
            throw new IllegalArgumentException(DOCUMENT_VERSION_NOT_FOUND + "docId=" + documentId + ", versionId=" + versionId);
        }
        return buildDocument(documentId, doc, vwf.get().version(), vwf.get().hasScoringData());
    }

    public void lockDocument(int documentId, boolean lock) throws LockedException, SQLException {
        // The workspace comes from the context. This method makes no validateDocument call, and it
        // passes null as the second argument to updateLock.
        var ctx = getContextManagerService().getContext();
        String username = ctx.getUsername();
        Integer workspaceId = ctx.getWorkspaceId();
        getDocumentLockService().updateLock(documentId, null, lock, username, workspaceId);
    }

    // Default watch word list of the given workspace.
    private UUID fetchDefaultWatchWordList(int workspaceId) {
        // orElseThrow with no argument throws NoSuchElementException when the workspace has no
        // default list.
        return getWatchWordListRepository().getDefaultWatchWordList(workspaceId)
            .map(com.calvitra.watchwords.dto.WatchWordListResponse::getId)
            .orElseThrow();
    }

    /** Blank or non-numeric → null (no declared version). */
    private static Integer parseVersionId(String versionId) {
        // Null, empty or whitespace-only input means no declared version.
        if (StringUtils.isBlank(versionId)) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed; text that is not an integer, or does not fit in
            // an int, becomes null.
            return Integer.parseInt(versionId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
