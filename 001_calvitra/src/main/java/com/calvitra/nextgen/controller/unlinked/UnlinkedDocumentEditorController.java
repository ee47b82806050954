/*
 * REST endpoints under /nextgen/document-editors/unlinked for documents not yet linked to an
 * entity, covering upload, listing, revisions, editing presence, export, version history, scoring,
 * rescans and linking. Most handlers make a single call to UnlinkedDocumentEditorService and wrap
 * or return its result. The summary, issues and rescan endpoints first ask that service to resolve
 * a document id from the entity id. They then pass entity id, DocumentEntityType.UNLINKED,
 * document id and version to the scoring or rescan service. The controller keeps no state beyond
 * its three injected services.
 */
package com.calvitra.nextgen.controller.unlinked;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.nextgen.domain.EditingPresenceRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.dto.scoring.DocIssuesResponseDto;
import com.calvitra.nextgen.dto.scoring.DocSummaryResponseDto;
import com.calvitra.nextgen.dto.scoring.DocumentReadabilityViewResponseDto;
import com.calvitra.nextgen.dto.scoring.RescanResponseDto;
import com.calvitra.nextgen.dto.unlinked.LinkEntityRequest;
import com.calvitra.nextgen.dto.unlinked.UnlinkedDocumentResponse;
import com.calvitra.nextgen.dto.unlinked.UpdateUnlinkedDocumentContentRequest;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorRescanService;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorScoringService;
import com.calvitra.nextgen.service.unlinked.UnlinkedDocumentEditorService;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@RestController
@RequestMapping("/nextgen/document-editors/unlinked")
@RequiredArgsConstructor
public class UnlinkedDocumentEditorController {

    /**
     * Serves every upload, revision, presence, export, version and link call here, and also
     * supplies the document id that the scoring and rescan endpoints need before they can run.
     */
    private final UnlinkedDocumentEditorService service;
    private final DocumentEditorScoringService documentEditorScoringService;
    private final DocumentEditorRescanService documentEditorRescanService;

    @PostMapping(path = "/upload")
    @ResponseStatus(HttpStatus.CREATED)
    public DocumentEditor upload(
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source,
            @RequestParam(value = "workspaceId", required = false) Integer workspaceId
    ) throws IOException, SQLException, Docx4JException {
        return service.uploadAndAnalyse(file, title, source, workspaceId);
    }

    /**
     * No workspace value is read from the request, so whichever workspace gets listed is chosen
     * inside listByWorkspace.
     */
    @GetMapping
    public List<UnlinkedDocumentResponse> list() {
        return service.listByWorkspace();
    }

    /**
     * The path segment binds to an int entity id. DocumentNotFoundException from the service is
     * not caught here and leaves the handler unchanged.
     */
    @GetMapping(path = "/{id}")
    public ResponseEntity<DocumentEditor> getDocument(@PathVariable("id") int entityId) throws DocumentNotFoundException {
        DocumentEditor response = service.getDocument(entityId);
        return ResponseEntity.ok(response);
    }

    /**
     * Unlike upload, the target entity comes in as a required query parameter next to the
     * multipart file. DocumentLockedException from the service passes straight through.
     */
    @PostMapping(path = "/upload-revision")
    public ResponseEntity<DocumentEditor> uploadRevision(
            @RequestParam Integer unlinkedEntityId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source
    ) throws IOException, SQLException, Docx4JException, DocumentLockedException {
        return ResponseEntity.ok(service.uploadRevision(unlinkedEntityId, file, source));
    }

    /**
     * Presence is keyed by two ids, unlinkedEntityId from the query and docId from the path. The
     * editor instance id is read from the JSON body.
     */
    @PostMapping(path = {"/{docId}/editing-presence"})
    public ResponseEntity<Void> recordEditingPresence(
            @RequestParam Integer unlinkedEntityId,
            @PathVariable Integer docId,
            @RequestBody EditingPresenceRequest request
    ) throws SQLException, DocumentNotFoundException {
        service.recordEditingPresence(unlinkedEntityId, docId, request.instanceId());
        return ResponseEntity.ok().build();
    }

    /**
     * Mirrors the POST above, but the instance id arrives as a query parameter and is bound to a
     * UUID, so a malformed value fails binding before the service is called. Success answers 204
     * with no body.
     */
    @DeleteMapping(path = {"/{docId}/editing-presence"})
    public ResponseEntity<Void> releaseEditingPresence(
            @RequestParam Integer unlinkedEntityId,
            @PathVariable Integer docId,
            @RequestParam UUID instanceId
    ) throws SQLException, DocumentNotFoundException {
        service.releaseEditingPresence(unlinkedEntityId, docId, instanceId);
        return ResponseEntity.noContent().build();
    }

