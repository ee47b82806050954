/*
 * Exposes HTTP endpoints for creating, reading, reviewing, locking, exporting and deleting shred
 * reports that belong to one misc analysis, all under
 * /nextgen/shredding/misc-analysis/{miscAnalysisId}. Every handler reads the workspace id, and
 * sometimes the username, from the request context, then hands the work to the shredding service
 * and wraps its result in a ResponseEntity. Rename, lock, unlock, save, complete, delete and
 * annotated export first call validateNextgenEntityAccess for the misc analysis; the other
 * handlers go straight to the service. Long-running exports answer 202 Accepted with a job status,
 * while refreshStats and changeDictionary run their change and then return the fresh category
 * list.
 */
package com.calvitra.nextgen.miscanalysis.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.discovery.dto.ShredOptionsRequest;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.AnnotatedDocumentExportRequest;
import com.calvitra.nextgen.dto.Categories;
import com.calvitra.nextgen.dto.ParagraphUpdateRequest;
import com.calvitra.nextgen.dto.RenameReportRequest;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.dto.ShredReportWithTermInstances;
import com.calvitra.nextgen.dto.ShreddingTermInstancesResponse;
import com.calvitra.nextgen.dto.TermInstances;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.miscanalysis.service.MiscAnalysisShreddingService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.report.ReportType;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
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
 * Lombok builds a constructor over the three final fields and marks it for autowiring, so Spring
 * injects the collaborators through it.
 */
