/*
 * Serves the editable documents attached to a contract and hands each request to
 * ContractDocumentEditorService. The controller adds only request binding and a response status.
 * Uploads, both first uploads and add-in revisions, pass the multipart file through
 * VirusScanService before the service converts the DOCX to HTML and stores the result. Editing
 * presence works as a pair of calls keyed by a client instance UUID: POST records it and DELETE
 * releases it. The availability GET lets a client check a document before opening it. Errors reach
 * the caller only as exceptions the service throws.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.calvitra.nextgen.domain.EditingPresenceRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.service.documenteditor.ContractDocumentEditorService;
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
@RequestMapping(value="/nextgen/document-editors/contract")
public class ContractDocumentEditorController {

    /**
     * Every endpoint here makes exactly one call into this service.
     */
    private final ContractDocumentEditorService contractDocumentEditorService;
    private final VirusScanService virusScanService;

    /**
     * page and pageSize are optional, and Spring binds them as null when they are omitted, so any
     * default paging is left to the service.
     */
    @GetMapping
    public ResponseEntity<List<DocumentEditor>> listDocuments(
            @RequestParam int contractId,
            @RequestParam(required = false) Integer page,
            @RequestParam(required = false) Integer pageSize) {
        List<DocumentEditor> documents = contractDocumentEditorService.listDocuments(contractId, page, pageSize);
        return ResponseEntity.ok(documents);
    }

    @GetMapping(path="/{id}")
    public ResponseEntity<DocumentEditor> getDocument(@PathVariable("id") int docId,
                                                      @RequestParam Integer contractId) throws DocumentNotFoundException {
        DocumentEditor dto = contractDocumentEditorService.getDocument(contractId, docId);
        return ResponseEntity.ok(dto);
    }

    /**
     * source is required and is bound to DocumentEditorSourceEnum by constant name, so Spring
     * rejects a value that matches no constant before the service runs. A DocumentLockedException
     * from the service propagates unchanged.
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
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        // The result of scan is not checked, so a rejected file can stop the request only by
        // throwing. That has to happen here, before the DOCX is parsed or anything is stored.
        virusScanService.scan(file);
        String html = contractDocumentEditorService.convertDocxToHtml(file);
        // title and source may be null. The service receives both the converted HTML and the
        // original DOCX bytes.
        DocumentEditor created = contractDocumentEditorService.createUploadedDocument(contractId, title, html, file.getBytes(), source);
        return ResponseEntity.ok(created);
    }

    @PostMapping(path = "/export")
    public ResponseEntity<String> exportToDocx(
            @RequestParam String title,
            @RequestParam String html,
            @RequestParam(required = false) Integer documentId,
            @RequestParam(required = false) Integer entityId,
            @RequestParam(required = false) Integer templateId,
            HttpServletResponse response) {
        // The three ids are optional and are forwarded as null when absent. The title and the full
        // HTML arrive as request parameters rather than as a JSON body.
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
            @RequestParam(value = "versionId", required = false) String versionId)
            throws IOException, SQLException, Docx4JException, DocumentLockedException, DocumentNotFoundException {
        // This keeps the scan-then-convert order of a first upload, but this converter overload
        // also takes workspaceId and documentId. Only the resulting HTML, not the file bytes, is
        // passed to uploadDocumentRevision.
        virusScanService.scan(file);
        String html = contractDocumentEditorService.convertDocxToHtml(file, workspaceId, documentId);
        // versionId is an optional string and may be null.
        DocumentEditor updated = contractDocumentEditorService.uploadDocumentRevision(workspaceId, contractId, documentId, html, source, versionId);
        return ResponseEntity.ok(updated);
    }

    @PostMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> recordEditingPresence(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @PathVariable Integer docId,
            @RequestBody EditingPresenceRequest request) throws SQLException, DocumentNotFoundException {
        // Only instanceId is read from the body; the path and query ids identify the document.
        contractDocumentEditorService.recordEditingPresence(workspaceId, contractId, docId, request.instanceId());
        return ResponseEntity.ok().build();
    }

    @DeleteMapping(path = "/{docId}/editing-presence")
    public ResponseEntity<Void> releaseEditingPresence(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @PathVariable Integer docId,
            @RequestParam UUID instanceId) throws SQLException, DocumentNotFoundException {
        // Here the instance UUID arrives as a query parameter, and success returns 204 where
        // recording returns 200.
        contractDocumentEditorService.releaseEditingPresence(workspaceId, contractId, docId, instanceId);
        return ResponseEntity.noContent().build();
    }

    @GetMapping(path = "/{docId}/availability")
    public ResponseEntity<Void> checkAvailability(
            @RequestParam Integer workspaceId,
            @RequestParam Integer contractId,
            @PathVariable Integer docId) throws SQLException, DocumentNotFoundException {
        // The call returns nothing, so an empty 200 means the service threw nothing. An
        // unavailable or missing document is reported only through the exception the service
        // throws.
        contractDocumentEditorService.assertDocumentAvailable(workspaceId, contractId, docId);
        return ResponseEntity.ok().build();
    }
}
