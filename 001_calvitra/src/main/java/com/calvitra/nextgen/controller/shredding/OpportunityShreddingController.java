/*
 * Spring REST controller for shred reports that belong to one opportunity, all mapped under
 * /nextgen/shredding/opportunity. Each handler reads the workspace id, and sometimes the username,
 * from the current request context rather than from client parameters. It then passes them with
 * the path ids to OpportunityShreddingService and wraps the result. Lock, unlock, save, complete,
 * delete and annotated export first call NextgenEntityManager with workspace, opportunity and the
 * OPPORTUNITY type, and rename uses its single-argument check. Job-starting calls (create and the
 * three exports) answer 202 Accepted with a JobStoreStatus, while the others answer 200.
 */
package com.calvitra.nextgen.controller.shredding;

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
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.shredding.OpportunityShreddingService;
import com.calvitra.report.ReportType;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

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
 * Lombok generates a constructor taking the three final fields, which Spring uses to inject them,
 * so adding a final field adds a constructor parameter.
 */
@AllArgsConstructor
@RestController
@RequestMapping("/nextgen/shredding/opportunity")
public class OpportunityShreddingController
{
    /**
     * Performs every report operation; the handlers only gather ids and context before calling it.
     */
    private final OpportunityShreddingService opportunityShreddingService;
    /**
     * Supplies the per-request context that holds the workspace id and username used by every
     * handler.
     */
    private final ContextManagerService contextManagerService;
    /**
     * Runs the access checks; its one-argument overload is used by rename, and the three-argument
     * overload by lock, unlock, save, complete, delete and annotated export.
     */
    private final NextgenEntityManager nextgenEntityManager;

    /**
     * Starts a shred job rather than building the report inline, which is why it returns 202 with
     * a job status instead of a ShredReport. All three query parameters are required by Spring's
     * defaults, so a missing shredName is rejected before this body runs.
     */
    @PostMapping("/{opportunityId}")
    public ResponseEntity<JobStoreStatus> createOpportunityShredReport(@PathVariable("opportunityId") Integer opportunityId,
                                                                       @RequestParam Integer nextgenDocumentId,
                                                                       @RequestParam Integer dictionaryId,
                                                                       @RequestParam String shredName,
                                                                       HttpServletRequest request) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        // Runs before the job is created, so a name that fails validation throws and no job is
        // started. It receives the name untrimmed, with null as the last argument.
        opportunityShreddingService.validateReportName(opportunityId, workspaceId, shredName, null);

        // Only creation gets the trimmed name: for "  Q3 bid " validation sees the spaces, but
        // createShredReport receives "Q3 bid". The SHRED_OPPORTUNITY event is fixed here, so this
        // endpoint cannot start other shred kinds.
        JobStoreStatus status = opportunityShreddingService.createShredReport(request, workspaceId, username, opportunityId, nextgenDocumentId, dictionaryId, shredName.trim(), IntercomEvents.SHRED_OPPORTUNITY);

