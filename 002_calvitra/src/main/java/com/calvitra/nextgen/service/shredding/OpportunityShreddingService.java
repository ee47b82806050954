/*
 * Specializes the shared shredding workflow in ShreddingService for opportunities. The protected
 * overrides point the inherited logic at opportunity-scoped report rows, paragraph stats and locks
 * through the opportunity repositories and lock service. Each public operation that changes a
 * report first calls opportunityService.assertOpportunityNotArchived with the workspace and
 * opportunity, then hands off to the base implementation: create, refresh stats, change
 * dictionary, lock, save review, delete and rename. Renaming validates the name's format and its
 * uniqueness within the opportunity before writing it. Deletion also records an activity-log event
 * describing the removed report.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.ParagraphUpdateRequest;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.shredding.OpportunityShreddingReportRepository;
import com.calvitra.nextgen.repository.shredding.OpportunityShreddingRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.nextgen.service.DictionarySearchNextGenDocumentService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.OpportunityService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.jooq.JSONB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class OpportunityShreddingService extends ShreddingService {
    private static final Logger log = LoggerFactory.getLogger(OpportunityShreddingService.class);
    private final OpportunityShreddingRepository opportunityShreddingRepository;
    private final OpportunityShreddingReportRepository opportunityShreddingReportRepository;
    private final OpportunityShreddingLockService opportunityShreddingLockService;
    private final OpportunityService opportunityService;
    /**
     * Field-injected rather than passed to the constructor, so Spring sets it only after
     * construction and it is null inside the constructor; only validateReportName reads it.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * Passes the shared collaborators up to ShreddingService and keeps the four
     * opportunity-specific ones in final fields.
     */
    public OpportunityShreddingService(ShreddingReportRepository shreddingReportRepository,
                                       DictionarySearchNextGenDocumentService dictionarySearchNextGenDocumentService,
                                       NextgenDocumentRepository nextgenDocumentRepository,
                                       NextgenEntityManager nextgenEntityManager,
                                       DictionarySearchDocumentService dictionarySearchDocumentService,
                                       DictionaryService dictionaryService,
                                       NextgenDocumentParagraphRepository nextgenDocumentParagraphRepository,
                                       ShreddingReportParagraphRepository shreddingReportParagraphRepository,
                                       NextgenDocumentCellRepository nextgenDocumentCellRepository,
                                       ShreddingReportCellRepository shreddingReportCellRepository,
                                       DictionarySearchValidator dictionarySearchValidator,
                                       OpportunityShreddingRepository opportunityShreddingRepository,
                                       OpportunityShreddingReportRepository opportunityShreddingReportRepository,
                                       IntercomService intercomService,
                                       WorkspaceActivityService workspaceActivityService,
                                       ActivityLogService activityLogService,
                                       OpportunityShreddingLockService opportunityShreddingLockService,
                                       ContextManagerService contextManagerService,
                                       ParagraphAnalysisService paragraphAnalysisService,
                                       CriticalitySummaryService criticalitySummaryService,
                                       TransactionTemplate transactionTemplate,
                                       OpportunityService opportunityService) {
        super(shreddingReportRepository, dictionarySearchNextGenDocumentService, nextgenDocumentRepository,
                nextgenEntityManager, dictionarySearchDocumentService, dictionaryService,
                nextgenDocumentParagraphRepository, shreddingReportParagraphRepository,
                nextgenDocumentCellRepository, shreddingReportCellRepository,
                dictionarySearchValidator, intercomService, workspaceActivityService,
                activityLogService, contextManagerService,
                paragraphAnalysisService, criticalitySummaryService, transactionTemplate);
        this.opportunityShreddingRepository = opportunityShreddingRepository;
        this.opportunityShreddingReportRepository = opportunityShreddingReportRepository;
        this.opportunityShreddingLockService = opportunityShreddingLockService;
        this.opportunityService = opportunityService;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        // Tells the inherited workflow that the reports it handles belong to opportunities.
        return EntityTypeEnum.OPPORTUNITY;
    }

    @Override
    protected String getTempFilePrefix() {
        // Returns the class constant, so temporary files created by the base workflow start with
        // "Opportunity-".
        return TEMP_FILE_PREFIX;
    }

    @Override
    protected void createEntityShredding(int entityId, int shreddingReportId) {
        // Links the new shredding report row to the opportunity; it receives the opportunity id
        // and the id of the report just created.
        opportunityShreddingRepository.createSaveNewOpportunityShredding(entityId, shreddingReportId);
    }

    @Override
    protected ShredReport fetchShredReport(Integer workspaceId, Integer entityId, Integer shredReportId) throws ReportNotFoundException {
        // The criticality summary is not read from the repository but derived from the report's
        // analysis on every fetch, so callers always see it in step with the stored analysis.
        ShredReport shredReport = opportunityShreddingReportRepository.fetchOpportunityShredReport(workspaceId, entityId, shredReportId);
        shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis()));
        return shredReport;
    }

    @Override
    protected List<ShredReport> fetchShredReports(Integer workspaceId, Integer entityId) {
        // Applies the same summary derivation to every report in the list; an empty list is
        // returned unchanged.
        List<ShredReport> shredReports = opportunityShreddingReportRepository.fetchOpportunityShredReports(workspaceId, entityId);
        shredReports.forEach(shredReport ->
                shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis()))
        );
        return shredReports;
    }

    @Override
    protected ShreddingReport fetchShreddingReport(Integer workspaceId, Integer entityId, Integer shreddingReportId) {
        // Returns the raw ShreddingReport table row rather than the ShredReport DTO, so no
        // criticality summary is attached here.
        return opportunityShreddingReportRepository.fetchOpportunityShreddingReport(workspaceId, entityId, shreddingReportId);
    }

    @Override
    protected LockService getReportLockService() {
        // Lock checks and lock changes made by the inherited lockReport and saveReview go through
        // the opportunity-specific lock service.
        return opportunityShreddingLockService;
    }

    @Override
    protected void updateReportStatus(Integer reportId, ReportStatus status, int workspaceId) {
        opportunityShreddingReportRepository.updateOpportunityShreddingStatus(reportId, status, workspaceId);
    }

    @Override
    protected void updateIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
        opportunityShreddingReportRepository.updateOpportunityShreddingIsByParagraph(reportId, isByParagraph, workspaceId);
    }

    @Override
    protected void batchUpdateParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        // Uses the shared paragraph repository from the base class, but its opportunity-specific
        // batch method, writing all JSONB stats in the map in one call.
        shreddingReportParagraphRepository.batchUpdateOpportunityParagraphStats(reportId, paragraphStats, workspaceId);
    }

    @Override
    protected Boolean getIsByParagraph(int reportId, int workspaceId) {
        return opportunityShreddingReportRepository.getOpportunityShreddingIsByParagraph(reportId, workspaceId);
    }

    /**
     * Format is checked on the raw name and uniqueness on the trimmed name, excluding
     * excludeReportId. For example, renaming report 7 to " Q3 Review " checks "Q3 Review" against
     * the other reports of the opportunity, so keeping report 7's own name is not flagged as a
     * duplicate.
     */
    public void validateReportName(Integer opportunityId, Integer workspaceId,
                                   String name, Integer excludeReportId) throws ReportNameValidationException {
        reportNameValidator.validateFormat(name);
        String trimmed = name.trim();
        boolean duplicate = opportunityShreddingReportRepository
                .existsOpportunityShreddingReportName(opportunityId, workspaceId, trimmed, excludeReportId);
        // The validator decides from the flag alone whether to throw
        // ReportNameValidationException.
        reportNameValidator.rejectIfDuplicate(duplicate);
    }

    /**
     * Order matters here: the archive check, then name validation, then the write, then a re-read.
     * A failure at any step stops the later ones, and an SQLException rolls back the rename.
     */
    @Transactional(rollbackFor = SQLException.class)
    public ShredReport renameOpportunityShredReport(Integer workspaceId, Integer opportunityId,
                                                    Integer reportId, String newName, String updatedBy)
            throws ReportNameValidationException, ReportNotFoundException {
        opportunityService.assertOpportunityNotArchived(workspaceId, opportunityId);
        validateReportName(opportunityId, workspaceId, newName, reportId);
        // Trimmed again because validateReportName does not return its trimmed value; this keeps
        // the stored name identical to the one checked for duplicates.
        String trimmed = newName.trim();
        int updated = opportunityShreddingReportRepository
                .updateOpportunityShreddingReportName(opportunityId, reportId, workspaceId, trimmed, updatedBy);
        // Zero updated rows is treated as a missing report rather than a silent no-op.
        if (updated == 0) {
            throw new ReportNotFoundException("No shred report found for reportId: " + reportId);
        }
        // Re-reads the report so the caller gets the new name and a freshly derived criticality
        // summary.
        return fetchShredReport(workspaceId, opportunityId, reportId);
    }

    @Override
    public JobStoreStatus createShredReport(HttpServletRequest request, Integer workspaceId, String username,
                                            Integer entityId, Integer nextgenDocumentId, Integer dictionaryId,
                                            String shredName, IntercomEvents intercomEvent)
            throws SQLException {
        // Not transactional at this level; the archive check runs before any of the base creation
        // work.
        opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
        return super.createShredReport(request, workspaceId, username, entityId, nextgenDocumentId,
                dictionaryId, shredName, intercomEvent);
    }

    @Transactional
    @Override
    public void refreshStats(Integer workspaceId, Integer entityId, Integer reportId) throws Exception {
        // Archive check runs inside the same transaction as the stats refresh.
        opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
        super.refreshStats(workspaceId, entityId, reportId);
    }

    @Transactional
    @Override
    public void changeDictionary(Integer workspaceId, Integer entityId, Integer reportId, Integer dictionaryId) throws Exception {
        // Archive check runs inside the same transaction as the dictionary change.
        opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
        super.changeDictionary(workspaceId, entityId, reportId, dictionaryId);
    }

    @Transactional(rollbackFor = SQLException.class)
    @Override
    public void lockReport(int reportId, int entityId, boolean lock) throws SQLException, LockedException {
        // The signature carries no workspace id, so it is taken from the current request context.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
        super.lockReport(reportId, entityId, lock);
    }

    @Transactional(rollbackFor = SQLException.class)
    @Override
    public void saveReview(int entityId, int reportId, int workspaceId,
                           ReportStatus status,
                           ParagraphUpdateRequest updateRequest)
            throws SQLException, LockedException {
        // Archive check runs before the base class applies the paragraph updates and status.
        opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
        super.saveReview(entityId, reportId, workspaceId, status, updateRequest);
    }

    @Transactional
    @Override
    public void deleteShredReport(Integer reportId, Integer entityId) throws LockedException, SQLException {
        // The context is read once so the workspace id and the audit actor come from the same
        // request.
        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
        // Resolve the report name BEFORE delete so the audit row can describe it. Best-effort.
        String reportName = ActivityLogLookupUtils.fetchQuietly(
                () -> {
                    ShredReport r = fetchShredReport(workspaceId, entityId, reportId);
                    return r == null ? null : r.getName();
                },
                OpportunityShreddingService.log,
                "shred report " + reportId
        );
        // Calls the inherited lockReport with lock set to true rather than this class's override,
        // so the archive check above is not repeated.
        super.lockReport(reportId, entityId, true);
        shreddingReportRepository.deleteShredReport(reportId);
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE).subArea(SubArea.SHREDDING)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.SHRED_REPORT, reportId)
                .owner(ActivityEntityType.OPPORTUNITY, entityId);
        // A null name from a failed or empty lookup still produces an event, just without the
        // description.
        if (reportName != null) {
            eventBuilder.describedAs(ActivityEventDescription.SHREDDING_DELETE, reportName);
        }
        // Recorded after the delete, in the same transaction.
        activityLogService.record(eventBuilder.build());
    }

    /**
     * Public so other code can recognize or build opportunity temp-file names; getTempFilePrefix
     * returns it.
     */
    public static final String TEMP_FILE_PREFIX = "Opportunity-";
}
