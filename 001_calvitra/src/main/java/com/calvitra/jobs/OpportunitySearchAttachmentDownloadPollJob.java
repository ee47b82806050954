/*
 * Polls the attachment fetcher for one SAM.gov notice and keeps the run's document queue rows in
 * step with what it reports. execute reads identifiers from the merged job data map and looks up
 * collaborators from the application context. It then creates any missing rows with
 * ensureRowsExist, moves each row that is still DOWNLOADING forward with processItem, and either
 * raises the document-added event or calls rescheduleOrTimeout. Each run is one poll; the chain
 * continues only by scheduling a new poll job with attempt plus one. Queue rows, matched by
 * attachment name, workspace, run and opportunity, are the shared state that lets later polls skip
 * finished attachments.
 */
package com.calvitra.jobs;

import com.calvitra.config.SamGovJmx;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.service.OpportunitySearchDataService;
import com.calvitra.notification.documentadded.DocumentAddedNotifier;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherClient;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherException;
import com.calvitra.opportunitiesfetcher.dto.AttachmentItem;
import com.calvitra.opportunitiesfetcher.dto.AttachmentsResponse;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.repository.DocumentQueueStatusRepository;
import com.calvitra.utils.ApplicationContextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;

/**
 * Polls vt-opportunities-fetcher every {@value POLL_DELAY_SECONDS} seconds for
 * attachment download progress. If not all attachments are terminal, schedules
 * itself again (stateless repeat-via-self-schedule). Hard timeout at
 * {@value HARD_TIMEOUT_SECONDS} seconds after the run started.
 */
@DisallowConcurrentExecution
@Slf4j
public class OpportunitySearchAttachmentDownloadPollJob implements Job {

    /**
     * Delay between polls; rescheduleOrTimeout also multiplies it by the attempt count to estimate
     * elapsed time instead of reading a clock.
     */
    public static final long POLL_DELAY_SECONDS = 30L;
    /**
     * Bound on the estimated elapsed time; with a 30-second delay the timeout is first hit at
     * attempt 240, because (240 + 1) * 30 = 7230 exceeds 7200 while attempt 239 gives exactly
     * 7200.
     */
    public static final long HARD_TIMEOUT_SECONDS = 7200L;
    /**
     * Source identifier sent both to the fetcher call and to the streaming call in processItem.
     */
    public static final String SOURCE_SAM_GOV = "sam-gov";
    /**
     * Human-readable source label carried by the document-added event.
     */
    static final String SOURCE_LABEL_SAM_GOV = "SAM.gov";
    /**
     * execute reads the job data map by these keys, so whatever schedules this job must store
     * values under the same names and types: UUID for runId, Integer for the two ids and an int
     * for attempt.
     */
    static final String NOTICE_ID = "noticeId";
    static final String USERNAME = "username";
    static final String RUN_ID = "runId";
    static final String OPPORTUNITY_ID = "opportunityId";
    static final String WORKSPACE_ID = "workspaceId";
    static final String FLOW_ID = "flowId";
    static final String ATTEMPT = "attempt";
    /**
     * Error text given to every row still DOWNLOADING when the hard timeout is reached.
     */
    private static final String TIMED_OUT_REASON = "Timed out waiting for vt-opportunities-fetcher";

