/*
 * Exposes REST endpoints under /nextgen/shredding/proposal that create, read, edit, lock, export
 * and delete shred reports belonging to a proposal. Every handler first reads the workspace id
 * from ContextManagerService, and the username where the service needs it. It then hands the work
 * to ProposalShreddingService and wraps the result in a ResponseEntity. Rename, lock, unlock,
 * save, complete, delete and the annotated-document export call
 * NextgenEntityManager.validateNextgenEntityAccess for the proposal before the service. Report
 * creation and the exports answer 202 Accepted with a JobStoreStatus rather than a finished
 * result.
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
import com.calvitra.nextgen.service.shredding.ProposalShreddingService;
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
 * Spring builds the controller through the Lombok-generated constructor, injecting the three final
 * collaborators. The controller holds no per-request fields, so request data moves only through
 * method parameters and the context service.
 */
@RestController
@AllArgsConstructor(onConstructor = @__(@Autowired))
@RequestMapping("/nextgen/shredding/proposal")
public class ProposalShreddingController {

    /**
     * Does the domain work for every endpoint; each handler makes one or two calls to it.
     */
    private final ProposalShreddingService proposalShreddingService;
    /**
     * Read afresh in each handler to get the caller's workspace id and, where needed, the
     * username.
     */
    private final ContextManagerService contextManagerService;
    /**
     * Used only for validateNextgenEntityAccess, and always with EntityTypeEnum.PROPOSAL.
     */
    private final NextgenEntityManager nextgenEntityManager;

    /**
     * Starts building a new shred report for the given document and dictionary, tagged with
     * IntercomEvents.SHRED_PROPOSAL. The response holds the job status, not the report. The three
     * request parameters are required by Spring's default, so a request missing one is rejected
     * before this method runs.
     */
    @PostMapping("/{proposalId}")
    public ResponseEntity<JobStoreStatus> createProposalShredReport(@PathVariable("proposalId") Integer proposalId,
                                                                    @RequestParam Integer nextgenDocumentId,
                                                                    @RequestParam Integer dictionaryId,
                                                                    @RequestParam String shredName,
                                                                    HttpServletRequest request) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        final String username = contextManagerService.getContext().getUsername();

        // Name validation runs before the job is created, so a rejected name throws here and no
        // job is started.
        proposalShreddingService.validateReportName(proposalId, workspaceId, shredName, null);
        // The name is trimmed before it reaches the job, so "  Q3 shred " is passed on as "Q3
        // shred". The raw HttpServletRequest is handed to the service as well.
        final JobStoreStatus status = proposalShreddingService.createShredReport(request,
            workspaceId, username, proposalId, nextgenDocumentId, dictionaryId, shredName.trim(), IntercomEvents.SHRED_PROPOSAL);

