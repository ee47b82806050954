/*
 * Exposes the acronym-report REST endpoints for one proposal, and every handler reads the proposal
 * id from the class-level path and hands all work to the shared AcronymReportService. Creation and
 * regeneration return 202 Accepted with a JobStoreStatus, so the report is produced after the
 * request returns and clients follow the job instead. Editing runs in the order lock, then save or
 * complete; save and complete write the report with a status and then release the lock themselves.
 * A read of a single report is refused with 409 when the service reports that the report's hash no
 * longer matches the workspace hash.
 */
package com.calvitra.nextgen.controller.acronym;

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
import com.calvitra.nextgen.service.acronym.AcronymReportService;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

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

@AllArgsConstructor
@RestController
@RequestMapping("/nextgen/acronym/proposal/{proposalId}")
public class AcronymReportController {

    /**
     * This service is the controller's only state, and it is injected through the all-args
     * constructor that Lombok generates.
     */
    private final AcronymReportService acronymReportService;

    @GetMapping(path = "/report/{reportId}")
    public ResponseEntity<NextgenAcronymReport> getAcronymReport(@PathVariable("proposalId") Integer proposalId,
            @PathVariable("reportId") Integer reportId
    ) throws SQLException {
        // The hash check runs before the load, so a report whose hash differs from the workspace
        // is never returned; the client gets 409 Conflict with an empty body instead.
        if (!acronymReportService.doesReportHashMatchWorkspaceHash(proposalId, reportId)) {
            return ResponseEntity.status(HttpStatus.CONFLICT).body(null);
        }
        NextgenAcronymReport report = acronymReportService.getReport(proposalId, reportId);
        return ResponseEntity.ok(report);
    }

    @GetMapping("/reports")
    public ResponseEntity<List<NextgenAcronymReportSummary>> getAcronymReports(
            @PathVariable("proposalId") Integer proposalId
    ) {
        return ResponseEntity.ok(acronymReportService.getReports(proposalId));
    }

    @PostMapping
    public ResponseEntity<JobStoreStatus> createAcronymReport(
        @PathVariable("proposalId") Integer proposalId,
        @RequestParam  Integer nextgenDocumentId,
        @RequestParam String reportName,
        HttpServletRequest request) throws ReportNameValidationException {
        // Validation runs on the untrimmed name with null as the third argument. A failure throws
        // ReportNameValidationException, which the controller advice turns into a 400 carrying an
        // error code, and only after the check passes is the trimmed name passed on to creation.
        acronymReportService.validateReportName(proposalId, reportName, null);
        JobStoreStatus status = acronymReportService.createAcronymReport(request, proposalId, nextgenDocumentId, reportName.trim());
        // The body is the job status, not the report, because creation finishes later.
        return ResponseEntity.accepted().body(status);
    }

    @PutMapping(path = "/report/{reportId}/name")
    public ResponseEntity<NextgenAcronymReport> renameReport(
        @PathVariable("proposalId") Integer proposalId,
        @PathVariable("reportId") Integer reportId,
        @RequestBody RenameReportRequest renameRequest) throws ReportNameValidationException, ReportNotFoundException {
        // The name checks and the not-found check happen inside the service; the controller advice
        // turns those exceptions into 400 and 404.
        NextgenAcronymReport updated = acronymReportService.renameAcronymReport(proposalId, reportId, renameRequest.getName());
        return ResponseEntity.ok(updated);
    }

    @PostMapping("/report/{reportId}/regenerate")
    public ResponseEntity<JobStoreStatus> regenerateAcronymReport(
        @PathVariable("proposalId") Integer proposalId,
        @PathVariable("reportId") Integer reportId,
        HttpServletRequest request) throws LockedException {
        // A LockedException from the service reaches the client as 423 Locked through the
        // controller advice.
        JobStoreStatus status = acronymReportService.regenerateAcronymReport(request, proposalId, reportId);
        return ResponseEntity.accepted().body(status);
    }

    @GetMapping(path = "/report/{reportId}/lock")
    public ResponseEntity<String> lockReport(
            @PathVariable("reportId") Integer reportId,
            @PathVariable("proposalId") Integer proposalId
    ) throws SQLException, LockedException {
        // Locking is done with a GET. The path variables bind by name, so listing reportId before
        // proposalId here has no effect.
        acronymReportService.updateAcronymReportLock(proposalId, reportId, true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/report/{reportId}/unlock")
    public ResponseEntity<String> unlockReport(
            @PathVariable("reportId") Integer reportId,
            @PathVariable("proposalId") Integer proposalId
    ) throws SQLException, LockedException {
        acronymReportService.updateAcronymReportLock(proposalId, reportId, false);
        return ResponseEntity.ok().build();
    }

    @PutMapping(path = "/report/{reportId}/save")
    public ResponseEntity<NextgenAcronymReport> saveReport(
            @PathVariable("reportId") Integer reportId,
            @PathVariable("proposalId") Integer proposalId,
            @RequestBody AcronymUpdateRequest request
    ) throws SQLException, LockedException {
        // The update runs before the unlock. If the update throws, the unlock line is skipped and
        // the lock stays held.
        NextgenAcronymReport report = acronymReportService.updateAcronymReport(proposalId, reportId, request, ReportStatus.IN_PROGRESS);
        acronymReportService.updateAcronymReportLock(proposalId, reportId, false);
        return ResponseEntity.ok(report);
    }

    @PutMapping(path = "/report/{reportId}/complete")
    public ResponseEntity<NextgenAcronymReport> completeReport(
            @PathVariable("reportId") Integer reportId,
            @PathVariable("proposalId") Integer proposalId,
            @RequestBody AcronymUpdateRequest request
    ) throws SQLException, LockedException {
        // This follows the same order as save, but the report is written with COMPLETE instead of
        // IN_PROGRESS.
        NextgenAcronymReport report = acronymReportService.updateAcronymReport(proposalId, reportId, request, ReportStatus.COMPLETE);
        acronymReportService.updateAcronymReportLock(proposalId, reportId, false);
        return ResponseEntity.ok(report);
    }

    @DeleteMapping(path = "/report/{reportId}")
    public ResponseEntity<String> deleteReport(@PathVariable("proposalId") Integer proposalId
            , @PathVariable("reportId") Integer reportId
    ) throws SQLException, LockedException {
        acronymReportService.deleteAcronymReport(proposalId, reportId);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/report/{reportId}/excel")
    public ResponseEntity<String> exportToExcel(@PathVariable("proposalId") Integer proposalId,
                                                @PathVariable("reportId") Integer reportId) {
        // The body is the string the service returns for the export, sent without any conversion
        // here.
        return ResponseEntity.ok(acronymReportService.exportReportToExcel(proposalId, reportId));
    }

    @GetMapping(path = "/report/{reportId}/docx")
    public ResponseEntity<String> exportToAnnotatedDoc(@PathVariable("proposalId") Integer proposalId,
                                                       @PathVariable("reportId") Integer reportId,
                                                       @RequestParam(required = false) List<AcronymAnnotatedDocReportFilter> filters)
            throws SQLException, GeneralAnnotatedDocException, IOException {
        // When the request sends no filters, Spring binds null, and null is passed to the service
        // unchanged.
        return ResponseEntity.ok(acronymReportService.exportReportToAnnotatedDoc(proposalId, reportId, filters));
    }
}
