/*
 * Exposes REST endpoints for the compare reports of one misc analysis, whose id comes from the
 * path. Each handler first takes the workspace id from the per-request context held by
 * ContextManagerService and passes it, with the analysis id, to
 * NextgenEntityManager.validateNextgenEntityAccess before any call to
 * MiscAnalysisAmendmentService. The handlers then delegate all work to that service. Two endpoints
 * start jobs that return a JobStoreStatus, others read, rename, update, lock, export or delete a
 * stored report, and two save a review under a fixed status. The context also supplies the
 * username for the job and export calls.
 */
package com.calvitra.nextgen.miscanalysis.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.nextgen.domain.ComparedParagraphUpdateDTO;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.CompareReportReview;
import com.calvitra.nextgen.dto.CompareReportSummary;
import com.calvitra.nextgen.dto.RenameReportRequest;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.amendment.MiscAnalysisAmendmentService;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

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
@RequestMapping("/nextgen/amendments/misc_analysis/{id}")
@RequiredArgsConstructor
public class MiscAnalysisAmendmentController {

    /**
     * Does all report work; every handler here calls it only after the access check line has run.
     */
    private final MiscAnalysisAmendmentService miscAnalysisAmendmentService;
    private final NextgenEntityManager nextgenEntityManager;
    /**
     * Source of the workspace id and username; each handler calls getContext() again rather than
     * keeping either value in a field.
     */
    private final ContextManagerService contextManagerService;


    /**
     * Starts a compare report between two documents and answers 200 with the job status, whereas
     * the Excel variant answers 202.
     */
    @PostMapping("/compare-reports")
    public ResponseEntity<JobStoreStatus> report(
            HttpServletRequest request,
            @PathVariable(value = "id") Integer miscAnalysisId,
            @RequestParam Integer originalDocumentId,
            @RequestParam Integer revisedDocumentId,
            @RequestParam String reportName)
            throws Exception {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        String username = contextManagerService.getContext().getUsername();
        // The name is validated as sent, untrimmed, with null as the last argument, while the
        // service receives reportName.trim(); a name such as " Q1 " is checked with its spaces but
        // passed on as "Q1".
        miscAnalysisAmendmentService.validateReportName(miscAnalysisId, workspaceId, reportName, null);
        // Passes the same event constant as the Excel job endpoint below, so both creation paths
        // reach the service the same way.
        return ResponseEntity.ok(miscAnalysisAmendmentService.createCompareReport(
                request, username, workspaceId, miscAnalysisId, originalDocumentId, revisedDocumentId, reportName.trim(),
                IntercomEvents.AMENDMENT_HANDLING_MISC_ANALYSIS));
    }

