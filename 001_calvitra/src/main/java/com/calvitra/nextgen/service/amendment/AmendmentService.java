/*
 * Builds, stores, reviews, locks and exports document-comparison (amendment) reports that belong
 * to a workspace entity, leaving it to subclasses to fetch documents and reports, persist changes,
 * link reports and lock them. The two creation jobs and the re-export job queue a job in the
 * servlet context's async job store and return at once; a worker thread then sets the user
 * context, does the work and marks the job completed or failed with error metadata. Review calls
 * load a stored report, change the criticality and notes of its paragraphs while keeping each
 * sheet's criticality summary in step, persist it through updateReport and record timeline events.
 * The Excel export first lays comment threads over the stored notes, then writes one workbook
 * sheet per compared sheet, which is either streamed to the HTTP response or offered as a download
 * URL.
 */
package com.calvitra.nextgen.service.amendment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.activitylog.dto.ActivityChangeMetadata;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.comment.anchor.CompareAnchors;
import com.calvitra.common.ContextManagerService;
import com.calvitra.compare.factory.CompareReportFactory;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.ComparedParagraphUpdateDTO;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.AmendmentReportCriticalitySummary;
import com.calvitra.nextgen.dto.CompareReportReview;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.OpportunityApiException;
import com.calvitra.nextgen.exception.ReportException;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.util.AmendmentUtils;
import com.calvitra.report.excel.impl.compare.CompareReport;
import com.calvitra.report.excel.impl.compare.CompareReportHelper;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.dto.ExcelExportInstance;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.report.excel.service.CompareReportService;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.terms.CompareTableContext;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.TableContext;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;
import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;

/**
 * Subclasses supply the entity-scoped hooks (document and report fetches, linking, persisting,
 * removal, the lock service and the activity entity type), while the job handling, review
 * bookkeeping and Excel export shared by every entity kind live here.
 */
@Slf4j
@RequiredArgsConstructor
// Along with its concrete subclasses, this class seems to have quite a few different responsibilities,
// and it mixes issues of concrete storage/service and abstract concerns. We should consider
// splitting it up.
public abstract class AmendmentService {
    /**
     * Appended both to the streamed attachment filename and to the download filename placed in the
     * job URL.
     */
    public static final String FILE_EXTENSION_XLSX = ".xlsx";
    /**
     * Replaces the exception message in a creation job's failure metadata whenever a document
     * lookup fails with NOT_FOUND, and is paired with the error code below.
     */
    private static final String DOCUMENT_NOT_FOUND_MESSAGE = "The document has been deleted and is no longer available.";
    private static final String DOCUMENT_NOT_FOUND_ERROR_CODE = "DOCUMENT_NOT_FOUND";
    /**
     * Key for the human-readable message in the metadata map handed to
     * AsyncJobHelper.updateFailedJob.
     */
    public static final String ERROR = "error";

    /**
     * Serialises the freshly built compare report to JSON so it can be stored as JSONB when the
     * report row is created.
     */
    private final ObjectMapper objectMapper;
    private final AmendmentRepository amendmentRepository;
    private final CompareReportFactory compareReportFactory;
    private final CompareReportService compareReportService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    /**
     * Creation jobs call initContext(username) on the worker, while the review and lock methods
     * read username and workspace back through getContext, so those methods depend on a context
     * having been set for the caller.
     */
    private final ContextManagerService contextManagerService;

    /**
     * Field-injected and visible to subclasses; resolveDocument falls back on its workspace-wide
     * lookup when an entity-scoped lookup finds nothing.
     */
    @Autowired
    protected NextgenDocumentRepository nextgenDocumentRepository;

    /**
     * Reads the rendered comment threads for a compare report out of the comment module
     * so they can be layered onto the compared paragraphs as the notes for the Excel export.
     * Both the synchronous export (exportCompareReport) and the async export
     * (startExportCompareExcelJob) pick them up; reports without a comment container keep
     * their stored notes unchanged.
     */
    @Autowired
    protected com.calvitra.comment.export.CommentExportService commentExportService;

    /**
     * Turns a report id and workspace into a comment container; a ContainerNotFoundException from
     * it is treated as having no threads in loadCommentThreads.
     */
    @Autowired
    protected com.calvitra.comment.resolver.CommentTargetResolverRegistry commentTargetResolverRegistry;

    /**
     * Injected lazily, so the notifier bean is only resolved on first use; within this class only
     * createCompareReport calls it.
     */
    @Lazy
    @Autowired
    private com.calvitra.notification.reportcreated.ReportCreatedNotifier reportCreatedNotifier;

    /**
     * Maps the subclass's entity type onto a timeline area. Any type other than the three listed
     * throws IllegalStateException, which inside a creation job is caught by the generic handler
     * and fails the job after the report has already been stored and linked.
     */
    private static com.calvitra.activitylog.enums.Area areaForActivityEntityType(
            com.calvitra.activitylog.enums.ActivityEntityType entityType) {
        return switch (entityType) {
            case OPPORTUNITY -> com.calvitra.activitylog.enums.Area.BD_CAPTURE;
            case PROPOSAL -> com.calvitra.activitylog.enums.Area.PROPOSALS;
            case MISC_ANALYSIS -> com.calvitra.activitylog.enums.Area.MISC_ANALYSIS;
            default -> throw new IllegalStateException(
                    "Unsupported entity type for compare activity logging: " + entityType);
        };
    }

