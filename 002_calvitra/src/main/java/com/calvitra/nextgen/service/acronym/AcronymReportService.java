/*
 * Supplies the proposal-specific pieces of acronym report handling on top of
 * BaseAcronymReportService. These pieces are the PROPOSAL entity type, the proposal-to-report
 * lookup row, the acronym lock service, repository reads and writes keyed by proposal, and the
 * analytics sent after generation. Create, update and delete are overridden to reject archived
 * proposals through ProposalService before handing off to the base class. Renaming is handled
 * here: it checks the archive state, validates format and uniqueness within the proposal, updates
 * the row with the trimmed name, and rereads the report. The naming paths take workspace and
 * username from the request context.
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
import com.calvitra.nextgen.exception.ReportNameErrorCode;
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

/**
 * Proposal-scoped acronym report service. Extends {@link BaseAcronymReportService} with
 * the proposal-specific hooks (entity type, lookup-table linking, lock service, analytics).
 */
@Service
public class AcronymReportService extends BaseAcronymReportService {

    private final ProposalAcronymRepository proposalAcronymRepository;
    private final AcronymReportLockService acronymReportLockService;
    private final ProposalService proposalService;

    /**
     * Field-injected rather than passed to the constructor, so Spring sets it only after the bean
     * is constructed; only the name validation and rename paths use it.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * The first ten dependencies are forwarded to the base class, and the inherited fields used
     * below come from them. These include acronymReportRepository, contextManagerService,
     * intercomService and activityLogService. Only the last three are kept as fields of this
     * class.
     */
    public AcronymReportService(ContextManagerService contextManagerService,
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
        super(contextManagerService, acronymReportRepository, acronymService, nextgenDocumentRepository,
                nextgenEntityManager, intercomService, workspaceActivityService, activityLogService,
                acronymIgnoreListRepository, acronymExcelReport);
        this.proposalAcronymRepository = proposalAcronymRepository;
        this.acronymReportLockService = acronymReportLockService;
        this.proposalService = proposalService;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.PROPOSAL;
    }

    /**
     * Writes the proposal-to-report lookup row for the given ids; an SQLException from the
     * repository propagates to the caller.
     */
    @Override
    protected void createEntityAcronymLink(Integer entityId, Integer reportId) throws SQLException {
        proposalAcronymRepository.saveProposalAcronymLookup(entityId, reportId);
    }

    /**
     * The hook receives workspace, entity, report, but the repository expects entity, report,
     * workspace, so the arguments are reordered here. All three are Integers, so a wrong order
     * would still compile but query the wrong rows.
     */
    @Override
    protected NextgenAcronymReport fetchReport(Integer workspaceId, Integer entityId, Integer reportId) {
        return acronymReportRepository.getReport(entityId, reportId, workspaceId);
    }

    /**
     * Same reordering as fetchReport: the workspace id moves from first to last position for the
     * repository call.
     */
    @Override
    protected String fetchReportIgnoreHash(Integer workspaceId, Integer entityId, Integer reportId) {
        return acronymReportRepository.getReportIgnoreHash(entityId, reportId, workspaceId);
    }

    /**
     * Workspace moves from first to last position for the repository call; the result is the
     * proposal's report summaries as returned by the repository.
     */
    @Override
    protected List<NextgenAcronymReportSummary> fetchReports(Integer workspaceId, Integer entityId) {
        return acronymReportRepository.getReports(entityId, workspaceId);
    }

    @Override
    protected void deleteEntityReport(Integer entityId, Integer reportId, Integer workspaceId) throws SQLException {
        acronymReportRepository.deleteReport(entityId, reportId, workspaceId);
    }

    @Override
    protected LockService<?> getLockService() {
        return acronymReportLockService;
    }

    /**
     * Delegates the ownership check to the acronym lock service; a LockedException from it
     * propagates unchanged to the caller.
     */
    @Override
    protected void verifyLockOwnership(NextgenAcronymReport report, String username) throws LockedException {
        acronymReportLockService.verifyLockOwnership(report, username);
    }

    /**
     * Hands the freshly generated AcronymReport, the ignore-list hash and the acting user to the
     * repository, and returns the report the repository gives back.
     */
    @Override
    protected NextgenAcronymReport regenerateEntityReport(Integer reportId, AcronymReport report,
                                                          String ignoreListHash, String username, Integer workspaceId)
            throws SQLException {
        return acronymReportRepository.regenerateReport(reportId, report, ignoreListHash, username, workspaceId);
    }

