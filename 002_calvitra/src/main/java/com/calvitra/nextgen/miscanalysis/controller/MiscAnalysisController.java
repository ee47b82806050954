package com.calvitra.nextgen.miscanalysis.controller;

import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.miscanalysis.domain.ArchiveMiscAnalysisRequest;
import com.calvitra.nextgen.miscanalysis.domain.CreateMiscAnalysisRequest;
import com.calvitra.nextgen.miscanalysis.domain.EditMiscAnalysisArchiveReasonRequest;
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

/**
 * REST controller for Miscellaneous Analysis operations.
 * Handles CRUD operations, archiving/unarchiving, and document linking.
 *
 * Base path: /api/nextgen/misc-analysis
 */
@Slf4j
@RestController
@RequestMapping("/api/nextgen/misc-analysis")
@RequiredArgsConstructor
public class MiscAnalysisController {

    /**
     * Final, so the Lombok-generated constructor takes it as its only argument and Spring injects
     * it there.
     */
    private final MiscAnalysisService miscAnalysisService;

    // ========== Basic CRUD ==========

    /**
     * Create a new misc analysis.
     * POST /api/nextgen/misc-analysis
     *
     * @param request create request
     * @return created misc analysis response
     * @throws SQLException if database error occurs
     */
    @PostMapping
    public ResponseEntity<MiscAnalysisResponse> create(@Valid @RequestBody CreateMiscAnalysisRequest request)
            throws SQLException {
        // Answers 201 with the created resource as the body; no Location header is set.
        MiscAnalysisResponse response = miscAnalysisService.create(request);
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    /**
     * Summary counters for misc analyses.
     * GET /api/nextgen/misc-analysis/summary
     *
     * @return summary counters
     */
    @GetMapping("/summary")
    public ResponseEntity<MiscAnalysisSummaryDTO> summary() {
        return ResponseEntity.ok(miscAnalysisService.summarize());
    }

    /**
     * List all misc analyses.
     * GET /api/nextgen/misc-analysis/list?sortColumn=name&sortOrder=ASC&search=...
     *
     * @param sortColumn sort column (default: created_date)
     * @param sortOrder  sort order (default: DESC)
     * @param searchQuery optional search query
     * @return list of misc analyses
     * @throws SQLException if database error occurs
     */
    @GetMapping("/list")
    public ResponseEntity<List<MiscAnalysisResponse>> list(
            @RequestParam(value = "sortColumn", required = false, defaultValue = "created_date") String sortColumn,
            @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            @RequestParam(value = "search", required = false) String searchQuery
    ) throws SQLException {
        // Sort column and order are forwarded as raw strings and default to created_date and DESC
        // when omitted. search is optional and arrives as null when absent.
        List<MiscAnalysisResponse> responses = miscAnalysisService.list(sortColumn, sortOrder, searchQuery);
        return ResponseEntity.ok(responses);
    }

    /**
     * Get a specific misc analysis by ID.
     * GET /api/nextgen/misc-analysis/{id}
     *
     * @param id misc analysis ID
     * @return misc analysis response
     * @throws SQLException if database error occurs
     */
    @GetMapping("/{id}")
    public ResponseEntity<MiscAnalysisResponse> getById(@PathVariable("id") Integer id) throws SQLException {
        // A non-integer id fails conversion to Integer before this method is called.
        MiscAnalysisResponse response = miscAnalysisService.getById(id);
        return ResponseEntity.ok(response);
    }

    /**
     * Update a misc analysis.
     * PUT /api/nextgen/misc-analysis/{id}
     *
     * @param id      misc analysis ID
     * @param request update request
     * @return updated misc analysis response
     * @throws SQLException if database error occurs
     */
    @PutMapping("/{id}")
    public ResponseEntity<MiscAnalysisResponse> update(
            @PathVariable("id") Integer id,
            @Valid @RequestBody CreateMiscAnalysisRequest request
    ) throws SQLException {
        // Update reuses the create payload with @Valid, so any constraint added to
        // CreateMiscAnalysisRequest applies to both endpoints.
        MiscAnalysisResponse response = miscAnalysisService.update(id, request);
        return ResponseEntity.ok(response);
    }

    /**
     * Delete a misc analysis.
     * DELETE /api/nextgen/misc-analysis/{id}
     *
     * @param id misc analysis ID
     * @return no content response
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable("id") Integer id) {
        // Returns 204 whenever the service call does not throw; no checked exception is declared
        // here.
        miscAnalysisService.delete(id);
        return ResponseEntity.noContent().build();
    }

    // ========== Document Linking ==========

    /**
     * Link a document to a misc analysis.
     * POST /api/nextgen/misc-analysis/{id}/documents?documentId=123
     *
     * @param miscAnalysisId misc analysis ID
     * @param documentId     document ID
     * @return created response
     */
    @PostMapping("/{id}/documents")
    public ResponseEntity<Void> linkDocument(
            @PathVariable("id") Integer miscAnalysisId,
            @RequestParam("documentId") Integer documentId
    ) {
        // documentId is a required query parameter, so a request without it, or with a non-integer
        // value, is rejected before the service is called. Success returns 201 with no body and no
        // Location header.
        miscAnalysisService.linkDocument(miscAnalysisId, documentId);
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    /**
     * Unlink a document from a misc analysis.
     * DELETE /api/nextgen/misc-analysis/{id}/documents/{documentId}
     *
     * @param miscAnalysisId misc analysis ID
     * @param documentId     document ID
     * @return no content response
     */
    @DeleteMapping("/{id}/documents/{documentId}")
    public ResponseEntity<Void> unlinkDocument(
            @PathVariable("id") Integer miscAnalysisId,
            @PathVariable("documentId") Integer documentId
    ) {
        // Unlinking also answers 204 with no body, like delete.
        miscAnalysisService.unlinkDocument(miscAnalysisId, documentId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Get all document IDs linked to a misc analysis.
     * GET /api/nextgen/misc-analysis/{id}/documents
     *
     * @param miscAnalysisId misc analysis ID
     * @return list of document IDs
     */
    @GetMapping("/{id}/documents")
    public ResponseEntity<List<Integer>> getDocumentIds(@PathVariable("id") Integer miscAnalysisId) {
        // The service's list is returned as-is, as a JSON array of integers.
        List<Integer> documentIds = miscAnalysisService.getDocumentIds(miscAnalysisId);
        return ResponseEntity.ok(documentIds);
    }

    // ========== Archive / Unarchive ==========

    /**
     * Archive a misc analysis.
     * POST /api/nextgen/misc-analysis/{id}/archive
     *
     * Body:
     *   {
     *     "archiveStatusId": <int>,
     *     "archiveNote": <string>
     *   }
     *
     * The request body may be omitted, in which case no status or note is passed on.
     *
     * @param id      misc analysis ID
     * @param request optional archive request payload
     * @return no content response
     */
    @PostMapping("/{id}/archive")
    public ResponseEntity<Void> archive(
            @PathVariable("id") Integer id,
            @RequestBody(required = false) ArchiveMiscAnalysisRequest request
    ) throws SQLException, EntityArchiveLockedException,
            ArchiveStatusNotFoundException, ArchiveStatusValidationException {

        // The body is optional here, so Spring passes null when it is absent, and both values stay
        // null instead of dereferencing request. An empty body and a body with both fields omitted
        // reach the service the same way.
        Integer archiveStatusId = (request == null) ? null : request.getArchiveStatusId();
        String archiveNote = (request == null) ? null : request.getArchiveNote();

        // The lock, status-not-found and status-validation exceptions propagate out of this method
        // unchanged; nothing here maps them to a status code.
        miscAnalysisService.archive(id, archiveStatusId, archiveNote);
        return ResponseEntity.noContent().build();
    }

    /**
     * Unarchive a misc analysis.
     * POST /api/nextgen/misc-analysis/{id}/unarchive
     *
     * @param id misc analysis ID
     * @return no content response
     */
    @PostMapping("/{id}/unarchive")
    public ResponseEntity<Void> unarchive(@PathVariable("id") Integer id) throws SQLException {
        // Unarchiving takes no body, so no archive status or note can be supplied here.
        miscAnalysisService.unarchive(id);
        return ResponseEntity.noContent().build();
    }

    // ========== Archive Reason Edit ==========

    /**
     * Edit archive reason fields for an existing archived misc analysis.
     * PUT /api/nextgen/misc-analysis/{id}/archive-reason
     *
     * Body:
     *   {
     *     "archiveStatusId": <int>,
     *     "archiveNote": <string>
     *   }
     *
     * @param id      misc analysis ID
     * @param request archive reason edit payload
     * @return no content response
     */
    @PutMapping("/{id}/archive-reason")
    public ResponseEntity<Void> editArchiveReason(
            @PathVariable("id") Integer id,
            @RequestBody EditMiscAnalysisArchiveReasonRequest request
    ) throws ArchiveStatusNotFoundException, ArchiveStatusValidationException {

        // The body is required, so a request without one is rejected before this method runs and
        // request is never null here. There is no @Valid, so fields left out of the JSON arrive as
        // null and are passed on unchanged.
        miscAnalysisService.editArchiveReason(id, request.getArchiveStatusId(), request.getArchiveNote());
        return ResponseEntity.noContent().build();
    }

    /**
     * List archived misc analyses.
     * GET /api/nextgen/misc-analysis/archived?sortColumn=name&sortOrder=ASC&search=...
     *
     * @param sortColumn sort column (default: created_date)
     * @param sortOrder  sort order (default: DESC)
     * @param searchQuery optional search query
     * @return list of archived misc analyses
     * @throws SQLException if database error occurs
     */
    @GetMapping("/archived")
    public ResponseEntity<List<MiscAnalysisResponse>> listArchived(
            @RequestParam(value = "sortColumn", required = false, defaultValue = "created_date") String sortColumn,
            @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            @RequestParam(value = "search", required = false) String searchQuery
    ) throws SQLException {
        // Same parameters and defaults as list, forwarded unchanged to the archived query.
        List<MiscAnalysisResponse> responses = miscAnalysisService.listArchived(sortColumn, sortOrder, searchQuery);
        return ResponseEntity.ok(responses);
    }
}
