/*
 * Plugs misc analysis storage into the shared acronym report workflow of BaseAcronymReportService.
 * Each overridden hook forwards to a misc analysis repository, so fetching, listing, deleting,
 * regenerating, criticality updates and entity links are all kept against a misc analysis id.
 * Locking is delegated to MiscAnalysisAcronymReportLockService, and analytics go to Intercom and
 * the activity log. Two public methods handle report names: validateReportName checks format and
 * duplicates, and renameAcronymReport runs that check inside a transaction, then updates the name
 * and reads the report back.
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

@Service
public class MiscAnalysisAcronymReportService extends BaseAcronymReportService {

    private final MiscAnalysisAcronymRepository miscAnalysisAcronymRepository;

    private final MiscAnalysisAcronymReportRepository miscAnalysisAcronymReportRepository;
    
    private final MiscAnalysisAcronymReportLockService miscAnalysisAcronymReportLockService;

    /**
     * This is field-injected, unlike the constructor dependencies, so it is set only after
     * construction and cannot be used from the constructor.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;
    
    public MiscAnalysisAcronymReportService (ContextManagerService contextManagerService, 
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
                                             MiscAnalysisAcronymReportLockService miscAnalysisAcronymReportLockService){
        // The base class keeps these shared services, and this class uses contextManagerService,
        // acronymReportRepository, intercomService and activityLogService as inherited fields.
        super(contextManagerService, acronymReportRepository, acronymService, 
              nextgenDocumentRepository, nextgenEntityManager, intercomService, 
              workspaceActivityService, activityLogService, 
              acronymIgnoreListRepository, acronymExcelReport);
        this.miscAnalysisAcronymRepository = miscAnalysisAcronymRepository;
        this.miscAnalysisAcronymReportRepository = miscAnalysisAcronymReportRepository;
        this.miscAnalysisAcronymReportLockService = miscAnalysisAcronymReportLockService;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        // Tells the base workflow which kind of entity these reports belong to.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    protected void createEntityAcronymLink(Integer entityId, Integer reportId) throws SQLException {
        // Saves the link between a misc analysis and a new report, and any SQLException reaches
        // the caller.
        miscAnalysisAcronymRepository.saveMiscAnalysisAcronymLookup(entityId, reportId);
    }

    @Override
    protected NextgenAcronymReport fetchReport(Integer workspaceId, Integer entityId, Integer reportId) {
        // The repository takes its arguments in a different order from this signature: entity,
        // then report, then workspace.
        return miscAnalysisAcronymReportRepository.getReport(entityId, reportId, workspaceId);
    }

    @Override
    protected String fetchReportIgnoreHash(Integer workspaceId, Integer entityId, Integer reportId) {
        return miscAnalysisAcronymReportRepository.getReportIgnoreHash(entityId, reportId, workspaceId);
    }

    @Override
    protected List<NextgenAcronymReportSummary> fetchReports(Integer workspaceId, Integer entityId) {
        return miscAnalysisAcronymReportRepository.getReports(entityId, workspaceId);
    }

    @Override
    protected void deleteEntityReport(Integer entityId, Integer reportId, Integer workspaceId) throws SQLException {
        miscAnalysisAcronymReportRepository.deleteReport(entityId, reportId, workspaceId);
    }

    @Override
    protected LockService<?> getLockService() {
        // Returned as a wildcard LockService so the base class can lock and unlock without knowing
        // the exception type.
        return miscAnalysisAcronymReportLockService;
    }

    @Override
    protected NextgenAcronymReport regenerateEntityReport(Integer reportId, 
                                                          AcronymReport report,
                                                          String ignoreListHash,
                                                          String username, 
                                                          Integer workspaceId) throws SQLException {
        // No misc analysis id reaches the repository here, so regeneration is keyed by reportId
        // and workspaceId.
        return miscAnalysisAcronymReportRepository.regenerateReport(reportId, report, ignoreListHash, username, workspaceId);
    }

    @Override
    protected NextgenAcronymReport updateEntityReportCriticalities(AcronymReport report,
                                                                  Integer reportId,
                                                                  Integer workspaceId,
                                                                  ReportStatus status) throws SQLException {
        // The status is passed along with the recalculated report, and the stored report is
        // returned.
        return miscAnalysisAcronymReportRepository.updateReportCriticalities(report, reportId, workspaceId, status);
    }

    @Override
    protected void sendAnalyticsEvents(String username, Integer workspaceId, Integer entityId, Integer reportId, String reportName) throws SQLException {
        // Intercom gets the event name as a string plus a timestamp taken now.
        intercomService.sendUserEvent(username, IntercomEvents.ACRONYM_PROPOSAL.toString(), new Date());
        // The record names the acronym report as the entity and the misc analysis as its owner,
        // and puts the report name into the description.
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

    public void validateReportName(Integer miscAnalysisId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        // The workspace comes from the current context, so duplicates are looked for only within
        // that workspace and this misc analysis.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Format checking sees the raw name, while the duplicate lookup uses name.trim(). For
        // example, " Draft " is compared as "Draft".
        reportNameValidator.validateFormat(name);
        // On a rename the report's own id is passed as excludeReportId, so its current name does
        // not count as a duplicate.
        boolean duplicate = acronymReportRepository.existsMiscAnalysisReportName(
                miscAnalysisId, workspaceId, name.trim(), excludeReportId);
        // Turns the duplicate flag into this method's ReportNameValidationException outcome.
        reportNameValidator.rejectIfDuplicate(duplicate);
    }

    /**
     * Rollback also covers SQLException. The two declared exceptions are checked, though, so under
     * Spring's default rules they do not by themselves mark the transaction for rollback.
     */
    @Transactional(rollbackFor = SQLException.class)
    public NextgenAcronymReport renameAcronymReport(Integer miscAnalysisId, Integer reportId, String newName)
            throws ReportNameValidationException, ReportNotFoundException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        // Validation runs before the update, so an invalid or duplicate name writes nothing.
        // Passing reportId as the exclusion lets a report keep its current name.
        validateReportName(miscAnalysisId, newName, reportId);
        // Stores the trimmed name along with the acting username, and the returned row count shows
        // whether a report matched this misc analysis and workspace.
        int updated = acronymReportRepository.updateMiscAnalysisReportName(
                miscAnalysisId, reportId, workspaceId, newName.trim(), username);
        // Zero rows means there is no report with this id under this misc analysis in the current
        // workspace.
        if (updated == 0) {
            throw new ReportNotFoundException("No acronym report found for reportId: " + reportId);
        }
        // Reads the report again so the caller gets its state as stored after the rename.
        return miscAnalysisAcronymReportRepository.getReport(miscAnalysisId, reportId, workspaceId);
    }
}