    /**
     * Renames a stored report; unlike the two creation endpoints, the controller makes no name
     * check of its own and hands renameRequest.getName() to the service untrimmed, letting the
     * declared validation and not-found exceptions propagate.
     */
    @PutMapping("/compare-reports/{reportId}/name")
    public ResponseEntity<CompareReport> renameReport(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            @RequestBody RenameReportRequest renameRequest) throws SQLException, ReportNameValidationException, ReportNotFoundException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);

        CompareReport updated = miscAnalysisAmendmentService.renameMiscAnalysisReport(miscAnalysisId, reportId, renameRequest.getName());
        return ResponseEntity.ok(updated);
    }

    /**
     * Starts an Excel comparison job with the same inputs and the same access and name checks as
     * the compare-report POST, but answers 202 Accepted with the job status as the body.
     */
    @PostMapping("/compare-excel")
    public ResponseEntity<JobStoreStatus> startCreateCompareExcelJob(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @RequestParam Integer originalDocumentId,
            @RequestParam Integer revisedDocumentId,
            @RequestParam String reportName,
            HttpServletRequest request) throws Exception {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.validateReportName(miscAnalysisId, workspaceId, reportName, null);
        JobStoreStatus status = miscAnalysisAmendmentService.startCreateExcelCompareJob(
                request, username, workspaceId, miscAnalysisId, originalDocumentId, revisedDocumentId, reportName.trim(),
                IntercomEvents.AMENDMENT_HANDLING_MISC_ANALYSIS);
        return ResponseEntity.accepted().body(status);
    }

    /**
     * Despite the GET mapping, this starts an export job and answers 202 with its status; it takes
     * no name, only the stored reportId.
     */
    @GetMapping("/compare-excel/{reportId}")
    public ResponseEntity<JobStoreStatus> startExportCompareExcelJob(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            HttpServletRequest request) throws Exception {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        JobStoreStatus status = miscAnalysisAmendmentService.startExportCompareExcelJob(
                request, username, workspaceId, miscAnalysisId, reportId);
        return ResponseEntity.accepted().body(status);
    }
    /**
     * Lists report summaries; only the analysis id reaches the service, and the workspace id
     * serves just the access check.
     */
    @GetMapping("/compare-reports")
    public ResponseEntity<List<CompareReportSummary>> reports(
            @PathVariable(value = "id") Integer miscAnalysisId) throws SQLException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        return ResponseEntity.ok().body(miscAnalysisAmendmentService.getReports(miscAnalysisId));
    }

    /**
     * Overloads report by parameter list; Spring tells the two apart by HTTP method and path, not
     * by the Java signature.
     */
    @GetMapping("/compare-reports/{reportId}")
    public ResponseEntity<CompareReport> report(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId) throws SQLException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        return ResponseEntity.ok().body(miscAnalysisAmendmentService.getReport(miscAnalysisId, reportId));
    }

    /**
     * Deletes the report and answers an empty 200; any LockedException propagates out of the
     * handler.
     */
    @DeleteMapping("/compare-reports/{reportId}")
    public ResponseEntity<String> remove(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId) throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.removeReport(miscAnalysisId, reportId);
        return ResponseEntity.ok().build();
    }

    /**
     * Sheet and paragraph indexes come straight from the path and are forwarded to the service
     * without any check in this class.
     */
    @PutMapping("/compare-reports/{reportId}/sheet/{sheetIndex}/paragraph/{paragraphIndex}")
    public ResponseEntity<Void> updateReportComparedParagraph(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            @PathVariable(value = "sheetIndex") Integer sheetIndex,
            @PathVariable(value = "paragraphIndex") Integer paragraphIndex,
            @RequestBody ComparedParagraphUpdateDTO comparedParagraphInfo) throws SQLException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.updateReportComparedParagraph(
                miscAnalysisId, reportId, sheetIndex, paragraphIndex, comparedParagraphInfo);
        return ResponseEntity.ok().build();
    }

    /**
     * status has no binding annotation, and because it is an enum Spring binds it from an optional
     * request parameter named status, so a request without that parameter passes null to the
     * service.
     */
    @PutMapping("/compare-reports/{reportId}/status")
    public ResponseEntity<Void> updateReportStatus(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            ReportStatus status) throws SQLException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.updateReportStatus(miscAnalysisId, reportId, status);
        return ResponseEntity.ok().build();
    }

    /**
     * Returns void and receives the servlet response, so the export body and headers are whatever
     * the service writes to httpServletResponse.
     */
    @GetMapping("/compare-reports/{reportId}/export")
    public void generateReport(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws Exception {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        String username = contextManagerService.getContext().getUsername();
        miscAnalysisAmendmentService.exportCompareReport(username, workspaceId, miscAnalysisId, reportId, httpServletResponse);
    }

    /**
     * Lock and unlock share lockReport with a true or false flag; its arguments are reportId first
     * and miscAnalysisId second, the reverse of the other service calls here.
     */
    @GetMapping(path = {"/compare-reports/{reportId}/lock"})
    public ResponseEntity<String> lockReport(@PathVariable(value = "reportId") Integer reportId,
                                             @PathVariable(value = "id") Integer miscAnalysisId)
            throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.lockReport(reportId, miscAnalysisId, true);
        return ResponseEntity.ok().build();
    }

    /**
     * Same path as lockReport except the flag passed is false.
     */
    @GetMapping(path = {"/compare-reports/{reportId}/unlock"})
    public ResponseEntity<String> unlockReport(@PathVariable(value = "reportId") Integer reportId,
                                               @PathVariable(value = "id") Integer miscAnalysisId)
            throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.lockReport(reportId, miscAnalysisId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * Saves a review as work in progress; completeReview sends the same DTO through the same
     * service call and differs only by passing ReportStatus.COMPLETE.
     */
    @PutMapping("/compare-reports/{reportId}/save")
    public ResponseEntity<Void> saveReview(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            @RequestBody CompareReportReview reviewDTO) throws SQLException, ReportException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.saveReview(
                miscAnalysisId, reportId, reviewDTO, ReportStatus.IN_PROGRESS);
        return ResponseEntity.ok().build();
    }

    /**
     * The final status is fixed by this endpoint rather than taken from the request body.
     */
    @PutMapping("/compare-reports/{reportId}/complete")
    public ResponseEntity<Void> completeReview(
            @PathVariable(value = "id") Integer miscAnalysisId,
            @PathVariable(value = "reportId") Integer reportId,
            @RequestBody CompareReportReview reviewDTO) throws SQLException, ReportException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
        miscAnalysisAmendmentService.saveReview(miscAnalysisId, reportId, reviewDTO, ReportStatus.COMPLETE);
        return ResponseEntity.ok().build();
    }
}
