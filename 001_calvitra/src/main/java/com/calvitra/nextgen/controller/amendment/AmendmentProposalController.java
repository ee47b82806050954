/*
 * Serves the same compare-report endpoints as the opportunity amendment controller, path for path,
 * but for a proposal, with every call going to AmendmentProposalService. Most handlers authorise
 * with validateProposalAccess on the proposal id. Lock, unlock, save and complete instead use the
 * workspace-scoped check with the PROPOSAL entity type. Creation tags its work with the proposal
 * intercom event. Username and workspace come from the request context held by
 * ContextManagerService. Job-starting handlers answer 202 with the service's JobStoreStatus, the
 * export writes to the servlet response, and the others answer 200.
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
import com.calvitra.nextgen.service.amendment.AmendmentProposalService;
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
 * All paths sit under this base, so {id} in every mapping is the proposal id.
 */
@RestController
@RequestMapping("/nextgen/amendments/proposal/{id}")
@RequiredArgsConstructor
public class AmendmentProposalController {

	/**
	 * All three dependencies are final and injected through the constructor that Lombok generates.
	 */
	private final AmendmentProposalService amendmentProposalService;
	private final NextgenEntityManager nextgenEntityManager;
	private final ContextManagerService contextManagerService;

	/**
	 * The name check runs before creation, so an invalid name stops the request before the service
	 * starts anything. Validation receives the raw name, but the service gets it trimmed: " Draft
	 * " is checked as sent and passed on as "Draft". Only ReportNameValidationException and
	 * SQLException are declared.
	 */
	@PostMapping("/compare-reports")
	public ResponseEntity<JobStoreStatus> report(@PathVariable("id") Integer proposalId,
			@RequestParam Integer originalDocumentId, @RequestParam Integer revisedDocumentId,
			@RequestParam String reportName, HttpServletRequest request)
			throws ReportNameValidationException, SQLException {

		// Proposal access is checked first, before anything is read from the context.
		nextgenEntityManager.validateProposalAccess(proposalId);
		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

		amendmentProposalService.validateReportName(proposalId, workspaceId, reportName, null);
		// The event passed here is AMENDMENT_HANDLING_PROPOSAL; that event value is the only thing
		// in this call that differs from the opportunity creation call.
		JobStoreStatus status = amendmentProposalService.createCompareReport(request, username,
				workspaceId, proposalId, originalDocumentId, revisedDocumentId,
				reportName.trim(), IntercomEvents.AMENDMENT_HANDLING_PROPOSAL);
		return ResponseEntity.accepted().body(status);
	}

	/**
	 * The name taken from the body is not trimmed here, and no separate name check is made before
	 * renameProposalReport. The updated report comes back with 200.
	 */
	@PutMapping("/compare-reports/{reportId}/name")
	public ResponseEntity<CompareReport> renameReport(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId, @RequestBody RenameReportRequest renameRequest)
			throws SQLException, ReportNameValidationException, ReportNotFoundException {
		nextgenEntityManager.validateProposalAccess(proposalId);
		CompareReport updated = amendmentProposalService.renameProposalReport(proposalId, reportId,
				renameRequest.getName());
		return ResponseEntity.ok(updated);
	}

	/**
	 * This has the same steps as report creation, but it starts the Excel compare job.
	 */
	@PostMapping("/compare-excel")
	public ResponseEntity<JobStoreStatus> startCreateCompareExcelJob(@PathVariable("id") Integer proposalId,
			@RequestParam Integer originalDocumentId, @RequestParam Integer revisedDocumentId,
			@RequestParam String reportName, HttpServletRequest request)
			throws ReportNameValidationException, SQLException {

		nextgenEntityManager.validateProposalAccess(proposalId);
		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

		amendmentProposalService.validateReportName(proposalId, workspaceId, reportName, null);
		JobStoreStatus status = amendmentProposalService.startCreateExcelCompareJob(request, username,
				workspaceId, proposalId, originalDocumentId, revisedDocumentId, reportName.trim(), IntercomEvents.AMENDMENT_HANDLING_PROPOSAL);
		return ResponseEntity.accepted().body(status);
	}

	/**
	 * This GET starts the export and answers with its status. Because only an existing report id
	 * is used, there is no name validation.
	 */
	@GetMapping("/compare-excel/{reportId}")
	public ResponseEntity<JobStoreStatus> startExportCompareExcelJob(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId, HttpServletRequest request)
			throws SQLException {
		nextgenEntityManager.validateProposalAccess(proposalId);

		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

		JobStoreStatus status = amendmentProposalService.startExportCompareExcelJob(request, username,
				workspaceId, proposalId, reportId);
		return ResponseEntity.accepted().body(status);
	}

	/**
	 * The result is filtered only by the proposal id.
	 */
	@GetMapping("/compare-reports")
	public ResponseEntity<List<CompareReportSummary>> reports(@PathVariable("id") Integer proposalId)
			throws SQLException {
		nextgenEntityManager.validateProposalAccess(proposalId);

		return ResponseEntity.ok().body(amendmentProposalService.getReports(proposalId));
	}

