/*
 * Adapts a generic shred-report workflow to proposals. The overrides supply the PROPOSAL entity
 * type, a temp-file prefix and proposal-scoped repository calls for the parent's hooks, which
 * cover linking, fetching, status, paragraph stats, the by-paragraph flag and locking. Each public
 * operation overridden or added here first calls proposalService.assertProposalNotArchived with
 * the proposal ID. If that call throws, the operation stops before it delegates or writes. Fetched
 * DTO reports get a criticality summary derived from their stored analysis. Renaming and deletion
 * are implemented here rather than delegated.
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
import com.calvitra.nextgen.exception.ReportNameErrorCode;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingReportRepository;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.nextgen.service.DictionarySearchNextGenDocumentService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.ProposalService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Proposal-specific shredding service: binds shred reports to proposals and
 * rejects changes to reports of archived proposals.
 */
@Slf4j
@Service
public class ProposalShreddingService extends ShreddingService {
    /**
     * Proposal-scoped repositories and lock service, held here and not passed to the parent
     * constructor.
     */
    private final ProposalShreddingRepository proposalShreddingRepository;
    private final ProposalShreddingReportRepository proposalShreddingReportRepository;
    private final ProposalShreddingLockService proposalShreddingLockService;
    /**
     * Used only for the archived-proposal guard that runs at the start of each public operation.
     */
    private ProposalService proposalService;
    /**
     * Field-injected rather than constructor-injected, so it is populated only after construction;
     * validateReportName and renameProposalShredReport depend on that injection having happened.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * Returned by the getTempFilePrefix override.
     */
    public static final String TEMP_FILE_PREFIX = "Proposal-";

    /**
     * Of the 22 dependencies, 18 go to the parent constructor; the remaining four, the two
     * proposal repositories, the lock service and the proposal service, are stored in this class.
     */
    public ProposalShreddingService(ShreddingReportRepository shreddingReportRepository,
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
                                    ProposalShreddingRepository proposalShreddingRepository,
                                    ProposalShreddingReportRepository proposalShreddingReportRepository,
                                    IntercomService intercomService,
                                    WorkspaceActivityService workspaceActivityService,
                                    ActivityLogService activityLogService,
                                    ProposalShreddingLockService proposalShreddingLockService,
                                    ContextManagerService contextManagerService,
                                    ParagraphAnalysisService paragraphAnalysisService,
                                    CriticalitySummaryService criticalitySummaryService,
                                    TransactionTemplate transactionTemplate,
                                    ProposalService proposalService) {
        super(shreddingReportRepository, dictionarySearchNextGenDocumentService, nextgenDocumentRepository,
                nextgenEntityManager, dictionarySearchDocumentService, dictionaryService,
                nextgenDocumentParagraphRepository, shreddingReportParagraphRepository,
                nextgenDocumentCellRepository, shreddingReportCellRepository,
                dictionarySearchValidator, intercomService, workspaceActivityService,
                activityLogService, contextManagerService, paragraphAnalysisService,
                criticalitySummaryService, transactionTemplate);
        this.proposalShreddingRepository = proposalShreddingRepository;
        this.proposalShreddingReportRepository = proposalShreddingReportRepository;
        this.proposalShreddingLockService = proposalShreddingLockService;
        this.proposalService = proposalService;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.PROPOSAL;
    }

    @Override
    protected String getTempFilePrefix() {
        return TEMP_FILE_PREFIX;
    }

    @Override
    protected void createEntityShredding(int entityId, int shreddingReportId) {
        // Links a proposal (entityId) to an existing shredding report row through the
        // proposal-specific join repository.
        proposalShreddingRepository.createSaveNewProposalShredding(entityId, shreddingReportId);
    }

