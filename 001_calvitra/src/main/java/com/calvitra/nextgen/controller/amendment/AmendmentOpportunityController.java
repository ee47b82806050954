/*
 * Exposes the HTTP endpoints for comparing two documents of an opportunity and for managing the
 * compare reports that result: creating them, Excel creation and export, listing, fetching,
 * renaming, deleting, editing compared paragraphs, setting status, locking, and saving or
 * completing a review. Every handler checks access to the opportunity through NextgenEntityManager
 * before it calls AmendmentOpportunityService, so a failed check ends the request before any
 * service work. Username and workspace id come from ContextManagerService's current context rather
 * than from request parameters. Handlers whose service call returns a JobStoreStatus reply 202
 * Accepted with it, the export writes straight into the servlet response, and the rest reply 200.
 */
package com.calvitra.nextgen.controller.amendment;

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
import com.calvitra.nextgen.service.amendment.AmendmentOpportunityService;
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

/**
 * Every mapping below is relative to this base, so {id} in each path is the opportunity id, bound
 * to opportunityId.
 */
@RestController
@RequestMapping("/nextgen/amendments/opportunity/{id}")
@RequiredArgsConstructor
public class AmendmentOpportunityController {

	/**
	 * These final fields are set through the constructor Lombok generates, which Spring uses for
	 * injection, and every handler shares them.
	 */
	private final AmendmentOpportunityService amendmentOpportunityService;
	private final NextgenEntityManager nextgenEntityManager;
	private final ContextManagerService contextManagerService;

	/**
	 * The name is validated before creation starts, so a rejected name fails the request before
	 * the service is asked to start anything. Validation sees the name exactly as sent, but the
	 * service receives it trimmed, so " Q1 " is checked with its spaces and passed on as "Q1".
	 */
	@PostMapping("/compare-reports")
	public ResponseEntity<JobStoreStatus> report(@PathVariable("id") Integer opportunityId,
			@RequestParam Integer originalDocumentId, @RequestParam Integer revisedDocumentId,
			@RequestParam String reportName, HttpServletRequest request)
			throws Exception {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

		amendmentOpportunityService.validateReportName(opportunityId, workspaceId, reportName, null);
		JobStoreStatus status = amendmentOpportunityService.createCompareReport(request, username,
				workspaceId, opportunityId, originalDocumentId, revisedDocumentId,
				reportName.trim(), IntercomEvents.AMENDMENT_HANDLING_OPPORTUNITY);
		// The body is the JobStoreStatus from the service, not a CompareReport.
		return ResponseEntity.accepted().body(status);
	}