	/**
	 * Overloads report by parameter list; Spring routes to it by GET and the reportId path.
	 */
	@GetMapping("/compare-reports/{reportId}")
	public ResponseEntity<CompareReport> report(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId) throws SQLException {
		nextgenEntityManager.validateProposalAccess(proposalId);
		return ResponseEntity.ok().body(amendmentProposalService.getReport(proposalId, reportId));
	}

	/**
	 * Deleting can raise LockedException, which reaches the caller unhandled here. Otherwise the
	 * reply is 200 with no body.
	 */
	@DeleteMapping("/compare-reports/{reportId}")
	public ResponseEntity<String> remove(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId) throws SQLException, LockedException {
		nextgenEntityManager.validateProposalAccess(proposalId);
		amendmentProposalService.removeReport(proposalId, reportId);
		return ResponseEntity.ok().build();
	}

	/**
	 * reportId is bound as a primitive int here. Both indexes are passed from the path to the
	 * service together with the body.
	 */
	@PutMapping("/compare-reports/{reportId}/sheet/{sheetIndex}/paragraph/{paragraphIndex}")
	public ResponseEntity<Void> updateReportComparedParagraph(@PathVariable("id") Integer proposalId, @PathVariable("reportId") int reportId,
			@PathVariable("sheetIndex") Integer sheetIndex,
			@PathVariable("paragraphIndex") Integer paragraphIndex,
			@RequestBody ComparedParagraphUpdateDTO comparedParagraphInfo) throws SQLException {
		nextgenEntityManager.validateProposalAccess(proposalId);
		amendmentProposalService.updateReportComparedParagraph(proposalId, reportId, sheetIndex, paragraphIndex,	comparedParagraphInfo);
		return ResponseEntity.ok().build();
	}

	/**
	 * With no annotation, Spring binds the status enum from a request parameter, so it can be null
	 * when that parameter is missing.
	 */
	@PutMapping("/compare-reports/{reportId}/status")
	public ResponseEntity<Void> updateReportStatus(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId, ReportStatus status) throws SQLException {
		nextgenEntityManager.validateProposalAccess(proposalId);
		amendmentProposalService.updateReportStatus(proposalId, reportId, status);
		return ResponseEntity.ok().build();
	}

	/**
	 * Nothing is returned because the service streams the export into httpServletResponse.
	 */
	@GetMapping("/compare-reports/{reportId}/export")
	public void generateReport(@PathVariable("id") Integer proposalId, @PathVariable("reportId") Integer reportId,
									  HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
		nextgenEntityManager.validateProposalAccess(proposalId);
		String username = contextManagerService.getContext().getUsername();
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		amendmentProposalService.exportCompareReport(username,
				workspaceId, proposalId, reportId, httpServletResponse);
	}

	/**
	 * The workspace id is read before the access check because this check also takes the PROPOSAL
	 * type. lockReport receives reportId ahead of proposalId.
	 */
	@GetMapping(path = "/compare-reports/{reportId}/lock")
	public ResponseEntity<String> lockReport(@PathVariable("reportId") Integer reportId, @PathVariable("id") Integer proposalId)
			throws SQLException, LockedException {
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
		// true locks the report; unlock passes false to the same service method.
		amendmentProposalService.lockReport(reportId, proposalId, true);
		return ResponseEntity.ok().build();
	}

	@GetMapping(path = "/compare-reports/{reportId}/unlock")
	public ResponseEntity<String> unlockReport(@PathVariable("reportId") Integer reportId, @PathVariable("id") Integer proposalId)
			throws SQLException, LockedException {
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
		amendmentProposalService.lockReport(reportId, proposalId, false);
		return ResponseEntity.ok().build();
	}

	/**
	 * saveReview stores the review as IN_PROGRESS, and completeReview uses the same call with
	 * COMPLETE. LockedException and ReportException propagate from the service.
	 */
	@PutMapping("/compare-reports/{reportId}/save")
	public ResponseEntity<Void> saveReview(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId, @RequestBody CompareReportReview reviewDTO)
			throws SQLException, ReportException, LockedException {
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
		amendmentProposalService.saveReview(proposalId, reportId, reviewDTO, ReportStatus.IN_PROGRESS);
		return ResponseEntity.ok().build();
	}

	/**
	 * The only difference from saveReview is the COMPLETE status.
	 */
	@PutMapping("/compare-reports/{reportId}/complete")
	public ResponseEntity<Void> completeReview(@PathVariable("id") Integer proposalId,
			@PathVariable("reportId") Integer reportId, @RequestBody CompareReportReview reviewDTO)
			throws SQLException, ReportException, LockedException {
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		nextgenEntityManager.validateNextgenEntityAccess(workspaceId, proposalId, EntityTypeEnum.PROPOSAL);
		amendmentProposalService.saveReview(proposalId, reportId, reviewDTO, ReportStatus.COMPLETE);
		return ResponseEntity.ok().build();
	}
}