    /**
     * Expected to return the document within the entity's scope; resolveDocument gives subclasses
     * a workspace fallback and a NOT_FOUND exception that the creation jobs turn into a
     * document-not-found failure.
     */
    abstract NextgenDocument fetchOriginalDocument(Integer workspaceId, Integer nextgenEntityId, Integer originalDocumentId);
    abstract NextgenDocument fetchRevisedDocument(Integer workspaceId, Integer nextgenEntityId, Integer revisedDocumentId);
    /**
     * Called straight after createReport, because the link needs the id that call returns.
     */
    abstract void createLink(Integer nextgenEntityId, Integer reportId);
    /**
     * Supplies the lock store used by lockReport, including the unlock that ends saveReview.
     */
    abstract LockService getReportLockService();

    /**
     * The entity type associated with amendment (compare) reports for this module,
     * used to label compare-report events on the activity log timeline.
     */
    protected abstract com.calvitra.activitylog.enums.ActivityEntityType getActivityEntityType();

    /**
     * Prefers the entity-scoped document and only queries the workspace when that Optional is
     * empty; if both are empty it throws OpportunityApiException with status 404, which is the
     * case the creation jobs report as DOCUMENT_NOT_FOUND.
     */
    NextgenDocument resolveDocument(Integer workspaceId,
                                    Optional<NextgenDocument> entityScopedDocument,
                                    Integer documentId) {
        return entityScopedDocument
                .or(() -> nextgenDocumentRepository.findDocumentInWorkspace(workspaceId, documentId))
                .orElseThrow(() -> new OpportunityApiException(HttpStatus.NOT_FOUND.getReasonPhrase(), HttpStatus.NOT_FOUND));
    }

