/*
 * REST endpoints under /nextgen/document-editors/contract for working with a contract's editor
 * documents: listing and fetching them, changing their source, turning an uploaded DOCX into a new
 * document or a revision, exporting HTML back to DOCX, and tracking which editor instances are
 * present on a document. Each handler only binds request data and delegates to
 * ContractDocumentEditorService, which does the lookups, conversion and lock checks. Service
 * exceptions such as DocumentNotFoundException or DocumentLockedException leave the handler
 * unchanged. Presence is recorded with POST and released with DELETE carrying the same instanceId.
 * Availability is checked with GET.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.calvitra.nextgen.domain.EditingPresenceRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.service.documenteditor.ContractDocumentEditorService;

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

@RestController
@RequestMapping("/nextgen/document-editors/contract")
@RequiredArgsConstructor
@Slf4j
public class ContractDocumentEditorController {

    private final ContractDocumentEditorService contractDocumentEditorService;

    /**
     * Only contractId is required; page and pageSize arrive as null when omitted and are handed to
     * the service that way, so any paging default is decided there.
     */
    @GetMapping
    public ResponseEntity<List<DocumentEditor>> listDocuments(@RequestParam int contractId,
                                                              @RequestParam(required = false) Integer page,
                                                              @RequestParam(required = false) Integer pageSize) {
        List<DocumentEditor> documents = contractDocumentEditorService.listDocuments(contractId, page, pageSize);
        return ResponseEntity.ok(documents);
    }

    @GetMapping(path = "/{id}")
    public ResponseEntity<DocumentEditor> getDocument(@PathVariable("id") int docId,
                                                      @RequestParam Integer contractId)
            throws DocumentNotFoundException {
        // The service takes the contract id first and the path id second, the reverse of the
        // parameter order here.
        DocumentEditor dto = contractDocumentEditorService.getDocument(contractId, docId);
        return ResponseEntity.ok(dto);
    }

    /**
     * The source parameter is bound to DocumentEditorSourceEnum by constant name, so a value that
     * is not a constant fails binding before the service is called.
     */
    @PutMapping(path = "/{id}/source")
    public ResponseEntity<DocumentEditor> updateDocumentSource(@PathVariable("id") int documentId,
                                                               @RequestParam Integer contractId,
                                                               @RequestParam DocumentEditorSourceEnum source)
            throws DocumentLockedException, DocumentNotFoundException {
        DocumentEditor updated = contractDocumentEditorService.updateDocumentSource(contractId, documentId, source);
        return ResponseEntity.ok(updated);
    }

    @PostMapping(path = "/upload")
    public ResponseEntity<DocumentEditor> uploadDocument(
            @RequestParam Integer contractId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Conversion runs first, so if it throws, createUploadedDocument is never reached. On
        // success, the new document gets both the converted HTML and the raw bytes of the uploaded
        // file.
        String html = contractDocumentEditorService.convertDocxToHtml(file);
        DocumentEditor created = contractDocumentEditorService.createUploadedDocument(contractId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    /**
     * Title and HTML come in as request parameters, not a JSON body; documentId, entityId and
     * templateId are optional and reach the service as null when absent.
     */
    @PostMapping(path = "/export")
    public ResponseEntity<String> exportToDocx(
            @RequestParam String title,
            @RequestParam String html,
            @RequestParam(required = false) Integer documentId,
            @RequestParam(required = false) Integer entityId,
            @RequestParam(required = false) Integer templateId,
            HttpServletResponse response) {
        contractDocumentEditorService.exportHtmlToDocx(title, html, documentId, entityId, templateId, response);
        // The response already carries the DOCX, so nothing more is written to it.
        return ResponseEntity.ok().build();
    }

    @PostMapping(path = "/addin-upload-revision")
    public ResponseEntity<DocumentEditor> uploadDocumentRevisionForAddin(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @RequestParam Integer documentId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source,
            @RequestParam(value = "versionId", required = false) String versionId) throws IOException, SQLException, Docx4JException, DocumentLockedException, DocumentNotFoundException {
        // Unlike a fresh upload, a revision passes only the converted HTML and not the raw file
        // bytes; versionId is optional and may be null.
        String html = contractDocumentEditorService.convertDocxToHtml(file);
        DocumentEditor updated = contractDocumentEditorService.uploadDocumentRevision(
                workspaceId, contractId, documentId, html, source, versionId);
        return ResponseEntity.ok(updated);
    }

    @PostMapping("/{docId}/editing-presence")
    public ResponseEntity<Void> recordEditingPresence(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @PathVariable Integer docId,
            @RequestBody EditingPresenceRequest request) throws SQLException, DocumentNotFoundException {
        // Only instanceId is taken from the request body; workspace, contract and document ids
        // come from the query and path.
        contractDocumentEditorService.recordEditingPresence(workspaceId, contractId, docId, request.instanceId());
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/{docId}/editing-presence")
    public ResponseEntity<Void> releaseEditingPresence(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @PathVariable Integer docId,
            @RequestParam UUID instanceId) throws SQLException, DocumentNotFoundException {
        // Returns 204 No Content on success, whereas recording presence returns 200.
        contractDocumentEditorService.releaseEditingPresence(workspaceId, contractId, docId, instanceId);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/{docId}/availability")
    public ResponseEntity<Void> checkAvailability(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @PathVariable Integer docId) throws SQLException, DocumentNotFoundException {
        // The answer is carried by the status alone: a normal return gives 200 with an empty body,
        // and any exception the service raises propagates instead.
        contractDocumentEditorService.assertDocumentAvailable(workspaceId, contractId, docId);
        return ResponseEntity.ok().build();
    }

}
