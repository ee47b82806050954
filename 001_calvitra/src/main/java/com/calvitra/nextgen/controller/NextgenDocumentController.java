/*
 * REST endpoints under /nextgen for listing, editing, deleting and delivering documents, all
 * delegating to NextGenDocumentService or DocumentTypeService. Listing, download and stream take
 * the workspace id from the request context, while patch, delete-check and delete pass only the
 * document data or id. Download and stream write the file into the servlet response themselves, so
 * the 200 they return carries no body.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.domain.DocumentDeleteCheckResponse;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.DocumentException;
import com.calvitra.nextgen.service.DocumentTypeService;
import com.calvitra.nextgen.service.NextGenDocumentService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen")
@RequiredArgsConstructor
@Slf4j
public class NextgenDocumentController {

    private final ContextManagerService contextManagerService;
    private final DocumentTypeService documentTypeService;
    private final NextGenDocumentService nextGenDocumentService;

    /**
     * Omitted parameters fall back to an empty search and page 0 of 50 rows sorted by name
     * ascending; entityType and entityId are passed on as null when absent.
     */
    @GetMapping(path = "/workspace/documents")
    public ResponseEntity<List<NextgenDocument>> fetchWorkspaceDocuments(
            @RequestParam(value = "search", defaultValue = "") String search,
            @RequestParam(value = "pageNumber", defaultValue = "0") int pageNumber,
            @RequestParam(value = "pageSize", defaultValue = "50") int pageSize,
            @RequestParam(value = "sortColumn", defaultValue = "name") String sortColumn,
            @RequestParam(value = "sortOrder", defaultValue = "ASC") String sortOrder,
            @RequestParam(value = "entityType", required = false) EntityTypeEnum entityType,
            @RequestParam(value = "entityId", required = false) Integer entityId) {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok().body(
            nextGenDocumentService.fetchWorkspaceDocuments(
                    workspaceId, search, pageNumber, pageSize, sortColumn, sortOrder, entityType, entityId));
    }

    @GetMapping(path = "/document/types")
    public ResponseEntity<List<String>> fetchDocumentTypes() {
        // Document types are not scoped by workspace; the list comes straight from
        // DocumentTypeService.
        return ResponseEntity.ok().body(documentTypeService.getDocumentTypes());
    }

    @GetMapping(path = "/document")
    public ResponseEntity<List<NextgenDocument>> fetchNextgenDocuments(@RequestParam("entityType") EntityTypeEnum entityType,
                                                                       @RequestParam("entityId") Integer entityId,
                                                                       @RequestParam(value = "originFilter", required = false) EntityTypeEnum originFilter) {
        // entityType and entityId are required, while originFilter is optional and passed as null
        // when missing.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok().body(nextGenDocumentService.fetchNextgenDocuments(workspaceId, entityType, entityId, originFilter));
    }

    @PatchMapping(path = "/document")
    public ResponseEntity<Void> patchNextgenDocument(@RequestBody NextgenDocument nextgenDocument) throws SQLException {
        // The whole body is forwarded and the service decides which fields are applied; the
        // response is 200 with no body.
        nextGenDocumentService.patchNextgenDocument(nextgenDocument);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/document/{id}/delete-check")
    public ResponseEntity<DocumentDeleteCheckResponse> checkDocumentDelete(@PathVariable("id") Integer id) {
        // Lets a client see the result of a delete check before calling DELETE; the check result
        // is returned as the body.
        return ResponseEntity.ok(nextGenDocumentService.checkDocumentDelete(id));
    }

    @DeleteMapping(path = "/document/{id}")
    public ResponseEntity<Void> deleteNextgenDocument(@PathVariable("id") Integer id) {
        // This endpoint always passes true as the second argument; 200 with no body follows once
        // the service returns.
        nextGenDocumentService.deleteNextgenDocument(id, true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/document/{id}/download")
    public ResponseEntity<Void> downloadDocument(@PathVariable("id") Integer id,
                                                 HttpServletRequest request,
                                                 HttpServletResponse response)
            throws DocumentException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The service writes the file into the response; DocumentException propagates out of the
        // method on failure.
        nextGenDocumentService.downloadNextgenDocument(workspaceId, id, request, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/document/{id}/stream", produces = "text/plain")
    public ResponseEntity<Void> streamDocumentById(@PathVariable("id") Integer id,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) throws DocumentException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Same flow as download but through the streaming method, declared as text/plain; the
        // service writes the body, not the returned entity.
        nextGenDocumentService.streamNextgenDocument(workspaceId, id, request, response);
        return ResponseEntity.ok().build();
    }
}
