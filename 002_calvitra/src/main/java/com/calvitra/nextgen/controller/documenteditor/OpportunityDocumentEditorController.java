/*
 * Exposes HTTP endpoints under the opportunity document-editor path and hands each request to the
 * opportunity document-editor service, returning its result or a fixed acknowledgement. Uploads
 * from the web form or the add-in pass through the virus scanner first. The DOCX is then converted
 * to HTML, and only after that is it stored as a new document or a revision. Lock and unlock share
 * one service method, told apart by a boolean. Editing presence is recorded and released per
 * client instance UUID and can be checked through the availability endpoint. The controller keeps
 * no state of its own beyond the two injected services.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.calvitra.nextgen.domain.CreateOpportunityDocumentRequest;
import com.calvitra.nextgen.domain.EditingPresenceRequest;
import com.calvitra.nextgen.domain.UpdateOpportunityDocumentContentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.service.documenteditor.OpportunityDocumentEditorService;
import com.calvitra.security.VirusScanService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Lombok generates a constructor over the two final fields, and Spring injects both services
 * through it.
 */
@Slf4j
@RestController
@RequestMapping("/nextgen/document-editors/opportunity")
@RequiredArgsConstructor
public class OpportunityDocumentEditorController {

    /**
     * This is the single collaborator for all document logic. Every handler below delegates to it
     * and lets its checked exceptions propagate unchanged.
     */
    private final OpportunityDocumentEditorService opportunityDocumentEditorService;
    /**
     * Used only by the three upload handlers, each of which calls it before the file is handed to
     * the converter.
     */
    private final VirusScanService virusScanService;

    /**
     * Creates a document from a JSON body. No virus scan runs here because no file is received,
     * and the DTO the service returns is sent back as-is with status 200.
     */
    @PostMapping
    public ResponseEntity<DocumentEditor> createDocument(@RequestBody CreateOpportunityDocumentRequest request) throws IOException, SQLException, Docx4JException {
        DocumentEditor created = opportunityDocumentEditorService.createDocument(request);
        return ResponseEntity.ok(created);
    }