    /**
     * Fully self-contained: run IDs, opportunity details, and metadata are all derived from the JobDataMap
     * at execution time.  No caller-provided inputs are required beyond what is stored in the map.
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(), context.getFireTime());

        // The merged map combines job-detail and trigger data, so values may come from either.
        JobDataMap dataMap = context.getMergedJobDataMap();
        String noticeId = dataMap.getString(NOTICE_ID);
        String username = dataMap.getString(USERNAME);
        // These direct casts throw ClassCastException if a value was stored under another type.
        UUID runId = (UUID) dataMap.get(RUN_ID);
        Integer opportunityId = (Integer) dataMap.get(OPPORTUNITY_ID);
        Integer workspaceId = (Integer) dataMap.get(WORKSPACE_ID);
        String flowId = dataMap.getString(FLOW_ID);
        // Attempt counts polls for this run; the setup job starts the chain at 0.
        int attempt = dataMap.getInt(ATTEMPT);

        // Collaborators are fetched from the static application context on every fire.
        ApplicationContext applicationContext = ApplicationContextUtils.getApplicationContext();
        OpportunitiesFetcherClient fetcherClient = applicationContext.getBean(OpportunitiesFetcherClient.class);
        DocumentQueueRepository documentQueueRepository = applicationContext.getBean(DocumentQueueRepository.class);
        DocumentQueueStatusRepository documentQueueStatusRepository = applicationContext.getBean(DocumentQueueStatusRepository.class);
        DocumentQueueNotificationService notificationService = applicationContext.getBean(DocumentQueueNotificationService.class);
        OpportunitySearchDataService dataService = applicationContext.getBean(OpportunitySearchDataService.class);
        SamGovJmx samGovJmx = applicationContext.getBean(SamGovJmx.class);
        DocumentAddedNotifier documentAddedNotifier = applicationContext.getBean(DocumentAddedNotifier.class);
        // Every queued, failed and timeout notification of this run goes to the single user who
        // started it.
        NotificationRecipients recipients = NotificationRecipients.forSingleUser(username);

        AttachmentsResponse response;
        try {
            // One call returns both the overall download status and the full item list for the
            // notice.
            response = fetcherClient.getAttachments(SOURCE_SAM_GOV, noticeId);
        } catch (OpportunitiesFetcherException e) {
            log.error("Fetcher call failed for noticeId={} attempt={}: {}", noticeId, attempt, e.getMessage());
            // A failed fetcher call is treated like an unfinished poll: no rows are touched, and
            // the chain is rescheduled or timed out.
            rescheduleOrTimeout(noticeId, workspaceId, opportunityId, runId, username, flowId, attempt,
                    documentQueueRepository, notificationService, recipients, dataService);
            return;
        }

        // Must run before the item loop, because processItem silently ignores any item that has no
        // queue row yet.
        ensureRowsExist(response.items(), workspaceId, opportunityId, runId, username, flowId,
                documentQueueRepository, documentQueueStatusRepository, notificationService, recipients);

        // Process each item: ready → stream + ingest, failed/skipped → notify error
        for (AttachmentItem item : response.items()) {
            processItem(item, noticeId, workspaceId, opportunityId, runId, flowId,
                    documentQueueRepository, notificationService, recipients, dataService, samGovJmx);
        }

        // Check if every row is terminal
        List<DocumentQueue> pending = documentQueueRepository.findByRunAndOpportunityAndStatus(
                runId, opportunityId, workspaceId, DocumentQueueProcessingStatusEnum.DOWNLOADING);
        // Completion needs both a terminal overall status and no DOWNLOADING rows; a status of
        // "ready" with one row left DOWNLOADING, because its stream returned false, still
        // reschedules.
        if (isTerminal(response.status()) && pending.isEmpty()) {
            log.info("Attachment polling complete for noticeId={} runId={}", noticeId, runId);
            // The document-added event is raised only here; the timeout path never raises it.
            notifyDocumentsAddedForRun(workspaceId, opportunityId, runId, documentQueueRepository, documentAddedNotifier);
            return;
        }

        // The fetcher is still working or some rows remain DOWNLOADING, so another poll is needed.
        rescheduleOrTimeout(noticeId, workspaceId, opportunityId, runId, username, flowId, attempt,
                documentQueueRepository, notificationService, recipients, dataService);
    }

    /**
     * For each item with no queue row, creates a DOWNLOADING row and a matching status record, so
     * repeated polls create each row at most once per name.
     */
    private void ensureRowsExist(List<AttachmentItem> items,
                                  Integer workspaceId,
                                  Integer opportunityId,
                                  UUID runId,
                                  String username,
                                  String flowId,
                                  DocumentQueueRepository documentQueueRepository,
                                  DocumentQueueStatusRepository documentQueueStatusRepository,
                                  DocumentQueueNotificationService notificationService,
                                  NotificationRecipients recipients) {
        if (items.isEmpty()) {
            return;
        }

        boolean anyCreated = false;
        for (AttachmentItem item : items) {
            Optional<DocumentQueue> existing = documentQueueRepository.findByNameRunAndOpportunity(
                    item.name(), workspaceId, runId, opportunityId);
            if (existing.isPresent()) {
                continue;
            }
            DocumentQueueProcessingStatusEnum downloadingStatus = DocumentQueueProcessingStatusEnum.DOWNLOADING;
            // The row's hash is a fresh random UUID string; processItem and markRemainingFailed
            // later trim it into the IndexFile used for notifications.
            DocumentQueue documentQueue = documentQueueRepository.createSaveNewFromDownloadedOpportunityDocument(
                    item.name(),
                    UUID.randomUUID().toString().trim(),
                    username,
                    workspaceId,
                    opportunityId,
                    runId,
                    FileSourceEnum.SAM_GOV,
                    downloadingStatus,
                    flowId);
            documentQueueStatusRepository.createStatusForDocument(documentQueue, downloadingStatus);
            anyCreated = true;
        }

        // Fires at most once per poll, only when a new row was created, yet lists the names of all
        // items in the response, including rows that existed before.
        if (anyCreated) {
            notificationService.notifyDocumentsQueued(
                    recipients,
                    items.stream().map(AttachmentItem::name).toList(),
                    flowId
            );
        }
    }