        // 202 Accepted signals that the work continues after this response is sent.
        return ResponseEntity.accepted().body(status);
    }

    @PutMapping("/{proposalId}/report/{reportId}/name")
    public ResponseEntity<ShredReport> renameProposalShredReport(@PathVariable("proposalId") Integer proposalId,
                                                                 @PathVariable("reportId") Integer reportId,
                                                                 @RequestBody RenameReportRequest renameRequest)
        throws SQLException, ReportNameValidationException, ReportNotFoundException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        // Throws before the rename if the proposal is not accessible in this workspace, leaving
        // the report unchanged.
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        // The service returns the renamed report, which is sent back with 200 OK.
        ShredReport updated = proposalShreddingService.renameProposalShredReport(workspaceId, proposalId, reportId, renameRequest.getName(), username);
        return ResponseEntity.ok(updated);
    }

    /**
     * Returns the proposal's shred reports as the service finds them for the caller's workspace.
     */
    @GetMapping("/{proposalId}")
    public ResponseEntity<List<ShredReport>> getAllProposalShreds(@PathVariable("proposalId") Integer proposalId) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(proposalShreddingService.getShredReports(workspaceId, proposalId));
    }

    /**
     * Fetches a report together with its term instances. POST lets the TermInstances criteria
     * travel in the JSON body.
     */
    @PostMapping("/{proposalId}/report/{reportId}")
    public ResponseEntity<ShredReportWithTermInstances> getProposalShredReportWithTermInstances(@PathVariable("proposalId") Integer proposalId,
                                                                                                @PathVariable("reportId") Integer reportId,
                                                                                                @RequestBody TermInstances termInstances) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        final String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(proposalShreddingService.getShredReportWithTermInstances(
            workspaceId, username, proposalId, reportId, termInstances
        ));
    }

    /**
     * Category lookup driven by the client's Categories body. The same service method is reused by
     * refreshStats and changeDictionary with null in place of the body, and all three pass true as
     * the fourth argument.
     */
    @PostMapping("/{proposalId}/report/{reportId}/categories")
    public ResponseEntity<List<DocumentResponse>> getProposalDocumentCategories(@PathVariable("proposalId") Integer proposalId,
                                                                                @PathVariable("reportId") Integer reportId,
                                                                                @RequestBody Categories categories) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // reportId comes first here, ahead of workspaceId, unlike most other service calls in this
        // controller. Both are Integers, so swapping them would still compile.
        return ResponseEntity.ok(proposalShreddingService.getShredDocumentCategories(
            reportId, workspaceId, proposalId, true, categories)
        );
    }

    /**
     * Plain GET with no body. It declares the narrower checked exceptions the service throws
     * rather than Exception.
     */
    @GetMapping("/{proposalId}/report/{reportId}/sections")
    public ResponseEntity<List<ShreddingTermInstancesResponse>> getProposalDocumentSections(@PathVariable("proposalId") Integer proposalId,
                                                                                            @PathVariable("reportId") Integer reportId) throws DictionaryNotFoundException, ValidateException, SQLException {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        final String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(proposalShreddingService.getSections(workspaceId, username, proposalId, reportId));
    }

    /**
     * Like the sections endpoint but narrowed by a TermInstances body, hence POST.
     */
    @PostMapping("/{proposalId}/report/{reportId}/termInstances")
    public ResponseEntity<List<ShreddingTermInstancesResponse>> getProposalDocumentTermInstances(@PathVariable("proposalId") Integer proposalId,
                                                                                                 @PathVariable("reportId") Integer reportId,
                                                                                                 @RequestBody TermInstances termInstances) throws SQLException, DictionaryNotFoundException, ValidateException {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        final String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(proposalShreddingService.getTermInstances(workspaceId, username, proposalId, reportId, termInstances));
    }

    @PostMapping("/{proposalId}/report/{reportId}/refreshStats")
    public ResponseEntity<List<DocumentResponse>> refreshProposalStats(@PathVariable("proposalId") Integer proposalId,
                                                                       @PathVariable("reportId") Integer reportId) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Stats are refreshed first so the category list read next reflects them. Reversing the
        // two calls would return the figures from before the refresh.
        proposalShreddingService.refreshStats(workspaceId, proposalId, reportId);
        return ResponseEntity.ok(proposalShreddingService.getShredDocumentCategories(
            reportId, workspaceId, proposalId, true, null)
        );
    }

    @PostMapping("/{proposalId}/report/{reportId}/changeDictionary/{dictionaryId}")
    public ResponseEntity<List<DocumentResponse>> changeProposalDictionary(@PathVariable("proposalId") Integer proposalId,
                                                                            @PathVariable("reportId") Integer reportId,
                                                                            @PathVariable("dictionaryId") Integer dictionaryId) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The dictionary is swapped before the categories are reread, so the response describes
        // the report under the new dictionary.
        proposalShreddingService.changeDictionary(workspaceId, proposalId, reportId, dictionaryId);
        return ResponseEntity.ok(proposalShreddingService.getShredDocumentCategories(
            reportId, workspaceId, proposalId, true, null)
        );
    }

    /**
     * produces limits matching to requests whose Accept header allows text/plain.
     */
    @GetMapping(path = "/{proposalId}/report/{reportId}/documentStream", produces = MediaType.TEXT_PLAIN_VALUE)
    public ResponseEntity<Void> streamProposalShreddingDocumentById(@PathVariable("proposalId") Integer proposalId,
                                                                    @PathVariable("reportId") Integer reportId,
                                                                    HttpServletRequest request,
                                                                    HttpServletResponse response) throws SQLException, IOException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The service writes the document straight into the servlet response. The empty 200
        // returned afterwards adds no body of its own.
        proposalShreddingService.streamShreddingDocumentById(workspaceId, proposalId, reportId, request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Spring binds path variables by name, so the parameter order, reportId before proposalId,
     * does not have to match the URL.
     */
    @GetMapping(path = "/{proposalId}/report/{reportId}/lock")
    public ResponseEntity<String> lockReport(@PathVariable("reportId") Integer reportId,
                                             @PathVariable("proposalId") Integer proposalId) throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The access check runs first, so a caller without access to the proposal cannot lock its
        // report.
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        // true locks; the unlock endpoint passes false to the same method. A LockedException from
        // the service propagates to the caller.
        proposalShreddingService.lockReport(reportId, proposalId, true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/{proposalId}/report/{reportId}/unlock")
    public ResponseEntity<String> unlockReport(@PathVariable("reportId") Integer reportId,
                                               @PathVariable("proposalId") Integer proposalId) throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        // Same path as lockReport, with false to release the lock.
        proposalShreddingService.lockReport(reportId, proposalId, false);
        return ResponseEntity.ok().build();
    }

    /**
     * Saves edited paragraphs and leaves the report in progress. saveReview and completeReview
     * differ only in the status they pass to the service.
     */
    @PutMapping("/{proposalId}/report/{reportId}/save")
    public ResponseEntity<Void> saveReview(@PathVariable("proposalId") Integer proposalId,
                                           @PathVariable("reportId") Integer reportId,
                                           @RequestBody ParagraphUpdateRequest updateRequest) throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        // IN_PROGRESS keeps the report open for further edits. The paragraph changes travel in
        // ParagraphUpdateRequest.
        proposalShreddingService.saveReview(proposalId, reportId, workspaceId, ReportStatus.IN_PROGRESS, updateRequest);
        return ResponseEntity.ok().build();
    }

    /**
     * Same flow as saveReview, but with ReportStatus.COMPLETE.
     */
    @PutMapping("/{proposalId}/report/{reportId}/complete")
    public ResponseEntity<Void> completeReview(@PathVariable("proposalId") Integer proposalId,
                                               @PathVariable("reportId") Integer reportId,
                                               @RequestBody ParagraphUpdateRequest updateRequest) throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        proposalShreddingService.saveReview(proposalId, reportId, workspaceId, ReportStatus.COMPLETE, updateRequest);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/{proposalId}/report/{reportId}")
    public ResponseEntity<String> deleteReport(@PathVariable("proposalId") Integer proposalId,
                                               @PathVariable("reportId") Integer reportId) throws SQLException, LockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        // Deletion is keyed by report and proposal only; workspaceId is used just for the access
        // check above.
        proposalShreddingService.deleteShredReport(reportId, proposalId);
        return ResponseEntity.ok().build();
    }

    /**
     * Queues an Excel export of the report and answers 202 with the job status rather than a file.
     */
    @PostMapping("/{proposalId}/report/{reportId}/export/simpleShred")
    public ResponseEntity<JobStoreStatus> exportSimpleShred(@PathVariable("proposalId") Integer proposalId,
                                                            @PathVariable("reportId") Integer reportId,
                                                            @RequestBody ShredOptionsRequest shredOptions,
                                                            HttpServletRequest request) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The two Excel endpoints share exportToExcel and differ only in the ReportType passed
        // here.
        final JobStoreStatus status = proposalShreddingService.exportToExcel(
            request, workspaceId, proposalId, reportId, ReportType.EXCEL_SIMPLE_SHRED, shredOptions
        );
        return ResponseEntity.accepted().body(status);
    }

    /**
     * Same as exportSimpleShred, with ReportType.EXCEL_CATEGORY_SHRED.
     */
    @PostMapping("/{proposalId}/report/{reportId}/export/categoryShred")
    public ResponseEntity<JobStoreStatus> exportCategoryShred(@PathVariable("proposalId") Integer proposalId,
                                                              @PathVariable("reportId") Integer reportId,
                                                              @RequestBody ShredOptionsRequest shredOptions,
                                                              HttpServletRequest request) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        final JobStoreStatus status = proposalShreddingService.exportToExcel(
            request, workspaceId, proposalId, reportId, ReportType.EXCEL_CATEGORY_SHRED, shredOptions
        );
        return ResponseEntity.accepted().body(status);
    }

    /**
     * Queues an export of the annotated document, with options taken from the
     * AnnotatedDocumentExportRequest body.
     */
    @PostMapping("/{proposalId}/report/{reportId}/export/annotatedDocument")
    public ResponseEntity<JobStoreStatus> exportAnnotatedDocument(@PathVariable("proposalId") Integer proposalId,
                                                                  @PathVariable("reportId") Integer reportId,
                                                                  @RequestBody AnnotatedDocumentExportRequest body,
                                                                  HttpServletRequest request) throws Exception {
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Proposal access is checked before the job is queued, so a denied request creates no job.
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
        final JobStoreStatus status = proposalShreddingService.exportAnnotatedDocument(
            request, workspaceId, proposalId, reportId, body
        );
        // As with the other exports, the client gets a job status to follow and not the exported
        // file.
        return ResponseEntity.accepted().body(status);
    }
}
