package com.calvitra.nextgen.service.acronym;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.dto.AcronymReport;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.acronym.service.AcronymService;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.AcronymAnnotatedDocReportFilter;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.AcronymUpdateRequest;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.dto.NextgenAcronymReportSummary;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.acronym.AcronymReportRepository;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.util.AcronymReportUtils;
import com.calvitra.notification.reportcreated.ReportCreatedNotifier;
import com.calvitra.notification.reportcreated.ReportKind;
import com.calvitra.report.excel.impl.acronym.AcronymExcelReport;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.settings.repository.AcronymIgnoreListRepository;
import com.calvitra.utils.CommonUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

/**
 * Acronym report service providing shared business logic for all entity types.
 * 
 * This abstract class contains the service layer implementation that:
 * - Handles business logic for report operations
 * - Manages locking and ownership verification
 * - Coordinates async processing for report generation
 * 
 * Subclasses must implement entity-specific methods for:
 * - Creating/regenerating/managing entity-specific report associations
 * - Retrieving entity-specific lock services
 */
@Slf4j
public abstract class BaseAcronymReportService {

    protected final ContextManagerService contextManagerService;
    protected final AcronymReportRepository acronymReportRepository;
    protected final AcronymService acronymService;
    protected final NextgenDocumentRepository nextgenDocumentRepository;
    protected final NextgenEntityManager nextgenEntityManager;
    protected final IntercomService intercomService;
    protected final WorkspaceActivityService workspaceActivityService;
    protected final ActivityLogService activityLogService;
    protected final AcronymIgnoreListRepository acronymIgnoreListRepository;
    protected final AcronymExcelReport acronymExcelReport;

    /**
     * Field-injected after construction, so subclass constructors do not pass it. It is only used
     * from the async jobs.
     */
    @Lazy
    @Autowired
    private ReportCreatedNotifier reportCreatedNotifier;

    protected BaseAcronymReportService(
            ContextManagerService contextManagerService,
            AcronymReportRepository acronymReportRepository,
            AcronymService acronymService,
            NextgenDocumentRepository nextgenDocumentRepository,
            NextgenEntityManager nextgenEntityManager,
            IntercomService intercomService,
            WorkspaceActivityService workspaceActivityService,
            ActivityLogService activityLogService,
            AcronymIgnoreListRepository acronymIgnoreListRepository,
            AcronymExcelReport acronymExcelReport) {
        this.contextManagerService = contextManagerService;
        this.acronymReportRepository = acronymReportRepository;
        this.acronymService = acronymService;
        this.nextgenDocumentRepository = nextgenDocumentRepository;
        this.nextgenEntityManager = nextgenEntityManager;
        this.intercomService = intercomService;
        this.workspaceActivityService = workspaceActivityService;
        this.activityLogService = activityLogService;
        this.acronymIgnoreListRepository = acronymIgnoreListRepository;
        this.acronymExcelReport = acronymExcelReport;
    }

    // ========== Abstract Methods (to be implemented by subclasses) ==========

    /**
     * Returns the entity type enum for this service
     */
    protected abstract EntityTypeEnum getEntityType();

    /**
     * Creates the entity-specific association with a report in the database.
     *
     * @param entityId The ID of the entity
     * @param acronymReportId The ID of the acronym report
     * @throws SQLException if database operation fails
     */
    protected abstract void createEntityAcronymLink(Integer entityId, Integer acronymReportId) throws SQLException;

    /**
     * Retrieves a specific acronym report from the database.
     * @param workspaceId The workspace ID
     * @param entityId The ID of the entity
     * @param reportId The ID of the report
     * @return The acronym report
     */
    protected abstract NextgenAcronymReport fetchReport(Integer workspaceId, Integer entityId, Integer reportId);

    /**
     * Fetches the ignore list hash for a specific acronym report.
     * @param workspaceId The workspace ID
     * @param entityId The entity ID
     * @param reportId The report ID
     * @return The hash of the ignore list used to generate this report
     */
    protected abstract String fetchReportIgnoreHash(Integer workspaceId, Integer entityId, Integer reportId);