    /**
     * Acts only on rows still DOWNLOADING. Ready items are streamed and ingested, failed or
     * skipped items are marked FAILED, and any other item state is left for the next poll.
     */
    private void processItem(AttachmentItem item,
                              String noticeId,
                              Integer workspaceId,
                              Integer opportunityId,
                              UUID runId,
                              String flowId,
                              DocumentQueueRepository documentQueueRepository,
                              DocumentQueueNotificationService notificationService,
                              NotificationRecipients recipients,
                              OpportunitySearchDataService dataService,
                              SamGovJmx samGovJmx) {
        Optional<DocumentQueue> dqOpt = documentQueueRepository.findByNameRunAndOpportunity(
                item.name(), workspaceId, runId, opportunityId);
        // No row means ensureRowsExist did not create one for this name, so there is nothing to
        // update.
        if (dqOpt.isEmpty()) {
            return;
        }
        DocumentQueue documentQueue = dqOpt.get();
        // The status is stored as the enum's name string, so the comparison is by name.
        if (!DocumentQueueProcessingStatusEnum.DOWNLOADING.name().equals(documentQueue.getProcessingStatus())) {
            // Already terminal from a previous poll cycle
            return;
        }

        // An id of -1 together with the row's hash and name is all the notifications need to
        // identify the file.
        IndexFile indexFile = new IndexFile(-1L, documentQueue.getHash().trim(), documentQueue.getName(), null);

        if (item.isReady()) {
            // This queued notification repeats on every poll in which the item is ready but its
            // row is still DOWNLOADING, for example after a false streaming result.
            notificationService.notifyDocumentQueued(recipients, indexFile, flowId);
            try {
                boolean ingested = dataService.streamFetcherAttachmentAndProcess(
                        documentQueue, SOURCE_SAM_GOV, noticeId, item.attachmentId());
                // False means the fetcher was not ready to serve the bytes, so the row stays
                // DOWNLOADING and the next poll retries it.
                if (ingested) {
                    samGovJmx.recordSuccess();
                } else {
                    log.info("Fetcher returned not-ready for attachment {} on noticeId={}; will retry next poll",
                            item.attachmentId(), noticeId);
                }
            } catch (Exception e) {
                log.error("Failed to stream/ingest attachment {} for noticeId={}: {}",
                        item.name(), noticeId, e.getMessage(), e);
                // Any exception from streaming or ingesting ends this attachment as FAILED; it is
                // not retried on later polls.
                markFailed(documentQueue, documentQueueRepository);
                notifyFailure(notificationService, recipients, indexFile, e.getMessage(), flowId);
                samGovJmx.recordFailure();
            }
        } else if (item.isFailed() || item.isSkipped()) {
            // The fetcher's reason is used when present; a null reason falls back to a generic
            // message.
            String reason = Optional.ofNullable(item.reason()).orElse("Attachment not available");
            markFailed(documentQueue, documentQueueRepository);
            notifyFailure(notificationService, recipients, indexFile, reason, flowId);
            samGovJmx.recordFailure();
        }
        // downloading/not-ready: leave row as DOWNLOADING; next poll cycle will retry
    }

