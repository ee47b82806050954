/*
 * Supplies the Misc Analysis versions of the steps that BaseAcronymReportService declares as
 * protected hooks, and sends each step to the misc-analysis repositories, the lock service or the
 * analytics services. The class also validates report names and renames reports. A rename first
 * validates the new name, ignoring the report being renamed. It then updates the row scoped to the
 * misc analysis and workspace, and re-reads the report. Workspace and username always come from
 * the context manager, so callers need an active context.
 */
package com.calvitra.nextgen.miscanalysis.service;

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
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.dto.NextgenAcronymReportSummary;
import com.calvitra.nextgen.exception.ReportNameErrorCode;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisAcronymReportRepository;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisAcronymRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.acronym.AcronymReportRepository;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.acronym.BaseAcronymReportService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.report.excel.impl.acronym.AcronymExcelReport;
import com.calvitra.settings.repository.AcronymIgnoreListRepository;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for Acronym report operations specific to Misc Analysis.
 */
@Service
public class MiscAnalysisAcronymReportService extends BaseAcronymReportService {

    /**
     * Looks up and stores the link between a misc analysis and an acronym report.
     */
    private final MiscAnalysisAcronymRepository miscAnalysisAcronymRepository;
    /**
     * Reads, updates and deletes acronym reports through their owning misc analysis, scoped by
     * workspace.
     */
    private final MiscAnalysisAcronymReportRepository miscAnalysisAcronymReportRepository;
    private final MiscAnalysisAcronymReportLockService miscAnalysisAcronymReportLockService;

    /**
     * Injected through the field rather than the constructor, so it stays null if the class is
     * built outside Spring.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * Passes the ten shared collaborators to the base class and keeps the three misc-analysis ones
     * for the overrides below.
     */
    public MiscAnalysisAcronymReportService(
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
            MiscAnalysisAcronymRepository miscAnalysisAcronymRepository,
            MiscAnalysisAcronymReportRepository miscAnalysisAcronymReportRepository,
            MiscAnalysisAcronymReportLockService miscAnalysisAcronymReportLockService) {
        super(contextManagerService,
              acronymReportRepository,
              acronymService,
              nextgenDocumentRepository,
              nextgenEntityManager,
              intercomService,
              workspaceActivityService,
              activityLogService,
              acronymIgnoreListRepository,
              acronymExcelReport);
        this.miscAnalysisAcronymRepository = miscAnalysisAcronymRepository;
        this.miscAnalysisAcronymReportRepository = miscAnalysisAcronymReportRepository;
        this.miscAnalysisAcronymReportLockService = miscAnalysisAcronymReportLockService;
    }

    /**
     * Tags reports handled by this service as belonging to a misc analysis.
     */
    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    /**
     * Stores the lookup row that ties a generated report to its misc analysis.
     */
    @Override
    protected void createEntityAcronymLink(Integer entityId, Integer reportId) throws SQLException {
        miscAnalysisAcronymRepository.saveMiscAnalysisAcronymLookup(entityId, reportId);
    }

    /**
     * The hook takes workspaceId first, but the repository expects entityId, reportId, then
     * workspaceId, so the order is swapped here.
     */
    @Override
    protected NextgenAcronymReport fetchReport(Integer workspaceId, Integer entityId, Integer reportId) {
        return miscAnalysisAcronymReportRepository.getReport(entityId, reportId, workspaceId);
    }

    /**
     * Gives back the stored ignore hash of one report, with the arguments reordered for the
     * repository just as in fetchReport.
     */
    @Override
    protected String fetchReportIgnoreHash(Integer workspaceId, Integer miscAnalysisId, Integer reportId) {
        return miscAnalysisAcronymReportRepository.getReportIgnoreHash(miscAnalysisId, reportId, workspaceId);
    }

    /**
     * Lists the report summaries of one misc analysis within the workspace.
     */
    @Override
    protected List<NextgenAcronymReportSummary> fetchReports(Integer workspaceId, Integer entityId) {
        return miscAnalysisAcronymReportRepository.getReports(entityId, workspaceId);
    }

    /**
     * Deletes the report only where it matches both the misc analysis and the workspace.
     */
    @Override
    protected void deleteEntityReport(Integer entityId, Integer reportId, Integer workspaceId) throws SQLException {
        miscAnalysisAcronymReportRepository.deleteReport(entityId, reportId, workspaceId);
    }