	/**
	 * Rename passes the body's name untrimmed and makes no validateReportName call of its own,
	 * unlike the creation handlers. The service returns the updated report, which is sent back
	 * with 200. It can also fail with ReportNameValidationException or ReportNotFoundException.
	 */
	@PutMapping("/compare-reports/{reportId}/name")
	public ResponseEntity<CompareReport> renameReport(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId,
			@RequestBody RenameReportRequest renameRequest)
			throws SQLException, ReportNameValidationException, ReportNotFoundException {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);
		CompareReport updated = amendmentOpportunityService.renameOpportunityReport(opportunityId, reportId,
				renameRequest.getName());
		return ResponseEntity.ok(updated);
	}

	/**
	 * This follows the same order as report creation: the access check, then the name check on the
	 * raw name, then the trimmed name to the service. Here the service starts the Excel compare
	 * job instead.
	 */
	@PostMapping("/compare-excel")
	public ResponseEntity<JobStoreStatus> startCreateCompareExcelJob(@PathVariable("id") Integer opportunityId,
			@RequestParam Integer originalDocumentId, @RequestParam Integer revisedDocumentId,
			@RequestParam String reportName, HttpServletRequest request)
			throws Exception {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

		amendmentOpportunityService.validateReportName(opportunityId, workspaceId, reportName, null);
		JobStoreStatus status = amendmentOpportunityService.startCreateExcelCompareJob(request, username,
				workspaceId, opportunityId, originalDocumentId, revisedDocumentId, reportName.trim(), IntercomEvents.AMENDMENT_HANDLING_OPPORTUNITY);
		return ResponseEntity.accepted().body(status);
	}

	/**
	 * This GET only starts the export and returns its status. It needs just the report id, so no
	 * name validation runs.
	 */
	@GetMapping("/compare-excel/{reportId}")
	public ResponseEntity<JobStoreStatus> startExportCompareExcelJob(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId, HttpServletRequest request)
			throws Exception {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

		JobStoreStatus status = amendmentOpportunityService.startExportCompareExcelJob(request, username,
				workspaceId, opportunityId, reportId);
		return ResponseEntity.accepted().body(status);
	}

	/**
	 * The list is scoped by the opportunity id alone; the context workspace is not read here.
	 */
	@GetMapping("/compare-reports")
	public ResponseEntity<List<CompareReportSummary>> reports(@PathVariable("id") Integer opportunityId)
			throws SQLException {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

		return ResponseEntity.ok().body(amendmentOpportunityService.getReports(opportunityId));
	}

	/**
	 * This method shares the name report with the creation handler. Java tells the two apart by
	 * their parameters, and Spring tells them apart by HTTP method and path.
	 */
	@GetMapping("/compare-reports/{reportId}")
	public ResponseEntity<CompareReport> report(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId)
			throws SQLException {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

		return ResponseEntity.ok().body(amendmentOpportunityService.getReport(opportunityId, reportId));
	}

	/**
	 * A LockedException from the service propagates to the caller. On success the reply is 200
	 * with an empty body.
	 */
	@DeleteMapping("/compare-reports/{reportId}")
	public ResponseEntity<String> remove(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId) throws SQLException, LockedException {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);
		amendmentOpportunityService.removeReport(opportunityId, reportId);
		return ResponseEntity.ok().build();
	}

	/**
	 * The sheet and paragraph positions come from the path and go to the service unchanged,
	 * together with the request body.
	 */
	@PutMapping("/compare-reports/{reportId}/sheet/{sheetIndex}/paragraph/{paragraphIndex}")
	public ResponseEntity<Void> updateReportComparedParagraph(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId,
			@PathVariable("sheetIndex") Integer sheetIndex,
			@PathVariable("paragraphIndex") Integer paragraphIndex,
			@RequestBody ComparedParagraphUpdateDTO comparedParagraphInfo) throws SQLException {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);
		amendmentOpportunityService.updateReportComparedParagraph(opportunityId, reportId, sheetIndex, paragraphIndex,	comparedParagraphInfo);
		return ResponseEntity.ok().build();
	}

	/**
	 * status has no binding annotation, so Spring treats the enum as a simple value and reads it
	 * from a request parameter. If that parameter is absent, status reaches the service as null.
	 */
	@PutMapping("/compare-reports/{reportId}/status")
	public ResponseEntity<Void> updateReportStatus(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId, ReportStatus status) throws SQLException {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);
		amendmentOpportunityService.updateReportStatus(opportunityId, reportId, status);
		return ResponseEntity.ok().build();
	}

	/**
	 * The method returns void because the service writes the export into httpServletResponse, so
	 * the headers and content are set there rather than by Spring.
	 */
	@GetMapping("/compare-reports/{reportId}/export")
	public void generateReport(@PathVariable("id") Integer opportunityId, @PathVariable("reportId") Integer reportId,
									  HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
		nextgenEntityManager.validateNextgenEntityAccess(opportunityId);

		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		amendmentOpportunityService.exportCompareReport(username,
				workspaceId, opportunityId, reportId, httpServletResponse);
	}

	/**
	 * Lock, unlock, save and complete use the three-argument access check, which takes the context
	 * workspace and the OPPORTUNITY type, so the workspace id is read first. The service's
	 * lockReport takes reportId before opportunityId, which is the reverse of the other service
	 * calls.
	 */
	@GetMapping(path = "/compare-reports/{reportId}/lock")
	public ResponseEntity<String> lockReport(@PathVariable("reportId") Integer reportId, @PathVariable("id") Integer opportunityId)
			throws SQLException, LockedException {

		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
		// true locks the report; unlockReport passes false to the same method.
		amendmentOpportunityService.lockReport(reportId, opportunityId, true);
		return ResponseEntity.ok().build();
	}

	@GetMapping(path = "/compare-reports/{reportId}/unlock")
	public ResponseEntity<String> unlockReport(@PathVariable("reportId") Integer reportId, @PathVariable("id") Integer opportunityId)
			throws SQLException, LockedException {

		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
		amendmentOpportunityService.lockReport(reportId, opportunityId, false);
		return ResponseEntity.ok().build();
	}

	/**
	 * Save and complete call the same saveReview and differ only in the status they pass:
	 * IN_PROGRESS here. Either can fail with LockedException or ReportException from the service.
	 */
	@PutMapping("/compare-reports/{reportId}/save")
	public ResponseEntity<Void> saveReview(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId, @RequestBody CompareReportReview reviewDTO)
			throws SQLException, ReportException, LockedException {
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
		amendmentOpportunityService.saveReview(opportunityId, reportId, reviewDTO, ReportStatus.IN_PROGRESS);
		return ResponseEntity.ok().build();
	}

	/**
	 * This is identical to saveReview except that the review is passed with COMPLETE.
	 */
	@PutMapping("/compare-reports/{reportId}/complete")
	public ResponseEntity<Void> completeReview(@PathVariable("id") Integer opportunityId,
			@PathVariable("reportId") Integer reportId, @RequestBody CompareReportReview reviewDTO)
			throws SQLException, ReportException, LockedException {
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, opportunityId, EntityTypeEnum.OPPORTUNITY);
		amendmentOpportunityService.saveReview(opportunityId, reportId, reviewDTO, ReportStatus.COMPLETE);
		return ResponseEntity.ok().build();
	}
}
