/*
 * Serves amendment compare reports that belong to a misc analysis, supplying misc-analysis storage
 * to the shared AmendmentService flow. A document lookup first confirms the misc analysis exists
 * in the workspace, then goes only through documents linked to it before the inherited
 * resolveDocument produces the result. Report list, read, update, delete and rename use the
 * misc-analysis methods of AmendmentRepository, with workspace and username from the current
 * Context, and links go to MiscAnalysisAmendmentRepository. Locking is delegated to
 * MiscAnalysisAmendmentLockService. A delete takes the lock, removes the report and then records
 * an activity event, in that order.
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
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.CompareReportSummary;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.mapper.CompareReportMapper;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisNotFoundException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisAmendmentRepository;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisRepository;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.report.excel.service.CompareReportService;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
public class MiscAnalysisAmendmentService extends AmendmentService {

    /**
     * Misc-analysis collaborators. The three shared ones also go to the superclass, and this class
     * keeps its own references to call them directly.
     */
    private final MiscAnalysisRepository miscAnalysisRepository;
    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final MiscAnalysisAmendmentRepository miscAnalysisAmendmentRepository;
    private final AmendmentRepository amendmentRepository;
    private final MiscAnalysisAmendmentLockService miscAnalysisAmendmentLockService;
    private final ContextManagerService contextManagerService;
    private final ActivityLogService activityLogService;

    /**
     * Field-injected, so it is set only after the constructor has run.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    @Autowired
    public MiscAnalysisAmendmentService(
            ObjectMapper objectMapper,
            AmendmentRepository amendmentRepository,
            MiscAnalysisAmendmentRepository miscAnalysisAmendmentRepository,
            CompareReportFactory compareReportFactory,
            MiscAnalysisRepository miscAnalysisRepository,
            MiscAnalysisDocsRepository miscAnalysisDocsRepository,
            CompareReportService compareReportService,
            IntercomService intercomService,
            ActivityLogService activityLogService,
            MiscAnalysisAmendmentLockService miscAnalysisAmendmentLockService,
            ContextManagerService contextManagerService
    ) {
        super(objectMapper, amendmentRepository, compareReportFactory, compareReportService, intercomService, activityLogService, contextManagerService);
        this.miscAnalysisRepository = miscAnalysisRepository;
        this.miscAnalysisDocsRepository = miscAnalysisDocsRepository;
        this.miscAnalysisAmendmentRepository = miscAnalysisAmendmentRepository;
        this.amendmentRepository = amendmentRepository;
        this.miscAnalysisAmendmentLockService = miscAnalysisAmendmentLockService;
        this.contextManagerService = contextManagerService;
        this.activityLogService = activityLogService;
    }

    /**
     * Both document roles go through the same linked-document lookup for this misc analysis.
     */
    @Override
    NextgenDocument fetchOriginalDocument(Integer workspaceId, Integer nextgenEntityId, Integer originalDocumentId) {
        return fetchDocument(workspaceId, nextgenEntityId, originalDocumentId);
    }

    @Override
    NextgenDocument fetchRevisedDocument(Integer workspaceId, Integer nextgenEntityId, Integer revisedDocumentId) {
        return fetchDocument(workspaceId, nextgenEntityId, revisedDocumentId);
    }

    private NextgenDocument fetchDocument(Integer workspaceId, Integer nextgenEntityId, Integer documentId) {
        // If the misc analysis is missing from the workspace, MiscAnalysisNotFoundException is
        // thrown before any document lookup, so a bad entity id surfaces as that error and not as
        // a missing document.
        if (!miscAnalysisRepository.exists(workspaceId, nextgenEntityId)) {
            throw new MiscAnalysisNotFoundException(workspaceId, nextgenEntityId);
        }
        // Only documents linked to this misc analysis are looked up; an unlinked id yields an empty result.
        Integer linkedDocId = miscAnalysisDocsRepository.getDocumentId(workspaceId, nextgenEntityId, documentId);
        // The document is loaded by the id the link lookup returned. resolveDocument still
        // receives the caller's documentId alongside the Optional.
        Optional<NextgenDocument> entityScopedDocument =
                linkedDocId == null ? Optional.empty() : Optional.of(fetchNextgenDocument(linkedDocId));
        return resolveDocument(workspaceId, entityScopedDocument, documentId);
    }

    /**
     * Wraps the checked SQLException in a RuntimeException that keeps the original as its cause,
     * because fetchDocument and the fetch hooks declare no checked exceptions.
     * nextgenDocumentRepository is not declared in this class and comes from the superclass.
     */
    private NextgenDocument fetchNextgenDocument(Integer documentId) {
        try {
            return nextgenDocumentRepository.fetchNextgenDocumentAsDto(documentId);
        } catch (SQLException e) {
            throw new RuntimeException("Failed to fetch document", e);
        }
    }

    /**
     * Stores the misc-analysis-to-report link in MiscAnalysisAmendmentRepository rather than in
     * AmendmentRepository.
     */
    @Override
    void createLink(Integer ndEntityId, Integer reportId) {
        miscAnalysisAmendmentRepository.createLink(ndEntityId, reportId);
    }

    /**
     * Supplies the misc analysis lock service, whose performLockUpdate and getLockState write and
     * read these reports' lock fields.
     */
    @Override
    LockService<ReportLockedException> getReportLockService() {
        return miscAnalysisAmendmentLockService;
    }

    @Override
    protected ActivityEntityType getActivityEntityType() {
        return ActivityEntityType.MISC_ANALYSIS;
    }

    /**
     * Loads the misc analysis's reports for the caller's workspace and username, with null as the
     * second argument, and maps them down to CompareReportSummary objects.
     */
    public List<CompareReportSummary> getReports(Integer nextgenEntityId) {
        Context ctx = contextManagerService.getContext();
        final String username = ctx.getUsername();
        final Integer workspaceId = ctx.getWorkspaceId();
        final List<CompareReport> compareReports = amendmentRepository.getMiscAnalysisReports(nextgenEntityId, null, workspaceId, username);
        return CompareReportMapper.toCompareReportSummary(compareReports);
    }

    /**
     * Reads one report scoped by misc analysis, workspace and the current username.
     */
    @Override
    public CompareReport getReport(Integer nextgenEntityId, Integer reportId) throws SQLException {
        Context ctx = contextManagerService.getContext();
        final String username = ctx.getUsername();
        final Integer workspaceId = ctx.getWorkspaceId();
        return amendmentRepository.getMiscAnalysisReport(nextgenEntityId, reportId, workspaceId, username);
    }

    /**
     * Runs in one transaction that rolls back on SQLException. The steps run in this order: name
     * lookup, lock, delete, then the activity event.
     */
    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void removeReport(Integer nextgenEntityId, Integer reportId) throws SQLException, LockedException {
        // Resolve before the delete; the compare report may not be resolvable post-removal.
        String reportName = ActivityLogLookupUtils.fetchQuietly(
                () -> {
                    // A missing report gives a null name, and the removal still continues.
                    CompareReport report = getReport(nextgenEntityId, reportId);
                    return report == null ? null : report.getName();
                },
                log,
                "compare report " + reportId);

        // This class does not override lockReport, so this calls the inherited method. A
        // LockedException stops the delete on the next line from running.
        lockReport(reportId, nextgenEntityId, true);
        amendmentRepository.deleteMiscAnalysisReport(nextgenEntityId, reportId);

        // The event is built only after the delete has returned, so nothing is logged if the lock
        // or the delete threw.
        Context ctx = contextManagerService.getContext();
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.MISC_ANALYSIS)
                .subArea(SubArea.AMENDMENT)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.AMENDMENT, reportId)
                .owner(ActivityEntityType.MISC_ANALYSIS, nextgenEntityId);
        // Without a resolved name, the event is still recorded, only without the AMENDMENT_DELETE
        // description.
        if (reportName != null) {
            eventBuilder.describedAs(ActivityEventDescription.AMENDMENT_DELETE, reportName);
        }
        activityLogService.record(eventBuilder.build());
    }

    /**
     * Writes the report back under the caller's workspace and username from the context.
     */
    @Override
    void updateReport(CompareReport report) throws SQLException {
        Context ctx = contextManagerService.getContext();
        final String username = ctx.getUsername();
        final Integer workspaceId = ctx.getWorkspaceId();
        amendmentRepository.updateMiscAnalysisReport(report, workspaceId, username);
    }

    /**
     * Checks the format first, then looks for a same-named report under this misc analysis in the
     * workspace, using the trimmed name, so " Q3 " is tested as "Q3". The validator decides
     * whether the duplicate result is rejected.
     */
    public void validateReportName(Integer miscAnalysisId, Integer workspaceId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        reportNameValidator.validateFormat(name);
        boolean duplicate =
                amendmentRepository.existsMiscAnalysisReportName(miscAnalysisId, workspaceId, name.trim(), excludeReportId);
        reportNameValidator.rejectIfDuplicate(duplicate);
    }

    @Transactional(rollbackFor = SQLException.class)
    public CompareReport renameMiscAnalysisReport(Integer miscAnalysisId, Integer reportId, String newName)
            throws ReportNameValidationException, ReportNotFoundException, SQLException {
        Context ctx = contextManagerService.getContext();
        final Integer workspaceId = ctx.getWorkspaceId();
        final String username = ctx.getUsername();

        // Validation runs before any write, with the report's own id passed as excludeReportId, so
        // a badly formed or duplicate name leaves the stored report untouched.
        validateReportName(miscAnalysisId, workspaceId, newName, reportId);

        // Stores the trimmed name, the same form the duplicate check looked up.
        int updated =
                amendmentRepository.updateMiscAnalysisReportName(miscAnalysisId, reportId, workspaceId, newName.trim());
        // Zero updated rows means no report with this id under this misc analysis and workspace,
        // and that is reported as ReportNotFoundException.
        if (updated == 0) {
            throw new ReportNotFoundException("No amendment report found for reportId: " + reportId);
        }
        // Re-reads the report so the caller gets the stored state, including the new name.
        return amendmentRepository.getMiscAnalysisReport(miscAnalysisId, reportId, workspaceId, username);
    }


}