    @Override
    protected ShredReport fetchShredReport(Integer workspaceId, Integer entityId, Integer shredReportId)
            throws ReportNotFoundException {
        // Lookup is scoped by workspace, proposal and report ID together, so a report is found
        // only through its own proposal and workspace.
        ShredReport shredReport = proposalShreddingReportRepository.fetchProposalShredReport(
                workspaceId, entityId, shredReportId);
        // The summary is computed from the report's analysis on each read rather than read as a
        // stored field.
        shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis()));
        return shredReport;
    }

    @Override
    protected List<ShredReport> fetchShredReports(Integer workspaceId, Integer entityId) {
        List<ShredReport> shredReports = proposalShreddingReportRepository.fetchProposalShredReports(workspaceId, entityId);
        // Each report in the returned list is enriched in place, and the same list instance is
        // returned; an empty list comes back empty.
        shredReports.forEach(shredReport ->
                shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis())));
        return shredReports;
    }

    /**
     * Returns the stored row type rather than the ShredReport DTO, so no criticality summary is
     * attached here.
     */
    @Override
    protected ShreddingReport fetchShreddingReport(Integer workspaceId, Integer entityId, Integer shreddingReportId) {
        return proposalShreddingReportRepository.fetchProposalShreddingReport(workspaceId, entityId, shreddingReportId);
    }

    @Override
    protected LockService getReportLockService() {
        // The parent's locking logic works against this proposal-specific lock service.
        return proposalShreddingLockService;
    }

    @Override
    protected void updateReportStatus(Integer reportId, ReportStatus status, int workspaceId) throws SQLException {
        // Status, stats and the by-paragraph flag are all written with the workspace ID alongside
        // the report ID.
        proposalShreddingReportRepository.updateProposalShreddingStatus(reportId, status, workspaceId);
    }

    @Override
    protected void batchUpdateParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        // Uses the paragraph repository inherited from the parent, but calls its proposal-specific
        // batch method; keys of paragraphStats are passed through unchanged.
        shreddingReportParagraphRepository.batchUpdateProposalParagraphStats(reportId, paragraphStats, workspaceId);
    }

    @Override
    protected void updateIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
        proposalShreddingReportRepository.updateProposalShreddingIsByParagraph(reportId, isByParagraph, workspaceId);
    }

    @Override
    protected Boolean getIsByParagraph(int reportId, int workspaceId) {
        return proposalShreddingReportRepository.getProposalShreddingIsByParagraph(reportId, workspaceId);
    }

    /**
     * Validates the format of a proposal shred report name and that it is unique
     * within the proposal.
     *
     * @param proposalId      the owning proposal's ID
     * @param workspaceId     the workspace ID
     * @param name            the proposed report name
     * @param excludeReportId ID of a report to leave out of the duplicate check
     * @throws ReportNameValidationException if the name fails format validation or is a duplicate
     */
    public void validateReportName(Integer proposalId, Integer workspaceId, String name,
            Integer excludeReportId) throws ReportNameValidationException {
        // Format is checked on the name as given, before any trimming.
        reportNameValidator.validateFormat(name);
        // The duplicate check uses the trimmed name, so a name with extra spaces around it, such
        // as " Q1 ", collides with an existing "Q1" in the same proposal.
        boolean duplicate = proposalShreddingReportRepository.existsProposalShreddingReportName(
                proposalId, workspaceId, name.trim(), excludeReportId);
        // Uses the proposal-specific error code, so the caller can tell the duplicate came from
        // the proposal scope.
        reportNameValidator.rejectIfDuplicate(duplicate, ReportNameErrorCode.NAME_ALREADY_EXISTS_PROPOSAL);
    }

    /**
     * Renames a proposal shred report after validating the new name, and returns
     * the updated report.
     * Persists via {@link ProposalShreddingReportRepository#updateProposalShreddingReportName}.
     */
    @Transactional(rollbackFor = SQLException.class)
    public ShredReport renameProposalShredReport(Integer workspaceId, Integer proposalId, Integer reportId,
            String newName, String updatedBy)
            throws ReportNameValidationException, ReportNotFoundException {
        // The archive guard runs before name validation, so a rename on an archived proposal stops
        // there even if the name is also invalid.
        proposalService.assertProposalNotArchived(proposalId);
        validateReportName(proposalId, workspaceId, newName, reportId);
        // The trimmed form is stored, matching the form the duplicate check compared against.
        String trimmed = newName.trim();
        // The update is scoped by proposal, report and workspace; it returns the affected row
        // count.
        int updated = proposalShreddingReportRepository.updateProposalShreddingReportName(
                proposalId, reportId, workspaceId, trimmed, updatedBy);
        // A count of 0 means no report matched that proposal/workspace/report combination,
        // reported as not found rather than silently succeeding.
        if (updated == 0) {
            throw new ReportNotFoundException("No shred report found for reportId: " + reportId);
        }
        // Re-reads the report so the caller gets the saved name together with a freshly derived
        // criticality summary.
        return fetchShredReport(workspaceId, proposalId, reportId);
    }

    @Override
    public JobStoreStatus createShredReport(HttpServletRequest request, Integer workspaceId,
                                             String username, Integer entityId, Integer nextgenDocumentId,
                                             Integer dictionaryId, String shredName,
                                             IntercomEvents intercomEvent) throws SQLException {
        // Added only to enforce the archive guard; entityId is the proposal ID, and the creation
        // logic itself lives in the parent.
        proposalService.assertProposalNotArchived(entityId);
        return super.createShredReport(request, workspaceId, username, entityId, nextgenDocumentId,
                dictionaryId, shredName, intercomEvent);
    }

    @Transactional
    @Override
    public void refreshStats(Integer workspaceId, Integer entityId, Integer reportId) throws Exception {
        // Same guard-then-delegate pattern as the other overrides; the parent does the actual
        // recomputation.
        proposalService.assertProposalNotArchived(entityId);
        super.refreshStats(workspaceId, entityId, reportId);
    }

    @Transactional
    @Override
    public void changeDictionary(Integer workspaceId, Integer entityId, Integer reportId, Integer dictionaryId) throws Exception {
        // The dictionary change is blocked for archived proposals before the parent touches the
        // report.
        proposalService.assertProposalNotArchived(entityId);
        super.changeDictionary(workspaceId, entityId, reportId, dictionaryId);
    }

    @Transactional(rollbackFor = SQLException.class)
    @Override
    public void lockReport(int reportId, int entityId, boolean lock) throws SQLException, LockedException {
        // Locking and unlocking are both blocked on archived proposals, whatever the value of the
        // lock flag.
        proposalService.assertProposalNotArchived(entityId);
        super.lockReport(reportId, entityId, lock);
    }

    @Transactional(rollbackFor = SQLException.class)
    @Override
    public void saveReview(int entityId, int reportId, int workspaceId, ReportStatus status,
                           ParagraphUpdateRequest updateRequest) throws SQLException, LockedException {
        // Review saves go through the same archive guard, and the parent's lock handling applies
        // after it.
        proposalService.assertProposalNotArchived(entityId);
        super.saveReview(entityId, reportId, workspaceId, status, updateRequest);
    }

    @Transactional
    @Override
    public void deleteShredReport(Integer reportId, Integer entityId)
            throws LockedException, SQLException {
        proposalService.assertProposalNotArchived(entityId);
        // The context supplies the workspace for the name lookup and the actor and workspace for
        // the activity event.
        Context ctx = contextManagerService.getContext();
        // The name is read before the delete, since afterwards there is no row to read it from;
        // the lookup is given the logger and a label naming the report.
        String reportName = ActivityLogLookupUtils.fetchQuietly(() -> {
            ShredReport shredReport = fetchShredReport(ctx.getWorkspaceId(), entityId, reportId);
            // A missing report yields a null name instead of dereferencing it.
            return shredReport == null ? null : shredReport.getName();
        }, log, "shred report " + reportId);
        // Calls the parent's lockReport directly, bypassing this class's override, so the archive
        // check is not repeated. The report is locked before it is removed.
        super.lockReport(reportId, entityId, true);
        // The delete is keyed by report ID alone; proposal scoping came from the archive guard and
        // the lock step above.
        shreddingReportRepository.deleteShredReport(reportId);
        // Area, subarea and owner mark the event as a proposal shredding delete, with the proposal
        // as the owning entity.
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.PROPOSALS)
                .subArea(SubArea.SHREDDING)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.SHRED_REPORT, reportId)
                .owner(ActivityEntityType.PROPOSAL, entityId);
        // The description is added only when the name was found; the event is recorded either way,
        // identified by report and proposal IDs.
        if (reportName != null) {
            eventBuilder.describedAs(ActivityEventDescription.SHREDDING_DELETE, reportName);
        }
        // Recorded after the delete, inside the same transactional method.
        activityLogService.record(eventBuilder.build());
    }

}