    /**
     * opportunityId, title and source are all optional, so each may reach the service as null.
     * Only the multipart part named "file" is mandatory.
     */
    @PostMapping(path = "/upload")
    public ResponseEntity<DocumentEditor> uploadDocument(@RequestParam(required = false) Integer opportunityId,
                                                         @RequestPart("file") MultipartFile file,
                                                         @RequestParam(value = "title", required = false) String title,
                                                         @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Scanning must come first: if it throws, neither the conversion nor the create call below
        // runs, so nothing from the file is passed on for storage.
        virusScanService.scan(file);
        String html = opportunityDocumentEditorService.convertDocxToHtml(file);
        // The service is handed both the converted HTML and the raw uploaded bytes, read from the
        // multipart file after conversion.
        DocumentEditor created = opportunityDocumentEditorService.createUploadedDocument(opportunityId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    /**
     * opportunityId is a required primitive, so a missing value fails request binding before the
     * service is called. page and pageSize are optional and passed through as null when absent,
     * which leaves any defaulting to the service.
     */
    @GetMapping
    public ResponseEntity<List<DocumentEditor>> listDocuments(@RequestParam int opportunityId, @RequestParam(required = false) Integer page, @RequestParam(required = false) Integer pageSize) {
        List<DocumentEditor> documents = opportunityDocumentEditorService.listDocuments(opportunityId, page, pageSize);
        return ResponseEntity.ok(documents);
    }

    /**
     * The document id comes from the path and the opportunity id from the required query
     * parameter. A DocumentNotFoundException from the service propagates to the caller instead of
     * a 200.
     */
    @GetMapping(path = "/{id}")
    public ResponseEntity<DocumentEditor> getDocument(@PathVariable("id") int docId, @RequestParam Integer opportunityId) throws DocumentNotFoundException {
        DocumentEditor dto = opportunityDocumentEditorService.getDocument(opportunityId, docId);
        return ResponseEntity.ok(dto);
    }

    /**
     * Changes only the source value of a document. A DocumentLockedException from the service
     * passes through, so no updated DTO is returned in that case.
     */
    @PutMapping(path = "/{id}/source")
    public ResponseEntity<DocumentEditor> updateDocumentSource(@PathVariable("id") int documentId, @RequestParam Integer opportunityId, @RequestParam DocumentEditorSourceEnum source) throws DocumentLockedException, DocumentNotFoundException {
        DocumentEditor updated = opportunityDocumentEditorService.updateDocumentSource(opportunityId, documentId, source);
        return ResponseEntity.ok(updated);
    }

    /**
     * Mapped as POST /create-revision. The whole request body, including whatever ids it carries,
     * is forwarded untouched to the service.
     */
    @PostMapping(path = "/create-revision")
    public ResponseEntity<DocumentEditor> updateDocumentContent(@RequestBody UpdateOpportunityDocumentContentRequest request) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        DocumentEditor updated = opportunityDocumentEditorService.updateDocumentContent(request);
        return ResponseEntity.ok(updated);
    }

    /**
     * Takes only the document id, with no opportunity id. The fixed reply text is sent only when
     * the service call returns; an SQLException or LockedException propagates instead.
     */
    @DeleteMapping(path = "/{id}")
    public ResponseEntity<String> deleteDocument(@PathVariable("id") int id) throws SQLException, LockedException {
        opportunityDocumentEditorService.deleteNextgenDocument(id);
        return ResponseEntity.ok("Document archived");
    }

    /**
     * All inputs, including the full HTML, arrive as request parameters. The servlet response is
     * handed to the service, and this method itself contributes only an empty 200 entity, so any
     * file output depends on what the service writes to that response.
     */
    @PostMapping(path = "/export")
    public ResponseEntity<String> exportToDocx(@RequestParam String title,
                                               @RequestParam String html,
                                               @RequestParam(required = false) Integer documentId,
                                               @RequestParam(required = false) Integer entityId,
                                               @RequestParam(required = false) Integer templateId,
                                               HttpServletResponse response) {
        opportunityDocumentEditorService.exportHtmlToDocx(title, html, documentId, entityId, templateId, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Returns the list of versions the service produces for the document, scoped by the required
     * opportunity id.
     */
    @GetMapping(path = "/{id}/versions")
    public ResponseEntity<List<DocumentEditor>> getDocumentVersions(@PathVariable("id") int docId, @RequestParam int opportunityId) throws DocumentNotFoundException {
        List<DocumentEditor> versions = opportunityDocumentEditorService.getDocumentVersions(opportunityId, docId);
        return ResponseEntity.ok(versions);
    }

    /**
     * versionId is bound as an int from the path, so a non-numeric segment fails binding before
     * the service is called.
     */
    @GetMapping(path = "/{id}/version/{versionId}")
    public ResponseEntity<DocumentEditor> getDocumentVersion(@PathVariable("id") int docId, @PathVariable("versionId") int versionId, @RequestParam int opportunityId) throws DocumentNotFoundException {
        DocumentEditor dto = opportunityDocumentEditorService.getDocumentVersion(opportunityId, docId, versionId);
        return ResponseEntity.ok(dto);
    }

    /**
     * Lock and unlock are GET requests that both call lockDocument and differ only in the boolean,
     * which is true here.
     */
    @GetMapping(path = "/document/lock")
    public ResponseEntity<String> lockDocument(@RequestParam Integer docId) throws SQLException, LockedException {
        opportunityDocumentEditorService.lockDocument(docId, true);
        return ResponseEntity.ok().build();
    }

    /**
     * Makes the same service call as the lock endpoint but with false. A LockedException from the
     * service propagates rather than returning 200.
     */
    @GetMapping(path = "/document/unlock")
    public ResponseEntity<String> unlockDocument(@RequestParam Integer docId) throws SQLException, LockedException {
        opportunityDocumentEditorService.lockDocument(docId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * This is the add-in variant of upload. workspaceId is required and is passed to both the
     * conversion and the create call, which use different overloads from the web upload.
     * opportunityId stays optional.
     */
    @PostMapping(path = "/addin-upload")
    public ResponseEntity<DocumentEditor> uploadDocumentForAddin(@RequestParam Integer workspaceId,
                                                                 @RequestParam(required = false) Integer opportunityId,
                                                                 @RequestPart("file") MultipartFile file,
                                                                 @RequestParam(value = "title", required = false) String title,
                                                                 @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // As in the web upload, the scan runs before the converter receives the file.
        virusScanService.scan(file);
        String html = opportunityDocumentEditorService.convertDocxToHtml(file, workspaceId);
        DocumentEditor created = opportunityDocumentEditorService.createUploadedDocument(workspaceId, opportunityId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    /**
     * Targets an existing document, so documentId and opportunityId are required here. versionId
     * is an optional string passed through unparsed.
     */
    @PostMapping(path = "/addin-upload-revision")
    public ResponseEntity<DocumentEditor> uploadDocumentRevisionForAddin(@RequestParam Integer workspaceId,
                                                                         @RequestParam Integer opportunityId,
                                                                         @RequestParam Integer documentId,
                                                                         @RequestPart("file") MultipartFile file,
                                                                         @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source,
                                                                         @RequestParam(value = "versionId", required = false) String versionId) throws IOException, SQLException, Docx4JException, DocumentLockedException, DocumentNotFoundException {
        virusScanService.scan(file);
        // The conversion overload also receives the document id. Only the resulting HTML, not the
        // raw bytes, goes to uploadDocumentRevision.
        String html = opportunityDocumentEditorService.convertDocxToHtml(file, workspaceId, documentId);
        DocumentEditor updated = opportunityDocumentEditorService.uploadDocumentRevision(workspaceId, opportunityId, documentId, html, source, versionId);
        return ResponseEntity.ok(updated);
    }

    /**
     * Records the client instance named in the body against the workspace, opportunity and
     * document ids. The instance UUID is read through request.instanceId().
     */
    @PostMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> recordEditingPresence(@RequestParam Integer workspaceId,
                                                      @RequestParam Integer opportunityId,
                                                      @PathVariable Integer docId,
                                                      @RequestBody EditingPresenceRequest request)
            throws SQLException, DocumentNotFoundException {
        opportunityDocumentEditorService.recordEditingPresence(workspaceId, opportunityId, docId, request.instanceId());
        return ResponseEntity.ok().build();
    }

    /**
     * Unlike recording, release takes the instance UUID from a query parameter, so a malformed
     * UUID fails binding. Success answers 204 No Content.
     */
    @DeleteMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> releaseEditingPresence(@RequestParam Integer workspaceId,
                                                       @RequestParam Integer opportunityId,
                                                       @PathVariable Integer docId,
                                                       @RequestParam UUID instanceId)
            throws SQLException, DocumentNotFoundException {
        opportunityDocumentEditorService.releaseEditingPresence(workspaceId, opportunityId, docId, instanceId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Availability is signalled only by status: an empty 200 when assertDocumentAvailable returns,
     * otherwise its exception propagates and no 200 is sent.
     */
    @GetMapping(path = "/{docId}/availability")
    public ResponseEntity<Void> checkAvailability(@RequestParam Integer workspaceId,
                                                  @RequestParam Integer opportunityId,
                                                  @PathVariable Integer docId) throws SQLException, DocumentNotFoundException {
        opportunityDocumentEditorService.assertDocumentAvailable(workspaceId, opportunityId, docId);
        return ResponseEntity.ok().build();
    }

}
