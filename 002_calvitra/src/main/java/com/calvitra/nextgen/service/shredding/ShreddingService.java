/*
 * Abstract base for shredding reports, which copies a stored document's paragraphs and cells into
 * a report, scores them against a dictionary, and then serves, exports, reviews, locks and deletes
 * those reports. Subclasses fix the owning entity type and supply the entity-scoped lookups and
 * the storage for status, view mode, paragraph stats and locks through the abstract methods.
 * Creation runs as a queued job on a worker pool inside a programmatic transaction and reports
 * progress through the job store kept in the servlet context. Most read and export paths check
 * workspace and entity access, fetch the report, then load the document the report points to.
 * Reviews apply paragraph-level or sentence-level criticality and notes, keep the criticality
 * summary in step, and record activity-log events for linked entities.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.activitylog.dto.ActivityChangeMetadata;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityChangeMetadataUtils;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.discovery.dto.ShredOptionsRequest;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportCell;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.dto.response.dictionary.DictionaryErrorCode;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.domain.enums.TermInstanceType;
import com.calvitra.nextgen.dto.AnnotatedDocumentExportRequest;
import com.calvitra.nextgen.dto.Categories;
import com.calvitra.nextgen.dto.ParagraphUpdateRequest;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.dto.ShredReportWithTermInstances;
import com.calvitra.nextgen.dto.ShreddingTermInstancesResponse;
import com.calvitra.nextgen.dto.TermInstances;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.OpportunityApiException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.mapper.ShreddingMapper;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.nextgen.service.DictionarySearchNextGenDocumentService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.notification.reportcreated.ReportCreatedNotifier;
import com.calvitra.notification.reportcreated.ReportKind;
import com.calvitra.report.ReportType;
import com.calvitra.report.TermListManager;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@Slf4j
@RequiredArgsConstructor
public abstract class ShreddingService {

    protected final ShreddingReportRepository shreddingReportRepository;
    protected final DictionarySearchNextGenDocumentService dictionarySearchNextGenDocumentService;
    protected final NextgenDocumentRepository nextgenDocumentRepository;
    protected final NextgenEntityManager nextgenEntityManager;
    protected final DictionarySearchDocumentService dictionarySearchDocumentService;
    protected final DictionaryService dictionaryService;
    protected final NextgenDocumentParagraphRepository nextgenDocumentParagraphRepository;
    protected final ShreddingReportParagraphRepository shreddingReportParagraphRepository;
    protected final NextgenDocumentCellRepository nextgenDocumentCellRepository;
    protected final ShreddingReportCellRepository shreddingReportCellRepository;
    protected final DictionarySearchValidator dictionarySearchValidator;
    protected final IntercomService intercomService;
    protected final WorkspaceActivityService workspaceActivityService;
    protected final ActivityLogService activityLogService;
    protected final ContextManagerService contextManagerService;
    protected final ParagraphAnalysisService paragraphAnalysisService;
    protected final CriticalitySummaryService criticalitySummaryService;
    protected final TransactionTemplate transactionTemplate;

    /**
     * Drives access validation, the activity-log area and owner type, the notification entity
     * type, and whether activity events are skipped entirely (UNLINKED).
     */
    protected abstract EntityTypeEnum getEntityType();

    /**
     * Combined with the entity id to name the temporary file used when streaming a report's
     * document.
     */
    protected abstract String getTempFilePrefix();

    /**
     * Called during creation after the document analysis is stored and before the report is read
     * back through fetchShredReport with the entity id.
     */
    protected abstract void createEntityShredding(int entityId, int shreddingReportId);

    /**
     * Entity-scoped read of a single report DTO; its locked and updatedBy values feed the
     * isLockedByAnotherUser flag.
     */
    protected abstract ShredReport fetchShredReport(Integer workspaceId, Integer entityId, Integer reportId) throws DocumentNotFoundException, ReportNotFoundException;

    protected abstract List<ShredReport> fetchShredReports(Integer workspaceId, Integer entityId);

    /**
     * Returns the stored report row whose dictionary id and document id the other methods use to
     * load the dictionary and the document.
     */
    protected abstract ShreddingReport fetchShreddingReport(Integer workspaceId, Integer entityId, Integer reportId);

    /**
     * Supplies the lock storage used by lockReport, and through it by saveReview and
     * deleteShredReport.
     */
    protected abstract LockService getReportLockService();

    /**
     * Injected as a lazy proxy, so the target bean is resolved on first call rather than when this
     * service is built.
     */
    @Autowired
    @Lazy
    private ShreddingExcelService shreddingExcelService;

    @Autowired
    @Lazy
    private ShreddingAnnotatedDocumentService shreddingAnnotatedDocumentService;

    @Autowired
    @Lazy
    private ReportCreatedNotifier reportCreatedNotifier;

    /**
     * Returned in the failed-job metadata when the document lookup reports a missing document
     * during creation.
     */
    private static final String DOCUMENT_NOT_FOUND_MESSAGE = "The document has been deleted and is no longer available.";
    private static final String DOCUMENT_NOT_FOUND_ERROR_CODE = "DOCUMENT_NOT_FOUND";

    /**
     * Returns at once with a QUEUED status while the real work runs on a worker thread; callers
     * track progress through the returned job id in the job store.
     */
    public JobStoreStatus createShredReport(HttpServletRequest request,
                                            Integer workspaceId,
                                            String username,
                                            Integer entityId,
                                            Integer nextgenDocumentId,
                                            Integer dictionaryId,
                                            String shredName,
                                            IntercomEvents intercomEvent) throws SQLException {

        // Access is checked on the request thread, so a bad workspace or entity fails the call
        // itself instead of producing a failed job.
        validateNextgenEntity(workspaceId, entityId);
        // The job store is read from the servlet context here because the request object is not
        // used once the task is queued.
        AsyncJobStore jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        AsyncJob job = AsyncJobHelper.createJob(jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

        WorkerThreadPool.runTask(() -> {
            try {
                job.setStatus(AsyncJob.JobStatus.RUNNING);
                jobStore.updateJob(job);
                // Sets up the context for the requesting user on this worker thread before any
                // work runs, since several methods of this class read the current user from
                // contextManagerService.
                contextManagerService.initContext(username);

                // Everything from loading the document to completing the job runs in one
                // transaction; a runtime exception thrown out of this callback makes the template
                // roll back the report rows written so far.
                transactionTemplate.execute(status -> {
                    try {
                        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(workspaceId, nextgenDocumentId);

                        Dictionary dictionary = dictionaryService.getDictionaryById(dictionaryId);
                        ShreddingReport shreddingReportPersisted = shreddingReportRepository.createShredReport(shredName, username,
                                dictionary, nextgenDocument);

                        // Paragraphs are copied before the summary is initialised because their
                        // count sizes the criticality summary at the next step.
                        int paragraphsCount = processParagraphs(nextgenDocument, shreddingReportPersisted.getId());
                        processCells(nextgenDocument, shreddingReportPersisted.getId());

                        criticalitySummaryService.initializeCriticalitySummary(nextgenDocument, paragraphsCount);
                        // Stores the document's analysis data and word count on the report; the
                        // returned row replaces the local reference so later steps see the updated
                        // report.
                        shreddingReportPersisted = shreddingReportRepository.updateDocumentAnalysis(shreddingReportPersisted.getId(),
                                nextgenDocument.getAnalysis().data(), nextgenDocument.getWordCount());

                        // Links the report to its owning entity before fetchShredReport reads it
                        // back by workspace, entity and report id.
                        createEntityShredding(entityId, shreddingReportPersisted.getId());

                        // Records the dictionary id and hash on the report and computes its term
                        // statistics against that dictionary.
                        reanalyzeStatsAndSyncWithDictionary(shreddingReportPersisted, dictionary, nextgenDocument.getName());

                        ShredReport shredReport = fetchShredReport(workspaceId, entityId, shreddingReportPersisted.getId());
                        // The creator sees the report as locked by someone else only when it is
                        // locked and its last updater is a different user.
                        shredReport.setIsLockedByAnotherUser(shredReport.getLocked() && !username.equals(shredReport.getUpdatedBy()));
                        fillStats(shredReport, workspaceId, entityId);

                        intercomService.sendUserEvent(username, intercomEvent.toString(), new Date());
                        EntityTypeEnum entityType = getEntityType();
                        // UNLINKED reports get neither an activity event nor a report-created
                        // notification.
                        if (entityType != EntityTypeEnum.UNLINKED) {
                            activityLogService.record(ActivityEvent.builder()
                                    .actor(username)
                                    .workspace(workspaceId)
                                    .area(areaForEntityType(entityType))
                                    .subArea(SubArea.SHREDDING)
                                    .action(ActionType.ANALYSE)
                                    .entity(ActivityEntityType.SHRED_REPORT, shreddingReportPersisted.getId())
                                    .owner(toActivityEntityType(entityType), entityId)
                                    .describedAs(shredAnalyseDescription(entityType), shredName)
                                    .build());
                            // EntityType.valueOf needs a constant with the same name as the entity
                            // type; otherwise it throws IllegalArgumentException, which the
                            // generic catch below turns into a failed job.
                            reportCreatedNotifier.notifyReportCreated(
                                    workspaceId,
                                    EntityType.valueOf(entityType.name()),
                                    entityId,
                                    ReportKind.SHRED,
                                    shredName,
                                    username,
                                    shreddingReportPersisted.getId());
                        }

                        // The job is marked complete with the new report id only after every
                        // earlier step has succeeded.
                        AsyncJobHelper.updateCompletedJobWithReport(jobStore, job, shreddingReportPersisted.getId());

                    } catch (DictionaryNotFoundException e) {
                        log.error(e.getMessage(), e);
                        // A missing dictionary marks the job failed with the dictionary error code
                        // and returns normally, so the exception does not leave the callback.
                        HashMap<String, String> meta = new HashMap<>();
                        meta.put("error", "Failed - dictionary Not Found");
                        meta.put("errorCode", DictionaryErrorCode.DICTIONARY_NOT_FOUND.getErrorCode());
                        AsyncJobHelper.updateFailedJob(jobStore, job, meta);

                    } catch (SQLException e) {
                        log.error(e.getMessage(), e);
                        // A missing document is recognised by the repository's message prefix and
                        // reported to the client with the document-not-found code; any other SQL
                        // error is rethrown.
                        if (e.getMessage() != null && e.getMessage().startsWith("No NextgenDocument found with id ")) {
                            HashMap<String, String> meta = new HashMap<>();
                            meta.put("error", DOCUMENT_NOT_FOUND_MESSAGE);
                            meta.put("errorCode", DOCUMENT_NOT_FOUND_ERROR_CODE);
                            AsyncJobHelper.updateFailedJob(jobStore, job, meta);
                        } else {
                            // Wrapped as unchecked so it can leave the transaction callback, which
                            // rolls the transaction back, and then reach the outer catch.
                            throw new IllegalStateException(e);
                        }

                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    return null;
                });
            } catch (Exception e) {
                // Catches anything that escapes the transaction, and also failures while setting
                // the job to RUNNING or initialising the context, and marks the job failed with no
                // metadata.
                log.error(e.getMessage(), e);
                AsyncJobHelper.updateFailedJob(jobStore, job);
            }
        });

        // The QUEUED status is returned regardless of whether the task has already started or
        // finished.
        return new JobStoreStatus(job.getJobId(), AsyncJob.JobStatus.QUEUED.toString());
    }

    /**
     * Validates access, loads the scoped report and its document, then hands both to the Excel
     * service, which returns its own job status.
     */
    public JobStoreStatus exportToExcel(HttpServletRequest request,
                                        Integer workspaceId,
                                        Integer entityId,
                                        Integer reportId,
                                        ReportType reportType,
                                        ShredOptionsRequest shredOptions) throws Exception {
        validateNextgenEntity(workspaceId, entityId);

        ShreddingReport shreddingReport = fetchShreddingReport(workspaceId, entityId, reportId);
        // The document is loaded by id alone; scoping comes from the report fetched through
        // workspace and entity on the line above.
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(shreddingReport.getNextgenDocumentId());

        return shreddingExcelService.generateShreddingExcel(request, shreddingReport, nextgenDocument, reportType, shredOptions);
    }

    public JobStoreStatus exportAnnotatedDocument(HttpServletRequest request,
                                                  Integer workspaceId,
                                                  Integer entityId,
                                                  Integer reportId,
                                                  AnnotatedDocumentExportRequest body) throws Exception {
        validateNextgenEntity(workspaceId, entityId);

        ShreddingReport shreddingReport = fetchShreddingReport(workspaceId, entityId, reportId);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(shreddingReport.getNextgenDocumentId());

        // Same lookup sequence as the Excel export, delegating to the annotated-document service.
        return shreddingAnnotatedDocumentService.generateAnnotatedDocument(request, shreddingReport, nextgenDocument, body);
    }

    public List<ShredReport> getShredReports(Integer workspaceId, Integer entityId) throws
            SQLException, DictionaryNotFoundException, ValidateException {
        // The current user is read once and compared with each report's last updater in the loop.
        String username = contextManagerService.getContext().getUsername();
        List<ShredReport> result = fetchShredReports(workspaceId, entityId);

        for (ShredReport report : result) {
            // Null-safe lock check: a null locked flag or a null updater means the report is not
            // shown as locked by another user.
            report.setIsLockedByAnotherUser(Boolean.TRUE.equals(report.getLocked()) && report.getUpdatedBy() != null && !report.getUpdatedBy().equals(username));
            // Each report triggers its own category lookup to fill its total hit count, so cost
            // grows with the number of reports.
            fillStats(report, workspaceId, entityId);
        }

        return result;
    }

    /**
     * No explicit access check runs before fetchShredReport here; the validateNextgenEntity call
     * happens inside fillStats, through getShredDocumentCategories.
     */
    public ShredReport getShredReport(Integer workspaceId, Integer entityId, Integer reportId) throws SQLException, DictionaryNotFoundException, ValidateException, ReportNotFoundException, DocumentNotFoundException {
        ShredReport shredReport = fetchShredReport(workspaceId, entityId, reportId);

        shredReport.setIsLockedByAnotherUser(Boolean.TRUE.equals(shredReport.getLocked()) &&
                shredReport.getUpdatedBy() != null &&
                !shredReport.getUpdatedBy().equals(contextManagerService.getContext().getUsername()));
        fillStats(shredReport, workspaceId, entityId);

        return shredReport;
    }

    public List<DocumentResponse> getShredDocumentCategories(Integer reportId,
                                                             Integer workspaceId,
                                                             Integer entityId,
                                                             boolean validate,
                                                             Categories categories) throws SQLException, DictionaryNotFoundException, ValidateException {
        validateNextgenEntity(workspaceId, entityId);
        ShreddingReport shreddingReport = fetchShreddingReport(workspaceId, entityId, reportId);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(shreddingReport.getNextgenDocumentId());

        // The validate flag and categories are passed through unchanged; fillStats calls this with
        // false and null to get plain occurrence totals.
        return dictionarySearchNextGenDocumentService.getDictionaryTerms(shreddingReport, nextgenDocument.getName(), nextgenDocument.getId(), validate, categories);
    }

    public List<ShreddingTermInstancesResponse> getSections(Integer workspaceId,
                                                            String username,
                                                            Integer entityId, Integer reportId) throws SQLException, DictionaryNotFoundException, ValidateException {
        // Checks entity access and also validates the report's stored dictionary against the
        // report before any terms are extracted.
        ShreddingReport shreddingReport = fetchAndValidateShreddingReport(workspaceId, entityId, reportId);
        com.calvitra.nextgen.dto.NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocumentAsDto(shreddingReport.getNextgenDocumentId());
        List<String> allMatchingTerms = dictionarySearchNextGenDocumentService.extractAllMatchingTerms(shreddingReport, nextgenDocument);

        return dictionarySearchDocumentService.getNextgenShreddingTermInstancesAsSections(
                username, allMatchingTerms, shreddingReport, nextgenDocument);
    }

    public List<ShreddingTermInstancesResponse> getTermInstances(Integer workspaceId,
                                                                 String username,
                                                                  Integer entityId, Integer reportId, TermInstances termInstances) throws SQLException, DictionaryNotFoundException, ValidateException {

        ShreddingReport shreddingReport = fetchAndValidateShreddingReport(workspaceId, entityId, reportId);
        com.calvitra.nextgen.dto.NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocumentAsDto(shreddingReport.getNextgenDocumentId());
        List<String> allMatchingTerms = dictionarySearchNextGenDocumentService.extractAllMatchingTerms(shreddingReport, nextgenDocument);

        // The stored view mode is read before it is overwritten, so the comparison further down
        // sees the old value.
        Boolean currentIsByParagraph = getIsByParagraph(reportId, workspaceId);

        // The requested view mode is persisted before term instances are built.
        updateIsByParagraph(reportId, termInstances.getByParagraph(), workspaceId);

        List<ShreddingTermInstancesResponse> shreddingTermInstancesResponses = dictionarySearchDocumentService.getNextgenShreddingTermInstances(
                username, allMatchingTerms, shreddingReport, nextgenDocument, termInstances.getByParagraph(), termInstances.getHiddenParagraphs());

        // Objects.equals treats a stored null as different from either requested mode, so a first
        // request with byParagraph true or false resets the summary; a change from true to false
        // also resets, using the number of returned term-instance entries as the item count.
        if (!Objects.equals(currentIsByParagraph, termInstances.getByParagraph())) {
            criticalitySummaryService.resetCriticalitySummary(shreddingReport, reportId, shreddingTermInstancesResponses.size());
        }

        return shreddingTermInstancesResponses;
    }

    public ShredReportWithTermInstances getShredReportWithTermInstances(Integer workspaceId,
                                                                        String username,
                                                                        Integer entityId,
                                                                        Integer reportId,
                                                                        TermInstances termInstances) throws SQLException, DictionaryNotFoundException, ValidateException, ReportNotFoundException, DocumentNotFoundException {
        // Fetches the report with its lock flag and hit count; the term-instance helper then
        // performs its own validated fetch of the same report.
        ShredReport shredReport = getShredReport(workspaceId, entityId, reportId);

        Map<TermInstanceType, List<ShreddingTermInstancesResponse>> termInstancesMap = getParagraphAndSentenceTermInstances(workspaceId, username, entityId, reportId, termInstances);

        return ShredReportWithTermInstances.builder()
                .report(shredReport)
                .paragraphTermInstances(termInstancesMap.get(TermInstanceType.PARAGRAPH))
                .sentenceTermInstances(termInstancesMap.get(TermInstanceType.SENTENCE))
                .build();
    }

    private Map<TermInstanceType, List<ShreddingTermInstancesResponse>> getParagraphAndSentenceTermInstances(Integer workspaceId,
                                                                              String username,
                                                                              Integer entityId,
                                                                              Integer reportId,
                                                                              TermInstances termInstances) throws SQLException, DictionaryNotFoundException, ValidateException {

        // Unlike getTermInstances, this path neither reads nor changes the stored view mode.
        ShreddingReport shreddingReport = fetchAndValidateShreddingReport(workspaceId, entityId, reportId);
        com.calvitra.nextgen.dto.NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocumentAsDto(shreddingReport.getNextgenDocumentId());
        List<String> allMatchingTerms = dictionarySearchNextGenDocumentService.extractAllMatchingTerms(shreddingReport, nextgenDocument);

        return dictionarySearchDocumentService.getParagraphAndSentenceTermInstances(
                username, allMatchingTerms, shreddingReport, nextgenDocument, termInstances.getHiddenParagraphs());
    }

    @Transactional
    public void refreshStats(Integer workspaceId, Integer entityId, Integer reportId) throws Exception {
        // An empty Optional keeps the report's current dictionary but reloads it, so its current
        // hash and statistics are applied.
        refreshStatsWithOptionalDictionaryChange(workspaceId, entityId, reportId, Optional.empty());
    }

    @Transactional
    public void changeDictionary(Integer workspaceId, Integer entityId, Integer reportId, Integer dictionaryId) throws Exception {
        // Switches the report to another dictionary, then recomputes statistics against it.
        refreshStatsWithOptionalDictionaryChange(workspaceId, entityId, reportId, Optional.of(dictionaryId));
    }

    public void streamShreddingDocumentById(Integer workspaceId, Integer entityId, Integer reportId, HttpServletRequest request, HttpServletResponse response) throws SQLException, IOException {
        validateNextgenEntity(workspaceId, entityId);
        ShreddingReport shreddingReport = fetchShreddingReport(workspaceId, entityId, reportId);
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(shreddingReport.getNextgenDocumentId());

        // The prefix and entity id form the start of the file name; the empty suffix means no
        // extension is appended after the random part, for example prefix plus 42 for entity 42.
        Path tmpFilePath = Files.createTempFile(getTempFilePrefix() + entityId, "");

        try {
            nextgenDocumentRepository.streamDocumentContentToFile(nextgenDocument.getId(), tmpFilePath.toFile());
            TermListManager manager = new TermListManager(request);
            manager.streamDocument(nextgenDocument.getName(), tmpFilePath.toFile(), false, request, response);
        } finally {
            // The temporary copy is removed whether streaming succeeds or throws.
            Files.deleteIfExists(tmpFilePath);
        }
    }

    protected void refreshStatsWithOptionalDictionaryChange(Integer workspaceId,
                                                            Integer entityId,
                                                            Integer reportId,
                                                            Optional<Integer> newDictionaryId) throws Exception {
        validateNextgenEntity(workspaceId, entityId);
        ShreddingReport shreddingReport = fetchShreddingReport(workspaceId, entityId, reportId);
        // The new dictionary id wins when present; for example, Optional.of(9) loads dictionary 9
        // even if the report is stored with dictionary 4.
        Dictionary dictionary = dictionaryService.getDictionaryById(newDictionaryId.orElse(shreddingReport.getDictionaryId()));
        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(shreddingReport.getNextgenDocumentId());
        reanalyzeStatsAndSyncWithDictionary(shreddingReport, dictionary, nextgenDocument.getName());
    }

    protected void fillStats(ShredReport shredReport, Integer workspaceId, Integer entityId) throws SQLException, DictionaryNotFoundException, ValidateException {
        // Only the first returned entry is used for the hit count; an empty result becomes a
        // NOT_FOUND API error.
        DocumentResponse documentResponse = getShredDocumentCategories(shredReport.getReportId(), workspaceId, entityId, false, null).stream()
                .findFirst()
                .orElseThrow(() -> new OpportunityApiException("Not Found", HttpStatus.NOT_FOUND));
        shredReport.setTotalHits(documentResponse.getOccurrences());
    }

    protected void processCells(NextgenDocument nextgenDocument, int shredReportId) {
        // Cells are drained from the stream into one list so they can be inserted with a single
        // batch call; the whole document's cells are held in memory at once.
        Iterator<NextgenDocumentCell> cellsStreamIterator = nextgenDocumentCellRepository.streamCellsByDocumentId(nextgenDocument.getId()).iterator();

        List<ShreddingReportCell> cells = new ArrayList<>();

        while (cellsStreamIterator.hasNext()) {
            cells.add(ShreddingMapper.toShreddingReportCell(cellsStreamIterator.next(), shredReportId));
        }

        shreddingReportCellRepository.batchCreateCells(cells);
    }

    /**
     * Returns the number of paragraphs copied, which createShredReport uses to size the
     * criticality summary.
     */
    protected int processParagraphs(NextgenDocument nextgenDocument, int shredReportId) {
        Iterator<NextgenDocumentParagraph> paragraphsStreamIterator = nextgenDocumentParagraphRepository.streamParagraphsByDocumentId(nextgenDocument.getId()).iterator();

        List<ShreddingReportParagraph> paragraphs = new ArrayList<>();

        while (paragraphsStreamIterator.hasNext()) {
            ShreddingReportParagraph paragraph = ShreddingMapper.toShreddingReportParagraph(paragraphsStreamIterator.next(), shredReportId);
            // Sentence data is initialised on each paragraph before the batch insert, so it is
            // stored with the paragraph rows.
            paragraphAnalysisService.initializeParagraphSentences(paragraph, nextgenDocument.getName());
            paragraphs.add(paragraph);
        }

        shreddingReportParagraphRepository.batchCreateParagraphs(paragraphs);

        return paragraphs.size();
    }

    /**
     * The report is saved with the new dictionary id and hash before reanalysis, so the stored
     * report names the dictionary its statistics are computed from.
     */
    protected void reanalyzeStatsAndSyncWithDictionary(ShreddingReport shredReport, Dictionary dictionary, String docName) throws Exception {
        shredReport.setDictionaryId(dictionary.getId());
        shredReport.setDictionaryHash(dictionary.getHash());
        shreddingReportRepository.updateShredReport(shredReport);
        dictionarySearchDocumentService.reanalyzeStatsForShreddingReport(dictionary, docName, shredReport);
    }

    private void validateNextgenEntity(Integer workspaceId, Integer entityId) throws SQLException {
        // Uses the subclass's entity type, so the same workspace and entity ids are checked
        // against the kind of entity this service handles.
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, entityId, getEntityType());
    }

    /**
     * Loads the dictionary stored on the report and runs the validator over the pair;
     * ValidateException and DictionaryNotFoundException propagate to the caller.
     */
    private void validateNextgenDocumentWithDictionary(ShreddingReport shreddingReport) throws SQLException, DictionaryNotFoundException, ValidateException {
        Dictionary dictionary = dictionaryService.getDictionaryById(shreddingReport.getDictionaryId());
        dictionarySearchValidator.validateForNextgenDocument(dictionary, shreddingReport);
    }

    /**
     * The acting user and workspace come from the current context rather than from parameters.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void lockReport(int reportId, int entityId, boolean lock) throws SQLException, LockedException {
        Context ctx = contextManagerService.getContext();
        String username = ctx.getUsername();
        Integer workspaceId = ctx.getWorkspaceId();
        getReportLockService().updateLock(reportId, entityId, lock, username, workspaceId);
    }

    /**
     * Order matters: criticality and notes run first because handleViewSwitch compares the stored
     * view mode with the request, and the new mode is only stored at updateIsByParagraph
     * afterwards; the report is unlocked last.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void saveReview(int entityId,
                           int reportId,
                           int workspaceId,
                           ReportStatus status,
                           ParagraphUpdateRequest updateRequest) throws SQLException, LockedException {
        List<ActivityChangeMetadata.ChangeEntry> changeEntries = updateCriticalityAndNotes(reportId, entityId, updateRequest, workspaceId);
        updateReportStatus(reportId, status);
        updateIsByParagraph(reportId, updateRequest.isByParagraph(), workspaceId);
        lockReport(reportId, entityId, false);

        EntityTypeEnum entityType = getEntityType();
        if (entityType != EntityTypeEnum.UNLINKED) {
            String username = contextManagerService.getContext().getUsername();
            // The report name lookup feeds only the event text; when it comes back null, the event
            // is still recorded, but without a description or change metadata.
            String reportName = ActivityLogLookupUtils.fetchQuietly(
                    () -> {
                        ShredReport shredReport = fetchShredReport(workspaceId, entityId, reportId);
                        return shredReport == null ? null : shredReport.getName();
                    },
                    log,
                    "shred report " + reportId);

            ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                    .actor(username)
                    .workspace(workspaceId)
                    .area(areaForEntityType(entityType))
                    .subArea(SubArea.SHREDDING)
                    .action(status == ReportStatus.COMPLETE
                            ? ActionType.COMPLETE : ActionType.UPDATE)
                    .entity(ActivityEntityType.SHRED_REPORT, reportId)
                    .owner(toActivityEntityType(entityType), entityId);
            if (reportName != null) {
                ActivityEventDescription descriptionTemplate =
                        shredReviewDescription(status);
                // The formatted text is stored in the metadata next to the change entries
                // collected during this save.
                String descriptionText =
                        descriptionTemplate.format(reportName);
                eventBuilder.describedAs(descriptionTemplate, reportName)
                        .metadata(ActivityChangeMetadataUtils.of(
                                descriptionText, reportName, changeEntries));
            }
            activityLogService.record(eventBuilder.build());
        }
    }

    private static ActivityEventDescription shredAnalyseDescription(EntityTypeEnum entityType) {
        // Only opportunities, proposals and miscellaneous analyses have an analyse description;
        // any other type, CONTRACT included, throws.
        return switch (entityType) {
            case OPPORTUNITY -> ActivityEventDescription.BD_CAPTURE_SHREDDING_ANALYSE;
            case PROPOSAL -> ActivityEventDescription.PROPOSALS_SHREDDING_ANALYSE;
            case MISC_ANALYSIS -> ActivityEventDescription.MISC_ANALYSIS_SHREDDING_ANALYSE;
            default -> throw new IllegalStateException("Unexpected value: " + entityType);
        };
    }

    private static ActivityEventDescription shredReviewDescription(ReportStatus status) {
        return status == ReportStatus.COMPLETE
                ? ActivityEventDescription.SHREDDING_COMPLETE
                : ActivityEventDescription.SHREDDING_UPDATE;
    }

    /**
     * Maps the owner type to its ActivityEntityType counterpart by enum name.
     */
    private static ActivityEntityType toActivityEntityType(EntityTypeEnum entityType) {
        // valueOf throws IllegalArgumentException when ActivityEntityType has no constant with
        // that exact name.
        return ActivityEntityType.valueOf(entityType.name());
    }

    private static Area areaForEntityType(EntityTypeEnum entityType) {
        // Covers four owner types; callers skip UNLINKED before calling, and any other unmapped
        // type throws.
        return switch (entityType) {
            case OPPORTUNITY -> Area.BD_CAPTURE;
            case PROPOSAL -> Area.PROPOSALS;
            case MISC_ANALYSIS -> Area.MISC_ANALYSIS;
            case CONTRACT -> Area.CONTRACTS;
            default -> throw new IllegalStateException("Unexpected value: " + entityType);
        };
    }

    private List<ActivityChangeMetadata.ChangeEntry> updateCriticalityAndNotes(int reportId,
                                                                               int entityId,
                                                                               ParagraphUpdateRequest updateRequest,
                                                                               int workspaceId) {
        // Paragraphs are keyed by id so updates can find their paragraph directly; ids missing
        // from this map are skipped.
        Map<Integer, ShreddingReportParagraph> shreddingReportParagraphMap = getShreddingReportParagraphMap(reportId);
        Map<Integer, JSONB> updatedStats = new HashMap<>();
        List<CriticalitySummaryService.CriticalityChange> criticalityChanges = new ArrayList<>();
        List<ActivityChangeMetadata.ChangeEntry> changeEntries = new ArrayList<>();

        // View-switch clearing runs first; later puts for the same paragraph id in updatedStats
        // replace the cleared stats with the fully updated ones.
        handleViewSwitch(reportId, entityId, workspaceId, updateRequest, shreddingReportParagraphMap, updatedStats);
        processParagraphUpdates(updateRequest, shreddingReportParagraphMap, updatedStats, criticalityChanges, changeEntries);
        persistUpdates(reportId, workspaceId, updatedStats, entityId, criticalityChanges);

        return changeEntries;
    }

    private void handleViewSwitch(int reportId,
                                  int entityId,
                                  int workspaceId,
                                  ParagraphUpdateRequest updateRequest,
                                  Map<Integer, ShreddingReportParagraph> paragraphMap,
                                  Map<Integer, JSONB> updatedStats) {
        Boolean currentIsByParagraph = getIsByParagraph(reportId, workspaceId);
        // A stored null means no view mode has been saved yet, so nothing is cleared; the
        // comparison with the primitive request value unboxes the stored Boolean.
        if (currentIsByParagraph != null && currentIsByParagraph != updateRequest.isByParagraph()) {
            ShreddingReport report = fetchShreddingReport(workspaceId, entityId, reportId);
            // Switching to sentence view clears paragraph-level criticality; switching to
            // paragraph view clears the sentence level.
            boolean clearParagraphLevel = !updateRequest.isByParagraph();
            Map<Integer, JSONB> clearedStats = paragraphAnalysisService.clearCriticality(
                    paragraphMap.values(), clearParagraphLevel);
            updatedStats.putAll(clearedStats);

            // Paragraphs with 2, 4 and 1 sentences give a count of 7 when switching to sentence
            // view, or 3 when switching to paragraph view.
            int count = computeItemCount(paragraphMap.values(), updateRequest.isByParagraph());
            criticalitySummaryService.resetCriticalitySummary(report, reportId, count);
        }
    }

    private void processParagraphUpdates(ParagraphUpdateRequest updateRequest,
                                         Map<Integer, ShreddingReportParagraph> shreddingReportParagraphMap,
                                         Map<Integer, JSONB> updatedStats,
                                         List<CriticalitySummaryService.CriticalityChange> criticalityChanges,
                                         List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        for (ParagraphUpdateRequest.ParagraphUpdate update : updateRequest.getParagraphUpdates()) {
            ShreddingReportParagraph paragraph = shreddingReportParagraphMap.get(update.getParagraphId());
            // Updates naming a paragraph that is not in this report are ignored without error.
            if (paragraph == null) {
                continue;
            }
            // The summary change and the change entries are computed before the update is applied,
            // so both are given the paragraph with its stored stats.
            criticalitySummaryService.handleCriticalityChange(paragraph, update, updateRequest.isByParagraph(), criticalityChanges);
            captureChangeEntries(paragraph, update, updateRequest.isByParagraph(), changeEntries);
            applyCriticalityAndNotesUpdateToParagraph(updateRequest, update, paragraph, updatedStats);
        }
    }

    /**
     * Reads the previous criticality and notes for one paragraph (or one
     * sentence, in sentence view) before applyCriticalityAndNotesUpdateToParagraph
     * overwrites stats, and appends ChangeEntry rows describing the delta.
     * No-op for single-value fields that aren't being changed.
     */
    private void captureChangeEntries(ShreddingReportParagraph paragraph,
                                      ParagraphUpdateRequest.ParagraphUpdate update,
                                      boolean isByParagraph,
                                      List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        String paragraphLabel = paragraphLabel(paragraph);
        final AmendmentReportCriticality oldCriticality;
        final String oldNotes;
        if (isByParagraph) {
            Map.Entry<AmendmentReportCriticality, String> old =
                    paragraphAnalysisService.extractParagraphCriticalityAndNotes(paragraph.getStats(), paragraph.getId());
            oldCriticality = old.getKey();
            oldNotes = old.getValue();
        } else {
            oldCriticality = paragraphAnalysisService.extractSentenceCriticality(paragraph, update.getSentenceIndex());
            oldNotes = paragraphAnalysisService.extractSentenceNotes(paragraph, update.getSentenceIndex());
        }

        // A null new criticality means the criticality is not being changed, so no entry is added.
        addCriticalityChangeEntry(paragraphLabel, oldCriticality, update.getCriticality(), changeEntries);
        // Null notes mean the notes are untouched; an empty string means they are being removed.
        if (update.getNotes() != null) {
            addNoteChangeEntry(paragraphLabel, oldNotes, update.getNotes(), changeEntries);
        }
    }

    private static String paragraphLabel(ShreddingReportParagraph paragraph) {
        // The zero-based index becomes a one-based label, so index 4 shows as 5; without an index,
        // the paragraph id is used.
        Integer index = paragraph.getIndex();
        return index != null ? String.valueOf(index + 1) : String.valueOf(paragraph.getId());
    }

    private static void addCriticalityChangeEntry(
            String paragraphLabel,
            AmendmentReportCriticality oldCriticality,
            AmendmentReportCriticality newCriticality,
            List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        // Unchanged or absent criticality adds nothing; moving from no criticality to a set value
        // records UNMARKED as the old label.
        if (newCriticality == null || newCriticality.equals(oldCriticality)) {
            return;
        }
        changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                ActivityChangeMetadata.ChangeType.CRITICALITY,
                paragraphLabel, null,
                criticalityLabel(oldCriticality),
                criticalityLabel(newCriticality),
                null));
    }

    private static void addNoteChangeEntry(
            String paragraphLabel, String oldNotes, String newNotes,
            List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        // Notes are compared after trimming, so a change from "  risk " to "risk" adds no entry.
        String oldTrimmed = oldNotes == null ? "" : oldNotes.trim();
        String newTrimmed = newNotes == null ? "" : newNotes.trim();
        if (oldTrimmed.equals(newTrimmed)) {
            return;
        }
        // For example, moving from no notes to "check scope" records NOTE_ADDED with the new text
        // in the last slot, while clearing "check scope" records NOTE_REMOVED with the old text.
        if (oldTrimmed.isEmpty()) {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.NOTE_ADDED,
                    paragraphLabel, null, null, null, newTrimmed));
        } else if (newTrimmed.isEmpty()) {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.NOTE_REMOVED,
                    paragraphLabel, null, oldTrimmed, null, null));
        } else {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.NOTE_CHANGED,
                    paragraphLabel, null, oldTrimmed, newTrimmed, null));
        }
    }

    private static String criticalityLabel(AmendmentReportCriticality criticality) {
        return criticality == null ? "UNMARKED" : criticality.name();
    }

    private void persistUpdates(int reportId,
                                int workspaceId,
                                Map<Integer, JSONB> updatedStats,
                                int entityId,
                                List<CriticalitySummaryService.CriticalityChange> criticalityChanges) {
        // Each write is skipped when it has nothing to store; the report is only re-fetched when
        // there are criticality changes to fold into its summary.
        if (!updatedStats.isEmpty()) {
            batchUpdateParagraphStats(reportId, updatedStats, workspaceId);
        }
        if (!criticalityChanges.isEmpty()) {
            ShreddingReport report = fetchShreddingReport(workspaceId, entityId, reportId);
            criticalitySummaryService.saveUpdatedAnalysisWithCriticalitySummary(report, reportId, criticalityChanges);
        }
    }

    protected abstract void updateReportStatus(Integer reportId, ReportStatus status, int workspaceId) throws SQLException;

    protected abstract void batchUpdateParagraphStats(int reportId, Map<Integer, JSONB> updatedStats, int workspaceId);

    protected abstract void updateIsByParagraph(int reportId, boolean byParagraph, int workspaceId);

    /**
     * May return null when no view mode has been stored; callers handle that case.
     */
    protected abstract Boolean getIsByParagraph(int reportId, int workspaceId);

    private int computeItemCount(Collection<ShreddingReportParagraph> paragraphs, boolean isByParagraph) {
        if (isByParagraph) {
            return paragraphs.size();
        }
        // Sentence view counts every sentence across all paragraphs.
        return paragraphs.stream().mapToInt(ShreddingReportParagraph::getSentenceCount).sum();
    }

    private void applyCriticalityAndNotesUpdateToParagraph(ParagraphUpdateRequest updateRequest,
                                                      ParagraphUpdateRequest.ParagraphUpdate update,
                                                      ShreddingReportParagraph paragraph,
                                                      Map<Integer, JSONB> updatedStats) {
        if (updateRequest.isByParagraph()) {
            paragraphAnalysisService.updateParagraphCriticalityAndNotes(paragraph, update.getCriticality(), update.getNotes());
        } else {
            paragraphAnalysisService.updateSentenceCriticalityAndNotes(paragraph, update.getSentenceIndex(), update.getCriticality(), update.getNotes());
        }
        // The paragraph's current stats are stored under its id, so several sentence updates to
        // one paragraph end with the stats after the last update.
        updatedStats.put(paragraph.getId(), paragraph.getStats());
    }

    private void updateReportStatus(Integer reportId, ReportStatus status) throws SQLException {
        // The workspace comes from the current context, not from the caller's arguments.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        updateReportStatus(reportId, status, workspaceId);
    }

    private Map<Integer, ShreddingReportParagraph> getShreddingReportParagraphMap(int reportId) {
        // Collectors.toMap throws IllegalStateException if two rows share an id.
        return shreddingReportParagraphRepository.streamParagraphsByReportId(reportId).collect(Collectors.toMap(ShreddingReportParagraph::getId, p -> p));
    }

    private ShreddingReport fetchAndValidateShreddingReport(Integer workspaceId,
                                                            Integer entityId,
                                                            Integer reportId) throws SQLException, DictionaryNotFoundException, ValidateException {
        // Three checks in order: entity access, the scoped report fetch, and dictionary validation
        // against that report.
        validateNextgenEntity(workspaceId, entityId);
        ShreddingReport shreddingReport = fetchShreddingReport(workspaceId, entityId, reportId);
        validateNextgenDocumentWithDictionary(shreddingReport);
        return shreddingReport;
    }

    @Transactional
    public void deleteShredReport(Integer reportId, Integer entityId) throws LockedException, SQLException {
        Context ctx = contextManagerService.getContext();
        // The name is read before the delete, while the report still exists, so the event can
        // describe it.
        String reportName = ActivityLogLookupUtils.fetchQuietly(
                () -> {
                    ShredReport shredReport = fetchShredReport(ctx.getWorkspaceId(), entityId, reportId);
                    return shredReport == null ? null : shredReport.getName();
                },
                log,
                "shred report " + reportId);

        // The report is locked for the current user first; if updateLock throws LockedException,
        // the delete never runs.
        lockReport(reportId, entityId, true);
        shreddingReportRepository.deleteShredReport(reportId);

        EntityTypeEnum entityType = getEntityType();
        if (entityType != EntityTypeEnum.UNLINKED) {
            ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                    .actor(ctx.getUsername())
                    .workspace(ctx.getWorkspaceId())
                    .area(areaForEntityType(entityType))
                    .subArea(SubArea.SHREDDING)
                    .action(ActionType.DELETE)
                    .entity(ActivityEntityType.SHRED_REPORT, reportId)
                    .owner(toActivityEntityType(entityType), entityId);
            if (reportName != null) {
                eventBuilder.describedAs(ActivityEventDescription.SHREDDING_DELETE, reportName);
            }
            activityLogService.record(eventBuilder.build());
        }
    }
}