@RestController
@RequestMapping("/nextgen/shredding/misc-analysis")
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class MiscAnalysisShreddingController {

  /**
   * Does the report work behind every endpoint; the controller holds no state of its own apart
   * from these three references.
   */
  private final MiscAnalysisShreddingService miscAnalysisShreddingService;
  /**
   * Source of the caller's workspace id and username, read again on each request.
   */
  private final ContextManagerService contextManagerService;
  /**
   * Used only for the access check against the misc analysis before the handlers that change or
   * export a report.
   */
  private final NextgenEntityManager nextgenEntityManager;

  /**
   * Starts a new shred of one nextgen document against one dictionary and returns the job status
   * the service reports, with 200 OK. The three request parameters are required by Spring's
   * default, so a missing shredName is rejected before this body runs and the trim below cannot
   * meet null.
   */
  @PostMapping(value = "/{miscAnalysisId}")
  public ResponseEntity<JobStoreStatus> createShredReport(
      HttpServletRequest request,
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @RequestParam Integer nextgenDocumentId,
      @RequestParam Integer dictionaryId,
      @RequestParam String shredName)
      throws Exception {
    // Workspace and username come from the context, not from the request, so one misc analysis id
    // resolves within the caller's own workspace.
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    String username = contextManagerService.getContext().getUsername();

    // The name is checked before any work is queued, so a rejected name throws and nothing is
    // created; the last argument is passed as null here.
    miscAnalysisShreddingService.validateReportName(
        miscAnalysisId, workspaceId, shredName, null);

    // Validation saw the raw name but creation receives it trimmed, for example "  Q3 draft " is
    // passed on as "Q3 draft"; the intercom event tags the job as a misc-analysis shred.
    return ResponseEntity.ok()
        .body(
            miscAnalysisShreddingService.createShredReport(
                request,
                workspaceId,
                username,
                miscAnalysisId,
                nextgenDocumentId,
                dictionaryId,
                shredName.trim(),
                IntercomEvents.SHRED_MISC_ANALYSIS));
  }

  /**
   * Renames one report, using the name from the JSON body, and returns the updated report.
   */
  @PutMapping(value = "/{miscAnalysisId}/report/{reportId}/name")
  public ResponseEntity<ShredReport> renameShredReport(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody RenameReportRequest renameRequest)
      throws SQLException, ReportNameValidationException, ReportNotFoundException {

    final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    final String username = contextManagerService.getContext().getUsername();

    // The access check runs before the rename, so a caller without access to the misc analysis
    // fails here and the report is left untouched.
    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);

    // The username goes with the rename call, alongside the workspace, misc analysis and report
    // ids.
    final ShredReport updated =
        miscAnalysisShreddingService.renameMiscAnalysisShredReport(
            workspaceId, miscAnalysisId, reportId, renameRequest.getName(), username);

    return ResponseEntity.ok(updated);
  }

  /**
   * Lists the shred reports of one misc analysis in the caller's workspace.
   */
  @GetMapping(value = "/{miscAnalysisId}")
  public ResponseEntity<List<ShredReport>> getAllShredReports(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId) throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    return ResponseEntity.ok(miscAnalysisShreddingService.getShredReports(workspaceId, miscAnalysisId));
  }

  /**
   * A read that uses POST because the TermInstances filter travels in the request body; it returns
   * the report together with the matching term instances.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}")
  public ResponseEntity<ShredReportWithTermInstances> getShredReportWithTermInstances(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody TermInstances termInstances)
      throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    String username = contextManagerService.getContext().getUsername();

    return ResponseEntity.ok(
        miscAnalysisShreddingService.getShredReportWithTermInstances(
            workspaceId, username, miscAnalysisId, reportId, termInstances));
  }

  /**
   * Returns per-document category results for a report, filtered by the Categories body; the
   * literal true is the same fourth argument refreshStats and changeDictionary pass.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/categories")
  public ResponseEntity<List<DocumentResponse>> getDocumentCategories(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody Categories categories)
      throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    return ResponseEntity.ok(
        miscAnalysisShreddingService.getShredDocumentCategories(
            reportId, workspaceId, miscAnalysisId, true, categories));
  }

  /**
   * Returns the document sections of a report; this is a plain GET with no filter body.
   */
  @GetMapping(value = "/{miscAnalysisId}/report/{reportId}/sections")
  public ResponseEntity<List<ShreddingTermInstancesResponse>> getDocumentSections(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId)
      throws DictionaryNotFoundException, ValidateException, SQLException {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    String username = contextManagerService.getContext().getUsername();

    return ResponseEntity.ok(
        miscAnalysisShreddingService.getSections(workspaceId, username, miscAnalysisId, reportId));
  }

  /**
   * Like the sections call but filtered by a TermInstances body, which is why it is a POST.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/termInstances")
  public ResponseEntity<List<ShreddingTermInstancesResponse>> getDocumentTermInstances(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody TermInstances termInstances)
      throws SQLException, DictionaryNotFoundException, ValidateException {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    String username = contextManagerService.getContext().getUsername();

    return ResponseEntity.ok(
        miscAnalysisShreddingService.getTermInstances(
            workspaceId, username, miscAnalysisId, reportId, termInstances));
  }

  /**
   * Recomputes the report's statistics and then reads the categories back.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/refreshStats")
  public ResponseEntity<List<DocumentResponse>> refreshStats(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId) throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // Order matters: the category read below runs after the refresh, so the response reflects the
    // new numbers.
    miscAnalysisShreddingService.refreshStats(workspaceId, miscAnalysisId, reportId);
    // A null filter is passed here, where getDocumentCategories passes the client's Categories
    // body.
    return ResponseEntity.ok(
        miscAnalysisShreddingService.getShredDocumentCategories(
            reportId, workspaceId, miscAnalysisId, true, null));
  }

  /**
   * Switches the report to another dictionary, given in the path, then returns the recomputed
   * categories the same way refreshStats does.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/changeDictionary/{dictionaryId}")
  public ResponseEntity<List<DocumentResponse>> changeDictionary(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @PathVariable("dictionaryId") Integer dictionaryId)
      throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // The dictionary change finishes before the categories are fetched, so the response is based
    // on the new dictionary.
    miscAnalysisShreddingService.changeDictionary(
        workspaceId, miscAnalysisId, reportId, dictionaryId);
    return ResponseEntity.ok(
        miscAnalysisShreddingService.getShredDocumentCategories(
            reportId, workspaceId, miscAnalysisId, true, null));
  }

  /**
   * Streams the shredded document as plain text straight into the servlet response.
   */
  @GetMapping(
      path = "/{miscAnalysisId}/report/{reportId}/documentStream",
      produces = MediaType.TEXT_PLAIN_VALUE)
  public ResponseEntity<Void> streamShreddingDocumentById(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      HttpServletRequest request,
      HttpServletResponse response)
      throws SQLException, IOException {

    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // The service writes the body itself through the HttpServletResponse it is given.
    miscAnalysisShreddingService.streamShreddingDocumentById(
        workspaceId, miscAnalysisId, reportId, request, response);
    // The returned entity carries no body; the content is whatever the service already wrote to
    // the response.
    return ResponseEntity.ok().build();
  }

  /**
   * Locks a report through a GET request. The path variables are declared reportId first, and
   * lockReport takes them in that same order followed by true.
   */
  @GetMapping(path = "/{miscAnalysisId}/report/{reportId}/lock")
  public ResponseEntity<String> lockReport(
      @PathVariable("reportId") Integer reportId,
      @PathVariable("miscAnalysisId") Integer miscAnalysisId)
      throws SQLException, LockedException {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
    // A LockedException from the service propagates out of the handler; true asks for the lock to
    // be taken.
    miscAnalysisShreddingService.lockReport(reportId, miscAnalysisId, true);
    return ResponseEntity.ok().build();
  }

  /**
   * Mirror of lockReport: the same service method with false releases the lock.
   */
  @GetMapping(path = "/{miscAnalysisId}/report/{reportId}/unlock")
  public ResponseEntity<String> unlockReport(
      @PathVariable("reportId") Integer reportId,
      @PathVariable("miscAnalysisId") Integer miscAnalysisId)
      throws SQLException, LockedException {

    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);
    miscAnalysisShreddingService.lockReport(reportId, miscAnalysisId, false);
    return ResponseEntity.ok().build();
  }

  /**
   * Saves paragraph edits from the body and leaves the report IN_PROGRESS.
   */
  @PutMapping(value = "/{miscAnalysisId}/report/{reportId}/save")
  public ResponseEntity<Void> saveReview(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody ParagraphUpdateRequest updateRequest)
      throws SQLException, LockedException {

    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);

    // saveReview serves both this endpoint and completeReview; only the ReportStatus argument
    // differs.
    miscAnalysisShreddingService.saveReview(
        miscAnalysisId, reportId, workspaceId, ReportStatus.IN_PROGRESS, updateRequest);
    return ResponseEntity.ok().build();
  }

  /**
   * Saves the same kind of paragraph edits as saveReview but marks the report COMPLETE.
   */
  @PutMapping(value = "/{miscAnalysisId}/report/{reportId}/complete")
  public ResponseEntity<Void> completeReview(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody ParagraphUpdateRequest updateRequest)
      throws SQLException, LockedException {

    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);

    miscAnalysisShreddingService.saveReview(
        miscAnalysisId, reportId, workspaceId, ReportStatus.COMPLETE, updateRequest);
    return ResponseEntity.ok().build();
  }

  /**
   * Deletes one report after the access check; the service may throw LockedException, which
   * reaches the caller.
   */
  @DeleteMapping(value = "/{miscAnalysisId}/report/{reportId}")
  public ResponseEntity<String> deleteReport(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId)
      throws SQLException, LockedException {

    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);

    miscAnalysisShreddingService.deleteShredReport(reportId, miscAnalysisId);
    return ResponseEntity.ok().build();
  }

  /**
   * Queues an Excel export of the simple shred layout, with the body's shred options, and answers
   * 202 Accepted with the job status for the client to follow.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/export/simpleShred")
  public ResponseEntity<JobStoreStatus> exportSimpleShred(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody ShredOptionsRequest shredOptions,
      HttpServletRequest request)
      throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    JobStoreStatus status =
        miscAnalysisShreddingService.exportToExcel(
            request,
            workspaceId,
            miscAnalysisId,
            reportId,
            ReportType.EXCEL_SIMPLE_SHRED,
            shredOptions);
    // 202 rather than 200 because the status describes queued work, not a finished file.
    return ResponseEntity.accepted().body(status);
  }

  /**
   * Same flow as exportSimpleShred; only the report type passed to exportToExcel differs, here the
   * category layout.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/export/categoryShred")
  public ResponseEntity<JobStoreStatus> exportCategoryShred(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody ShredOptionsRequest shredOptions,
      HttpServletRequest request)
      throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    JobStoreStatus status =
        miscAnalysisShreddingService.exportToExcel(
            request,
            workspaceId,
            miscAnalysisId,
            reportId,
            ReportType.EXCEL_CATEGORY_SHRED,
            shredOptions);
    return ResponseEntity.accepted().body(status);
  }

  /**
   * Queues an export of the annotated document, checking access to the misc analysis first; the
   * request body carries the export options.
   */
  @PostMapping(value = "/{miscAnalysisId}/report/{reportId}/export/annotatedDocument")
  public ResponseEntity<JobStoreStatus> exportAnnotatedDocument(
      @PathVariable("miscAnalysisId") Integer miscAnalysisId,
      @PathVariable("reportId") Integer reportId,
      @RequestBody AnnotatedDocumentExportRequest body,
      HttpServletRequest request)
      throws Exception {

    final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    nextgenEntityManager.validateNextgenEntityAccess(
        workspaceId, miscAnalysisId, EntityTypeEnum.MISC_ANALYSIS);

    final JobStoreStatus status =
        miscAnalysisShreddingService.exportAnnotatedDocument(
            request, workspaceId, miscAnalysisId, reportId, body);

    // Like the Excel exports, the answer is 202 Accepted with the job status.
    return ResponseEntity.accepted().body(status);
  }
}
