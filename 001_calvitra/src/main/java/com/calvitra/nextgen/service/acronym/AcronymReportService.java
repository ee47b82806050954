/*
 * Handles acronym reports owned by proposals by filling in the hooks of
 * `BaseAcronymReportService`. It declares the entity type as `PROPOSAL`, passes report reads,
 * writes and deletes to `AcronymReportRepository` and `ProposalAcronymRepository`, and hands
 * locking to `AcronymReportLockService`. Every public mutation shown here first calls
 * `proposalService.assertProposalNotArchived` and then defers to the base implementation. Renaming
 * is handled entirely here: it validates the name, updates the row, then re-reads the report so
 * the caller gets its stored state.
 */
package com.calvitra.nextgen.service.acronym;

import com.calvitra.acronym.dto.AcronymReport;
import com.calvitra.acronym.service.AcronymService;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.AcronymUpdateRequest;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.dto.NextgenAcronymReportSummary;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.acronym.AcronymReportRepository;
import com.calvitra.nextgen.repository.acronym.ProposalAcronymRepository;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.ProposalService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.report.excel.impl.acronym.AcronymExcelReport;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.settings.repository.AcronymIgnoreListRepository;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AcronymReportService extends BaseAcronymReportService {
    private final ProposalAcronymRepository proposalAcronymRepository;
    private final AcronymReportLockService acronymReportLockService;
    private final ProposalService proposalService;
    /**
     * The validator is injected into the field after the constructor runs, unlike the
     * constructor-injected collaborators, so it is not usable during construction.
     */
    @Autowired

    private ReportNameValidator reportNameValidator;

    /**
     * Ten shared collaborators go to the base class; only the proposal repository, lock service
     * and proposal service are kept as fields here.
     */
    public AcronymReportService(
            ContextManagerService contextManagerService,
            AcronymReportRepository acronymReportRepository,
            AcronymService acronymService,
            NextgenDocumentRepository nextgenDocumentRepository,
            NextgenEntityManager nextgenEntityManager,
            IntercomService intercomService,
            WorkspaceActivityService workspaceActivityService,
            ActivityLogService activityLogService,
            AcronymIgnoreListRepository acronymIgnoreListRepository,
            AcronymExcelReport acronymExcelReport,
            ProposalAcronymRepository proposalAcronymRepository,
            AcronymReportLockService acronymReportLockService,
            ProposalService proposalService) {
        super(contextManagerService, acronymReportRepository, acronymService,
                nextgenDocumentRepository, nextgenEntityManager,
                intercomService, workspaceActivityService, activityLogService,
                acronymIgnoreListRepository, acronymExcelReport);
        this.proposalAcronymRepository = proposalAcronymRepository;
        this.acronymReportLockService = acronymReportLockService;
        this.proposalService = proposalService;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        // Tells the base class which kind of parent entity owns these reports.
        return EntityTypeEnum.PROPOSAL;
    }

    @Override
    protected void createEntityAcronymLink(Integer entityId, Integer reportId) throws SQLException {
        // Stores the proposal-to-report pairing in the proposal lookup table.
        proposalAcronymRepository.saveProposalAcronymLookup(entityId, reportId);
    }

    @Override
    protected NextgenAcronymReport fetchReport(Integer workspaceId, Integer entityId, Integer reportId) {
        // The repository takes the entity id first and the workspace last, so the base's
        // (workspace, entity, report) order is rearranged here.
        return acronymReportRepository.getReport(entityId, reportId, workspaceId);
    }

    @Override
    protected String fetchReportIgnoreHash(Integer workspaceId, Integer entityId, Integer reportId) {
        // Same argument reordering as `fetchReport`.
        return acronymReportRepository.getReportIgnoreHash(entityId, reportId, workspaceId);
    }

    @Override
    protected List<NextgenAcronymReportSummary> fetchReports(Integer workspaceId, Integer entityId) {
        return acronymReportRepository.getReports(entityId, workspaceId);
    }

    @Override
    protected void deleteEntityReport(Integer entityId, Integer reportId, Integer workspaceId) throws SQLException {
        // Deletion is scoped by proposal, report and workspace together.
        acronymReportRepository.deleteReport(entityId, reportId, workspaceId);
    }

    @Override
    protected LockService<?> getLockService() {
        // Returns the report lock service for the base class's locking work.
        return acronymReportLockService;
    }

    @Override
    protected void verifyLockOwnership(NextgenAcronymReport report, String username) throws LockedException {
        // Throws `LockedException` if the report is not locked or is locked by someone other than
        // `username`.
        acronymReportLockService.verifyLockOwnership(report, username);
    }

    @Override
    protected NextgenAcronymReport regenerateEntityReport(
            Integer reportId,
            AcronymReport report,
            String ignoreListHash,
            String username,
            Integer workspaceId) throws SQLException {
        // Passes the new analysis result and ignore-list hash straight to the repository, tagged
        // with the acting user.
        return acronymReportRepository.regenerateReport(reportId, report, ignoreListHash, username, workspaceId);
    }

    @Override
    protected NextgenAcronymReport updateEntityReportCriticalities(
            AcronymReport report,
            Integer reportId,
            Integer workspaceId,
            ReportStatus status) throws SQLException {
        // Passes the criticality changes and the target status to the repository in one call.
        return acronymReportRepository.updateReportCriticalities(report, reportId, workspaceId, status);
    }

    @Override
    protected void sendAnalyticsEvents(
            String username,
            Integer workspaceId,
            Integer entityId,
            Integer reportId,
            String reportName) {
        // Sends two records: an Intercom user event stamped with the current time, and an
        // activity-log entry.
        intercomService.sendUserEvent(username, IntercomEvents.ACRONYM_PROPOSAL.toString(), new Date());
        // The log entry marks the report as the acted-on entity and the proposal as its owner,
        // with the report name in the description.
        activityLogService.record(
                ActivityEvent.builder()
                        .actor(username)
                        .workspace(workspaceId)
                        .area(Area.PROPOSALS)
                        .subArea(SubArea.ACRONYM)
                        .action(ActionType.GENERATE)
                        .describedAs(ActivityEventDescription.PROPOSALS_ACRONYM_GENERATE, reportName)
                        .entity(ActivityEntityType.ACRONYM_REPORT, reportId)
                        .owner(ActivityEntityType.PROPOSAL, entityId)
                        .build());
    }

    /**
     * Validate a proposal report name (format + duplicate checks).
     */
    public void validateReportName(Integer proposalId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        // The workspace comes from the current request context, so duplicates are checked only
        // within the caller's workspace.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The format check runs before the duplicate lookup. The lookup uses the trimmed name, so
        // " Q1 " is checked as "Q1". `excludeReportId` lets a report keep its own name without
        // counting as a duplicate.
        reportNameValidator.validateFormat(name);

        boolean duplicate = acronymReportRepository.existsProposalReportName(proposalId, workspaceId, name.trim(),
                excludeReportId);

        // Turns the repository's boolean into the validator's rejection.
        reportNameValidator.rejectIfDuplicate(duplicate);
    }

    /**
     * Also rolls back when a `SQLException` escapes, not only on the default unchecked exceptions.
     */
    @Transactional(rollbackFor = SQLException.class)
    public NextgenAcronymReport renameAcronymReport(Integer proposalId, Integer reportId, String newName)
        throws ReportNameValidationException, ReportNotFoundException {
        // The archive guard runs before any lookup, so an archived proposal's reports cannot be
        // renamed.
        proposalService.assertProposalNotArchived(proposalId);
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        // Validate both format + duplicates via shared validator
        validateReportName(proposalId, newName, reportId);

        // Validation above passed `reportId` as the exclusion, so renaming a report to its current
        // name succeeds. The trimmed name is stored along with the acting username.
        int updated = acronymReportRepository.updateProposalReportName(
                proposalId, reportId, workspaceId, newName.trim(), username);

        // Zero updated rows means no report matched this proposal, report and workspace
        // combination.
        if (updated == 0) {
            throw new ReportNotFoundException("No acronym report found for reportId: " + reportId);
        }

        // The report is re-read after the update so the returned object carries the stored name
        // and update fields.
        return acronymReportRepository.getReport(proposalId, reportId, workspaceId);
    }

    @Override
    @Transactional
    public JobStoreStatus createAcronymReport(
            HttpServletRequest request,
            Integer entityId,
            Integer nextgenDocumentId,
            String reportName) {
        // The archive guard runs inside the same transaction as the base creation, which then
        // produces the `JobStoreStatus` returned to the caller.
        proposalService.assertProposalNotArchived(entityId);
        return super.createAcronymReport(request, entityId, nextgenDocumentId, reportName);
    }

    @Override
    public NextgenAcronymReport updateAcronymReport(
            Integer entityId,
            Integer reportId,
            AcronymUpdateRequest request,
            ReportStatus status) throws SQLException, LockedException {
        // Blocks edits to reports of archived proposals before the base class does any lock
        // checking or updating.
        proposalService.assertProposalNotArchived(entityId);
        return super.updateAcronymReport(entityId, reportId, request, status);
    }

    @Override
    public void deleteAcronymReport(Integer entityId, Integer reportId) throws SQLException, LockedException {
        // Same archive guard for deletion; the base class then performs the delete and its lock
        // checks.
        proposalService.assertProposalNotArchived(entityId);
        super.deleteAcronymReport(entityId, reportId);
    }
}