    /**
     * The status is passed through with the criticality data, and the repository's returned report
     * becomes the result.
     */
    @Override
    protected NextgenAcronymReport updateEntityReportCriticalities(AcronymReport report, Integer reportId,
                                                                   Integer workspaceId, ReportStatus status)
            throws SQLException {
        return acronymReportRepository.updateReportCriticalities(report, reportId, workspaceId, status);
    }

    /**
     * Emits two independent records. One is an Intercom user event stamped with the current time.
     * The other is an activity-log GENERATE entry whose entity is the acronym report and whose
     * owner is the proposal, described with the report name.
     */
    @Override
    protected void sendAnalyticsEvents(String username, Integer workspaceId, Integer entityId,
                                       Integer reportId, String reportName) {
        intercomService.sendUserEvent(username, IntercomEvents.ACRONYM_PROPOSAL.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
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
     * Validates a proposed report name against the format rules and against duplicate
     * names within the proposal. Also called from
     * {@link #renameAcronymReport(Integer, Integer, String)}, which supplies
     * {@code excludeReportId} so the report being renamed doesn't collide with itself.
     *
     * @param proposalId      proposal being checked
     * @param name            proposed report name
     * @param excludeReportId report id to exclude from the duplicate check, or {@code null}
     *                        for a brand-new name (no self to exclude)
     */
    public void validateReportName(Integer proposalId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        // The workspace comes from the request context, not from the caller. Format is checked on
        // the raw name, and only then is the trimmed name used for the duplicate lookup. For
        // example, "  Budget " is compared as "Budget" and collides with an existing report of
        // that name.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        reportNameValidator.validateFormat(name);
        boolean duplicate = acronymReportRepository.existsProposalReportName(
                proposalId, workspaceId, name.trim(), excludeReportId);
        // The proposal-specific error code is chosen here; the validator decides from the
        // repository flag whether to reject.
        reportNameValidator.rejectIfDuplicate(duplicate, ReportNameErrorCode.NAME_ALREADY_EXISTS_PROPOSAL);
    }

    /**
     * Renames an acronym report on a proposal.
     *
     * @param proposalId owning proposal
     * @param reportId   report being renamed
     * @param newName    the new user-facing report name
     * @return the refreshed report
     */
    @Transactional(rollbackFor = SQLException.class)
    public NextgenAcronymReport renameAcronymReport(Integer proposalId, Integer reportId, String newName)
            throws ReportNameValidationException, ReportNotFoundException {
        // The archive check runs before validation, so an archived proposal is refused even when
        // the new name would be valid.
        proposalService.assertProposalNotArchived(proposalId);
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        // Pass reportId as excludeReportId so the duplicate-name check ignores the row
        // currently being renamed (no self-collision).
        validateReportName(proposalId, newName, reportId);
        // The stored name is the same trimmed form that passed the duplicate check, and the acting
        // username is passed along with it.
        int updated = acronymReportRepository.updateProposalReportName(
                proposalId, reportId, workspaceId, newName.trim(), username);
        // A count of zero means no row matched this proposal, report and workspace together, for
        // example a report id that belongs to another proposal. That case is reported as not found
        // rather than going on to the reread.
        if (updated == 0) {
            throw new ReportNotFoundException("No acronym report found for reportId: " + reportId);
        }
        // Rereads the row after the update so the caller receives the stored state rather than
        // echoing the request.
        return acronymReportRepository.getReport(proposalId, reportId, workspaceId);
    }

    /**
     * Each of the three overrides from here on adds only the archived-proposal guard ahead of the
     * base implementation; this one also runs inside a transaction.
     */
    @Override
    @Transactional
    public JobStoreStatus createAcronymReport(HttpServletRequest request, Integer entityId,
                                              Integer nextgenDocumentId, String reportName) {
        proposalService.assertProposalNotArchived(entityId);
        return super.createAcronymReport(request, entityId, nextgenDocumentId, reportName);
    }

    @Override
    public NextgenAcronymReport updateAcronymReport(Integer entityId, Integer reportId,
                                                    AcronymUpdateRequest request, ReportStatus status)
            throws SQLException, LockedException {
        proposalService.assertProposalNotArchived(entityId);
        return super.updateAcronymReport(entityId, reportId, request, status);
    }

    @Override
    public void deleteAcronymReport(Integer entityId, Integer reportId) throws SQLException, LockedException {
        proposalService.assertProposalNotArchived(entityId);
        super.deleteAcronymReport(entityId, reportId);
    }
}