    /**
     * Retrieves all acronym reports for an entity.
     * @param workspaceId The workspace ID
     * @param entityId The ID of the entity
     * @return The list of acronym reports
     */
    protected abstract List<NextgenAcronymReportSummary> fetchReports(Integer workspaceId, Integer entityId);

    /**
     * Deletes the entity-specific acronym report record.
     * @param entityId The entity ID
     * @param reportId The report ID
     * @param workspaceId The workspace ID
     * @throws SQLException if database operation fails
     */
    protected abstract void deleteEntityReport(Integer entityId, Integer reportId, Integer workspaceId) throws SQLException;

    /**
     * Returns the lock service for this entity type
     */
    protected abstract LockService<?> getLockService();

    /**
     * Regenerates the entity-specific acronym report record with new data.
     * @param reportId The report ID to update
     * @param report The regenerated acronym report data
     * @param ignoreListHash Current hash of the acronym ignore list
     * @param username The username of the user regenerating the report
     * @param workspaceId The workspace ID
     * @return The updated report
     * @throws SQLException if database operation fails
     */
    protected abstract NextgenAcronymReport regenerateEntityReport(
            Integer reportId,
            AcronymReport report,
            String ignoreListHash,
            String username,
            Integer workspaceId) throws SQLException;

    /**
     * Updates criticalities for an entity-specific acronym report record.
     * @param report The updated acronym report data
     * @param reportId The report ID
     * @param workspaceId The workspace ID
     * @param status The status of the report after update
     * @return The updated report
     * @throws SQLException if database operation fails
     */
    protected abstract NextgenAcronymReport updateEntityReportCriticalities(
            AcronymReport report,
            Integer reportId,
            Integer workspaceId,
            ReportStatus status) throws SQLException;

    /**
     * Sends entity-specific analytics events.
     * @param username The username
     * @param workspaceId The workspace ID
     * @param entityId The entity ID
     * @param reportId The report ID
     * @param reportName The name of the report
     * @throws SQLException if analytics queries fail
     */
    protected abstract void sendAnalyticsEvents(
            String username,
            Integer workspaceId,
            Integer entityId,
            Integer reportId,
            String reportName) throws SQLException;

    // ========== Common Methods ==========

    /**
     * Entity-specific acronym report retrieval with lock status population.
     * @param entityId The ID of the entity
     * @param reportId The ID of the report
     * @return The acronym report with lock status populated
     */
    public NextgenAcronymReport getReport(Integer entityId, Integer reportId) {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        NextgenAcronymReport report = fetchReport(workspaceId, entityId, reportId);
        populateIsLockedByAnotherUser(report, context.getUsername());
        transformStatusDescriptions(report);
        return report;
    }

