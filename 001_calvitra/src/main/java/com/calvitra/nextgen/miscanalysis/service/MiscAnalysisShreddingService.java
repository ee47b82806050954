/*
 * Adapts the shared shredding workflow inherited from ShreddingService to misc analysis entities.
 * The base class drives the workflow and calls the overridden hooks here to get the entity type,
 * temp file prefix and lock service, and to send link creation, report lookups, status and
 * paragraph-stat writes to the misc-analysis-specific repositories. Each fetched ShredReport has
 * its criticality summary computed from its analysis field before it is returned. Report renaming
 * runs validateReportName first and then a transactional update followed by a re-read, so
 * validation always comes before the write.
 */
package com.calvitra.nextgen.miscanalysis.service;

import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisShreddingReportRepository;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisShreddingRepository;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.nextgen.service.DictionarySearchNextGenDocumentService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.shredding.CriticalitySummaryService;
import com.calvitra.nextgen.service.shredding.ParagraphAnalysisService;
import com.calvitra.nextgen.service.shredding.ShreddingService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Registered as a Spring service bean and built through the constructor below, so every dependency
 * must be resolvable by Spring.
 */
@Service
public class MiscAnalysisShreddingService extends ShreddingService {

    /**
     * Used only to create the link between a misc analysis entity and a shredding report.
     */
    private final MiscAnalysisShreddingRepository miscAnalysisShreddingRepository;
    /**
     * Handles all report reads, status, by-paragraph flag and name operations here, each scoped by
     * workspace id.
     */
    private final MiscAnalysisShreddingReportRepository miscAnalysisShreddingReportRepository;
    /**
     * Returned as the report lock service for the shared workflow.
     */
    private final MiscAnalysisShreddingLockService miscAnalysisShreddingLockService;

    /**
     * Field-injected by Spring after the constructor runs, so it is not available inside the
     * constructor.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * Value returned by getTempFilePrefix.
     */
    public static final String TEMP_FILE_PREFIX = "MiscAnalysis-";