    /**
     * The whole content update, including which document it targets, travels in the JSON body. The
     * path name create-revision differs from the method name.
     */
    @PostMapping(path = "/create-revision")
    public ResponseEntity<DocumentEditor> updateDocumentContent(@RequestBody UpdateUnlinkedDocumentContentRequest request)
            throws SQLException, IOException, Docx4JException, DocumentLockedException {
        return ResponseEntity.ok(service.updateDocumentContent(request));
    }

    /**
     * Answers 204 and declares no checked exceptions, unlike the other lookup-style endpoints.
     */
    @DeleteMapping(path = "/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void discard(@PathVariable("id") int entityId) {
        service.discard(entityId);
    }

    /**
     * Title and HTML come in as request parameters rather than a body. The service receives the
     * raw HttpServletResponse and writes the export into it. The empty ResponseEntity returned
     * afterwards carries no content of its own.
     */
    @PostMapping(path = "/export")
    public ResponseEntity<String> export(
            @RequestParam String title,
            @RequestParam String html,
            @RequestParam(required = false) Integer documentId,
            @RequestParam(required = false) Integer entityId,
            HttpServletResponse response) {

        service.exportHtmlToDocx(title, html, documentId, entityId, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/{id}/versions")
    public ResponseEntity<List<DocumentEditor>> getDocumentVersions(@PathVariable("id") int entityId)
            throws DocumentNotFoundException {
        return ResponseEntity.ok(service.getDocumentVersions(entityId));
    }

    @GetMapping(path = "/{id}/version/{versionId}")
    public ResponseEntity<DocumentEditor> getDocumentVersion(
            @PathVariable("id") int entityId,
            @PathVariable("versionId") int versionId)
            throws DocumentNotFoundException {
        return ResponseEntity.ok(service.getDocumentVersion(entityId, versionId));
    }

    /**
     * The document id is resolved before scoring. An unknown entity therefore throws
     * DocumentNotFoundException and the scoring service is never reached.
     */
    @GetMapping("/{entityId}/summary/{versionId}")
    public ResponseEntity<DocSummaryResponseDto> getSummary(
            @PathVariable int entityId,
            @PathVariable int versionId
    ) throws SQLException, JsonProcessingException, DocumentNotFoundException {
        int docId = service.resolveDocumentId(entityId);
        return ResponseEntity.ok(documentEditorScoringService.getSummary(entityId, DocumentEntityType.UNLINKED, docId, versionId));
    }

    /**
     * Paging and filtering fall back to offset 0, pageSize 5000 and minWordCount 0. A request with
     * no query string therefore asks for issues from offset 0 with a page size of 5000.
     */
    @GetMapping("/{entityId}/issues/{versionId}")
    public ResponseEntity<DocIssuesResponseDto> getIssues(
            @PathVariable int entityId,
            @PathVariable int versionId,
            @RequestParam(defaultValue = "0") int offset,
            @RequestParam(defaultValue = "5000") int pageSize,
            @RequestParam(defaultValue = "0") int minWordCount
    ) throws JsonProcessingException, DocumentNotFoundException {
        int docId = service.resolveDocumentId(entityId);
        return ResponseEntity.ok(documentEditorScoringService.getIssues(entityId, DocumentEntityType.UNLINKED, docId, versionId, offset, pageSize, minWordCount));
    }

    /**
     * Unlike summary and issues, no document id is resolved. Scores are requested by entity id and
     * type alone, so no DocumentNotFoundException is declared.
     */
    @GetMapping("/{entityId}/readability-scores")
    public ResponseEntity<DocumentReadabilityViewResponseDto> getReadabilityScores(
            @PathVariable int entityId
    ) throws SQLException {
        return ResponseEntity.ok(documentEditorScoringService.getReadabilityScores(entityId, DocumentEntityType.UNLINKED));
    }

    /**
     * The rescan service returns a flow id string, which is wrapped in RescanResponseDto as the
     * whole response body.
     */
    @PostMapping("/{entityId}/rescan/{versionId}")
    public ResponseEntity<RescanResponseDto> rescan(
            @PathVariable int entityId,
            @PathVariable int versionId
    ) throws DocumentNotFoundException, SQLException {
        int docId = service.resolveDocumentId(entityId);
        String flowId = documentEditorRescanService.rescan(entityId, DocumentEntityType.UNLINKED, docId, versionId);
        return ResponseEntity.ok(new RescanResponseDto(flowId));
    }

    @PostMapping(path = {"/{id}/link"})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void link(
            @PathVariable int id,
            @RequestBody @Valid LinkEntityRequest request
    ) throws SQLException, DocumentNotFoundException {
        service.linkToEntity(id, request);
    }

}