    /**
     * Gives the base class the misc-analysis lock service as its LockService.
     */
    @Override
    protected LockService<?> getLockService() {
        return miscAnalysisAcronymReportLockService;
    }

    /**
     * Passes the new report data, the ignore hash and the acting username to the repository, which
     * returns the updated report.
     */
    @Override
    protected NextgenAcronymReport regenerateEntityReport(Integer reportId, AcronymReport reportData, String ignoreHash, String username, Integer workspaceId) throws SQLException {
        return miscAnalysisAcronymReportRepository.regenerateReport(reportId, reportData, ignoreHash, username, workspaceId);
    }


    /**
     * Saves the criticalities from the request together with the given report status.
     */
    @Override
    protected NextgenAcronymReport updateEntityReportCriticalities(AcronymReport request, Integer reportId, Integer workspaceId, ReportStatus reportStatus) throws SQLException {
        return miscAnalysisAcronymReportRepository.updateReportCriticalities(request, reportId, workspaceId, reportStatus);
    }

    /**
     * Sends two events: an Intercom user event stamped with the current time, then an activity log
     * entry.
     */
    @Override
    protected void sendAnalyticsEvents(String username, Integer workspaceId, Integer entityId, Integer reportId, String reportName) throws SQLException {
        intercomService.sendUserEvent(username, IntercomEvents.ACRONYM_PROPOSAL.toString(), new Date());

        // Records the report as the entity and the misc analysis as its owner, and fills the
        // description with the report name.
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.MISC_ANALYSIS)
                .subArea(SubArea.ACRONYM)
                .action(ActionType.GENERATE)
                .describedAs(ActivityEventDescription.MISC_ANALYSIS_ACRONYM_GENERATE, reportName)
                .entity(ActivityEntityType.ACRONYM_REPORT, reportId)
                .owner(ActivityEntityType.MISC_ANALYSIS, entityId)
                .build());
    }

    /**
     * Validates that a report name is basic-valid and unique within the Misc Analysis owner. Throws
     * {@link ReportNameValidationException} on any failure.
     *
     * @param miscAnalysisId  the misc analysis ID the report belongs to
     * @param name            the candidate report name (may be untrimmed)
     * @param excludeReportId report to exclude from the uniqueness check (rename)
     */
    public void validateReportName(Integer miscAnalysisId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        // The workspace is read from the current context, not passed in, so a caller cannot check
        // names in another workspace.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The format check runs on the name as given, while the uniqueness check below uses the
        // trimmed name, so "Q1 " and "Q1" count as the same name.
        reportNameValidator.validateFormat(name);
        // When excludeReportId is given, that report is left out of the check, so a report being
        // renamed does not clash with its own current name.
        boolean nameExists = acronymReportRepository.existsMiscAnalysisReportName(miscAnalysisId, workspaceId, name.trim(), excludeReportId);
        // Throws with the misc-analysis duplicate code only when nameExists is true; otherwise it
        // returns normally.
        reportNameValidator.rejectIfDuplicate(nameExists, ReportNameErrorCode.NAME_ALREADY_EXISTS_MISC_ANALYSIS);
    }

    /**
     * Spring rolls back only on unchecked exceptions by default; this also rolls back on
     * SQLException.
     */
    @Transactional(rollbackFor = SQLException.class)
    public NextgenAcronymReport renameAcronymReport(Integer miscAnalysisId, Integer reportId, String newName)
            throws ReportNameValidationException, ReportNotFoundException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        // Passing reportId as the exclusion lets a report keep its own name, for example to fix a
        // trailing space.
        validateReportName(miscAnalysisId, newName, reportId);
        // The name is stored trimmed, the same form the uniqueness check used, and the update only
        // matches this misc analysis in this workspace.
        int rowsUpdated = acronymReportRepository.updateMiscAnalysisReportName(miscAnalysisId, reportId, workspaceId, newName.trim(), username);
        // Zero rows means no report with this ID exists under this misc analysis and workspace.
        if (rowsUpdated == 0) {
            throw new ReportNotFoundException("No acronym report found for reportId: " + reportId);
        }
        // Re-reads the report so the caller gets the stored state after the rename.
        return miscAnalysisAcronymReportRepository.getReport(miscAnalysisId, reportId, workspaceId);
    }
}