    /**
     * criticalitySummaryService and shreddingReportParagraphRepository are used below but not
     * assigned here, so they are fields inherited from the base class and set by the super call.
     */
    public MiscAnalysisShreddingService(ShreddingReportRepository shreddingReportRepository,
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
                                        MiscAnalysisShreddingRepository miscAnalysisShreddingRepository,
                                        MiscAnalysisShreddingReportRepository miscAnalysisShreddingReportRepository,
                                        IntercomService intercomService,
                                        WorkspaceActivityService workspaceActivityService,
                                        ActivityLogService activityLogService,
                                        MiscAnalysisShreddingLockService miscAnalysisShreddingLockService,
                                        com.calvitra.common.ContextManagerService contextManagerService,
                                        ParagraphAnalysisService paragraphAnalysisService,
                                        CriticalitySummaryService criticalitySummaryService,
                                        TransactionTemplate transactionTemplate) {
        // Passes the shared dependencies to the base class; only the three misc-analysis-specific
        // collaborators are kept in this class.
        super(shreddingReportRepository, dictionarySearchNextGenDocumentService, nextgenDocumentRepository,
                nextgenEntityManager, dictionarySearchDocumentService, dictionaryService,
                nextgenDocumentParagraphRepository, shreddingReportParagraphRepository, nextgenDocumentCellRepository,
                shreddingReportCellRepository, dictionarySearchValidator, intercomService,
                workspaceActivityService, activityLogService, contextManagerService, paragraphAnalysisService, criticalitySummaryService, transactionTemplate);
        this.miscAnalysisShreddingRepository = miscAnalysisShreddingRepository;
        this.miscAnalysisShreddingReportRepository = miscAnalysisShreddingReportRepository;
        this.miscAnalysisShreddingLockService = miscAnalysisShreddingLockService;
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    protected String getTempFilePrefix() {
        return TEMP_FILE_PREFIX;
    }

    /**
     * Links the entity and report ids; the base workflow decides when this runs.
     */
    @Override
    protected void createEntityShredding(int entityId, int shreddingReportId) {
        miscAnalysisShreddingRepository.createLink(entityId, shreddingReportId);
    }

    /**
     * The three ids must all match a single report; the repository raises ReportNotFoundException
     * if none does.
     */
    @Override
    protected ShredReport fetchShredReport(Integer workspaceId, Integer entityId, Integer shredReportId) throws ReportNotFoundException {
        ShredReport shredReport = miscAnalysisShreddingReportRepository.fetchMiscAnalysisShredReport(workspaceId, entityId, shredReportId);
        // The summary is computed from the stored analysis on every read, so it reflects whatever
        // analysis the repository returned.
        shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis()));
        return shredReport;
    }

    /**
     * Returns every report for the entity within the workspace; an empty list passes through
     * unchanged.
     */
    @Override
    protected List<ShredReport> fetchShredReports(Integer workspaceId, Integer entityId) {
        List<ShredReport> shredReports = miscAnalysisShreddingReportRepository.fetchMiscAnalysisShredReports(workspaceId, entityId);
        // Mutates each report in place with the same extraction used for a single report, so the
        // list and single fetches agree.
        shredReports.forEach(shredReport -> shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis())));
        return shredReports;
    }

    /**
     * Returns the table pojo rather than the ShredReport DTO, and no criticality summary is
     * attached.
     */
    @Override
    protected ShreddingReport fetchShreddingReport(Integer workspaceId, Integer entityId, Integer shreddingReportId) {
        return miscAnalysisShreddingReportRepository.fetchMiscAnalysisShreddingReport(workspaceId, entityId, shreddingReportId);
    }

    @Override
    protected LockService getReportLockService() {
        return miscAnalysisShreddingLockService;
    }

    /**
     * Status writes are scoped by workspace as well as report id.
     */
    @Override
    protected void updateReportStatus(Integer reportId, ReportStatus status, int workspaceId) {
        miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingStatus(reportId, status, workspaceId);
    }

    /**
     * Stores whether analysis for this report is done by paragraph; read back through
     * getIsByParagraph.
     */
    @Override
    protected void updateIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
        miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingIsByParagraph(reportId, isByParagraph, workspaceId);
    }

    /**
     * Uses the inherited paragraph repository but its misc-analysis variant, writing one JSONB
     * stats value per Integer key of the map.
     */
    @Override
    protected void batchUpdateParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        shreddingReportParagraphRepository.batchUpdateMiscAnalysisParagraphStats(reportId, paragraphStats, workspaceId);
    }

    /**
     * Returns a boxed Boolean, as the repository method returns it.
     */
    @Override
    protected Boolean getIsByParagraph(int reportId, int workspaceId) {
        return miscAnalysisShreddingReportRepository.getMiscAnalysisShreddingIsByParagraph(reportId, workspaceId);
    }

    /**
     * excludeReportId leaves one report out of the duplicate check, so a rename that keeps a
     * report's own name is not flagged as a duplicate.
     */
    public void validateReportName(Integer miscAnalysisId, Integer workspaceId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        // Checks the raw name before any trimming; the duplicate check and the stored value both
        // use the trimmed form.
        reportNameValidator.validateFormat(name);
        // Duplicates are checked per misc analysis and workspace, so the same name may exist under
        // another misc analysis.
        boolean duplicate = miscAnalysisShreddingReportRepository.existsMiscAnalysisShreddingReportName(miscAnalysisId, workspaceId, name.trim(), excludeReportId);
        // Throws ReportNameValidationException only when duplicate is true.
        reportNameValidator.rejectIfDuplicate(duplicate);
    }

    /**
     * Spring rolls back by default only on unchecked exceptions; rollbackFor adds the checked
     * SQLException.
     */
    @Transactional(rollbackFor = SQLException.class)
    public ShredReport renameMiscAnalysisShredReport(Integer workspaceId,
                                                     Integer miscAnalysisId,
                                                     Integer reportId,
                                                     String newName,
                                                     String updatedBy)
            throws ReportNameValidationException, ReportNotFoundException {
        // Passing reportId as excludeReportId lets a report be renamed to its current name, for
        // example when only surrounding spaces change.
        validateReportName(miscAnalysisId, workspaceId, newName, reportId);
        // Trimmed once so the stored name matches the value checked for duplicates.
        String trimmed = newName.trim();
        // Returns the number of rows changed; the update must match miscAnalysisId, reportId and
        // workspaceId together.
        int updated = miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingReportName(
                miscAnalysisId, reportId, workspaceId, trimmed, updatedBy);
        // Zero rows means no report matched all three ids, for example a report id from another
        // workspace.
        if (updated == 0) {
            throw new ReportNotFoundException("No shred report found for reportId: " + reportId);
        }
        // Re-reads the report so the caller gets the stored name; this path calls the repository
        // directly and does not compute the criticality summary.
        return miscAnalysisShreddingReportRepository.fetchMiscAnalysisShredReport(workspaceId, miscAnalysisId, reportId);
    }
}
