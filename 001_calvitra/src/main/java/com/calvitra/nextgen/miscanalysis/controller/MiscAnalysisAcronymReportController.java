/*
 * Exposes REST endpoints for acronym reports that belong to one misc analysis, named by the
 * miscAnalysisId path segment shared by every route. Each handler hands its path values to
 * MiscAnalysisAcronymReportService and wraps the result in a response. Creation and regeneration
 * answer 202 Accepted with a job status, while most other routes answer 200. Save and complete
 * both write the changes and then clear the lock that the lock endpoint sets, the same way unlock
 * does.
 */
package com.calvitra.nextgen.miscanalysis.controller;

import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.nextgen.domain.enums.AcronymAnnotatedDocReportFilter;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.AcronymUpdateRequest;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.dto.NextgenAcronymReportSummary;
import com.calvitra.nextgen.dto.RenameReportRequest;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.miscanalysis.service.MiscAnalysisAcronymReportService;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.val;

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
@RequestMapping("/nextgen/acronym/misc-analysis/{miscAnalysisId}")
@RequiredArgsConstructor
public class MiscAnalysisAcronymReportController {

    /**
     * The only collaborator; every handler delegates its data access and checks to it.
     */
    private final MiscAnalysisAcronymReportService miscAnalysisAcronymReportService;

    /**
     * The report is loaded only when its stored hash matches the workspace hash. On a mismatch the
     * handler answers 409 Conflict with an empty body, so the report is never sent while the two
     * hashes differ.
     */
    @GetMapping("/report/{reportId}")
    public ResponseEntity<NextgenAcronymReport> getAcronymReport(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                                 @PathVariable("reportId") Integer reportId) throws SQLException {
        if (!miscAnalysisAcronymReportService.doesReportHashMatchWorkspaceHash(miscAnalysisId, reportId)) {
            return ResponseEntity.status(HttpStatus.CONFLICT).body(null);
        } else {
            val report = miscAnalysisAcronymReportService.getReport(miscAnalysisId, reportId);
            return ResponseEntity.ok(report);
        }
    }

    /**
     * Lists report summaries for the analysis with no hash check, unlike the single-report read.
     */
    @GetMapping("/reports")
    public ResponseEntity<List<NextgenAcronymReportSummary>> getAcronymReports(@PathVariable("miscAnalysisId") Integer miscAnalysisId) {
            val reports = miscAnalysisAcronymReportService.getReports(miscAnalysisId);
            return ResponseEntity.ok(reports);
    }

    /**
     * Validation runs on the raw name, while the trimmed name is what gets stored. A
     * ReportNameValidationException from validation stops the handler before createAcronymReport
     * is called. The response is 202 Accepted carrying the job status, not a report.
     */
    @PostMapping
    public ResponseEntity<JobStoreStatus> createAcronymReport(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                              @RequestParam Integer nextgenDocumentId,
                                                              @RequestParam String reportName,
                                                              HttpServletRequest request) throws ReportNameValidationException {
        miscAnalysisAcronymReportService.validateReportName(miscAnalysisId, reportName, null);
        JobStoreStatus status = miscAnalysisAcronymReportService.createAcronymReport(request, miscAnalysisId, nextgenDocumentId, reportName.trim());
        return ResponseEntity.accepted().body(status);
    }

    /**
     * Only the name field of the request body is used; the renamed report returned by the service
     * is sent back with 200.
     */
    @PutMapping(path = "/report/{reportId}/name")
    public ResponseEntity<NextgenAcronymReport> renameReport(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                             @PathVariable("reportId") Integer reportId,
                                                             @RequestBody RenameReportRequest renameRequest)
            throws ReportNameValidationException, ReportNotFoundException {
        val updated = miscAnalysisAcronymReportService.renameAcronymReport(miscAnalysisId, reportId, renameRequest.getName());
        return ResponseEntity.ok(updated);
    }

    /**
     * Like creation, this answers 202 with a job status; a LockedException from the service
     * propagates out of the handler.
     */
    @PostMapping("/report/{reportId}/regenerate")
    public ResponseEntity<JobStoreStatus> regenerateAcronymReport(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                                  @PathVariable("reportId") Integer reportId,
                                                                  HttpServletRequest request)
            throws LockedException {
        JobStoreStatus status = miscAnalysisAcronymReportService.regenerateAcronymReport(request, miscAnalysisId, reportId);
        return ResponseEntity.accepted().body(status);
    }