    /**
     * Returns a QUEUED status with the job id right away; the report id becomes available through
     * the job store once the worker finishes, so callers have to poll rather than wait on this
     * call.
     */
    public JobStoreStatus createCompareReport(HttpServletRequest request,
                                              String username,
                                              Integer workspaceId,
                                              Integer nextgenEntityId,
                                              Integer originalDocumentId,
                                              Integer revisedDocumentId,
                                              String reportName,
                                              IntercomEvents intercomEvent) {
        // The job store is read from the request's servlet context before the task starts, so the
        // worker never needs the request itself.
        final var jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        final var job = AsyncJobHelper.createJob(jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");
        // Marking the job RUNNING and pushing it to the store first lets anyone polling see that
        // the worker has picked it up before the slow comparison starts.
        WorkerThreadPool.runTask(() -> {
            try {
                job.setStatus(AsyncJob.JobStatus.RUNNING);
                jobStore.updateJob(job);
                // Everything the worker does after this point, including the document fetches and
                // the activity log, runs under the named user's context.
                contextManagerService.initContext(username);

                NextgenDocument originalDocument = fetchOriginalDocument(workspaceId, nextgenEntityId, originalDocumentId);
                NextgenDocument revisedDocument = fetchRevisedDocument(workspaceId, nextgenEntityId, revisedDocumentId);

                // Throws if the two documents are not of the same kind, before anything has been
                // stored, so such a job fails without leaving a report behind.
                var compareReport = buildCompareReport(originalDocument, revisedDocument);

                // The row records status CREATED, the original document's file type (which later
                // picks the Excel or Docs export path) and the whole comparison as JSONB.
                Integer reportId = amendmentRepository.createReport(
                        reportName, ReportStatus.CREATED.name(), originalDocument.getFileType(), JSONB.jsonb(objectMapper.writeValueAsString(compareReport)));
                createLink(nextgenEntityId, reportId);

                intercomService.sendUserEvent(username, intercomEvent.toString(), new Date());

                logCompareReport(username, workspaceId, nextgenEntityId, reportId, getActivityEntityType(),
                        com.calvitra.activitylog.enums.SubArea.COMPARE_DOCS, reportName);

                // The entity type is converted by constant name, so EntityType has to contain a
                // constant with the same name; otherwise valueOf throws and the job fails. Excel
                // comparisons pass a null report id through addressableReportId.
                reportCreatedNotifier.notifyReportCreated(workspaceId, com.calvitra.entityassignment.EntityType.valueOf(getActivityEntityType().name()), nextgenEntityId, com.calvitra.notification.reportcreated.ReportKind.COMPARE, reportName, username, addressableReportId(originalDocument, reportId));

                // Completes the job carrying the report id, whereas the Excel jobs complete
                // carrying a download URL.
                AsyncJobHelper.updateCompletedJobWithReport(jobStore, job, reportId);
            } catch (OpportunityApiException e) {
                log.error(CommonUtils.getStackTrace(e));
                HashMap<String, String> metInfo = new HashMap<>();
                if (e.getStatus() == HttpStatus.NOT_FOUND) {
                    metInfo.put(ERROR, DOCUMENT_NOT_FOUND_MESSAGE);
                    metInfo.put("errorCode", DOCUMENT_NOT_FOUND_ERROR_CODE);
                } else {
                    metInfo.put(ERROR, e.getMessage());
                }
                AsyncJobHelper.updateFailedJob(jobStore, job, metInfo);
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
                AsyncJobHelper.updateFailedJob(jobStore, job);
            }
        });

        // The status is always QUEUED here, even if the worker has already started or finished by
        // the time this returns.
        return new JobStoreStatus(job.getJobId(), AsyncJob.JobStatus.QUEUED.toString());
    }

    /**
     * Records the creation (analysis) of a new compare report on the activity timeline.
     */
    private void logCompareReport(String username,
                                  Integer workspaceId,
                                  Integer nextgenEntityId,
                                  Integer reportId,
                                  com.calvitra.activitylog.enums.ActivityEntityType entityType,
                                  com.calvitra.activitylog.enums.SubArea subArea,
                                  String reportName) {
        // The event's entity is the amendment report itself and its owner is the entity it belongs
        // to; the sub-area passed in tells a plain comparison (COMPARE_DOCS) apart from an Excel
        // comparison (COMPARE_EXCEL).
        activityLogService.record(com.calvitra.activitylog.dto.ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(areaForActivityEntityType(entityType))
                .subArea(subArea)
                .action(com.calvitra.activitylog.enums.ActionType.ANALYSE)
                .entity(com.calvitra.activitylog.enums.ActivityEntityType.AMENDMENT, reportId)
                .owner(entityType, nextgenEntityId)
                .describedAs(amendmentAnalyseDescription(entityType), reportName)
                .build());
    }

    /**
     * Amendment review description template for the given status: COMPLETE maps to a
     * completion, anything else an update. Callers substitute the report name.
     */
    private static com.calvitra.activitylog.enums.ActivityEventDescription amendmentReviewDescription(
            com.calvitra.nextgen.domain.enums.ReportStatus status) {
        // Any status other than COMPLETE, CREATED included, counts as an update.
        return status == com.calvitra.nextgen.domain.enums.ReportStatus.COMPLETE
                ? com.calvitra.activitylog.enums.ActivityEventDescription.AMENDMENT_COMPLETE
                : com.calvitra.activitylog.enums.ActivityEventDescription.AMENDMENT_UPDATE;
    }

    /**
     * Accepts the same three entity types as areaForActivityEntityType and throws for anything
     * else in the same way.
     */
    private static com.calvitra.activitylog.enums.ActivityEventDescription amendmentAnalyseDescription(
            com.calvitra.activitylog.enums.ActivityEntityType entityType) {
        return switch (entityType) {
            case OPPORTUNITY -> com.calvitra.activitylog.enums.ActivityEventDescription.BD_CAPTURE_AMENDMENT_ANALYSE;
            case PROPOSAL -> com.calvitra.activitylog.enums.ActivityEventDescription.PROPOSALS_AMENDMENT_ANALYSE;
            case MISC_ANALYSIS -> com.calvitra.activitylog.enums.ActivityEventDescription.MISC_ANALYSIS_AMENDMENT_ANALYSE;
            default -> throw new IllegalStateException(
                    "Unsupported entity type for amendment analyse activity: " + entityType);
        };
    }

    /**
     * Follows the same steps as createCompareReport but also renders the workbook and completes
     * the job with a download URL; it sends no report-created notification.
     */
    public JobStoreStatus startCreateExcelCompareJob(HttpServletRequest request,
                                                     String username,
                                                     Integer workspaceId,
                                                     Integer nextgenEntityId,
                                                     Integer originalDocumentId,
                                                     Integer revisedDocumentId,
                                                     String reportName,
                                                     IntercomEvents intercomEvent) {
        final var jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        final var job = AsyncJobHelper.createJob(jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

        WorkerThreadPool.runTask(() -> {
            try {
                job.setStatus(AsyncJob.JobStatus.RUNNING);
                jobStore.updateJob(job);
                contextManagerService.initContext(username);

                NextgenDocument originalDocument = fetchOriginalDocument(workspaceId, nextgenEntityId, originalDocumentId);
                NextgenDocument revisedDocument = fetchRevisedDocument(workspaceId, nextgenEntityId, revisedDocumentId);

                var compareReport = buildCompareReport(originalDocument, revisedDocument);

                Integer reportId = amendmentRepository.createReport(reportName, ReportStatus.CREATED.name(), originalDocument.getFileType(), JSONB.jsonb(objectMapper.writeValueAsString(compareReport)));
                createLink(nextgenEntityId, reportId);

                // The workbook is built from the in-memory comparison and not reloaded from
                // storage; passing the new report id lets any comment threads for it replace the
                // stored notes.
                File reportFile = exportCompareReportToExcel(username, workspaceId, reportId, compareReport, originalDocument.getFileType());
                // The download name is the user-supplied report name, to which getNextgenReportURL
                // appends the .xlsx extension.
                String url = getNextgenReportURL(reportFile, reportName, originalDocument.getFileType());

                intercomService.sendUserEvent(username, intercomEvent.toString(), new Date());

                logCompareReport(username, workspaceId, nextgenEntityId, reportId, getActivityEntityType(),
                        com.calvitra.activitylog.enums.SubArea.COMPARE_EXCEL, reportName);

                AsyncJobHelper.updateCompletedJob(jobStore, job, url);
            } catch (OpportunityApiException e) {
                log.error(CommonUtils.getStackTrace(e));
                HashMap<String, String> meta = new HashMap<>();
                if (e.getStatus() == HttpStatus.NOT_FOUND) {
                    meta.put(ERROR, DOCUMENT_NOT_FOUND_MESSAGE);
                    meta.put("errorCode", DOCUMENT_NOT_FOUND_ERROR_CODE);
                } else {
                    meta.put(ERROR, e.getMessage());
                }
                AsyncJobHelper.updateFailedJob(jobStore, job, meta);
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
                AsyncJobHelper.updateFailedJob(jobStore, job);
            }
        });

        return new JobStoreStatus(job.getJobId(), AsyncJob.JobStatus.QUEUED.toString());
    }

    /**
     * Re-exports an already stored report as an Excel file; no new report row, link or activity
     * event is created.
     */
    public JobStoreStatus startExportCompareExcelJob(HttpServletRequest request, String username, Integer workspaceId, Integer nextgenEntityId, Integer reportId) {
        final var jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        final var job = AsyncJobHelper.createJob(jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

        WorkerThreadPool.runTask(() -> {
            try {
                job.setStatus(AsyncJob.JobStatus.RUNNING);
                jobStore.updateJob(job);
                contextManagerService.initContext(username);

                // A SQLException from the lookup lands in the generic handler and fails the job
                // without metadata.
                com.calvitra.nextgen.dto.CompareReport compareReport = getReport(nextgenEntityId, reportId);
                File reportFile = exportCompareReportToExcel(username, workspaceId, reportId, compareReport.getCompareReport(), compareReport.getFileType());
                String url = getNextgenReportURL(reportFile, compareReport.getName(), compareReport.getFileType());

                AsyncJobHelper.updateCompletedJob(jobStore, job, url);
            } catch (OpportunityApiException e) {
                // Unlike the creation jobs, NOT_FOUND gets no special message here, so the
                // exception's message is passed through whatever the status.
                log.error(CommonUtils.getStackTrace(e));
                HashMap<String, String> meta = new HashMap<>();
                meta.put(ERROR, e.getMessage());
                AsyncJobHelper.updateFailedJob(jobStore, job, meta);
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
                AsyncJobHelper.updateFailedJob(jobStore, job);
            }
        });

        return new JobStoreStatus(job.getJobId(), AsyncJob.JobStatus.QUEUED.toString());
    }

    abstract com.calvitra.nextgen.dto.CompareReport getReport(Integer nextgenEntityId, Integer reportId) throws SQLException;

    @Transactional(rollbackFor = SQLException.class)
    public abstract void removeReport(Integer nextgenEntityId, Integer reportId) throws SQLException, LockedException;

    /**
     * Picks the paragraph by position: the sheet name is the sheetIndex-th key in the iteration
     * order of the stored results map, and the paragraph is the paragraphIndex-th entry of that
     * sheet. For keys [Summary, Terms], sheetIndex 1 means Terms. An out-of-range index throws
     * before anything is changed.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void updateReportComparedParagraph(Integer nextgenEntityId, Integer id, Integer sheetIndex, Integer paragraphIndex, ComparedParagraphUpdateDTO comparedParagraphInfoDTO) throws SQLException {
        var report = getReport(nextgenEntityId, id);
        var comparedParagraphInfos = report.getCompareResults();

        List<String> sheetNames = comparedParagraphInfos.keySet().stream().toList();
        String sheetName = sheetNames.get(sheetIndex);
        var paragraphInfos = comparedParagraphInfos.get(sheetName);
        var comparedParagraphInfo = paragraphInfos.get(paragraphIndex);

        // The old criticality has to be read before the setter overwrites it, because the summary
        // below needs it to withdraw the old value.
        var oldCriticality = comparedParagraphInfo.getCriticality();
        comparedParagraphInfo.setCriticality(comparedParagraphInfoDTO.getCriticality());
        comparedParagraphInfo.setNotes(comparedParagraphInfoDTO.getNotes());

        AmendmentReportCriticalitySummary criticalitySummary = report.getCriticalitySummary().get(sheetName);
        // The sheet summary drops the old value and then takes in the new one, so it stays
        // consistent with the paragraph it describes.
        criticalitySummary.unhandleReportCriticality(oldCriticality);
        criticalitySummary.handleReportCriticality(comparedParagraphInfoDTO.getCriticality());

        // The report is persisted before the event is recorded, so a failed save leaves no
        // timeline entry behind.
        updateReport(report);

        // Actor and workspace come from the current context and not from parameters, so a context
        // has to be in place for the caller's thread.
        final var ctx = contextManagerService.getContext();
        activityLogService.record(com.calvitra.activitylog.dto.ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(areaForActivityEntityType(getActivityEntityType()))
                .subArea(com.calvitra.activitylog.enums.SubArea.COMPARE_DOCS)
                .action(com.calvitra.activitylog.enums.ActionType.UPDATE)
                .entity(com.calvitra.activitylog.enums.ActivityEntityType.AMENDMENT, id)
                .owner(getActivityEntityType(), nextgenEntityId)
                .describedAs(com.calvitra.activitylog.enums.ActivityEventDescription.AMENDMENT_UPDATE, report.getName())
                .build());
    }

    /**
     * Persists the whole report object, compare results and criticality summaries included, as
     * modified in memory.
     */
    abstract void updateReport(com.calvitra.nextgen.dto.CompareReport report) throws SQLException;

    @Transactional(rollbackFor = SQLException.class)
    public void updateReportStatus(Integer nextgenEntityId, Integer id, ReportStatus status) throws SQLException {
        // The public overload records a status event with no change entries.
        updateReportStatus(nextgenEntityId, id, status, List.of());
    }

    /**
     * Updates the review status of a report and records an amendment review event
     * (Complete for COMPLETE, Update otherwise) with the collected change entries.
     */
    private void updateReportStatus(Integer nextgenEntityId,
                                    Integer id,
                                    ReportStatus status,
                                    List<ActivityChangeMetadata.ChangeEntry> changeEntries) throws SQLException {
        // Reloads the report so the name used in the event and the status write both come from the
        // stored copy.
        var report = getReport(nextgenEntityId, id);

        report.setStatus(status);
        updateReport(report);

        final var ctx = contextManagerService.getContext();
        // The same template both feeds describedAs and is formatted with the report name into the
        // plain text stored in the metadata alongside the change entries.
        final var descriptionTemplate = amendmentReviewDescription(status);
        final var descriptionText = descriptionTemplate.format(report.getName());
        activityLogService.record(com.calvitra.activitylog.dto.ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(areaForActivityEntityType(getActivityEntityType()))
                .subArea(com.calvitra.activitylog.enums.SubArea.COMPARE_DOCS)
                .action(status == ReportStatus.COMPLETE ? com.calvitra.activitylog.enums.ActionType.COMPLETE
                        : com.calvitra.activitylog.enums.ActionType.UPDATE)
                .entity(com.calvitra.activitylog.enums.ActivityEntityType.AMENDMENT, id)
                .owner(getActivityEntityType(), nextgenEntityId)
                .describedAs(descriptionTemplate, report.getName())
                .metadata(com.calvitra.activitylog.util.ActivityChangeMetadataUtils
                        .of(descriptionText, report.getName(), changeEntries))
                .build());
    }

    /**
     * Synchronous counterpart of startExportCompareExcelJob: the workbook is written to a
     * temporary file and then copied into the response body.
     */
    public void exportCompareReport(String username, Integer workspaceId, Integer nextgenEntityId, int reportId, HttpServletResponse httpServletResponse) throws Exception {
        com.calvitra.nextgen.dto.CompareReport compareReport = getReport(nextgenEntityId, reportId);

        var actualCompareReport = compareReport.getCompareReport();

        File reportFile = exportCompareReportToExcel(username, workspaceId, reportId, actualCompareReport, compareReport.getFileType());

        // Content type and disposition are set before anything is written, because servlet headers
        // cannot change once the output has been committed.
        httpServletResponse.setContentType("application/vnd.ms-excel");
        // Uses both filenames without their extensions; for a Word comparison of a.docx and b.docx
        // the attachment is named "Compare Docs - a vrs b.xlsx".
        String reportName = "Compare " + (compareReport.getFileType() == FileTypeUtils.DocType.Excel ? "Excel" : "Docs") + " - " + FilenameUtils.removeExtension(actualCompareReport.getOldFilename()) + " vrs " + FilenameUtils.removeExtension(actualCompareReport.getNewFilename()) + FILE_EXTENSION_XLSX;

        httpServletResponse.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "\"");
        // Streams the whole file and then flushes, which commits the response to the client.
        Files.copy(reportFile.toPath(), httpServletResponse.getOutputStream());
        httpServletResponse.flushBuffer();
    }

    @NotNull
    private static CompareReportHelper getCompareReportHelper(String username, Integer workspaceId, CompareReport actualCompareReport) {
        ReportContext reportContext = new ReportContext(username, workspaceId, System.getProperty("java.io.tmpdir") + File.separator + "reports");

        CompareReportHelper compareReportHelper = new CompareReportHelper();
        compareReportHelper.initReport(actualCompareReport);
        compareReportHelper.setReportContext(reportContext);
        compareReportHelper.getExcelExportParameters().setAmendmentExport(true);
        return compareReportHelper;
    }

    /**
     * Writes one sheet per entry of the compared-paragraph map, in that map's iteration order. For
     * each entry the elements are generated, the sheet is created with the shared column limit and
     * the helper's column count, and a new table holding only the DEFAULT group of elements is
     * then displayed through modifySheet.
     */
    private void displayCompareReport(CompareReport actualCompareReport,
                                      CompareReportHelper compareReportHelper,
                                      int maximumWordTableColumnForDocs,
                                      ExcelExportInstance excelExportInstance,
                                      FileTypeUtils.DocType fileType) {
        for (Map.Entry<String, List<ComparedParagraphInfo>> entry : actualCompareReport.getComparedParagraphInfos().entrySet()) {
            compareReportHelper.getExcelExportParameters().setMaximumWordTableColumn(maximumWordTableColumnForDocs);

            Map<ElementGroup, List<BaseElement>> elements = compareReportService.generateBaseElements(compareReportHelper, entry.getValue());

            compareReportService.createExcelSheet(entry.getKey(),
                    excelExportInstance,
                    fileType == FileTypeUtils.DocType.Excel,
                    maximumWordTableColumnForDocs,
                    compareReportHelper.getColumns().size(),
                    actualCompareReport);

            // A fresh table is created for every sheet so rows from one sheet never carry over
            // into the next.
            ReportTable scanTable = compareReportService.createNewTable(compareReportHelper);
            scanTable.addElements(elements.get(ElementGroup.DEFAULT));

            excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> {
                excelSheetInterface.displayComponent(scanTable);
            });
        }
    }

    /**
     * The lock is recorded against the current context's user and workspace; passing false
     * releases it.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void lockReport(int reportId, int entityId, boolean lock) throws SQLException, LockedException {
        final var ctx = contextManagerService.getContext();
        final var username = ctx.getUsername();
        final var workspaceId = ctx.getWorkspaceId();
        getReportLockService().updateLock(reportId, entityId, lock, username, workspaceId);
    }

    /**
     * Order matters: the paragraph updates are checked and applied first, so a ReportException
     * stops the call before the status changes; the status event then carries the change entries
     * gathered by that step; the lock is released last.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void saveReview(int entityId, int reportId, CompareReportReview reviewDTO, ReportStatus status) throws SQLException, ReportException, LockedException {
        final var changeEntries = updateReport(entityId, reportId, reviewDTO);
        updateReportStatus(entityId, reportId, status, changeEntries);
        lockReport(reportId, entityId, false);
    }

    /**
     * multiSheet decides whether change entries name their sheet: a single-sheet report yields
     * null sheet labels. The report is saved once, after every sheet has been applied, so a
     * validation failure on any sheet leaves the stored copy as it was.
     */
    private List<ActivityChangeMetadata.ChangeEntry> updateReport(int entityId, int reportId, CompareReportReview reviewDTO) throws SQLException, ReportException {
        var report = getReport(entityId, reportId);
        var compareResults = report.getCompareResults();
        var multiSheet = compareResults.size() > 1;
        var changeEntries = new ArrayList<ActivityChangeMetadata.ChangeEntry>();

        // Only sheets named in the review are touched; any sheets the review leaves out keep their
        // paragraphs and summaries.
        for (Map.Entry<String, List<ComparedParagraphUpdateDTO>> entry : reviewDTO.getParagraphUpdates().entrySet()) {
            String sheetName = entry.getKey();
            List<ComparedParagraphUpdateDTO> updates = entry.getValue();

            applyUpdatesForSheet(sheetName, updates, report, compareResults, multiSheet, changeEntries);
        }

        updateReport(report);
        return changeEntries;
    }

    /**
     * Validates the paragraph update list for a single sheet and applies each update to the
     * matching compared paragraph, updating the criticality summary and collecting change entries.
     */
    private void applyUpdatesForSheet(String sheetName,
                                      List<ComparedParagraphUpdateDTO> updates,
                                      com.calvitra.nextgen.dto.CompareReport report,
                                      Map<String, List<ComparedParagraphInfo>> compareResults,
                                      boolean multiSheet,
                                      List<ActivityChangeMetadata.ChangeEntry> changeEntries) throws ReportException {
        // Updates are paired with paragraphs by position, so the counts have to match exactly; a
        // sheet with 5 paragraphs and 4 updates, or a sheet name missing from the report, throws
        // ReportException.
        List<ComparedParagraphInfo> paragraphs = compareResults.get(sheetName);
        if (paragraphs == null || paragraphs.size() != updates.size()) {
            throw new ReportException("The number of updates does not match the number of paragraphs in the report for sheet " + sheetName + ".");
        }

        AmendmentReportCriticalitySummary summary = report.getCriticalitySummary().get(sheetName);
        // A null label tells the change entries there is no sheet to name.
        String sheetLabel = multiSheet ? sheetName : null;
        for (int i = 0; i < updates.size(); i++) {
            ComparedParagraphUpdateDTO update = updates.get(i);
            applyParagraphUpdate(paragraphs.get(i), update, summary, sheetLabel, changeEntries);
        }
    }

    /**
     * Applies a single paragraph update: updates the criticality summary, records
     * criticality and note changes for the timeline, and sets the new values.
     */
    private void applyParagraphUpdate(ComparedParagraphInfo paragraph,
                                      ComparedParagraphUpdateDTO update,
                                      AmendmentReportCriticalitySummary summary,
                                      String sheetLabel,
                                      List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        // Both values are captured before any mutation, because the summary and the change entries
        // need the old and the new value together.
        AmendmentReportCriticality oldCriticality = paragraph.getCriticality();
        AmendmentReportCriticality newCriticality = update.getCriticality();

        summary.unhandleReportCriticality(oldCriticality);
        summary.handleReportCriticality(newCriticality);

        // The label is the paragraph's stored index turned one-based, so index 0 appears as
        // paragraph "1".
        String paragraphLabel = String.valueOf(paragraph.getIndex() + 1);
        addCriticalityChangeEntry(paragraphLabel, sheetLabel, oldCriticality, newCriticality, changeEntries);
        addNoteChangeEntry(paragraphLabel, sheetLabel, paragraph.getNotes(), update.getNotes(), changeEntries);

        // The paragraph itself is updated only after the diff entries have been built from its
        // previous values; the notes are stored exactly as sent, untrimmed.
        paragraph.setCriticality(newCriticality);
        paragraph.setNotes(update.getNotes());
    }

    /**
     * Labels are compared in place of the enums so that null (shown as UNMARKED) is handled;
     * setting UNMARKED to UNMARKED adds nothing, while UNMARKED to any named level adds one
     * CRITICALITY entry.
     */
    private static void addCriticalityChangeEntry(String paragraphLabel, String sheetLabel,
                                                  AmendmentReportCriticality oldCriticality,
                                                  AmendmentReportCriticality newCriticality,
                                                  List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        final var oldLabel = criticalityLabel(oldCriticality);
        final var newLabel = criticalityLabel(newCriticality);
        if (!oldLabel.equals(newLabel)) {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.CRITICALITY, paragraphLabel, sheetLabel, oldLabel, newLabel, null));
        }
    }

    /**
     * Compares trimmed text so that whitespace-only edits are not logged: "ok " against "ok" adds
     * nothing. An empty old note gives NOTE_ADDED carrying the new text in the last slot, an empty
     * new note gives NOTE_REMOVED carrying the old text, and anything else gives NOTE_CHANGED with
     * both.
     */
    private static void addNoteChangeEntry(String paragraphLabel, String sheetLabel,
                                           String oldNotes, String newNotes,
                                           List<ActivityChangeMetadata.ChangeEntry> changeEntries) {
        final var oldTrimmed = oldNotes == null ? "" : oldNotes.trim();
        final var newTrimmed = newNotes == null ? "" : newNotes.trim();
        if (oldTrimmed.equals(newTrimmed)) {
            return;
        }
        if (oldTrimmed.isEmpty()) {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.NOTE_ADDED, paragraphLabel, sheetLabel, null, null, newTrimmed));
        } else if (newTrimmed.isEmpty()) {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.NOTE_REMOVED, paragraphLabel, sheetLabel, oldTrimmed, null, null));
        } else {
            changeEntries.add(new ActivityChangeMetadata.ChangeEntry(
                    ActivityChangeMetadata.ChangeType.NOTE_CHANGED, paragraphLabel, sheetLabel, oldTrimmed, newTrimmed, null));
        }
    }

    private static String criticalityLabel(AmendmentReportCriticality criticality) {
        // Null criticality means a paragraph nobody has marked yet, shown as UNMARKED in the
        // change entries.
        return criticality == null ? "UNMARKED" : criticality.name();
    }

    /**
     * The report id to address in a report-created notification, or null for Excel
     * reports, which are not addressable.
     */
    private static Integer addressableReportId(NextgenDocument originalDocument, Integer reportId) {
        // Decided by the original document's file type, which is also the type stored with the
        // report.
        return originalDocument.getFileType() == FileTypeUtils.DocType.Excel ? null : reportId;
    }

    private CompareReport buildCompareReport(NextgenDocument originalDocument, NextgenDocument revisedDocument) throws Exception {
        //here we check if both filetypes are same that is excel or word but not mixture of both
        AmendmentUtils.ensureEquivalentDocuments(originalDocument, revisedDocument);
        // The factory picks a comparer from the original document's name and source, and the
        // document type is likewise taken from the original's name; the equivalence check above
        // makes the revised document's type the same.
        CompareReport compareReport = compareReportFactory.getCompareReport(originalDocument.getName(), originalDocument.getSource());
        FileTypeUtils.DocType docType = FileTypeUtils.getDocType(originalDocument.getName());
        // We say this is not a project override (last parameter) because we confirm equality
        // of the two filetypes above
        compareReport.generateCompareReportNextgen(docType, originalDocument, revisedDocument, "", false);

        return compareReport;
    }

    /**
     * The comment overlay changes the notes on this in-memory report; nothing in this method saves
     * it, so the stored report keeps its own notes.
     */
    private File exportCompareReportToExcel(String username, Integer workspaceId, Integer reportId, CompareReport compareReport, FileTypeUtils.DocType fileType) throws Exception {
        // Prefer the comment module's threads over the notes stored with the compared
        // paragraphs. Threads are keyed against the compare-result anchor; paragraphs
        // without a thread keep their stored notes.
        overlayCommentThreads(compareReport, workspaceId, reportId);

        CompareReportHelper compareReportHelper = getCompareReportHelper(username, workspaceId, compareReport);
        ExcelExportInstance excelExportInstance = new ExcelExportInstance(compareReportHelper);

        // Only Excel-type comparisons get a summary tab, which is written before the per-sheet
        // tabs.
        if (fileType == FileTypeUtils.DocType.Excel) {
            compareReportService.createSummaryTab(excelExportInstance, compareReportHelper, compareReport);
        }

        // A single limit taken across all sheets is used for every sheet, so each sheet is laid
        // out for the widest table row anywhere in the report.
        int maximumWordTableColumnForDocs = calculateMaxTableColumns(compareReport);
        displayCompareReport(compareReport, compareReportHelper, maximumWordTableColumnForDocs, excelExportInstance, fileType);

        // The returned file is what exportCompareReport streams and what getNextgenReportURL names
        // in the download URL.
        return compareReportService.writeWorkbook(excelExportInstance);
    }

    /**
     * Overlay the comment-service threads onto the compared paragraphs so the Excel export
     * reads them in place of the stored notes. No-op when no container is found for this
     * report or when the container has no rendered threads.
     */
    private void overlayCommentThreads(CompareReport compareReport, Integer workspaceId, Integer reportId) {
        // An empty map, meaning no report id, no container or no rendered threads, leaves every
        // stored note untouched.
        Map<String, String> threadsByAnchor = loadCommentThreads(workspaceId, reportId);
        if (threadsByAnchor.isEmpty()) {
            return;
        }
        overlaySheets(compareReport.getComparedParagraphInfos(), threadsByAnchor);
    }

    /**
     * Replaces the notes of only those paragraphs whose anchor maps to a non-blank thread.
     */
    static void overlaySheets(Map<String, List<ComparedParagraphInfo>> paragraphsBySheet,
                              Map<String, String> threadsByAnchor) {
        // The anchor is built from the sheet name and the paragraph's position in its list, not
        // from the paragraph's own index field, so the threads have to be keyed the same way for
        // them to line up.
        paragraphsBySheet.forEach((sheetName, paragraphs) -> {
            for (int rawStartIndex = 0; rawStartIndex < paragraphs.size(); rawStartIndex++) {
                overlayThread(paragraphs.get(rawStartIndex), sheetName, rawStartIndex, threadsByAnchor);
            }
        });
    }

    private static void overlayThread(ComparedParagraphInfo paragraph, String sheetName, int rawStartIndex,
                                      Map<String, String> threadsByAnchor) {
        // A missing or blank thread keeps the stored note instead of erasing it.
        String thread = threadsByAnchor.get(CompareAnchors.result(sheetName, rawStartIndex));
        if (thread != null && !thread.isBlank()) {
            paragraph.setNotes(thread);
        }
    }

    /**
     * Resolve the compare report's comment container and read its rendered threads;
     * empty when there is no report id or no container.
     */
    private Map<String, String> loadCommentThreads(Integer workspaceId, Integer reportId) {
        // With no report id there is nothing to resolve a container against.
        if (reportId == null) {
            return Map.of();
        }
        // Only ContainerNotFoundException is treated as having no threads; any other exception
        // from the resolver or the export service reaches the caller and, inside a job, fails it.
        try {
            var container = commentTargetResolverRegistry.resolveContainer(
                    com.calvitra.comment.enums.CommentSurface.COMPARE_RESULT, reportId, workspaceId);
            return commentExportService.formattedThreadsByAnchor(container);
        } catch (com.calvitra.comment.exception.ContainerNotFoundException notProvisioned) {
            log.warn("No comment container for amendment report {}; exporting legacy notes only", reportId);
            return Map.of();
        }
    }

    /**
     * For each sheet, cells from both the old and the new table contexts are grouped by table id
     * and row index, the distinct cell ids are counted per row, and the largest count across all
     * sheets is returned. A row with old cells {0,1} and new cells {1,2} counts 3. The grouping
     * map is rebuilt for each sheet, so the same table id on two sheets is never merged; with no
     * table contexts the result is 0.
     */
    private static int calculateMaxTableColumns(CompareReport compareReport) {
        int maxColumns = 0;
        for (List<ComparedParagraphInfo> paragraphs : compareReport.getComparedParagraphInfos().values()) {
            Map<Integer, Map<Integer, Set<Integer>>> tableRowCells = new HashMap<>();
            for (ComparedParagraphInfo para : paragraphs) {
                collectTableCells(para.getOldTableContext(), tableRowCells);
                collectTableCells(para.getNewTableContext(), tableRowCells);
            }
            for (Map<Integer, Set<Integer>> rowMap : tableRowCells.values()) {
                for (Set<Integer> cells : rowMap.values()) {
                    maxColumns = Math.max(maxColumns, cells.size());
                }
            }
        }
        return maxColumns;
    }

    private static void collectTableCells(CompareTableContext context, Map<Integer, Map<Integer, Set<Integer>>> tableRowCells) {
        // Paragraphs outside a table, with a null context or a null table context, add nothing.
        if (context != null && context.getTableContext() != null) {
            TableContext tc = context.getTableContext();
            // Storing cell ids in a set means a cell present on both the old and the new side is
            // counted once.
            tableRowCells.computeIfAbsent(tc.getTableId(), k -> new HashMap<>())
                    .computeIfAbsent(tc.getRowIndex(), k -> new HashSet<>())
                    .add(tc.getCellId());
        }
    }

    /**
     * The generated file is referenced by its bare name while the download name is URL-encoded in
     * UTF-8, so a report named "Q1 review" becomes downloadFilename=Q1+review.xlsx. The reportType
     * value follows the file type: Excel gives excelCompareExcel and any other type gives
     * excelCompareDocs.
     */
    String getNextgenReportURL(File reportFile, String resourceName, FileTypeUtils.DocType fileType) {
        String reportType = fileType == FileTypeUtils.DocType.Excel ? "excelCompareExcel" : "excelCompareDocs";
        resourceName = resourceName + FILE_EXTENSION_XLSX;

        return "/report?filename=" + reportFile.getName() + "&downloadFilename=" +
                URLEncoder.encode(resourceName, StandardCharsets.UTF_8) + "&reportType=" + reportType;
    }
}
