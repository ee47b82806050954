/*
 * Serves amendment compare reports that belong to a proposal, supplying proposal-specific storage
 * to the shared AmendmentService flow. The hooks it overrides send original and revised document
 * lookups through the proposal repository, report links to the proposal-amendment repository,
 * locking to the proposal lock service, and tag activity as PROPOSAL. Report list, read, update,
 * delete and rename use the proposal methods of AmendmentRepository, with workspace and username
 * taken from the current request Context. The mutating entry points shown call
 * assertProposalNotArchived first (updateReport does not), so those changes are refused before any
 * lock, write or job starts.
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

/**
 * Default implementation of the AmendmentService for Proposal
 */
@Service
@Slf4j
public class AmendmentProposalService extends AmendmentService {

    /**
     * Proposal-side collaborators. amendmentRepository, contextManagerService and
     * activityLogService also go to the superclass, and this class keeps its own references so it
     * can call them directly.
     */
    private final ProposalRepository proposalRepository;
    private final ProposalAmendmentRepository proposalAmendmentRepository;
    private final AmendmentRepository amendmentRepository;
    private final AmendmentProposalLockService amendmentProposalLockService;
    private final ContextManagerService contextManagerService;
    private final ProposalService proposalService;
    private final ActivityLogService activityLogService;

    /**
     * Field-injected rather than passed to the constructor, so Spring sets it only after
     * construction and it cannot be used inside the constructor.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    @Autowired
    public AmendmentProposalService(
            ObjectMapper objectMapper,
            AmendmentRepository amendmentRepository,
            ProposalAmendmentRepository proposalAmendmentRepository,
            CompareReportFactory compareReportFactory,
            ProposalRepository proposalRepository,
            CompareReportService compareReportService,
            IntercomService intercomService,
            ActivityLogService activityLogService,
            AmendmentProposalLockService amendmentProposalLockService,
            ContextManagerService contextManagerService,
            ProposalService proposalService
    ) {
        // The shared dependencies go to AmendmentService, which declares the hooks overridden
        // below.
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
     * Original and revised documents share one lookup, so both are resolved within the same
     * proposal, nextgenEntityId.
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
     * Looks the document up through the proposal repository, keyed by workspace, proposal and
     * document id, and passes that result together with the raw documentId to the inherited
     * resolveDocument.
     */
    private NextgenDocument fetchDocument(Integer workspaceId, Integer nextgenEntityId, Integer documentId) {
        return resolveDocument(
                workspaceId,
                proposalRepository.getProposalDocument(workspaceId, nextgenEntityId, documentId),
                documentId);
    }

    /**
     * Stores the proposal-to-report link in the proposal-amendment repository. The misc analysis
     * service writes its links to a separate repository.
     */
    @Override
    public void createLink(Integer nextgenEntityId, Integer reportId) {
        proposalAmendmentRepository.createProposalAmendmentLink(nextgenEntityId, reportId);
    }

    /**
     * Supplies the proposal lock service, so locking in AmendmentService works against proposal
     * amendment reports.
     */
    @Override
    LockService getReportLockService() {
        return amendmentProposalLockService;
    }

    @Override
    protected ActivityEntityType getActivityEntityType() {
        return ActivityEntityType.PROPOSAL;
    }

    /**
     * Loads the proposal's reports for the caller's workspace and username, with null as the
     * second argument, and maps the full reports down to CompareReportSummary objects.
     */
    public List<CompareReportSummary> getReports(Integer nextgenEntityId) {
        Context ctx = contextManagerService.getContext();
        final String username = ctx.getUsername();
        final Integer workspaceId = ctx.getWorkspaceId();
        final List<CompareReport> compareReports = amendmentRepository.getProposalReports(nextgenEntityId, null, workspaceId, username);
        return CompareReportMapper.toCompareReportSummary(compareReports);
    }

    /**
     * Reads one report scoped by proposal, workspace and the current username. No archived check
     * is made, so reads still work on an archived proposal.
     */
    @Override
    public CompareReport getReport(Integer nextgenEntityId, Integer reportId) throws SQLException {
        Context ctx = contextManagerService.getContext();
        final String username = ctx.getUsername();
        final Integer workspaceId = ctx.getWorkspaceId();
        return amendmentRepository.getProposalReport(nextgenEntityId, reportId, workspaceId, username);
    }

