/*
 * Proposal-scoped variant of the amendment (document compare) service built on AmendmentService.
 * It resolves original and revised documents through ProposalRepository, links reports to a
 * proposal, supplies the amendment lock service, and marks activity entries with the PROPOSAL
 * entity type. Report reads and writes go through AmendmentRepository, with the workspace and
 * username taken from the request context. The compare-job start, paragraph and status updates,
 * locking, review saving, rename and removal paths first call
 * ProposalService.assertProposalNotArchived and then continue. Removal also captures the report
 * name, locks, deletes and records a delete activity.
 */
package com.calvitra.nextgen.service.amendment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.compare.factory.CompareReportFactory;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.ComparedParagraphUpdateDTO;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.CompareReportReview;
import com.calvitra.nextgen.dto.CompareReportSummary;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportException;
import com.calvitra.nextgen.exception.ReportNameErrorCode;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.mapper.CompareReportMapper;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.repository.amendment.ProposalAmendmentRepository;
import com.calvitra.nextgen.service.ProposalService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.report.excel.service.CompareReportService;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class AmendmentProposalService extends AmendmentService {

	private final ProposalRepository proposalRepository;
	private final ProposalAmendmentRepository proposalAmendmentRepository;
	private final AmendmentRepository amendmentRepository;
	private final AmendmentProposalLockService amendmentProposalLockService;
	/**
	 * Also handed to the base constructor; this class keeps its own reference for the context
	 * lookups below.
	 */
	private final ContextManagerService contextManagerService;
	private final ProposalService proposalService;
	private final ActivityLogService activityLogService;

	/**
	 * Field-injected, so Spring sets it only after construction; only the name validation and
	 * rename paths use it.
	 */
	@Autowired
	private ReportNameValidator reportNameValidator;


	@Autowired
	public AmendmentProposalService(final ObjectMapper objectMapper,
			final AmendmentRepository amendmentRepository,
			final ProposalAmendmentRepository proposalAmendmentRepository,
			final CompareReportFactory compareReportFactory,
			final ProposalRepository proposalRepository,
			final CompareReportService compareReportService,
			final IntercomService intercomService,
			final ActivityLogService activityLogService,
			final AmendmentProposalLockService amendmentProposalLockService,
			final ContextManagerService contextManagerService,
			final ProposalService proposalService) {
		super(objectMapper, amendmentRepository, compareReportFactory, compareReportService, intercomService, activityLogService, contextManagerService);
		this.proposalRepository = proposalRepository;
		this.proposalAmendmentRepository = proposalAmendmentRepository;
		this.amendmentRepository = amendmentRepository;
		this.amendmentProposalLockService = amendmentProposalLockService;
		this.contextManagerService = contextManagerService;
		this.proposalService = proposalService;
		this.activityLogService = activityLogService;
	}

	/**
	 * Both document hooks share one lookup, so original and revised documents get identical
	 * proposal and workspace scoping.
	 */
	@Override
	NextgenDocument fetchOriginalDocument(Integer workspaceId, Integer nextgenEntityId, Integer originalDocumentId) {
		return fetchDocument(workspaceId, nextgenEntityId, originalDocumentId);
	}

	@Override
	NextgenDocument fetchRevisedDocument(Integer workspaceId, Integer nextgenEntityId, Integer revisedDocumentId) {
		return fetchDocument(workspaceId, nextgenEntityId, revisedDocumentId);
	}

	/**
	 * Loads the document scoped to workspace and proposal, then passes it with the requested id to
	 * the inherited resolveDocument, whose result is returned.
	 */
	private NextgenDocument fetchDocument(Integer workspaceId, Integer nextgenEntityId, Integer documentId) {
		return resolveDocument(workspaceId, proposalRepository.getProposalDocument(workspaceId, nextgenEntityId, documentId), documentId);
	}
	
	/**
	 * Writes the proposal-to-report link row for the given ids.
	 */
	@Override
    public void createLink(Integer nextgenEntityId, Integer reportId) {
		proposalAmendmentRepository.createProposalAmendmentLink(nextgenEntityId, reportId);
	}

	@Override
	LockService getReportLockService() {
		return amendmentProposalLockService;
	}

	@Override
	protected ActivityEntityType getActivityEntityType() {
		return ActivityEntityType.PROPOSAL;
	}

	/**
	 * Lists the proposal's compare reports for the current workspace and user, passing null as the
	 * second repository argument. The full reports are then mapped down to summaries.
	 */
	public List<CompareReportSummary> getReports(Integer nextgenEntityId) {
		Context ctx = contextManagerService.getContext();
		String username = ctx.getUsername();
		Integer workspaceId = ctx.getWorkspaceId();
		List<CompareReport> compareReports = amendmentRepository.getProposalReports(nextgenEntityId, null, workspaceId, username);
		return CompareReportMapper.toCompareReportSummary(compareReports);
	}

	/**
	 * Scoped by the current workspace and username as well as by proposal and report id.
	 */
	@Override
	public CompareReport getReport(Integer nextgenEntityId, Integer reportId) throws SQLException {
		Context ctx = contextManagerService.getContext();
		String username = ctx.getUsername();
		Integer workspaceId = ctx.getWorkspaceId();
		return amendmentRepository.getProposalReport(nextgenEntityId, reportId, workspaceId, username);
	}

	/**
	 * The order matters: archive check, then name lookup while the row still exists, then lock,
	 * delete and activity log. An SQLException anywhere rolls back the transaction because of
	 * rollbackFor.
	 */
	@Override
	@Transactional(rollbackFor = SQLException.class)
	public void removeReport(Integer nextgenEntityId, Integer reportId) throws SQLException, LockedException {
		proposalService.assertProposalNotArchived(nextgenEntityId);
		// The name is read before deletion because the activity description needs it afterwards.
		// The lookup goes through fetchQuietly with a label naming the report id, and a null
		// report yields a null name.
		String reportName = ActivityLogLookupUtils.fetchQuietly(() -> {
			CompareReport report = getReport(nextgenEntityId, reportId);
			return report == null ? null : report.getName();
		}, log, "compare report " + reportId);
		// Calls the base lockReport directly. This skips this class's override and its second
		// archive check, which already ran at the start of the method.
		super.lockReport(reportId, nextgenEntityId, true);
		amendmentRepository.deleteProposalReport(nextgenEntityId, reportId);
		Context ctx = contextManagerService.getContext();
		ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
				.actor(ctx.getUsername())
				.workspace(ctx.getWorkspaceId())
				.area(Area.PROPOSALS)
				.subArea(SubArea.AMENDMENT)
				.action(ActionType.DELETE)
				.entity(ActivityEntityType.AMENDMENT, reportId)
				.owner(ActivityEntityType.PROPOSAL, nextgenEntityId);
		// Without a name the event is still recorded, only without the AMENDMENT_DELETE
		// description. For instance, if the lookup returned null, the entry carries just the
		// actor, workspace and ids.
		if (reportName != null) {
			eventBuilder.describedAs(ActivityEventDescription.AMENDMENT_DELETE, reportName);
		}
		activityLogService.record(eventBuilder.build());
	}

	/**
	 * Writes the whole report back, scoped by the current workspace and username.
	 */
	@Override
	public void updateReport(CompareReport report) throws SQLException {
		Context ctx = contextManagerService.getContext();
		String username = ctx.getUsername();
		Integer workspaceId = ctx.getWorkspaceId();
		amendmentRepository.updateProposalReport(report, workspaceId, username);
	}

	/**
	 * Validates a proposed amendment (compare) report name against the format rules and
	 * against duplicate names within the proposal. Also called from
	 * {@link #renameProposalReport(Integer, Integer, String)}, which supplies
	 * {@code excludeReportId} so the report being renamed doesn't collide with itself.
	 *
	 * @param proposalId      proposal being checked
	 * @param workspaceId     owning workspace
	 * @param name            proposed report name
	 * @param excludeReportId report id to exclude from the duplicate check, or {@code null}
	 *                        for a brand-new name (no self to exclude)
	 */
	public void validateReportName(Integer proposalId, Integer workspaceId, String name, Integer excludeReportId)
			throws ReportNameValidationException {
		// Unlike the acronym variant, the caller supplies the workspace. Format is checked on the
		// raw name, and the duplicate lookup uses the trimmed one, so "Q3 draft " is compared as
		// "Q3 draft".
		reportNameValidator.validateFormat(name);
		boolean duplicate = amendmentRepository.existsProposalReportName(
				proposalId, workspaceId, name.trim(), excludeReportId);
		// The proposal-specific error code is chosen here; the validator decides from the
		// repository flag whether to reject.
		reportNameValidator.rejectIfDuplicate(duplicate, ReportNameErrorCode.NAME_ALREADY_EXISTS_PROPOSAL);
	}

	/**
	 * Renames an amendment (compare) report on a proposal.
	 *
	 * @param proposalId owning proposal
	 * @param reportId   report being renamed
	 * @param newName    the new user-facing report name
	 * @return the refreshed report
	 */
	@Transactional(rollbackFor = SQLException.class)
	public CompareReport renameProposalReport(final Integer proposalId, final Integer reportId, final String newName)
			throws ReportNameValidationException, ReportNotFoundException, SQLException {
		// The guard runs first, so an archived proposal fails before the name is checked or any
		// row is updated here.
		proposalService.assertProposalNotArchived(proposalId);
		Context ctx = contextManagerService.getContext();
		Integer workspaceId = ctx.getWorkspaceId();
		String username = ctx.getUsername();
		// Pass reportId as excludeReportId so the duplicate-name check ignores the row
		// currently being renamed (no self-collision).
		validateReportName(proposalId, workspaceId, newName, reportId);
		// Stores the same trimmed name that passed the duplicate check. The username is not part
		// of this update; it is used only for the reread below.
		int updated = amendmentRepository.updateProposalReportName(
				proposalId, reportId, workspaceId, newName.trim());
		// Zero rows means the report id did not match this proposal and workspace, for example an
		// id belonging to another proposal. That case throws ReportNotFoundException instead of
		// rereading.
		if (updated == 0) {
			throw new ReportNotFoundException("No amendment report found for reportId: " + reportId);
		}
		// Rereads with the context username so the caller receives the stored state after the
		// rename.
		return amendmentRepository.getProposalReport(proposalId, reportId, workspaceId, username);
	}

	/**
	 * Proposal-scoped: refuses to start a compare job against an archived
	 * proposal.
	 */
	@Override
	public JobStoreStatus startCreateExcelCompareJob(final HttpServletRequest request,
			final String username,
			final Integer workspaceId,
			final Integer nextgenEntityId,
			final Integer originalDocumentId,
			final Integer revisedDocumentId,
			final String reportName,
			final IntercomEvents intercomEvent) {
		proposalService.assertProposalNotArchived(nextgenEntityId);
		return super.startCreateExcelCompareJob(request, username, workspaceId, nextgenEntityId,
				originalDocumentId, revisedDocumentId, reportName, intercomEvent);
	}

	/**
	 * The overrides from here on add only the archive guard in front of the base method. Whatever
	 * assertProposalNotArchived throws propagates before the base class runs, and each keeps the
	 * base signature and exceptions.
	 */
	@Override
	public void updateReportComparedParagraph(final Integer nextgenEntityId,
			final Integer id,
			final Integer sheetIndex,
			final Integer paragraphIndex,
			final ComparedParagraphUpdateDTO comparedParagraphInfoDTO) throws SQLException {
		proposalService.assertProposalNotArchived(nextgenEntityId);
		super.updateReportComparedParagraph(nextgenEntityId, id, sheetIndex, paragraphIndex, comparedParagraphInfoDTO);
	}

	@Override
	public void updateReportStatus(final Integer nextgenEntityId,
			final Integer id,
			final ReportStatus status) throws SQLException {
		proposalService.assertProposalNotArchived(nextgenEntityId);
		super.updateReportStatus(nextgenEntityId, id, status);
	}

	/**
	 * Normal callers pass through this guard, but removeReport bypasses it by calling
	 * super.lockReport after running its own archive check.
	 */
	@Override
	public void lockReport(int reportId, int entityId, boolean lock)
			throws SQLException, LockedException {
		proposalService.assertProposalNotArchived(entityId);
		super.lockReport(reportId, entityId, lock);
	}

	@Override
	public void saveReview(int entityId, int reportId, CompareReportReview reviewDTO, ReportStatus status)
			throws SQLException, ReportException, LockedException {
		proposalService.assertProposalNotArchived(entityId);
		super.saveReview(entityId, reportId, reviewDTO, status);
	}
}
