/*
 * Serves the proposal document editor over HTTP, delegating each endpoint to the proposal
 * document-editor service and wrapping the result in a ResponseEntity. File uploads from the
 * browser and from the add-in are virus-scanned, converted from DOCX to HTML, and then stored as a
 * new document or a revision, in that order. Lock state is toggled through one service method with
 * a boolean flag, and per-instance editing presence can be recorded, released and checked. Unlike
 * the opportunity controller, every endpoint here that takes a proposal id requires it, and
 * listing accepts a sort option.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.calvitra.nextgen.domain.CreateProposalDocumentRequest;
import com.calvitra.nextgen.domain.EditingPresenceRequest;
import com.calvitra.nextgen.domain.UpdateProposalDocumentContentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentListSortEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.service.documenteditor.ProposalDocumentEditorService;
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
 * Spring builds this controller through the Lombok-generated constructor, which takes both final
 * fields. It holds no mutable state of its own.
 */
@Slf4j
@RestController
@RequestMapping("/nextgen/document-editors/proposal")
@RequiredArgsConstructor
public class ProposalDocumentEditorController {

    /**
     * Every handler funnels into this service. The checked exceptions it declares are rethrown to
     * the framework untouched.
     */
    private final ProposalDocumentEditorService proposalDocumentEditorService;
    /**
     * Consulted only in the three file-upload handlers.
     */
    private final VirusScanService virusScanService;

    /**
     * This is the JSON-only creation path. With no file attached there is nothing to scan, and the
     * created DTO is returned with 200.
     */
    @PostMapping
    public ResponseEntity<DocumentEditor> createDocument(@RequestBody CreateProposalDocumentRequest request) throws IOException, SQLException, Docx4JException {
        DocumentEditor created = proposalDocumentEditorService.createDocument(request);
        return ResponseEntity.ok(created);
    }