    /**
     * Time is estimated from the attempt number, not from a clock, so time spent inside each run
     * (fetching, streaming) does not count toward the limit.
     */
    private void rescheduleOrTimeout(String noticeId,
                                      Integer workspaceId,
                                      Integer opportunityId,
                                      UUID runId,
                                      String username,
                                      String flowId,
                                      int attempt,
                                      DocumentQueueRepository documentQueueRepository,
                                      DocumentQueueNotificationService notificationService,
                                      NotificationRecipients recipients,
                                      OpportunitySearchDataService dataService) throws JobExecutionException {
        // The cast to long happens before the multiply, so the product is computed in long
        // arithmetic.
        long elapsedSeconds = (long) (attempt + 1) * POLL_DELAY_SECONDS;
        if (elapsedSeconds > HARD_TIMEOUT_SECONDS) {
            log.warn("Hard timeout for noticeId={} runId={} (attempt={}); marking remaining rows failed",
                    noticeId, runId, attempt);
            // The chain ends here: no further poll is scheduled, and remaining rows are failed
            // with the timeout reason.
            markRemainingFailed(workspaceId, opportunityId, runId, flowId, documentQueueRepository, notificationService, recipients);
            return;
        }

        try {
            dataService.scheduleAttachmentDownloadPollJob(noticeId, workspaceId, opportunityId, runId, username, flowId, attempt + 1);
        } catch (OpportunityException e) {
            // Wrapping the error lets Quartz record the failure; no later poll runs, and the rows
            // are left DOWNLOADING.
            throw new JobExecutionException("Failed to reschedule attachment poll job", e);
        }
    }

    /**
     * Fails every row of the run still DOWNLOADING and sends one failure notification per row.
     */
    private void markRemainingFailed(Integer workspaceId,
                                      Integer opportunityId,
                                      UUID runId,
                                      String flowId,
                                      DocumentQueueRepository documentQueueRepository,
                                      DocumentQueueNotificationService notificationService,
                                      NotificationRecipients recipients) {
        List<DocumentQueue> pending = documentQueueRepository.findByRunAndOpportunityAndStatus(
                runId, opportunityId, workspaceId, DocumentQueueProcessingStatusEnum.DOWNLOADING);
        for (DocumentQueue dq : pending) {
            IndexFile indexFile = new IndexFile(-1L, dq.getHash().trim(), dq.getName(), null);
            markFailed(dq, documentQueueRepository);
            notifyFailure(notificationService, recipients, indexFile, TIMED_OUT_REASON, flowId);
        }
    }

    /**
     * Sets the status on the in-memory row and then persists it; callers keep using the same
     * object afterwards.
     */
    private static void markFailed(DocumentQueue documentQueue, DocumentQueueRepository documentQueueRepository) {
        documentQueue.setProcessingStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
        documentQueueRepository.updateDocument(documentQueue);
    }

    private static void notifyFailure(DocumentQueueNotificationService notificationService,
                                       NotificationRecipients recipients,
                                       IndexFile indexFile,
                                       String errorMessage,
                                       String flowId) {
        // The error is written onto the IndexFile before sending, so the notification carries the
        // reason.
        indexFile.setError(errorMessage);
        notificationService.notifyDocumentFailed(recipients, indexFile, flowId);
    }

    /**
     * After all attachments for this run have reached a terminal status, emit a
     * {@code DocumentAddedNotifier} event with the count of COMPLETED rows.
     */
    private void notifyDocumentsAddedForRun(Integer workspaceId,
                                            Integer opportunityId,
                                            UUID runId,
                                            DocumentQueueRepository documentQueueRepository,
                                            DocumentAddedNotifier documentAddedNotifier) {
        // Counts COMPLETED rows only, so failed rows do not count toward the total sent with the
        // event.
        try {
            List<DocumentQueue> completed = documentQueueRepository.findByRunAndOpportunityAndStatus(
                    runId, opportunityId, workspaceId, DocumentQueueProcessingStatusEnum.COMPLETED);
            // A document id is sent only when exactly one row completed; with 3 completed rows the
            // count is 3 and the id is null.
            Integer singleDocumentId = completed.size() == 1 ? completed.get(0).getDocumentId() : null;
            documentAddedNotifier.notifyDocumentsAdded(
                    workspaceId,
                    EntityType.OPPORTUNITY,
                    opportunityId,
                    null,
                    completed.size(),
                    SOURCE_LABEL_SAM_GOV,
                    singleDocumentId
            );
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failed event does not fail the job or trigger
            // another poll.
            log.warn("Failed to raise document-added notification for opportunityId={} runId={}",
                    opportunityId, runId, e);
        }
    }

    /**
     * Case-insensitive check in which only "ready" and "failed" end polling; null or values such
     * as "downloading" count as still running.
     */
    private static boolean isTerminal(String status) {
        if (status == null) {
            return false;
        }
        String lower = status.toLowerCase(Locale.ROOT);
        return "ready".equals(lower) || "failed".equals(lower);
    }
}
