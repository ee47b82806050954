/*
 * Supplies the miscellaneous-analysis versions of the protected hooks that ShreddingService
 * declares: the entity type, temp-file prefix, the link between an entity and a new report, report
 * reads, status and by-paragraph updates, paragraph statistics and the lock service. Every hook
 * delegates to a repository or service, scoping writes and reads by workspace and, where given, by
 * entity id. Shred reports read here get a criticality summary computed from their analysis before
 * being returned. Renaming validates the name, writes it, then re-reads the report so the caller
 * receives the stored state.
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
import com.calvitra.nextgen.exception.ReportNameErrorCode;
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
 * MiscAnalysis shredding service extending the core ShreddingService.
 */
@Service
public class MiscAnalysisShreddingService extends ShreddingService {

    /**
     * Holds the link between a miscellaneous analysis and its shredding reports, written by
     * createEntityShredding.
     */
    private final MiscAnalysisShreddingRepository miscAnalysisShreddingRepository;
    /**
     * Backs every report read and update in this class, including name checks and renames.
     */
    private final MiscAnalysisShreddingReportRepository miscAnalysisShreddingReportRepository;
    /**
     * Kept here rather than passed to the superclass, and handed out only through
     * getReportLockService.
     */
    private final MiscAnalysisShreddingLockService miscAnalysisShreddingLockService;

    /**
     * Injected into the field after construction, unlike the constructor-injected dependencies, so
     * it cannot be used inside the constructor.
     */
    @Autowired
    private ReportNameValidator reportNameValidator;

    /**
     * Returned by getTempFilePrefix to name temporary files for this entity type.
     */
    public static final String TEMP_FILE_PREFIX = "MiscAnalysis-";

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
            ContextManagerService contextManagerService,
            ParagraphAnalysisService paragraphAnalysisService,
            CriticalitySummaryService criticalitySummaryService,
            TransactionTemplate transactionTemplate) {
        // Shared dependencies go to ShreddingService, which keeps them; criticalitySummaryService
        // and shreddingReportParagraphRepository are used below as inherited fields.
        super(shreddingReportRepository, dictionarySearchNextGenDocumentService,
                nextgenDocumentRepository, nextgenEntityManager, dictionarySearchDocumentService,
                dictionaryService, nextgenDocumentParagraphRepository,
                shreddingReportParagraphRepository, nextgenDocumentCellRepository,
                shreddingReportCellRepository, dictionarySearchValidator, intercomService,
                workspaceActivityService, activityLogService, contextManagerService,
                paragraphAnalysisService, criticalitySummaryService, transactionTemplate);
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

    @Override
    protected void createEntityShredding(int entityId, int shreddingReportId) {
        // Records that report shreddingReportId belongs to miscellaneous analysis entityId.
        miscAnalysisShreddingRepository.createLink(entityId, shreddingReportId);
    }

    @Override
    protected ShredReport fetchShredReport(Integer workspaceId, Integer entityId, Integer shredReportId) throws ReportNotFoundException {
        // The lookup is narrowed by workspace, entity and report id, so a report id from another
        // analysis or workspace does not match.
        ShredReport shredReport = miscAnalysisShreddingReportRepository.fetchMiscAnalysisShredReport(workspaceId, entityId, shredReportId);
        // The criticality summary is derived from the report's analysis on every read and set on
        // the returned object, not written back.
        shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis()));
        return shredReport;
    }

    @Override
    protected List<ShredReport> fetchShredReports(Integer workspaceId, Integer entityId) {
        List<ShredReport> shredReports = miscAnalysisShreddingReportRepository
                .fetchMiscAnalysisShredReports(workspaceId, entityId);
        // Each report in the list gets its own summary; an empty list passes through unchanged
        // with no extraction calls.
        shredReports.forEach(sr -> sr.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(sr.getAnalysis())));
        return shredReports;
    }

    @Override
    protected ShreddingReport fetchShreddingReport(Integer workspaceId, Integer entityId, Integer shreddingReportId) {
        // Returns the raw stored row, so unlike fetchShredReport no criticality summary is
        // attached.
        return miscAnalysisShreddingReportRepository.fetchMiscAnalysisShreddingReport(workspaceId, entityId, shreddingReportId);
    }

    @Override
    protected LockService getReportLockService() {
        return miscAnalysisShreddingLockService;
    }

    @Override
    protected void updateReportStatus(Integer reportId, ReportStatus status, int workspaceId) {
        // Passing workspaceId keeps the status change confined to a report in that workspace.
        miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingStatus(reportId, status, workspaceId);
    }

    @Override
    protected void updateIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
        // Stores whether the report is analysed paragraph by paragraph, read back by
        // getIsByParagraph.
        miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingIsByParagraph(reportId, isByParagraph, workspaceId);
    }

    @Override
    protected void batchUpdateParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        // Uses the inherited paragraph repository's miscellaneous-analysis batch method; the map
        // is keyed by an Integer with a JSONB statistics value for each entry.
        shreddingReportParagraphRepository.batchUpdateMiscAnalysisParagraphStats(reportId, paragraphStats, workspaceId);
    }

    @Override
    protected Boolean getIsByParagraph(int reportId, int workspaceId) {
        // Returns a boxed Boolean as the repository gives it, with no conversion to a primitive.
        return miscAnalysisShreddingReportRepository.getMiscAnalysisShreddingIsByParagraph(reportId, workspaceId);
    }

    // ==================== REPORT NAME UPDATE METHODS ====================

    /**
     * Validates a shred report name with format and duplicate checks.
     */
    public void validateReportName(Integer miscAnalysisId, Integer workspaceId, String name, Integer excludeReportId)
            throws ReportNameValidationException {
        // Format is checked before the database is queried, so a badly formed name fails without a
        // duplicate lookup.
        reportNameValidator.validateFormat(name);
        // The duplicate check uses the trimmed name, so " Q1 " and "Q1" collide; excludeReportId
        // leaves one report out, which lets a rename keep a report's current name.
        boolean exists = miscAnalysisShreddingReportRepository.existsMiscAnalysisShreddingReportName(miscAnalysisId, workspaceId, name.trim(), excludeReportId);
        // A duplicate is reported with the miscellaneous-analysis error code rather than a generic
        // one.
        reportNameValidator.rejectIfDuplicate(exists, ReportNameErrorCode.NAME_ALREADY_EXISTS_MISC_ANALYSIS);
    }

    /**
     * Validates and renames a shred report.
     */
    @Transactional(rollbackFor = SQLException.class)
    public ShredReport renameMiscAnalysisShredReport(Integer workspaceId, Integer miscAnalysisId, Integer reportId, String newName, String updatedBy)
            throws ReportNameValidationException, ReportNotFoundException {
        // The report's own id is the exclusion, so renaming report 7 to its existing name does not
        // count as a duplicate; any validation failure throws before a write.
        validateReportName(miscAnalysisId, workspaceId, newName, reportId);
        // The same trimmed form that passed the duplicate check is the one stored.
        String trimmedName = newName.trim();
        // The update matches on analysis, report and workspace together and reports how many rows
        // changed.
        int updatedRows = miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingReportName(miscAnalysisId, reportId, workspaceId, trimmedName, updatedBy);
        // Zero rows means no report with this id exists for this analysis in this workspace, so
        // nothing was renamed.
        if (updatedRows == 0) {
            throw new ReportNotFoundException("No shred report found for reportId: " + reportId);
        }
        // Re-reading returns the stored name along with a freshly computed criticality summary.
        return fetchShredReport(workspaceId, miscAnalysisId, reportId);
    }
}
