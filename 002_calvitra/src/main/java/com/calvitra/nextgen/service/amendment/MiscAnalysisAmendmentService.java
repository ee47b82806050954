/*
 * Manages amendment comparison reports attached to a misc analysis, specialising the shared
 * AmendmentService flow. Document lookups for both sides of a comparison go through one
 * entity-scoped path: the misc analysis must exist, the document id is checked against the
 * documents linked to it, and the result goes to the inherited resolveDocument. Report list, read,
 * update, delete and rename calls read workspace and username from the current Context and hit the
 * misc-analysis queries of AmendmentRepository. Deletion takes the report lock before deleting and
 * then records an activity event, and renaming validates the name before writing it.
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
import com.calvitra.nextgen.exception.ReportNameErrorCode;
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

@Slf4j
@Service
public class MiscAnalysisAmendmentService extends AmendmentService {

    private final MiscAnalysisRepository miscAnalysisRepository;
    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final MiscAnalysisAmendmentRepository miscAnalysisAmendmentRepository;
    private final AmendmentRepository amendmentRepository;
    private final MiscAnalysisAmendmentLockService miscAnalysisAmendmentLockService;
    private final ContextManagerService contextManagerService;
    private final ActivityLogService activityLogService;
    /**
     * Field-injected rather than passed to the constructor, so it is unset while the constructor
     * runs; only validateReportName uses it.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * Forwards the shared collaborators to AmendmentService and also keeps its own references to
     * those the misc-analysis methods call directly, so amendmentRepository, activityLogService
     * and contextManagerService are held both here and by the superclass.
     */
    @Autowired
    public MiscAnalysisAmendmentService(ObjectMapper objectMapper,
                                        AmendmentRepository amendmentRepository,
                                        MiscAnalysisAmendmentRepository miscAnalysisAmendmentRepository,
                                        CompareReportFactory compareReportFactory,
                                        MiscAnalysisRepository miscAnalysisRepository,
                                        MiscAnalysisDocsRepository miscAnalysisDocsRepository,
                                        CompareReportService compareReportService,
                                        IntercomService intercomService,
                                        ActivityLogService activityLogService,
                                        MiscAnalysisAmendmentLockService miscAnalysisAmendmentLockService,
                                        ContextManagerService contextManagerService) {
        super(objectMapper, amendmentRepository, compareReportFactory, compareReportService, intercomService,
            activityLogService, contextManagerService);
        this.miscAnalysisRepository = miscAnalysisRepository;
        this.miscAnalysisDocsRepository = miscAnalysisDocsRepository;
        this.miscAnalysisAmendmentRepository = miscAnalysisAmendmentRepository;
        this.amendmentRepository = amendmentRepository;
        this.miscAnalysisAmendmentLockService = miscAnalysisAmendmentLockService;
        this.contextManagerService = contextManagerService;
        this.activityLogService = activityLogService;
    }

    /**
     * The original and revised lookups share fetchDocument, so both sides of a comparison pass the
     * same entity checks.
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
     * Entity checks come first: an unknown misc analysis fails outright, and a document not linked
     * to it becomes an empty Optional. The raw documentId is then handed to resolveDocument
     * together with that Optional.
     */
    private NextgenDocument fetchDocument(Integer workspaceId, Integer nextgenEntityId, Integer documentId) {
        // Checked before the link lookup, so a missing misc analysis raises
        // MiscAnalysisNotFoundException instead of being treated like an unlinked document.
        if (!miscAnalysisRepository.exists(workspaceId, nextgenEntityId)) {
            throw new MiscAnalysisNotFoundException(workspaceId, nextgenEntityId);
        }
        // Yields null when no link row matches this workspace, entity and document id; otherwise
        // it gives the id that is actually loaded.
        Integer linkedDocId = miscAnalysisDocsRepository.getDocumentId(workspaceId, nextgenEntityId, documentId);
        Optional<NextgenDocument> entityScopedDocument =
            (linkedDocId == null)
                ? Optional.empty()                              // documentId doesn't belong to this entity
                : Optional.of(fetchNextgenDocument(linkedDocId));
        return resolveDocument(workspaceId, entityScopedDocument, documentId);
    }

    /**
     * Wraps the checked SQLException in an unchecked one because the fetch overrides that reach
     * this method declare no checked exceptions.
     */
    private NextgenDocument fetchNextgenDocument(Integer documentId) {
        try {
            return nextgenDocumentRepository.fetchNextgenDocumentAsDto(documentId);
        } catch (SQLException e) {
            throw new RuntimeException("Failed to fetch document", e);
        }
    }

    @Override
    void createLink(Integer nextgenEntityId, Integer reportId) {
        miscAnalysisAmendmentRepository.createLink(nextgenEntityId, reportId);
    }

    @Override
    LockService<ReportLockedException> getReportLockService() {
        return miscAnalysisAmendmentLockService;
    }

    @Override
    protected ActivityEntityType getActivityEntityType() {
        return ActivityEntityType.MISC_ANALYSIS;
    }

    /**
     * Scopes the query to the caller's workspace and username from the current Context, then maps
     * the full reports to summaries.
     */
    public List<CompareReportSummary> getReports(Integer nextgenEntityId) {
        Context ctx = contextManagerService.getContext();
        String username = ctx.getUsername();
        Integer workspaceId = ctx.getWorkspaceId();
        List<CompareReport> compareReports = amendmentRepository.getMiscAnalysisReports(nextgenEntityId, null, workspaceId, username);
        return CompareReportMapper.toCompareReportSummary(compareReports);
    }

    @Override
    public CompareReport getReport(Integer nextgenEntityId, Integer reportId) throws SQLException {
        Context ctx = contextManagerService.getContext();
        String username = ctx.getUsername();
        Integer workspaceId = ctx.getWorkspaceId();
        return amendmentRepository.getMiscAnalysisReport(nextgenEntityId, reportId, workspaceId, username);
    }

    /**
     * rollbackFor makes the checked SQLException roll back the delete too; by default Spring rolls
     * back only on unchecked exceptions.
     */
    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void removeReport(Integer nextgenEntityId, Integer reportId) throws SQLException, LockedException {
        // The name is read before the delete, since the row is gone afterwards; a null result,
        // such as when the report does not exist, leaves the event without a description.
        String reportName = ActivityLogLookupUtils.fetchQuietly(
                () -> {
                    CompareReport report = getReport(nextgenEntityId, reportId);
                    return report == null ? null : report.getName();
                },
                log, "compare report " + reportId);

        // Takes the report lock before deleting, so a lock failure stops the method before any row
        // is removed.
        lockReport(reportId, nextgenEntityId, true);
        amendmentRepository.deleteMiscAnalysisReport(nextgenEntityId, reportId);

        Context ctx = contextManagerService.getContext();
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.MISC_ANALYSIS)
                .subArea(SubArea.AMENDMENT)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.AMENDMENT, reportId)
                .owner(ActivityEntityType.MISC_ANALYSIS, nextgenEntityId);
        // The event is recorded either way; only its description depends on whether a name was
        // found.
        if (reportName != null) {
            eventBuilder.describedAs(ActivityEventDescription.AMENDMENT_DELETE, reportName);
        }
        activityLogService.record(eventBuilder.build());
    }

    /**
     * Saves the report in the caller's workspace under the caller's username, both taken from the
     * current Context.
     */
    @Override
    void updateReport(CompareReport report) throws SQLException {
        Context ctx = contextManagerService.getContext();
        String username = ctx.getUsername();
        Integer workspaceId = ctx.getWorkspaceId();
        amendmentRepository.updateMiscAnalysisReport(report, workspaceId, username);
    }

    /*
     * Validates the format of the requested amendment report name and rejects names already used
     * by another report of the given misc analysis within the workspace.
     *
     * @throws ReportNameValidationException when the name is invalid or a duplicate
     */
    public void validateReportName(Integer miscAnalysisId,
                                   Integer workspaceId,
                                   String name,
                                   Integer excludeReportId) throws ReportNameValidationException {
        // The format check runs on the name as given, and the duplicate check on the trimmed name,
        // so "  Q1 Review " is compared as "Q1 Review".
        reportNameValidator.validateFormat(name);

        boolean duplicate = amendmentRepository.existsMiscAnalysisReportName(
            miscAnalysisId,
            workspaceId,
            name.trim(),
            excludeReportId);
        reportNameValidator.rejectIfDuplicate(
            duplicate,
            ReportNameErrorCode.NAME_ALREADY_EXISTS_MISC_ANALYSIS);
    }

    /**
     * Same rollback rule as removeReport: a checked SQLException undoes the rename.
     */
    @Transactional(rollbackFor = SQLException.class)
    public CompareReport renameMiscAnalysisReport(Integer miscAnalysisId,
                                                  Integer reportId,
                                                  String newName)
            throws ReportNameValidationException, ReportNotFoundException, SQLException {
        Context ctx = contextManagerService.getContext();
        Integer workspaceId = ctx.getWorkspaceId();
        String username = ctx.getUsername();

        // Passing reportId as excludeReportId keeps the report's own current name from counting as
        // a duplicate, so saving an unchanged name passes.
        validateReportName(miscAnalysisId, workspaceId, newName, reportId);

        // Stores the trimmed name, matching the form used in the duplicate check.
        int updated = amendmentRepository.updateMiscAnalysisReportName(
            miscAnalysisId,
            reportId,
            workspaceId,
            newName.trim());

        // Zero rows means no report with this id exists under this misc analysis in the caller's
        // workspace.
        if (updated == 0) {
            throw new ReportNotFoundException("No amendment report found for reportId: " + reportId);
        }

        // Re-reads the report so the caller gets the stored state after the update.
        return amendmentRepository.getMiscAnalysisReport(miscAnalysisId, reportId, workspaceId, username);
    }
}