    public boolean doesReportHashMatchWorkspaceHash(Integer entityId, Integer reportId) throws SQLException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        // Objects.equals is null-safe: two null hashes count as a match, and a null on only one
        // side counts as a mismatch. The report keeps the hash read when it was generated, so a
        // mismatch means the workspace ignore list hash has changed since then.
        return Objects.equals(fetchReportIgnoreHash(workspaceId, entityId, reportId), acronymIgnoreListRepository.getAcronymIgnoreListHash(workspaceId));
    }

    /**
     * Entity-specific acronym reports retrieval with lock status fetch and population.
     * @param entityId The ID of the entity
     * @return The list of acronym reports including lock status information
     */
    public List<NextgenAcronymReportSummary> getReports(Integer entityId) {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        List<NextgenAcronymReportSummary> reports = fetchReports(workspaceId, entityId);
        
        // Populate isLockedByAnotherUser for each report summary
        reports.forEach(report -> 
            report.setIsLockedByAnotherUser(isLockedByAnotherUser(report.getLocked(), 
                    report.getUpdatedBy(), context.getUsername())));

        // The summaries returned by fetchReports are updated in place, and the same list is
        // returned.
        return reports;
    }

    /**
     * Queues an async job that creates a new acronym report:
     * 1. Generates the acronym report data for the document
     * 2. Creates the report record and its entity-specific association
     * 3. Sends analytics and a report-created notification
     * @param request The HTTP request, used to look up the async job store
     * @param entityId The ID of the entity creating the report
     * @param nextgenDocumentId The ID of the Nextgen document to analyze
     * @param reportName The name of the report
     * @return The async job store status with relevant information
     */
    @Transactional
    public JobStoreStatus createAcronymReport(
            HttpServletRequest request,
            Integer entityId,
            Integer nextgenDocumentId,
            String reportName) {
        Context context = contextManagerService.getContext();
        String username = context.getUsername();

        // create new async job
        AsyncJobStore asyncJobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        // The job is registered before the task is queued, so the returned job ID can be polled at
        // once.
        AsyncJob asyncJob = AsyncJobHelper.createJob(asyncJobStore, username, context.getWorkspaceId(), AsyncJob.JobType.REPORT, "Job queued.");

        // queue async task to generate and store the report
        WorkerThreadPool.runTask(() -> {
            // Any exception only marks the job failed; it is not rethrown. Steps that already
            // finished, such as the created report record or its entity link, are not undone here.
            try {
                // set async job to running and save status in JobStore
                asyncJob.setStatus(AsyncJob.JobStatus.RUNNING);
                // RUNNING is stored before any report work starts, so pollers see the change even
                // if context setup or generation fails right after.
                asyncJobStore.updateJob(asyncJob);

                // initialize context in new thread
                contextManagerService.initContext(username);

                // The context object was captured on the request thread, so the workspace ID comes
                // from that snapshot and not from the context just initialised for the worker
                // thread. Everything in this lambda runs on the worker thread, outside the
                // transaction Spring opens for this method.
                AcronymReportData reportData = generateAcronymReportData(nextgenDocumentId, context.getWorkspaceId());
                
                // Create acronym report record
                NextgenAcronymReport nextgenAcronymReport = acronymReportRepository.createReport(
                        reportData.report(),
                        reportName,
                        nextgenDocumentId,
                        username,
                        reportData.ignoreListHash());

                // Create entity-specific report association
                createEntityAcronymLink(entityId, nextgenAcronymReport.getId());
                
                log.info("Created new acronym report with ID: {} for {}: {}",
                        nextgenAcronymReport.getId(), getEntityType(), entityId);

                // send analytics
                sendAnalyticsEvents(username, context.getWorkspaceId(), entityId, 
                        nextgenAcronymReport.getId(), reportName);

                // The notification is sent only after the report record, its entity link and
                // analytics have all succeeded.
                notifyAcronymReportCreated(context.getWorkspaceId(), entityId,
                        nextgenAcronymReport.getId(), reportName, username);

                // mark job as successfully completed and save status in JobStore
                AsyncJobHelper.updateCompletedJobWithReport(asyncJobStore, asyncJob, nextgenAcronymReport.getId());
            } catch (Exception exception) {
                log.error(CommonUtils.getStackTrace(exception));
                // mark job as failed and save status in JobStore
                AsyncJobHelper.updateFailedJob(asyncJobStore, asyncJob);
            }
        });

        // QUEUED is returned as a fixed value. By the time the caller reads it, the worker may
        // already have moved the job to RUNNING or finished it.
        return new JobStoreStatus(Long.valueOf(asyncJob.getJobId()), AsyncJob.JobStatus.QUEUED.toString());
    }

    /**
     * Verifies the current user holds the report lock, then queues an async job that:
     * 1. Regenerates the acronym report data for the report's document
     * 2. Merges the existing report's acronyms into the new data and rebuilds summaries
     * 3. Saves the regenerated report and releases the lock
     * 4. Sends analytics and a report-created notification
     * @param request The HTTP request, used to look up the async job store
     * @param entityId The ID of the entity owning the report
     * @param reportId The ID of the report to regenerate
     * @return The async job store status with relevant information
     * @throws LockedException if the report is not locked by the current user
     */
    @Transactional
    public JobStoreStatus regenerateAcronymReport(
            HttpServletRequest request,
            Integer entityId,
            Integer reportId) throws LockedException {
        Context context = contextManagerService.getContext();
        String username = context.getUsername();
        Integer workspaceId = context.getWorkspaceId();

        // validate the record by fetching from DB
        NextgenAcronymReport existingReport = fetchReport(workspaceId, entityId, reportId);
        // Sets the transient flag on the snapshot that the queued task later reads for the
        // document ID, rows and name.
        populateIsLockedByAnotherUser(existingReport, username);
        // The lock check runs synchronously, before any job is created. A LockedException
        // therefore reaches the caller directly instead of showing up later as a failed job.
        verifyLockOwnership(existingReport, username);

        // create new async job
        AsyncJobStore asyncJobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        AsyncJob asyncJob = AsyncJobHelper.createJob(asyncJobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

        // queue async task to regenerate and update the report
        WorkerThreadPool.runTask(() -> {
            try {
                // set async job to running and save status in JobStore
                asyncJob.setStatus(AsyncJob.JobStatus.RUNNING);
                asyncJobStore.updateJob(asyncJob);

                // initialize context in new thread
                contextManagerService.initContext(username);

                // existingReport was fetched and lock-checked before the task was queued, so the
                // merge uses the acronym rows as they were at request time, not as they are when
                // the worker runs.
                AcronymReportData reportData = generateAcronymReportData(existingReport.getNextgenDocumentId(), workspaceId);

                reportData.report().setAcronyms(
                        AcronymReportUtils.mergeAcronymReports(existingReport.getAcronymResults(), reportData.report()));
                
                // rebuild summaries after merge
                reportData.report().setCriticalitySummary(reportData.report().buildCriticalitySummary());
                // setAcronyms replaced the rows the builder's summaries were computed from, so
                // both summaries are rebuilt here. Without this, the stored counts would describe
                // the unmerged rows.
                reportData.report().setStatusSummary(reportData.report().buildStatusSummary());
                
                // regenerate the entity-specific report record
                NextgenAcronymReport regeneratedAcronymReport = regenerateEntityReport(
                        reportId,
                        reportData.report(),
                        reportData.ignoreListHash(),
                        username,
                        workspaceId);

                // set the lock status to false once regeneration is complete
                updateAcronymReportLock(entityId, reportId, false);

                log.info("Regenerated acronym report with ID: {} for {}: {}",
                        reportId, getEntityType(), entityId);

                // send analytics
                sendAnalyticsEvents(username, workspaceId, entityId, reportId, 
                        existingReport.getName());

                notifyAcronymReportCreated(workspaceId, entityId,
                        reportId, existingReport.getName(), username);

                // mark job as successfully completed and save status in JobStore
                AsyncJobHelper.updateCompletedJobWithReport(asyncJobStore, asyncJob, regeneratedAcronymReport.getId());
            } catch (Exception exception) {
                log.error(CommonUtils.getStackTrace(exception));
                // mark job as failed and save status in JobStore
                AsyncJobHelper.updateFailedJob(asyncJobStore, asyncJob);
            }
        });

        return new JobStoreStatus(Long.valueOf(asyncJob.getJobId()), AsyncJob.JobStatus.QUEUED.toString());
    }

    /**
     * Common method for updating entity acronym report lock status.
     * @param entityId The ID of the entity
     * @param reportId The ID of the report
     * @param lock Whether to lock or unlock
     * @throws SQLException if database operation fails
     * @throws LockedException if report is locked by another user
     */
    public void updateAcronymReportLock(Integer entityId, Integer reportId, Boolean lock) throws SQLException, LockedException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        // Entity access is validated before the lock state is touched, so an entity outside the
        // workspace never has its lock changed.
        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, entityId, getEntityType());
        getLockService().updateLock(reportId, entityId, lock, username, workspaceId);
    }

    /**
     * Updates an acronym report with user edits:
     * 1. Fetch the existing report and validate lock ownership
     * 2. Apply user updates (criticality, notes)
     * 3. Rebuild summaries based on updated acronyms
     * 4. Save the updated report
     * @param entityId The ID of the entity
     * @param reportId The ID of the report to update
     * @param updateRequest The update request containing acronym criticalities and notes
     * @param status The status of the report after update, this status is of enum type ReportStatus
     * @return The updated acronym report
     * @throws SQLException if database operation fails
     * @throws LockedException if the report is not locked by the current user
     */
    public NextgenAcronymReport updateAcronymReport(
            Integer entityId,
            Integer reportId,
            AcronymUpdateRequest updateRequest,
            ReportStatus status) throws SQLException, LockedException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        NextgenAcronymReport nextgenAcronymReport = fetchReport(workspaceId, entityId, reportId);
        populateIsLockedByAnotherUser(nextgenAcronymReport, username);
        verifyLockOwnership(nextgenAcronymReport, username);

        // Get the AcronymReport object
        if (nextgenAcronymReport.getAcronymResults() == null ||
                nextgenAcronymReport.getAcronymResults().getAcronyms() == null) {
            throw new IllegalArgumentException("Report not found or contains no acronym data");
        }

        List<AcronymTableRow> acronyms = nextgenAcronymReport.getAcronymResults().getAcronyms();

        // Apply updates to acronyms
        if (updateRequest.getAcronymUpdates() != null) {
            for (AcronymUpdateRequest.AcronymUpdate update : updateRequest.getAcronymUpdates()) {
                // Rows are edited in place on the fetched report, which is the object passed on to
                // be saved.
                updateAcronymCriticality(update, acronyms, reportId);
            }
        }

        // Rebuild criticality and status summaries
        AcronymReport updatedAcronymReport = nextgenAcronymReport.getAcronymResults();
        // Criticality edits change the summary counts, so both summaries are recomputed from the
        // edited rows before saving.
        updatedAcronymReport.setCriticalitySummary(updatedAcronymReport.buildCriticalitySummary());
        updatedAcronymReport.setStatusSummary(updatedAcronymReport.buildStatusSummary());

        // Update the entity-specific report record with status
        return updateEntityReportCriticalities(updatedAcronymReport, reportId, workspaceId, status);
    }

    /**
     * Deletes an acronym report and its entity-specific association.
     * @param entityId The entity ID
     * @param reportId The report ID
     * @throws SQLException if database operation fails
     */
    public void deleteAcronymReport(Integer entityId, Integer reportId) throws SQLException, LockedException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();

        // acquire the lock before deleting
        LockService<?> lockService = getLockService();
        // Deletion first takes the lock for the current user through the lock service, so it goes
        // through the same lock rules as an explicit lock request before the record is removed.
        lockService.updateLock(reportId, entityId, true, context.getUsername(), workspaceId);
        deleteEntityReport(entityId, reportId, workspaceId);
    }

    /**
     * Export Acronym report to Excel.
     * @param entityId The ID of the entity
     * @param reportId The ID of the report
     * @return The file path to the generated Excel report
     */
    public String exportReportToExcel(Integer entityId, Integer reportId) {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        NextgenAcronymReport nextgenAcronymReport = fetchReport(workspaceId, entityId, reportId);
        // Files go to a "reports" folder under the JVM temp directory. For example, with
        // java.io.tmpdir set to "/tmp", this gives "/tmp/reports".
        String reportsDirectory = System.getProperty("java.io.tmpdir") + File.separator + "reports";
        return acronymExcelReport.generateAcronymExcelFileFromSavedReport(nextgenAcronymReport, reportsDirectory);
    }

    /**
     * Export Acronym report to Annotated Docx.
     * @param entityId The ID of the entity
     * @param reportId The ID of the report
     * @return The file path to the generated annotated docx
     */
    public String exportReportToAnnotatedDoc(
            Integer entityId,
            Integer reportId,
            List<AcronymAnnotatedDocReportFilter> filters) throws SQLException, GeneralAnnotatedDocException, IOException {
        Context context = contextManagerService.getContext();
        Integer workspaceId = context.getWorkspaceId();
        NextgenAcronymReport nextgenAcronymReport = fetchReport(workspaceId, entityId, reportId);

        // Apply filters if provided
        if (filters != null && !filters.isEmpty()) {
            List<AcronymTableRow> allAcronyms = nextgenAcronymReport.getAcronymResults().getAcronyms();
            List<AcronymTableRow> filteredAcronyms = AcronymReportUtils.filterAcronyms(allAcronyms, filters);
            nextgenAcronymReport.getAcronymResults().setAcronyms(filteredAcronyms);
        }

        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocumentAsDto(nextgenAcronymReport.getNextgenDocumentId());
        File documentFile = AcronymReportUtils.getDocumentFile(nextgenAcronymReport.getNextgenDocumentId());
        // Uses the same temp "reports" folder as the Excel export.
        String reportsDirectory = System.getProperty("java.io.tmpdir") + File.separator + "reports";
        File annotatedDoc = DocxUtils.createDocxWithAnnotationsForAcronymsFromSavedReport(nextgenDocument, documentFile, nextgenAcronymReport);
        return AcronymReportUtils.getAnnotatedDocPath(nextgenDocument, annotatedDoc, reportsDirectory);
    }

    protected void verifyLockOwnership(NextgenAcronymReport nextgenAcronymReport, String username) throws LockedException {
        // The report must be locked and held by this user. getLocked() is unboxed here, so a null
        // value throws NullPointerException, not LockedException. Once locked, a null updatedBy
        // also throws NullPointerException.
        if (!nextgenAcronymReport.getLocked()) {
            throw new LockedException("Report is not locked");
        }
        if (!nextgenAcronymReport.getUpdatedBy().equals(username)) {
            throw new LockedException(String.format("Report is currently being reviewed by %s", nextgenAcronymReport.getUpdatedBy()));
        }
    }

    private void notifyAcronymReportCreated(Integer workspaceId, Integer entityId, Integer reportId,
                                            String reportName, String username) {
        // The notification enum is looked up by constant name. An EntityTypeEnum value with no
        // same-named EntityType constant throws IllegalArgumentException. In the async jobs, that
        // happens after the report is saved, so the job is marked failed anyway.
        reportCreatedNotifier.notifyReportCreated(
                workspaceId,
                EntityType.valueOf(getEntityType().name()),
                entityId,
                ReportKind.ACRONYM,
                reportName,
                username,
                reportId
        );
    }

    private void transformStatusDescriptions(NextgenAcronymReport nextgenAcronymReport) {
        // Change "✔" to "Defined"
        if (nextgenAcronymReport.getAcronymResults() != null) {
            nextgenAcronymReport.getAcronymResults().getAcronyms().forEach(acronym -> {
                // Only getReport applies this mapping. Reports fetched for update, regeneration or
                // export keep the stored check mark.
                if ("\u2714".equals(acronym.getStatus())) {
                    acronym.setStatus("Defined");
                }
            });
        }
    }

    private AcronymReportData generateAcronymReportData(Integer nextgenDocumentId, Integer workspaceId)
            throws SQLException {

        NextgenDocument nextgenDocument = nextgenDocumentRepository.fetchNextgenDocumentAsDto(nextgenDocumentId);
        AcronymExtractor extractor = acronymService.getExtractor(nextgenDocument);
        AcronymReport report = buildAcronymReport(nextgenDocument, extractor);
        // The ignore list hash is read after the report is built and is stored with it, so
        // doesReportHashMatchWorkspaceHash can later detect changes.
        String ignoreListHash = acronymIgnoreListRepository.getAcronymIgnoreListHash(workspaceId);
        return new AcronymReportData(report, ignoreListHash);
    }

    /**
     * Carries the generated report together with the ignore list hash read during the same
     * generation.
     */
    private record AcronymReportData(AcronymReport report, String ignoreListHash) {}

    private AcronymReport buildAcronymReport(NextgenDocument nextgenDocument, AcronymExtractor extractor) {
        List<Acronym> acronyms = extractor.getAcronymsForReport();
        List<AcronymTableRow> acronymTableData = acronymService.getAcronymTableRows(acronyms, extractor);

        // Acronyms are de-duplicated by their text through the TreeSet comparator, with
        // case-sensitive String ordering. For example, "API", "API", "SDK" gives 2. A null acronym
        // text would throw NullPointerException from the comparator.
        int uniqueCount = acronyms.stream()
                .collect(Collectors.toCollection(
                        () -> new TreeSet<>(Comparator.comparing(Acronym::getAcronym))))
                .size();

        // Float division is truncated toward zero by the int cast. For example, 2 valid of 3
        // unique gives 66, and 3 of 4 gives 75. With no unique acronyms the result is 0, so there
        // is no division by zero.
        int percentValid = uniqueCount > 0
                ? (int) (((float) extractor.getValidDefinitionsCount() / uniqueCount) * 100)
                : 0;

        String iconClass = acronymService.getIconClass(nextgenDocument.getName());

        // buildWithSummaries derives the criticality and status summaries from the rows set above.
        return AcronymReport.builder()
                .iconClass(iconClass)
                .acronyms(acronymTableData)
                .undefinedCount(extractor.getUndefinedCount())
                .multipleDefinitionsCount(extractor.getMultipleDefinitionsCount())
                .usedBeforeDefinitionCount(extractor.getUsedBeforeDefinitionCount())
                .validCount(extractor.getValidDefinitionsCount())
                .uniqueCount(uniqueCount)
                .percentValid(percentValid)
                .docName(nextgenDocument.getName())
                .documentId(nextgenDocument.getId())
                .buildWithSummaries();
    }

    /**
     * Updates criticalities in the acronym rows based on the provided updates.
     * @param update The update to apply
     * @param acronymRows The list of acronym rows to update
     * @param reportId The ID of the report (for logging)
     */
    private void updateAcronymCriticality(
            AcronymUpdateRequest.AcronymUpdate update,
            List<AcronymTableRow> acronymRows,
            Integer reportId) {

        Integer acronymIndex = update.getAcronymIndex();

        // Indexes refer to positions in the stored acronym list. A null or out-of-range index is
        // logged and skipped, not rejected. If several updates target the same index, the last one
        // wins.
        if (acronymIndex != null && acronymIndex >= 0 && acronymIndex < acronymRows.size()) {
            AcronymTableRow targetRow = acronymRows.get(acronymIndex);

            // Apply updates
            if (update.getCriticality() != null) {
                targetRow.setCriticality(update.getCriticality());
            }

            if (update.getNotes() != null) {
                targetRow.setNotes(update.getNotes());
            }
        } else {
            log.warn("Invalid acronym index: {} for report ID: {}", acronymIndex, reportId);
        }
    }

    /**
     * Populates the isLockedByAnotherUser transient field.
     */
    private void populateIsLockedByAnotherUser(NextgenAcronymReport report, String currentUsername) {
        report.setIsLockedByAnotherUser(
                isLockedByAnotherUser(report.getLocked(), report.getUpdatedBy(), currentUsername));
    }

    /**
     * Determines if a record is locked by another user.
     */
    private boolean isLockedByAnotherUser(Boolean locked, String lockedBy, String currentUsername) {
        // Boolean.TRUE.equals treats a null lock flag as unlocked. A null lockedBy also yields
        // false, so such a record never counts as held by someone else.
        return Boolean.TRUE.equals(locked)
                && lockedBy != null
                && !lockedBy.equals(currentUsername);
    }

}