    /**
     * proposalId is mandatory here, so a request without it fails parameter binding before any
     * scanning or conversion. title and source may be absent and reach the service as null.
     */
    @PostMapping(path = "/upload")
    public ResponseEntity<DocumentEditor> uploadDocument(@RequestParam Integer proposalId,
                                                         @RequestPart("file") MultipartFile file,
                                                         @RequestParam(value = "title", required = false) String title,
                                                         @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Must stay ahead of convertDocxToHtml: an exception here stops the request before the
        // file is converted or stored.
        virusScanService.scan(file);
        String html = proposalDocumentEditorService.convertDocxToHtml(file);
        // The raw bytes are passed together with the HTML, so the service receives both
        // representations of the same upload.
        DocumentEditor created = proposalDocumentEditorService.createUploadedDocument(proposalId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    /**
     * sortBy binds by enum constant name, so an unknown value fails conversion. An absent value
     * arrives as null, alongside null page and pageSize when those are omitted.
     */
    @GetMapping
    public ResponseEntity<List<DocumentEditor>> listDocuments(@RequestParam Integer proposalId, @RequestParam(required = false) Integer page, @RequestParam(required = false) Integer pageSize, @RequestParam(required = false) DocumentListSortEnum sortBy) {
        List<DocumentEditor> documents = proposalDocumentEditorService.listDocuments(proposalId, page, pageSize, sortBy);
        return ResponseEntity.ok(documents);
    }

    /**
     * Both the path id and the proposal id reach the service. A DocumentNotFoundException from it
     * propagates to the caller.
     */
    @GetMapping(path = "/{id}")
    public ResponseEntity<DocumentEditor> getDocument(@PathVariable("id") int docId, @RequestParam Integer proposalId) throws DocumentNotFoundException {
        DocumentEditor dto = proposalDocumentEditorService.getDocument(proposalId, docId);
        return ResponseEntity.ok(dto);
    }

    /**
     * source is required here, unlike on the uploads. The service may refuse with
     * DocumentLockedException, which propagates without an updated DTO.
     */
    @PutMapping(path = "/{id}/source")
    public ResponseEntity<DocumentEditor> updateDocumentSource(@PathVariable("id") int documentId, @RequestParam Integer proposalId, @RequestParam DocumentEditorSourceEnum source) throws DocumentLockedException, DocumentNotFoundException {
        DocumentEditor updated = proposalDocumentEditorService.updateDocumentSource(proposalId, documentId, source);
        return ResponseEntity.ok(updated);
    }

    /**
     * The request body alone identifies the proposal and the document; nothing from the path or
     * query string is merged in.
     */
    @PostMapping(path = "/create-revision")
    public ResponseEntity<DocumentEditor> updateDocumentContent(@RequestBody UpdateProposalDocumentContentRequest request) throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        DocumentEditor updated = proposalDocumentEditorService.updateDocumentContent(request);
        return ResponseEntity.ok(updated);
    }

    /**
     * Scoped by document id only. "Document archived" is returned as plain text once the service
     * returns, and any SQLException or LockedException propagates before that.
     */
    @DeleteMapping(path = "/{id}")
    public ResponseEntity<String> deleteDocument(@PathVariable("id") int id) throws SQLException, LockedException {
        proposalDocumentEditorService.deleteNextgenDocument(id);
        return ResponseEntity.ok("Document archived");
    }

    /**
     * The response object is passed down to the service, and this method returns only an empty 200
     * entity. The export output therefore depends on what the service writes to that response.
     */
    @PostMapping(path = "/export")
    public ResponseEntity<String> exportToDocx(@RequestParam String title, @RequestParam String html, @RequestParam(required = false) Integer documentId, @RequestParam(required = false) Integer entityId, @RequestParam(required = false) Integer templateId, HttpServletResponse response) {
        proposalDocumentEditorService.exportHtmlToDocx(title, html, documentId, entityId, templateId, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Returns the version list for one document in whatever order the service produces.
     */
    @GetMapping(path = "/{id}/versions")
    public ResponseEntity<List<DocumentEditor>> getDocumentVersions(@PathVariable("id") int docId, @RequestParam Integer proposalId) throws DocumentNotFoundException {
        List<DocumentEditor> versions = proposalDocumentEditorService.getDocumentVersions(proposalId, docId);
        return ResponseEntity.ok(versions);
    }

    /**
     * Both ids are path segments bound as int, so non-numeric values fail binding before the
     * service call.
     */
    @GetMapping(path = "/{id}/version/{versionId}")
    public ResponseEntity<DocumentEditor> getDocumentVersion(@PathVariable("id") int docId, @PathVariable("versionId") int versionId, @RequestParam Integer proposalId) throws DocumentNotFoundException {
        DocumentEditor dto = proposalDocumentEditorService.getDocumentVersion(proposalId, docId, versionId);
        return ResponseEntity.ok(dto);
    }

    /**
     * Lock is exposed as a GET and forwards true as the lock flag. The body stays empty on
     * success.
     */
    @GetMapping(path = "/document/lock")
    public ResponseEntity<String> lockDocument(@RequestParam Integer docId) throws SQLException, LockedException {
        proposalDocumentEditorService.lockDocument(docId, true);
        return ResponseEntity.ok().build();
    }

    /**
     * Passes false to the same lockDocument call. A LockedException from it replaces the empty
     * 200.
     */
    @GetMapping(path = "/document/unlock")
    public ResponseEntity<String> unlockDocument(@RequestParam Integer docId) throws SQLException, LockedException {
        proposalDocumentEditorService.lockDocument(docId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * The add-in upload differs from the browser upload by the required workspaceId, which flows
     * into the workspace-aware conversion and create overloads.
     */
    @PostMapping(path = "/addin-upload")
    public ResponseEntity<DocumentEditor> uploadDocumentForAddin(@RequestParam Integer workspaceId,
                                                                 @RequestParam Integer proposalId,
                                                                 @RequestPart("file") MultipartFile file,
                                                                 @RequestParam(value = "title", required = false) String title,
                                                                 @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // The scan runs first, as on every upload path, before the file is given to the converter.
        virusScanService.scan(file);
        String html = proposalDocumentEditorService.convertDocxToHtml(file, workspaceId);
        DocumentEditor created = proposalDocumentEditorService.createUploadedDocument(workspaceId, proposalId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    /**
     * All three ids are required for an add-in revision. versionId is an optional string forwarded
     * as given.
     */
    @PostMapping(path = "/addin-upload-revision")
    public ResponseEntity<DocumentEditor> uploadDocumentRevisionForAddin(@RequestParam Integer workspaceId,
                                                                         @RequestParam Integer proposalId,
                                                                         @RequestParam Integer documentId,
                                                                         @RequestPart("file") MultipartFile file,
                                                                         @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source,
                                                                         @RequestParam(value = "versionId", required = false) String versionId) throws IOException, SQLException, Docx4JException, DocumentLockedException, DocumentNotFoundException {
        virusScanService.scan(file);
        // The conversion also receives the target document id. The revision call gets only the
        // HTML, never the raw file bytes.
        String html = proposalDocumentEditorService.convertDocxToHtml(file, workspaceId, documentId);
        DocumentEditor updated = proposalDocumentEditorService.uploadDocumentRevision(workspaceId, proposalId, documentId, html, source, versionId);
        return ResponseEntity.ok(updated);
    }

    /**
     * The instance UUID is taken from the JSON body through instanceId() and passed along with the
     * three ids.
     */
    @PostMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> recordEditingPresence(@RequestParam Integer workspaceId,
                                                      @RequestParam Integer proposalId,
                                                      @PathVariable Integer docId,
                                                      @RequestBody EditingPresenceRequest request)
            throws SQLException, DocumentNotFoundException {
        proposalDocumentEditorService.recordEditingPresence(workspaceId, proposalId, docId, request.instanceId());
        return ResponseEntity.ok().build();
    }

    /**
     * Release takes the instance UUID from the query string, and a string that is not a valid UUID
     * fails binding. Success answers 204 with no body.
     */
    @DeleteMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> releaseEditingPresence(@RequestParam Integer workspaceId,
                                                       @RequestParam Integer proposalId,
                                                       @PathVariable Integer docId,
                                                       @RequestParam UUID instanceId)
            throws SQLException, DocumentNotFoundException {
        proposalDocumentEditorService.releaseEditingPresence(workspaceId, proposalId, docId, instanceId);
        return ResponseEntity.noContent().build();
    }

    /**
     * The answer carries no body: 200 means assertDocumentAvailable returned, and any exception it
     * throws propagates in place of that status.
     */
    @GetMapping(path = "/{docId}/availability")
    public ResponseEntity<Void> checkAvailability(@RequestParam Integer workspaceId,
                                                  @RequestParam Integer proposalId,
                                                  @PathVariable Integer docId) throws SQLException, DocumentNotFoundException {
        proposalDocumentEditorService.assertDocumentAvailable(workspaceId, proposalId, docId);
        return ResponseEntity.ok().build();
    }

}