    /**
     * Lock and unlock are GET routes that change state, each calling the same service method with
     * true or false. Parameters bind by name, so their order here differs from the call order
     * without effect.
     */
    @GetMapping(path = "/report/{reportId}/lock")
    public ResponseEntity<String> lockReport(@PathVariable("reportId") Integer reportId,
                                             @PathVariable("miscAnalysisId") Integer miscAnalysisId)
            throws SQLException, LockedException {
        miscAnalysisAcronymReportService.updateAcronymReportLock(miscAnalysisId, reportId, true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/report/{reportId}/unlock")
    public ResponseEntity<String> unlockReport(@PathVariable("reportId") Integer reportId,
                                               @PathVariable("miscAnalysisId") Integer miscAnalysisId)
            throws SQLException, LockedException {
        miscAnalysisAcronymReportService.updateAcronymReportLock(miscAnalysisId, reportId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * The update runs before the lock is cleared, so if updateAcronymReport throws, the lock call
     * is skipped and the lock stays set. Saving marks the report IN_PROGRESS.
     */
    @PutMapping(path = "/report/{reportId}/save")
    public ResponseEntity<NextgenAcronymReport> saveReport(@PathVariable("reportId") Integer reportId,
                                                           @PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                           @RequestBody AcronymUpdateRequest request)
            throws SQLException, LockedException {
        var report = miscAnalysisAcronymReportService.updateAcronymReport(miscAnalysisId, reportId, request, ReportStatus.IN_PROGRESS);
        miscAnalysisAcronymReportService.updateAcronymReportLock(miscAnalysisId, reportId, false);
        return ResponseEntity.ok(report);
    }

    /**
     * Same sequence as save, but marks the report COMPLETE.
     */
    @PutMapping(path = "/report/{reportId}/complete")
    public ResponseEntity<NextgenAcronymReport> completeReport(@PathVariable("reportId") Integer reportId,
                                                               @PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                               @RequestBody AcronymUpdateRequest request)
            throws SQLException, LockedException {
        var report = miscAnalysisAcronymReportService.updateAcronymReport(miscAnalysisId, reportId, request, ReportStatus.COMPLETE);
        miscAnalysisAcronymReportService.updateAcronymReportLock(miscAnalysisId, reportId, false);
        return ResponseEntity.ok(report);
    }

    /**
     * Returns 200 with no body; exceptions from the delete propagate.
     */
    @DeleteMapping(path = "/report/{reportId}")
    public ResponseEntity<String> deleteReport(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                               @PathVariable("reportId") Integer reportId) throws SQLException, LockedException {
        miscAnalysisAcronymReportService.deleteAcronymReport(miscAnalysisId, reportId);
        return ResponseEntity.ok().build();
    }

    /**
     * Sends the string produced by the service for the Excel export as the 200 body.
     */
    @GetMapping(path = "/report/{reportId}/excel")
    public ResponseEntity<String> exportToExcel(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                    @PathVariable("reportId") Integer reportId) {
        return ResponseEntity.ok(miscAnalysisAcronymReportService.exportReportToExcel(miscAnalysisId, reportId));
    }

    /**
     * filters is optional; when the query omits it, Spring passes null, which goes to the service
     * unchanged. Repeated filters parameters are bound to AcronymAnnotatedDocReportFilter
     * constants and collected into one list.
     */
    @GetMapping(path = "/report/{reportId}/docx")
    public ResponseEntity<String> exportToAnnotatedDoc(@PathVariable("miscAnalysisId") Integer miscAnalysisId,
                                                       @PathVariable("reportId") Integer reportId,
                                                       @RequestParam(required = false) List<AcronymAnnotatedDocReportFilter> filters)
            throws SQLException, GeneralAnnotatedDocException, IOException {
        return ResponseEntity.ok(miscAnalysisAcronymReportService.exportReportToAnnotatedDoc(miscAnalysisId, reportId, filters));
    }

}