    /**
     * Runs in one transaction that rolls back on SQLException. The steps run in this order:
     * archived check, name lookup, lock, delete, then the activity event.
     */
    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void removeReport(Integer nextgenEntityId, Integer reportId) throws SQLException, LockedException {
        // Archived parents are read-only.
        proposalService.assertProposalNotArchived(nextgenEntityId);
        // Resolve before the delete; the compare report may not be resolvable post-removal.
        String reportName = ActivityLogLookupUtils.fetchQuietly(
                () -> {
                    // A missing report gives a null name instead of an exception, and the removal
                    // still goes ahead.
                    CompareReport report = getReport(nextgenEntityId, reportId);
                    return report == null ? null : report.getName();
                },
                log,
                "compare report " + reportId);

        // Calls the superclass lockReport directly, bypassing this class's override, because the
        // archived check has already run above. If locking throws LockedException, the delete on
        // the next line never runs.
        super.lockReport(reportId, nextgenEntityId, true);
        amendmentRepository.deleteProposalReport(nextgenEntityId, reportId);

        // The event is built only after the delete has returned, so nothing is logged when the
        // lock or the delete threw.
        Context ctx = contextManagerService.getContext();
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.PROPOSALS)
                .subArea(SubArea.AMENDMENT)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.AMENDMENT, reportId)
                .owner(ActivityEntityType.PROPOSAL, nextgenEntityId);
        // When no name was resolved, the event is still recorded, only without the
        // AMENDMENT_DELETE description.
        if (reportName != null) {
            eventBuilder.describedAs(ActivityEventDescription.AMENDMENT_DELETE, reportName);
        }
        activityLogService.record(eventBuilder.build());
    }

    /**
     * Writes the report back under the caller's workspace and username taken from the context.
     */
    @Override
    public void updateReport(CompareReport report) throws SQLException {
        Context ctx = contextManagerService.getContext();
        final String username = ctx.getUsername();
        final Integer workspaceId = ctx.getWorkspaceId();
        amendmentRepository.updateProposalReport(report, workspaceId, username);
    }

    /**
     * Checks the format first, then looks for another report of this proposal in the workspace
     * with the same name. The lookup uses the trimmed name, so " Q3 " is tested as "Q3". The
     * duplicate result is handed to the validator, which decides whether to reject.
     */
    public void validateReportName(Integer proposalId, Integer workspaceId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        reportNameValidator.validateFormat(name);
        boolean duplicate =
                amendmentRepository.existsProposalReportName(proposalId, workspaceId, name.trim(), excludeReportId);
        reportNameValidator.rejectIfDuplicate(duplicate);
    }

    @Transactional(rollbackFor = SQLException.class)
    public CompareReport renameProposalReport(Integer proposalId, Integer reportId, String newName)
            throws ReportNameValidationException, ReportNotFoundException, SQLException {
        // Archived parents are read-only.
        proposalService.assertProposalNotArchived(proposalId);
        Context ctx = contextManagerService.getContext();
        final Integer workspaceId = ctx.getWorkspaceId();
        final String username = ctx.getUsername();

        // Validation runs before any write, so a badly formed or duplicate name leaves the stored
        // report untouched. The report's own id is passed as excludeReportId.
        validateReportName(proposalId, workspaceId, newName, reportId);

        // Stores the trimmed name, the same form the duplicate check looked up.
        int updated =
                amendmentRepository.updateProposalReportName(proposalId, reportId, workspaceId, newName.trim());
        // Zero updated rows means no report with this id under this proposal and workspace, and
        // that is reported as ReportNotFoundException instead of a silent success.
        if (updated == 0) {
            throw new ReportNotFoundException("No amendment report found for reportId: " + reportId);
        }
        // Re-reads the report so the caller gets the stored state, including the new name.
        return amendmentRepository.getProposalReport(proposalId, reportId, workspaceId, username);
    }

    // Archived-parent guards.

    @Override
    public JobStoreStatus startCreateExcelCompareJob(
            HttpServletRequest request,
            String username,
            Integer workspaceId,
            Integer nextgenEntityId,
            Integer originalDocumentId,
            Integer revisedDocumentId,
            String reportName,
            IntercomEvents intercomEvent) {
        // Archived parents are read-only.
        proposalService.assertProposalNotArchived(nextgenEntityId);
        // The archived check runs before the job is handed to the superclass, so an archived
        // proposal never gets an Excel compare job started.
        return super.startCreateExcelCompareJob(request, username, workspaceId, nextgenEntityId, originalDocumentId,
                revisedDocumentId, reportName, intercomEvent);
    }

    @Override
    public void updateReportComparedParagraph(Integer nextgenEntityId,
                                              Integer id,
                                              Integer sheetIndex,
                                              Integer paragraphIndex,
                                              ComparedParagraphUpdateDTO comparedParagraphInfoDTO)
            throws SQLException {
        // Archived parents are read-only.
        proposalService.assertProposalNotArchived(nextgenEntityId);
        super.updateReportComparedParagraph(nextgenEntityId, id, sheetIndex, paragraphIndex, comparedParagraphInfoDTO);
    }

    @Override
    public void updateReportStatus(Integer nextgenEntityId, Integer reportId, ReportStatus status) throws SQLException {
        // Archived parents are read-only.
        proposalService.assertProposalNotArchived(nextgenEntityId);
        super.updateReportStatus(nextgenEntityId, reportId, status);
    }

    @Override
    public void lockReport(int reportId, int nextgenEntityId, boolean lock) throws SQLException, LockedException {
        // Archived parents are read-only; both lock and unlock are rejected.
        proposalService.assertProposalNotArchived(nextgenEntityId);
        // Because the guard also covers unlocking, a report still locked when its proposal is
        // archived cannot be unlocked through this method.
        super.lockReport(reportId, nextgenEntityId, lock);
    }

    @Override
    public void saveReview(int proposalId, int reportId, CompareReportReview reviewDTO, ReportStatus status)
            throws SQLException, ReportException, LockedException {
        // Archived parents are read-only.
        proposalService.assertProposalNotArchived(proposalId);
        super.saveReview(proposalId, reportId, reviewDTO, status);
    }
}
