/*
 * Exposes create, read, update, delete, document-link and archive endpoints for misc analyses,
 * each delegating straight to MiscAnalysisService with the ids and request values it received.
 * Creates and document links answer 201, deletes, unlinks and archive changes answer 204 with no
 * body, and reads and updates answer 200 with the service result.
 */
package com.calvitra.nextgen.miscanalysis.controller;

import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.miscanalysis.domain.CreateMiscAnalysisRequest;
import com.calvitra.nextgen.miscanalysis.domain.MiscAnalysisResponse;
import com.calvitra.nextgen.miscanalysis.domain.MiscAnalysisSummaryDTO;
import com.calvitra.nextgen.miscanalysis.service.MiscAnalysisService;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/nextgen/misc-analysis")
@RequiredArgsConstructor
@Slf4j
public class MiscAnalysisController {

    private final MiscAnalysisService miscAnalysisService;

    @PostMapping
    public ResponseEntity<MiscAnalysisResponse> create(@Valid @RequestBody CreateMiscAnalysisRequest request) throws SQLException {
        MiscAnalysisResponse response = miscAnalysisService.create(request);
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    /**
     * Literal paths such as /summary, /list and /archived win over the /{id} pattern in Spring's
     * matching, so those requests never reach getById.
     */
    @GetMapping("/summary")
    public ResponseEntity<MiscAnalysisSummaryDTO> summary() {
        return ResponseEntity.ok(miscAnalysisService.summarize());
    }

    /**
     * Without parameters the list is sorted by created_date DESC and search is null; all three
     * strings reach the service as sent.
     */
    @GetMapping("/list")
    public ResponseEntity<List<MiscAnalysisResponse>> list(
            @RequestParam(value="sortColumn", required = false, defaultValue = "created_date") String sortColumn,
            @RequestParam(value="sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            @RequestParam(value="search", required = false) String searchQuery) throws SQLException {

        List<MiscAnalysisResponse> responses = miscAnalysisService.list(sortColumn, sortOrder, searchQuery);
        return ResponseEntity.ok(responses);
    }

    @GetMapping("/{id}")
    public ResponseEntity<MiscAnalysisResponse> getById(@PathVariable(name="id") Integer id) throws SQLException {
        MiscAnalysisResponse response = miscAnalysisService.getById(id);
        return ResponseEntity.ok(response);
    }

    @PutMapping("/{id}")
    public ResponseEntity<MiscAnalysisResponse> update(
            @PathVariable(name="id") Integer id,
            @Valid @RequestBody CreateMiscAnalysisRequest request) throws SQLException {
        MiscAnalysisResponse response = miscAnalysisService.update(id, request);
        return ResponseEntity.ok(response);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable(name="id") Integer id) {
        miscAnalysisService.delete(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * documentId arrives as a query parameter here but as a path segment in unlinkDocument;
     * linking answers 201 with no body.
     */
    @PostMapping("/{id}/documents")
    public ResponseEntity<Void> linkDocument(
            @PathVariable(name="id") Integer miscAnalysisId,
            @RequestParam(name="documentId") Integer documentId) {

        miscAnalysisService.linkDocument(miscAnalysisId, documentId);
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    @DeleteMapping("/{id}/documents/{documentId}")
    public ResponseEntity<Void> unlinkDocument(
            @PathVariable(name="id") Integer miscAnalysisId,
            @PathVariable(name="documentId") Integer documentId) {

        miscAnalysisService.unlinkDocument(miscAnalysisId, documentId);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/{id}/documents")
    public ResponseEntity<List<Integer>> getDocumentIds(@PathVariable(name="id") Integer miscAnalysisId) {
        List<Integer> documentIds = miscAnalysisService.getDocumentIds(miscAnalysisId);
        return ResponseEntity.ok(documentIds);
    }

    /**
     * Archiving declares EntityArchiveLockedException, which unarchive does not, so only this
     * direction can fail on that lock.
     */
    @PostMapping("/{id}/archive")
    public ResponseEntity<Void> archive(@PathVariable(name="id") Integer id) throws SQLException, EntityArchiveLockedException {
        miscAnalysisService.archive(id);
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/{id}/unarchive")
    public ResponseEntity<Void> unarchive(@PathVariable(name="id") Integer id) throws SQLException {
        miscAnalysisService.unarchive(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Same sort defaults and optional search as list, but the results come from listArchived.
     */
    @GetMapping("/archived")
    public ResponseEntity<List<MiscAnalysisResponse>> listArchived(
            @RequestParam(value="sortColumn", required = false, defaultValue = "created_date") String sortColumn,
            @RequestParam(value="sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            @RequestParam(value="search", required = false) String searchQuery) throws SQLException {

        List<MiscAnalysisResponse> responses = miscAnalysisService.listArchived(sortColumn, sortOrder, searchQuery);
        return ResponseEntity.ok(responses);
    }

}