        return ResponseEntity.accepted().body(status);
    }

    /**
     * Checked exceptions from the service pass straight through, so mapping them to HTTP statuses
     * happens outside this method.
     */
    @PutMapping("/{opportunityId}/report/{reportId}/name")
    public ResponseEntity<ShredReport> renameOpportunityShredReport(@PathVariable("opportunityId") Integer opportunityId,
                                                                    @PathVariable("reportId") Integer reportId,
                                                                    @RequestBody RenameReportRequest renameRequest)
            throws SQLException, ReportNameValidationException, ReportNotFoundException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        // Uses the overload that takes only the opportunity id, unlike the lock and review
        // handlers, which also pass workspace and entity type.
        nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

        // The service takes workspace, opportunity, report in this order; other service methods
        // such as lockReport and deleteShredReport take the report id first, so argument order
        // must be checked per call.
        ShredReport updated = opportunityShreddingService.renameOpportunityShredReport(workspaceId, opportunityId, reportId, renameRequest.getName(), username);

        return ResponseEntity.ok(updated);
    }

    /**
     * Returns every report the service finds for this opportunity in the caller's workspace,
     * passed through unchanged.
     */
    @GetMapping("/{opportunityId}")
    public ResponseEntity<List<ShredReport>> getAllOpportunityShreds(@PathVariable("opportunityId") Integer opportunityId) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(opportunityShreddingService.getShredReports(workspaceId, opportunityId));
    }

    /**
     * Mapped as POST even though it only reads, because the TermInstances filter travels in the
     * request body.
     */
    @PostMapping("/{opportunityId}/report/{reportId}")
    public ResponseEntity<ShredReportWithTermInstances> getOpportunityShredReportWithTermInstances(@PathVariable("opportunityId") Integer opportunityId,
                                                                                                   @PathVariable("reportId") Integer reportId,
                                                                                                   @RequestBody TermInstances termInstances) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(opportunityShreddingService.getShredReportWithTermInstances(workspaceId, username, opportunityId, reportId, termInstances));
    }

    /**
     * The client-supplied Categories body is passed here; refresh and changeDictionary call the
     * same method with null instead. All three pass the same literal true flag.
     */
    @PostMapping("/{opportunityId}/report/{reportId}/categories")
    public ResponseEntity<List<DocumentResponse>> getOpportunityDocumentCategories(@PathVariable("opportunityId") Integer opportunityId,
                                                                                   @PathVariable("reportId") Integer reportId,
                                                                                   @RequestBody Categories categories) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(opportunityShreddingService.getShredDocumentCategories(reportId, workspaceId, opportunityId, true, categories));
    }

    /**
     * A plain GET with no body; the username goes to the service alongside the workspace.
     */
    @GetMapping("/{opportunityId}/report/{reportId}/sections")
    public ResponseEntity<List<ShreddingTermInstancesResponse>> getOpportunityDocumentSections(@PathVariable("opportunityId") Integer opportunityId,
                                                                                                @PathVariable("reportId") Integer reportId) throws DictionaryNotFoundException, ValidateException, SQLException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(opportunityShreddingService.getSections(workspaceId, username, opportunityId, reportId));
    }

    /**
     * Same route shape as the report fetch, but returns only the term-instance list instead of the
     * report wrapper.
     */
    @PostMapping("/{opportunityId}/report/{reportId}/termInstances")
    public ResponseEntity<List<ShreddingTermInstancesResponse>> getOpportunityDocumentTermInstances(@PathVariable("opportunityId") Integer opportunityId,
                                                                                                    @PathVariable("reportId") Integer reportId,
                                                                                                    @RequestBody TermInstances termInstances) throws SQLException, DictionaryNotFoundException, ValidateException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(opportunityShreddingService.getTermInstances(workspaceId, username, opportunityId, reportId, termInstances));
    }

    @PostMapping("/{opportunityId}/report/{reportId}/refreshStats")
    public ResponseEntity<List<DocumentResponse>> refreshOpportunityStats(@PathVariable("opportunityId") Integer opportunityId,
                                                                          @PathVariable("reportId") Integer reportId) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Stats are refreshed first so the category list read next reflects them; reversing the
        // two calls would return the previous figures.
        opportunityShreddingService.refreshStats(workspaceId, opportunityId, reportId);
        // Passes null instead of a Categories body, so the response is not narrowed by a client
        // filter.
        return ResponseEntity.ok(opportunityShreddingService.getShredDocumentCategories(reportId, workspaceId, opportunityId, true, null));
    }

    @PostMapping("/{opportunityId}/report/{reportId}/changeDictionary/{dictionaryId}")
    public ResponseEntity<List<DocumentResponse>> changeOpportunityDictionary(@PathVariable("opportunityId") Integer opportunityId,
                                                                              @PathVariable("reportId") Integer reportId,
                                                                              @PathVariable("dictionaryId") Integer dictionaryId) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The dictionary change must finish before the category list is read, so the response
        // shows categories under the new dictionary.
        opportunityShreddingService.changeDictionary(workspaceId, opportunityId, reportId, dictionaryId);
        return ResponseEntity.ok(opportunityShreddingService.getShredDocumentCategories(reportId, workspaceId, opportunityId, true, null));
    }

    /**
     * The service writes the document directly to the servlet response, so the ResponseEntity
     * built here carries no body; produces declares text/plain for content negotiation.
     */
    @GetMapping(path = "/{opportunityId}/report/{reportId}/documentStream", produces = MediaType.TEXT_PLAIN_VALUE)
    public ResponseEntity<Void> streamOpportunityShreddingDocumentById(@PathVariable("opportunityId") Integer opportunityId,
                                                                          @PathVariable("reportId") Integer reportId,
                                                                          HttpServletRequest request, HttpServletResponse response)
            throws SQLException, IOException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        opportunityShreddingService.streamShreddingDocumentById(workspaceId, opportunityId, reportId, request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Path variables are declared report first, matching lockReport's argument order. The access
     * check runs before the lock, so a failed check throws and leaves the report untouched.
     */
    @GetMapping(path = "/{opportunityId}/report/{reportId}/lock")
    public ResponseEntity<String> lockReport(@PathVariable("reportId") Integer reportId,
                                             @PathVariable("opportunityId") Integer opportunityId)
            throws SQLException, LockedException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
        // The boolean picks the lock state: true here, false in unlockReport, which otherwise
        // follows the same steps.
        opportunityShreddingService.lockReport(reportId, opportunityId, true);
        return ResponseEntity.ok().build();
    }

    /**
     * Mirror of lockReport that calls the same service method with false.
     */
    @GetMapping(path = "/{opportunityId}/report/{reportId}/unlock")
    public ResponseEntity<String> unlockReport(@PathVariable("reportId") Integer reportId,
                                               @PathVariable("opportunityId") Integer opportunityId)
            throws SQLException, LockedException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
        opportunityShreddingService.lockReport(reportId, opportunityId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * Shares saveReview with completeReview; the only difference is the status passed, IN_PROGRESS
     * here.
     */
    @PutMapping("/{opportunityId}/report/{reportId}/save")
    public ResponseEntity<Void> saveReview(@PathVariable("opportunityId") Integer opportunityId, @PathVariable("reportId") Integer reportId, @RequestBody ParagraphUpdateRequest updateRequest) throws SQLException, LockedException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
        // Argument order is opportunity, report, workspace, which differs from most other service
        // calls in this controller.
        opportunityShreddingService.saveReview(opportunityId, reportId, workspaceId, ReportStatus.IN_PROGRESS, updateRequest);
        return ResponseEntity.ok().build();
    }

    /**
     * Same as saveReview but records ReportStatus.COMPLETE with the submitted paragraph updates.
     */
    @PutMapping("/{opportunityId}/report/{reportId}/complete")
    public ResponseEntity<Void> completeReview(@PathVariable("opportunityId") Integer opportunityId, @PathVariable("reportId") Integer reportId, @RequestBody ParagraphUpdateRequest updateRequest) throws SQLException, LockedException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
        opportunityShreddingService.saveReview(opportunityId, reportId, workspaceId, ReportStatus.COMPLETE, updateRequest);
        return ResponseEntity.ok().build();
    }

    /**
     * Access is checked against the opportunity before deletion; the service receives report then
     * opportunity.
     */
    @DeleteMapping("/{opportunityId}/report/{reportId}")
    public ResponseEntity<String> deleteReport(@PathVariable("opportunityId") Integer opportunityId,
                                               @PathVariable("reportId") Integer reportId)
            throws SQLException, LockedException
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
        opportunityShreddingService.deleteShredReport(reportId, opportunityId);
        return ResponseEntity.ok().build();
    }

    /**
     * Simple and category exports differ only in the ReportType constant; both return 202 with the
     * job status and pass the client's ShredOptionsRequest unchanged.
     */
    @PostMapping("/{opportunityId}/report/{reportId}/export/simpleShred")
    public ResponseEntity<JobStoreStatus> exportSimpleShred(@PathVariable("opportunityId") Integer opportunityId,
                                                            @PathVariable("reportId") Integer reportId,
                                                            @RequestBody ShredOptionsRequest shredOptions,
                                                            HttpServletRequest request) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // EXCEL_SIMPLE_SHRED selects the simple layout; the request object is passed through to
        // the export service.
        JobStoreStatus status = opportunityShreddingService.exportToExcel(request, workspaceId, opportunityId, reportId, ReportType.EXCEL_SIMPLE_SHRED, shredOptions);
        return ResponseEntity.accepted().body(status);
    }

    /**
     * Identical to exportSimpleShred apart from passing EXCEL_CATEGORY_SHRED.
     */
    @PostMapping("/{opportunityId}/report/{reportId}/export/categoryShred")
    public ResponseEntity<JobStoreStatus> exportCategoryShred(@PathVariable("opportunityId") Integer opportunityId,
                                                              @PathVariable("reportId") Integer reportId,
                                                              @RequestBody ShredOptionsRequest shredOptions,
                                                              HttpServletRequest request) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        JobStoreStatus status = opportunityShreddingService.exportToExcel(request, workspaceId, opportunityId, reportId, ReportType.EXCEL_CATEGORY_SHRED, shredOptions);
        return ResponseEntity.accepted().body(status);
    }

    /**
     * The only export that checks opportunity access before starting its job, and it takes an
     * AnnotatedDocumentExportRequest rather than shred options.
     */
    @PostMapping("/{opportunityId}/report/{reportId}/export/annotatedDocument")
    public ResponseEntity<JobStoreStatus> exportAnnotatedDocument(@PathVariable("opportunityId") Integer opportunityId, @PathVariable("reportId") Integer reportId, @RequestBody AnnotatedDocumentExportRequest body, HttpServletRequest request) throws Exception
    {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
        // The service returns a job status right away, so the export itself is not complete when
        // 202 is sent.
        JobStoreStatus status = opportunityShreddingService.exportAnnotatedDocument(request, workspaceId, opportunityId, reportId, body);
        return ResponseEntity.accepted().body(status);
    }
}
