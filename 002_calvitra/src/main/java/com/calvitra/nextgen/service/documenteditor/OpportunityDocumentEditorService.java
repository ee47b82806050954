/*
 * Manages editor documents that belong to an opportunity: creating them blank or from an upload,
 * saving new content or uploaded revisions, deleting, reading and listing them. Storage,
 * versioning, locking and analysis come from inherited base-class methods, and the many getter
 * overrides hand the base class the injected collaborators it needs. Each create or update path
 * runs in the same order: check the opportunity is not archived, check title uniqueness among the
 * opportunity's research-type documents, save through the base class, re-fetch the stored row to
 * start analysis and attach its flow id, then send a user event and write an activity-log entry.
 * associateDocumentToEntity links a new document to its opportunity and tags it as research type,
 * and that tag is what later makes the document visible to title checks and listings.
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
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documenttemplate.service.DocumentTemplateService;
import com.calvitra.documenttemplate.service.TemplateDocxGeneratorService;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.CreateOpportunityDocumentRequest;
import com.calvitra.nextgen.domain.UpdateOpportunityDocumentContentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentTypeEnum;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.OpportunityDocsRepository;
import com.calvitra.nextgen.service.DocumentEditingPresenceService;
import com.calvitra.nextgen.service.DocxCustomPropertyWriterService;
import com.calvitra.nextgen.service.NextGenDocumentTypesService;
import com.calvitra.nextgen.service.OpportunityService;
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
 * Opportunity-specific subclass of the document editor service; it adds archive checks, title
 * rules and activity logging around the shared base-class operations.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OpportunityDocumentEditorService extends DocumentEditorService {

  private final ContextManagerService contextManagerService;
  private final OpportunityDocumentEditorLockService opportunityDocumentEditorLockService;
  private final NextgenDocumentRepository nextgenDocumentRepository;
  private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;
  private final OpportunityDocsRepository opportunityDocsRepository;
  private final NextGenDocumentTypesService nextGenDocumentTypesService;
  private final IntercomService intercomService;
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

  @Autowired private OpportunityService opportunityService;

  @Autowired private DocumentAddedNotifier documentAddedNotifier;

  /**
   * The %s is filled with the stored updatedBy username of the user holding the lock.
   */
  private static final String LOCK_DELETE_ERROR_MESSAGE =
      "Document is currently locked by %s and cannot be deleted";

  /**
   * Key under which the document name is stored in activity-log metadata.
   */
  private static final String METADATA_NAME_KEY = "name";

  /**
   * Only RESEARCH-typed documents count for this service; title checks and listing filter document
   * ids through this list, and associateDocumentToEntity tags new documents with the same type.
   */
  public static final List<String> DOCUMENT_TYPES = List.of(DocumentTypeEnum.RESEARCH.name());

  @Lazy @Autowired private DocumentTemplateService documentTemplateService;

  @Lazy @Autowired private TemplateDocxGeneratorService templateDocxGeneratorService;

  /**
   * Creates a blank or typed-in document from the editor: the cleaned HTML is stored, measured,
   * hashed and analysed, and the method returns the saved editor DTO carrying the analysis flow
   * id.
   */
  @Transactional
  public DocumentEditor createDocument(CreateOpportunityDocumentRequest request)
      throws IOException, SQLException, Docx4JException {

    int opportunityId = request.getOpportunityId();
    Context ctx = getContext();
    opportunityService.assertOpportunityNotArchived(ctx.getWorkspaceId(), opportunityId);

    // Title uniqueness is checked before anything is written, so a duplicate title fails without
    // leaving a saved document behind.
    String title = validateTitle(opportunityId, request.getTitle());

    String cleanedHtml = DocumentEditorUtil.cleanXhtml(request.getHtml());

    // Size is the UTF-8 byte count, not the character count; for example "é" counts as 2 bytes.
    long fileSize = cleanedHtml.getBytes(StandardCharsets.UTF_8).length;

    String checksum = DocumentEditorUtil.sha256Hex(cleanedHtml);
    // Null bytes mean no binary file is attached, and the source is fixed to VT_EDITOR for
    // editor-created documents.
    DocumentEditor documentEditor =
        saveDocument(
            ctx.getUsername(),
            title,
            cleanedHtml,
            null,
            opportunityId,
            fileSize,
            checksum,
            DocumentEditorSourceEnum.VT_EDITOR);

    // The document is read back by its new id because analysis needs the stored NextgenDocument
    // row, not the DTO returned by the save.
    NextgenDocument nextgenDocument =
        nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
    documentEditor.setFlowId(
        startDocumentAnalysis(
            ctx.getUsername(),
            ctx.getWorkspaceId(),
            nextgenDocument,
            opportunityId,
            EntityTypeEnum.OPPORTUNITY,
            cleanedHtml));

    intercomService.sendUserEvent(
        ctx.getUsername(), IntercomEvents.CREATE_DOC_OPPORTUNITY.toString(), new Date());

    recordDocumentEditingActivity(
        ctx.getUsername(),
        ctx.getWorkspaceId(),
        opportunityId,
        documentEditor.getId(),
        ActionType.CREATE,
        ActivityEventDescription.BD_CAPTURE_DOCUMENT_EDITING_CREATE_BLANK,
        title);

    // The count of 1 reflects that exactly one document was added by this call.
    documentAddedNotifier.notifyDocumentsAddedBy(
        ctx.getWorkspaceId(), EntityType.OPPORTUNITY, opportunityId, ctx.getUsername(), 1, documentEditor.getId());

    return documentEditor;
  }

  /**
   * Convenience overload that takes the workspace from the current context.
   */
  @Transactional
  public DocumentEditor createUploadedDocument(
      int opportunityId,
      String title,
      String html,
      byte[] bytes,
      DocumentEditorSourceEnum source)
      throws IOException, SQLException, Docx4JException {
    return createUploadedDocument(
        getContext().getWorkspaceId(), opportunityId, title, html, bytes, source);
  }

  /**
   * Creates a document from uploaded content. Unlike createDocument, the size, the checksum and
   * the analysis input use the raw html; only the stored content is cleaned.
   */
  @Transactional
  public DocumentEditor createUploadedDocument(
      int workspaceId,
      int opportunityId,
      String title,
      String html,
      byte[] bytes,
      DocumentEditorSourceEnum source)
      throws IOException, SQLException, Docx4JException {

    // The workspace id comes from the caller rather than the context, so it goes through the
    // base-class accessibility check before use.
    assertAccessibleWorkspace(workspaceId);
    String username = getContext().getUsername();

    opportunityService.assertOpportunityNotArchived(workspaceId, opportunityId);

    String validatedTitle = validateTitle(opportunityId, title);

    long fileSize = html.getBytes(StandardCharsets.UTF_8).length;

    String checksum = DocumentEditorUtil.sha256Hex(html);

    // A missing source defaults to VT_EDITOR, and the same resolved value is used both for saving
    // and for analysis.
    DocumentEditorSourceEnum resolvedSource =
        source != null ? source : DocumentEditorSourceEnum.VT_EDITOR;

    DocumentEditor documentEditor =
        saveDocument(
            workspaceId,
            username,
            validatedTitle,
            DocumentEditorUtil.cleanXhtml(html),
            bytes,
            opportunityId,
            fileSize,
            checksum,
            resolvedSource);

    NextgenDocument nextgenDocument =
        nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
    documentEditor.setFlowId(
        startDocumentAnalysis(
            username,
            workspaceId,
            nextgenDocument,
            opportunityId,
            EntityTypeEnum.OPPORTUNITY,
            html,
            resolvedSource));
    intercomService.sendUserEvent(username, IntercomEvents.ADD_DOC_OPPORTUNITY.toString(), new Date());

    recordDocumentEditingActivity(
        username,
        workspaceId,
        opportunityId,
        documentEditor.getId(),
        ActionType.CREATE,
        ActivityEventDescription.BD_CAPTURE_DOCUMENT_EDITING_CREATE_UPLOAD,
        validatedTitle);

    documentAddedNotifier.notifyDocumentsAddedBy(
        workspaceId, EntityType.OPPORTUNITY, opportunityId, username, 1, documentEditor.getId());

    return documentEditor;
  }

  /**
   * Adapts the argument order to the base-class saveDocument, which expects the opportunity id
   * after the checksum.
   */
  private DocumentEditor saveDocument(
      String createdByUsername,
      String title,
      String cleanedHtml,
      byte[] bytes,
      int opportunityId,
      long fileSize,
      String checksum,
      DocumentEditorSourceEnum source)
      throws IOException, Docx4JException {
    return super.saveDocument(
        createdByUsername,
        title,
        cleanedHtml,
        bytes,
        fileSize,
        checksum,
        opportunityId,
        source);
  }

  /**
   * Same adapter as above, for the base-class overload that also takes an explicit workspace id.
   */
  private DocumentEditor saveDocument(
      int workspaceId,
      String createdByUsername,
      String title,
      String cleanedHtml,
      byte[] bytes,
      int opportunityId,
      long fileSize,
      String checksum,
      DocumentEditorSourceEnum source)
      throws IOException, Docx4JException {
    return super.saveDocument(
        workspaceId,
        createdByUsername,
        title,
        cleanedHtml,
        bytes,
        fileSize,
        checksum,
        opportunityId,
        source);
  }

  /**
   * Writes one BD capture document-editing activity entry, with the document as the entity and the
   * opportunity as the owner.
   */
  private void recordDocumentEditingActivity(
      String username,
      int workspaceId,
      int opportunityId,
      int documentId,
      ActionType action,
      ActivityEventDescription description,
      String documentName) {
    // The description enum's text is used as a format string with the document name as its
    // argument. Map.of rejects a null value, so documentName must be non-null.
    activityLogService.record(
        ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.BD_CAPTURE)
            .subArea(SubArea.DOCUMENT_EDITING)
            .action(action)
            .description(String.format(description.description(), documentName))
            .entity(ActivityEntityType.DOCUMENT, documentId)
            .owner(ActivityEntityType.OPPORTUNITY, opportunityId)
            .metadata(Map.of(METADATA_NAME_KEY, documentName))
            .build());
  }

  /**
   * Deletes a document unless another user holds its lock. If no opportunity link is found in this
   * workspace, the archive check and the activity entry are skipped, but the delete is still
   * attempted.
   */
  @Transactional
  public void deleteNextgenDocument(int documentId) throws DocumentLockedException, SQLException {
    int workspaceId = getContext().getWorkspaceId();
    var opportunityId =
        opportunityDocsRepository.findOpportunityIdByDocumentId(workspaceId, documentId);
    opportunityId.ifPresent(
        oppId -> opportunityService.assertOpportunityNotArchived(workspaceId, oppId));
    NextgenDocument nextgenDocument =
        nextgenDocumentRepository.fetchNextgenDocument(documentId);
    // A null locked flag counts as unlocked, and the lock holder is taken to be updatedBy.
    // Example: locked=true, updatedBy "alice" and current user "bob" gives "Document is currently
    // locked by alice and cannot be deleted"; if bob were alice, the delete would go ahead.
    if (Boolean.TRUE.equals(nextgenDocument.getLocked())
        && !Objects.equals(nextgenDocument.getUpdatedBy(), getContext().getUsername())) {
      throw new DocumentLockedException(
          String.format(LOCK_DELETE_ERROR_MESSAGE, nextgenDocument.getUpdatedBy()));
    }
    getNextgenDocumentRepository().deleteOpportunityNextgenDocumentByIdAndWorkspaceId(documentId, workspaceId);

    // The name comes from the row read before the delete, so it is still available for the log
    // entry.
    opportunityId.ifPresent(
        oppId ->
            recordDocumentEditingActivity(
                getContext().getUsername(),
                workspaceId,
                oppId,
                documentId,
                ActionType.DELETE,
                ActivityEventDescription.DOCUMENT_EDITING_DELETE,
                nextgenDocument.getName()));
  }

  /**
   * Saves new editor content as a new version and restarts analysis. Passing the document id to
   * validateTitle excludes the document itself, so keeping its current title does not count as a
   * duplicate.
   */
  @Transactional
  public DocumentEditor updateDocumentContent(
      UpdateOpportunityDocumentContentRequest request)
      throws SQLException, DocumentLockedException, IOException, Docx4JException,
          DocumentNotFoundException {
    int opportunityId = request.getOpportunityId();
    opportunityService.assertOpportunityNotArchived(getContext().getWorkspaceId(), opportunityId);
    validateDocument(opportunityId, request.getDocumentId());

    String title =
        validateTitle(
            opportunityId,
            request.getTitle(),
            request.getDocumentId());

    // Stored content is the cleaned XHTML, while analysis below receives the uncleaned request
    // content.
    DocumentEditor documentEditor =
        updateDocumentContentCommon(
            request.getDocumentId(),
            title,
            DocumentEditorUtil.cleanXhtml(request.getContent()),
            request.getVersionComment(),
            request.getWatchWordListId(),
            request.getBasedOnVersionId());

    NextgenDocument nextgenDocument =
        nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
    documentEditor.setFlowId(
        startDocumentAnalysis(
            getContext().getUsername(),
            getContext().getWorkspaceId(),
            nextgenDocument,
            opportunityId,
            EntityTypeEnum.OPPORTUNITY,
            request.getContent()));
    Context ctx = getContext();
    intercomService.sendUserEvent(
        ctx.getUsername(), IntercomEvents.EDIT_DOC_OPPORTUNITY.toString(), new Date());

    recordDocumentEditingActivity(
        ctx.getUsername(),
        ctx.getWorkspaceId(),
        opportunityId,
        documentEditor.getId(),
        ActionType.UPDATE,
        ActivityEventDescription.BD_CAPTURE_DOCUMENT_EDITING_UPDATE,
        title);

    return documentEditor;
  }

  /**
   * Convenience overload that takes the workspace from the current context.
   */
  @Transactional
  public DocumentEditor uploadDocumentRevision(
      int opportunityId,
      int documentId,
      String html,
      DocumentEditorSourceEnum source,
      String versionId)
      throws SQLException, DocumentLockedException, IOException, Docx4JException,
          DocumentNotFoundException {
    return uploadDocumentRevision(
        getContext().getWorkspaceId(), opportunityId, documentId, html, source, versionId);
  }

  /**
   * Stores uploaded content as a revision of an existing document. The title is re-validated from
   * the stored name, so a revision never renames the document.
   */
  @Transactional
  public DocumentEditor uploadDocumentRevision(
      int workspaceId,
      int opportunityId,
      int documentId,
      String html,
      DocumentEditorSourceEnum source,
      String versionId)
      throws SQLException, DocumentLockedException, IOException, Docx4JException,
          DocumentNotFoundException {
    assertAccessibleWorkspace(workspaceId);
    String username = getContext().getUsername();
    opportunityService.assertOpportunityNotArchived(workspaceId, opportunityId);

    // Checks that the document is linked to this opportunity in this workspace and returns the
    // stored row, whose name is used as the title.
    NextgenDocument existing = validateDocument(workspaceId, opportunityId, documentId);
    String validatedTitle = validateTitle(opportunityId, existing.getName(), documentId);

    // Revisions with no source default to ADDIN, unlike new uploads, which default to VT_EDITOR.
    DocumentEditorSourceEnum resolvedSource =
        source != null ? source : DocumentEditorSourceEnum.ADDIN;

    // The empty string and null fill the version comment and watch-word list id, which the upload
    // path does not supply.
    DocumentEditor documentEditor =
        updateDocumentContentCommon(
            workspaceId,
            documentId,
            validatedTitle,
            DocumentEditorUtil.cleanXhtml(html),
            "",
            null,
            resolvedSource,
            versionId);

    NextgenDocument nextgenDocument =
        nextgenDocumentRepository.fetchNextgenDocument(documentEditor.getId());
    documentEditor.setFlowId(
        startDocumentAnalysis(
            username,
            workspaceId,
            nextgenDocument,
            opportunityId,
            EntityTypeEnum.OPPORTUNITY,
            html,
            resolvedSource));
    intercomService.sendUserEvent(username, IntercomEvents.EDIT_DOC_OPPORTUNITY.toString(), new Date());

    recordDocumentEditingActivity(
        username,
        workspaceId,
        opportunityId,
        documentId,
        ActionType.UPDATE,
        ActivityEventDescription.BD_CAPTURE_DOCUMENT_EDITING_UPDATE,
        validatedTitle);

    return documentEditor;
  }

  /**
   * A null exclusion id means every existing research document of the opportunity counts when
   * checking for a duplicate.
   */
  private String validateTitle(
      int opportunityId, String title) {
    return validateTitle(opportunityId, title, null);
  }

  /**
   * Returns the validated title, or throws IllegalArgumentException if another research-type
   * document of the opportunity already has it. excludeDocumentId lets an update keep its own
   * title.
   */
  private String validateTitle(
      int opportunityId, String title, Integer excludeDocumentId) {

    String trimmedTitle = super.validateTitleCommon(title);

    // This lookup is by opportunity id only; filtering to RESEARCH ids narrows the comparison to
    // documents this service manages.
    List<Integer> opportunityDocIds =
        opportunityDocsRepository.findDocumentIdsByOpportunityId(opportunityId);

    List<Integer> documentEditorIds =
        nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, opportunityDocIds);

    boolean duplicateExists =
        hasDuplicateTitle(opportunityId, documentEditorIds, trimmedTitle, excludeDocumentId);

    if (duplicateExists) {
      throw new IllegalArgumentException(
          "A document with the title '" + trimmedTitle + "' already exists");
    }
    return trimmedTitle;
  }

  /**
   * Read-only delegate to the base class; none of the read paths call the archive check.
   */
  public DocumentEditor getDocument(int opportunityId, int documentId)
      throws DocumentNotFoundException {
    return super.getDocumentCommon(opportunityId, documentId);
  }

  /**
   * Changing the source is a write, so the archive check runs before the base-class update.
   */
  @Transactional
  public DocumentEditor updateDocumentSource(
      int opportunityId, int documentId, DocumentEditorSourceEnum source)
      throws DocumentLockedException, DocumentNotFoundException {
    opportunityService.assertOpportunityNotArchived(getContext().getWorkspaceId(), opportunityId);
    return super.updateDocumentSourceCommon(opportunityId, documentId, source);
  }

  public List<DocumentEditor> getDocumentVersions(int opportunityId, int documentId)
      throws DocumentNotFoundException {
    return super.getDocumentVersionsCommon(opportunityId, documentId);
  }

  public DocumentEditor getDocumentVersion(int opportunityId, int documentId, int versionId)
      throws DocumentNotFoundException {
    return super.getDocumentVersionCommon(opportunityId, documentId, versionId);
  }

  /**
   * Two separate checks: first that the opportunity–document link exists within the workspace,
   * then that the document row itself exists. The different messages show which check failed.
   */
  @Override
  protected NextgenDocument validateDocument(
      int workspaceId, int opportunityId, int documentId) throws DocumentNotFoundException {
    if (!opportunityDocsRepository.documentIdExistsForOpportunityIdAndWorkspaceId(
        workspaceId, opportunityId, documentId)) {
      throw new DocumentNotFoundException(
          "Document not found for entity: " + opportunityId + ", document: " + documentId);
    }

    Optional<NextgenDocument> doc = nextgenDocumentRepository.findById(documentId);
    if (doc.isEmpty()) {
      throw new DocumentNotFoundException("Document not found: " + documentId);
    }

    return doc.get();
  }

  /**
   * Lists the opportunity's research-type documents in the current workspace; page and pageSize
   * may be null and are passed unchanged to the base-class paging.
   */
  public List<DocumentEditor> listDocuments(
      int opportunityId, Integer page, Integer pageSize) {
    int workspaceId = getContext().getWorkspaceId();
    List<Integer> opportunityDocIds =
        opportunityDocsRepository.findDocumentIdsByOpportunityIdAndWorkspaceId(workspaceId, opportunityId);

    List<Integer> documentEditorIds =
        nextGenDocumentTypesService.findNextGenDocIdsByType(DOCUMENT_TYPES, opportunityDocIds);

    return super.listDocumentsCommon(opportunityId, page, pageSize, documentEditorIds);
  }

  /**
   * The overrides from here on give the base class its collaborators; each one returns the
   * matching injected field.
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
   * The base class's locking goes through the opportunity-specific lock service.
   */
  @Override
  protected LockService getDocumentLockService() {
    return opportunityDocumentEditorLockService;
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

  /**
   * Returns the lazily resolved proxy, so the real image service is looked up at this point rather
   * than at startup.
   */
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
   * Tells the base class that documents handled here belong to opportunities.
   */
  @Override
  protected EntityTypeEnum getEntityType() {
    return EntityTypeEnum.OPPORTUNITY;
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
   * Links the new document to the opportunity and tags it RESEARCH. Both rows are needed for it to
   * appear in listDocuments and in title checks; workspaceId is not used here.
   */
  @Override
  protected void associateDocumentToEntity(int workspaceId, int entityId, int newDocumentId) {
    opportunityDocsRepository.createSaveNewOpportunityDocs(entityId, newDocumentId);
    nextGenDocumentTypesService.createSaveNewNextgenDocumentTypes(
        newDocumentId, DocumentTypeEnum.RESEARCH.name());
  }
}
