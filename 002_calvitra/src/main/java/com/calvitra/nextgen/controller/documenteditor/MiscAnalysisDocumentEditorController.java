/*
 * Serves documents that belong to a misc analysis and hands every operation to
 * MiscAnalysisDocumentEditorService. Documents appear in three listings: general, research and
 * proposal-writing. They can be created from a JSON request or from an uploaded DOCX, and the
 * add-in variants of the upload routes also carry a workspaceId. Every upload route scans the file
 * with VirusScanService, converts it to HTML through one of three convertDocxToHtml overloads, and
 * then stores it. The controller also exposes revisions, version history, an explicit lock toggle,
 * editing-presence tracking, archive-style deletion and HTML-to-DOCX export.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.calvitra.nextgen.domain.CreateMiscAnalysisDocumentRequest;
import com.calvitra.nextgen.domain.EditingPresenceRequest;
import com.calvitra.nextgen.domain.UpdateMiscAnalysisDocumentContentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.domain.enums.DocumentListSortEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.service.documenteditor.MiscAnalysisDocumentEditorService;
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

@Slf4j
@RestController
@RequiredArgsConstructor
@RequestMapping(value="/nextgen/document-editors/misc-analysis")
public class MiscAnalysisDocumentEditorController {

    /**
     * Each endpoint is a single call into this service; the controller adds only binding and the
     * response status.
     */
    private final MiscAnalysisDocumentEditorService miscAnalysisDocumentEditorService;
    private final VirusScanService virusScanService;

    /**
     * This creates a document from the JSON body alone. No file is involved, so no virus scan runs
     * on this path.
     */
    @PostMapping
    public ResponseEntity<DocumentEditor> createDocument(
            @RequestBody CreateMiscAnalysisDocumentRequest request)
            throws IOException, SQLException, Docx4JException {
        DocumentEditor created = miscAnalysisDocumentEditorService.createDocument(request);
        return ResponseEntity.ok(created);
    }

    /**
     * The scan must come first because its result is not checked: only a thrown exception stops an
     * unwanted file before conversion and storage. This route passes no source and calls the
     * four-argument createUploadedDocument.
     */
    @PostMapping(path = "/upload")
    public ResponseEntity<DocumentEditor> uploadDocument(
            @RequestParam Integer miscAnalysisId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title)
            throws IOException, SQLException, Docx4JException {
        virusScanService.scan(file);
        String html = miscAnalysisDocumentEditorService.convertDocxToHtml(file);
        DocumentEditor created = miscAnalysisDocumentEditorService.createUploadedDocument(miscAnalysisId, title, html, file.getBytes());
        return ResponseEntity.ok(created);
    }

    /**
     * page and pageSize bind as null when omitted, which leaves any paging defaults to the
     * service. The research and proposal-writing listings below bind these parameters the same
     * way.
     */
    @GetMapping
    public ResponseEntity<List<DocumentEditor>> listDocuments(
            @RequestParam Integer miscAnalysisId,
            @RequestParam(required = false) Integer page,
            @RequestParam(required = false) Integer pageSize) {
        List<DocumentEditor> documents = miscAnalysisDocumentEditorService.listDocuments(miscAnalysisId, page, pageSize);
        return ResponseEntity.ok(documents);
    }

    /**
     * This takes the same request type as createDocument but goes through the separate
     * proposal-writing create method.
     */
    @PostMapping(path = "/proposal-writing")
    public ResponseEntity<DocumentEditor> createProposalWritingDocument(
            @RequestBody CreateMiscAnalysisDocumentRequest request)
            throws IOException, SQLException, Docx4JException {
        DocumentEditor created = miscAnalysisDocumentEditorService.createProposalWritingDocument(request);
        return ResponseEntity.ok(created);
    }

    /**
     * The scan, convert and store order matches the general upload. The difference is an optional
     * source, which is passed to the proposal-writing create method.
     */
    @PostMapping(path = "/proposal-writing/upload")
    public ResponseEntity<DocumentEditor> uploadProposalWritingDocument(
            @RequestParam Integer miscAnalysisId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        virusScanService.scan(file);
        String html = miscAnalysisDocumentEditorService.convertDocxToHtml(file);
        DocumentEditor created = miscAnalysisDocumentEditorService.createUploadedProposalWritingDocument(miscAnalysisId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    @GetMapping(path = "/research")
    public ResponseEntity<List<DocumentEditor>> listResearchDocuments(
            @RequestParam Integer miscAnalysisId,
            @RequestParam(required = false) Integer page,
            @RequestParam(required = false) Integer pageSize) {
        List<DocumentEditor> documents = miscAnalysisDocumentEditorService.listResearchDocuments(miscAnalysisId, page, pageSize);
        return ResponseEntity.ok(documents);
    }

    /**
     * Of the three listings, only this one accepts sortBy. It is optional and reaches the service
     * as null when absent.
     */
    @GetMapping(path = "/proposal-writing")
    public ResponseEntity<List<DocumentEditor>> listProposalWritingDocuments(
            @RequestParam Integer miscAnalysisId,
            @RequestParam(required = false) Integer page,
            @RequestParam(required = false) Integer pageSize,
            @RequestParam(required = false) DocumentListSortEnum sortBy) {
        List<DocumentEditor> documents = miscAnalysisDocumentEditorService.listProposalWritingDocuments(miscAnalysisId, page, pageSize, sortBy);
        return ResponseEntity.ok(documents);
    }

    @GetMapping(path="/{id}")
    public ResponseEntity<DocumentEditor> getDocument(@PathVariable("id") int docId,
                                                      @RequestParam Integer miscAnalysisId) throws DocumentNotFoundException {
        DocumentEditor dto = miscAnalysisDocumentEditorService.getDocument(miscAnalysisId, docId);
        return ResponseEntity.ok(dto);
    }

    /**
     * source is required and is bound by enum constant name, so a value that matches no constant
     * is rejected before the service runs. A DocumentLockedException from the service propagates
     * unchanged.
     */
    @PutMapping(path = "/{id}/source")
    public ResponseEntity<DocumentEditor> updateDocumentSource(@PathVariable("id") int documentId,
                                                               @RequestParam Integer miscAnalysisId,
                                                               @RequestParam DocumentEditorSourceEnum source)
            throws DocumentLockedException, DocumentNotFoundException {
        DocumentEditor updated = miscAnalysisDocumentEditorService.updateDocumentSource(miscAnalysisId, documentId, source);
        return ResponseEntity.ok(updated);
    }

    /**
     * The whole JSON body goes to updateDocumentContent, which returns the updated document. The
     * IOException and Docx4JException it declares mean DOCX processing can also fail on this path.
     */
    @PostMapping(path = "/create-revision")
    public ResponseEntity<DocumentEditor> updateDocumentContent(@RequestBody UpdateMiscAnalysisDocumentContentRequest request)
            throws SQLException, DocumentLockedException, IOException, Docx4JException, DocumentNotFoundException {
        DocumentEditor updated = miscAnalysisDocumentEditorService.updateDocumentContent(request);
        return ResponseEntity.ok(updated);
    }

    /**
     * The document is identified by id alone, with no miscAnalysisId. The fixed reply text reports
     * it as archived, and a LockedException from the service propagates to the caller.
     */
    @DeleteMapping(path="/{id}")
    public ResponseEntity<String> deleteDocument(@PathVariable("id") int id) throws SQLException, LockedException {
        miscAnalysisDocumentEditorService.deleteNextgenDocument(id);
        return ResponseEntity.ok("Document archived");
    }

    /**
     * As in the contract export, the optional ids may be null. The service writes the DOCX into
     * the servlet response, so the returned entity carries no body.
     */
    @PostMapping(path = "/export")
    public ResponseEntity<String> exportToDocx(
            @RequestParam String title,
            @RequestParam String html,
            @RequestParam(required = false) Integer documentId,
            @RequestParam(required = false) Integer entityId,
            @RequestParam(required = false) Integer templateId,
            HttpServletResponse response) {
        miscAnalysisDocumentEditorService.exportHtmlToDocx(title, html, documentId, entityId, templateId, response);
        return ResponseEntity.ok().build();
    }

    /**
     * This returns a list of DocumentEditor entries for the document, scoped by the miscAnalysisId
     * query parameter.
     */
    @GetMapping(path="/{id}/versions")
    public ResponseEntity<List<DocumentEditor>> getDocumentVersions(@PathVariable("id") int docId,
                                                                    @RequestParam Integer miscAnalysisId) throws DocumentNotFoundException {
        List<DocumentEditor> versions = miscAnalysisDocumentEditorService.getDocumentVersions(miscAnalysisId, docId);
        return ResponseEntity.ok(versions);
    }

    /**
     * The document id and the version id are both path variables, while miscAnalysisId comes as a
     * query parameter.
     */
    @GetMapping(path="/{id}/version/{versionId}")
    public ResponseEntity<DocumentEditor> getDocumentVersion(@PathVariable("id") int docId,
                                                             @PathVariable("versionId") int versionId,
                                                             @RequestParam Integer miscAnalysisId) throws DocumentNotFoundException {
        DocumentEditor dto = miscAnalysisDocumentEditorService.getDocumentVersion(miscAnalysisId, docId, versionId);
        return ResponseEntity.ok(dto);
    }

    /**
     * Locking and unlocking share lockDocument and differ only in the boolean flag: true here,
     * false below. Both are GET requests that take docId as a query parameter and return an empty
     * 200.
     */
    @GetMapping(path = "/document/lock")
    public ResponseEntity<String> lockDocument(@RequestParam Integer docId) throws SQLException, LockedException {
        miscAnalysisDocumentEditorService.lockDocument(docId, true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/document/unlock")
    public ResponseEntity<String> unlockDocument(@RequestParam Integer docId) throws SQLException, LockedException {
        miscAnalysisDocumentEditorService.lockDocument(docId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * Only the converted HTML reaches uploadDocumentRevision. Unlike the create-style uploads, the
     * raw file bytes are not passed, and versionId may be null.
     */
    @PostMapping(path = "/addin-upload-revision")
    public ResponseEntity<DocumentEditor> uploadDocumentRevisionForAddin(
            @RequestParam Integer workspaceId,
            @RequestParam Integer miscAnalysisId,
            @RequestParam Integer documentId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source,
            @RequestParam(value = "versionId", required = false) String versionId)
            throws IOException, SQLException, Docx4JException, DocumentLockedException, DocumentNotFoundException {
        virusScanService.scan(file);
        String html = miscAnalysisDocumentEditorService.convertDocxToHtml(file, workspaceId, documentId);
        DocumentEditor updated = miscAnalysisDocumentEditorService.uploadDocumentRevision(workspaceId, miscAnalysisId, documentId, html, source, versionId);
        return ResponseEntity.ok(updated);
    }

    /**
     * Only instanceId is read from the body; the path and query ids identify the document it
     * applies to.
     */
    @PostMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> recordEditingPresence(
            @RequestParam Integer workspaceId,
            @RequestParam Integer miscAnalysisId,
            @PathVariable Integer docId,
            @RequestBody EditingPresenceRequest request) throws SQLException, DocumentNotFoundException {
        miscAnalysisDocumentEditorService.recordEditingPresence(workspaceId, miscAnalysisId, docId, request.instanceId());
        return ResponseEntity.ok().build();
    }

    /**
     * The instance UUID comes as a query parameter here rather than in a body, and success returns
     * 204 rather than 200.
     */
    @DeleteMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> releaseEditingPresence(
            @RequestParam Integer workspaceId,
            @RequestParam Integer miscAnalysisId,
            @PathVariable Integer docId,
            @RequestParam UUID instanceId) throws SQLException, DocumentNotFoundException {
        miscAnalysisDocumentEditorService.releaseEditingPresence(workspaceId, miscAnalysisId, docId, instanceId);
        return ResponseEntity.noContent().build();
    }

    /**
     * The call returns nothing, so an empty 200 only means the service threw nothing. A missing or
     * unavailable document is reported through the exception it throws.
     */
    @GetMapping(path = "/{docId}/availability")
    public ResponseEntity<Void> checkAvailability(
            @RequestParam Integer workspaceId,
            @RequestParam Integer miscAnalysisId,
            @PathVariable Integer docId) throws SQLException, DocumentNotFoundException {
        miscAnalysisDocumentEditorService.assertDocumentAvailable(workspaceId, miscAnalysisId, docId);
        return ResponseEntity.ok().build();
    }

    /**
     * In this add-in variant, the two-argument converter receives workspaceId. The six-argument
     * createUploadedDocument overload then takes workspaceId and source on top of what the plain
     * upload passes.
     */
    @PostMapping(path = "/addin-upload")
    public ResponseEntity<DocumentEditor> uploadDocumentForAddin(
            @RequestParam Integer workspaceId,
            @RequestParam Integer miscAnalysisId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        virusScanService.scan(file);
        String html = miscAnalysisDocumentEditorService.convertDocxToHtml(file, workspaceId);
        DocumentEditor created = miscAnalysisDocumentEditorService.createUploadedDocument(workspaceId, miscAnalysisId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    /**
     * This matches the add-in upload above but stores the file through the proposal-writing create
     * overload, which also takes workspaceId and source.
     */
    @PostMapping(path = "/addin-proposal-writing-upload")
    public ResponseEntity<DocumentEditor> uploadProposalWritingDocumentForAddin(
            @RequestParam Integer workspaceId,
            @RequestParam Integer miscAnalysisId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        virusScanService.scan(file);
        String html = miscAnalysisDocumentEditorService.convertDocxToHtml(file, workspaceId);
        DocumentEditor created = miscAnalysisDocumentEditorService.createUploadedProposalWritingDocument(workspaceId, miscAnalysisId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }
}
