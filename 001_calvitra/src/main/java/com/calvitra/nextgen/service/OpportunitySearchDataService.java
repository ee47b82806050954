package com.calvitra.nextgen.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.jobs.OpportunitySearchAttachmentDownloadPollJob;
import com.calvitra.jobs.OpportunitySearchAttachmentDownloadSetupJob;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.opportunitiesfetcher.AttachmentDownloadResult;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherClient;
import com.calvitra.queue.domain.DownloadedFileMetadata;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.service.DocumentQueueProcessingService;
import com.calvitra.queue.util.QueueUtil;
import com.calvitra.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.stereotype.Service;

/**
 * Schedules Quartz jobs for downloading attachments, and downloads fetcher attachments into
 * temporary files for queue processing.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class OpportunitySearchDataService {

  private final Scheduler scheduler;
  private final ContextManagerService contextManagerService;
  private final DocumentQueueProcessingService documentQueueProcessingService;
  private final OpportunitiesFetcherClient opportunitiesFetcherClient;

  public void scheduleAttachmentDownloadSetupJob(
      Integer nextgenEntityId,
      OpportunitySearchSamGov opportunitySearchSamGov
  ) throws OpportunityException {

    try {
      String noticeId = opportunitySearchSamGov.getNoticeId();
      String username = contextManagerService.getContext().getUsername();
      // A random UUID makes each flow id unique, even for repeated calls by the same user.
      String flowId = "sam-gov-" + username + "-" + UUID.randomUUID();

      JobDataMap map = new JobDataMap();
      map.put("opportunitySearchSamGov", opportunitySearchSamGov);
      map.put("username", username);
      map.put("workspaceId", contextManagerService.getContext().getWorkspaceId());
      map.put("opportunityId", nextgenEntityId);
      // runId is a separate random UUID from the one inside flowId.
      UUID runId = UUID.randomUUID();
      map.put("runId", runId);
      map.put("flowId", flowId);

      JobDetail job = JobBuilder.newJob(OpportunitySearchAttachmentDownloadSetupJob.class)
          .withIdentity("attachments download set job for notice " + noticeId + " - " + runId,
              "attachment-jobs")
          .usingJobData(map)
          .build();

      Trigger trigger = TriggerBuilder.newTrigger()
          .startNow()
          .build();

      scheduler.scheduleJob(job, trigger);

    } catch (SchedulerException e) {
      throw new OpportunityException("Failed to schedule attachment download setup job", e);
    }
  }

  /**
   * Streams a file from the OpportunitiesFetcher server to a temp location and processes it.
   * Returns true if processed successfully, false if the fetcher reports the file isn't
   * available yet (NOT_READY) so the caller can retry. Throws {@link OpportunityException}
   * if the fetcher reports the file as not found.
   *
   * @param documentQueue The document queue item to process
   * @param source The attachment source
   * @param noticeId The notice ID
   * @param attachmentId The attachment ID
   * @return true on successful processing; false if the fetcher says the file isn't ready yet.
   * @throws OpportunityException if an error occurs during download or processing
   */
  public boolean streamFetcherAttachmentAndProcess(
      DocumentQueue documentQueue,
      String source,
      String noticeId,
      String attachmentId
  ) throws IOException, OpportunityException {

    String username = documentQueue.getUserId();

    // Entity-based tracking so all files of an opportunity share the same key.
    String mainTrackingId = QueueUtil.asMainTrackingId(username,
        QueueUtil.mainKeyOf(null, documentQueue.getEntityId(), EntityTypeEnum.OPPORTUNITY));

    // Document-specific (still per-filename + per-user)
    String documentTrackingId = QueueUtil.asDocumentTrackingId(
        username,
        documentQueue.getName(),
        FileSourceEnum.SAM_GOV
    );

    // Each call uses its own temp directory, which the finally block deletes on every path,
    // including the NotReady return and exceptions.
    Path tempDir = Files.createTempDirectory("sam_attachment_");
    try {
      Path baseDir = tempDir.normalize();
      Path target = baseDir.resolve(documentQueue.getName()).normalize();
      // The queue file name must resolve strictly inside the temp directory. A name like "../x"
      // resolves outside it, and "." resolves to the directory itself; both are rejected.
      if (!target.startsWith(baseDir) || target.equals(baseDir)) {
        throw new OpportunityException(
            "Attachment file name is not valid: " + documentQueue.getName());
      }

      AttachmentDownloadResult result = opportunitiesFetcherClient.downloadAttachmentTo(source, noticeId, attachmentId, target);

      if (result instanceof AttachmentDownloadResult.NotReady notReady) {
        // Leave the queue entry as-is so a later poll can retry.
        log.info("Fetcher reports attachment {} not yet cached (reason={}); will retry",
            attachmentId, notReady.reason());
        return false;
      }
      if (result instanceof AttachmentDownloadResult.NotFound notFound) {
        throw new OpportunityException(
            "Fetcher reports attachment " + attachmentId + " not available: " + notFound.reason());
      }

      // The cast assumes Ready is the only variant left after NotReady and NotFound.
      AttachmentDownloadResult.Ready ready = (AttachmentDownloadResult.Ready) result;
      File downloaded = target.toFile();

      // Process file through the document queue processing service
      documentQueueProcessingService.processNextgenDocumentByDownload(
          documentQueue,
          downloaded,
          mainTrackingId,
          documentTrackingId,
          FileSourceEnum.SAM_GOV,
          new DownloadedFileMetadata(ready.name(), ready.contentType())
      );
      return true;

    } finally {
      FileUtils.deleteDirectory(tempDir);
    }
  }

  /**
   * Schedules an attachment download poll job to retry downloading attachments
   * for an opportunity.
   *
   * @param noticeId        The notice ID
   * @param workspaceId     The workspace ID
   * @param opportunityId   The opportunity ID being synced
   * @param runId           The run ID being recorded
   * @param username        The username
   * @param flowId          The flow ID for tracking
   * @param attempt         The current attempt number (0-based)
   * @throws OpportunityException if scheduling fails
   */
  public void scheduleAttachmentDownloadPollJob(
      String noticeId,
      Integer workspaceId,
      Integer opportunityId,
      UUID runId,
      String username,
      String flowId,
      int attempt
  ) throws OpportunityException {

    try {
      JobDataMap map = new JobDataMap();
      map.put("noticeId", noticeId);
      map.put("username", username);
      map.put("runId", runId);
      map.put("opportunityId", opportunityId);
      map.put("workspaceId", workspaceId);
      map.put("flowId", flowId);
      map.put("attempt", attempt);

      // Including the attempt number gives every retry a distinct job key, so rescheduling for the
      // same run does not collide.
      String jobId = runId + " - attachment poll job - attempt " + attempt;
      JobDetail job = JobBuilder.newJob(OpportunitySearchAttachmentDownloadPollJob.class)
          .withIdentity(jobId, "opportunity-attachments")
          .usingJobData(map)
          .build();

      // The first attempt runs immediately; later attempts wait 30 seconds.
      Instant startTime = (attempt == 0)
          ? Instant.now()
          : Instant.now().plusSeconds(OpportunitySearchAttachmentDownloadPollJob.POLL_DELAY_SECONDS);

      // Quartz triggers take java.util.Date, hence the conversion from Instant.
      Trigger trigger = TriggerBuilder.newTrigger()
          .startAt(Date.from(startTime))
          .build();

      scheduler.scheduleJob(job, trigger);
      log.info("Scheduled attachment poll job {} for notice={} at {}", jobId, noticeId, startTime);
    } catch (SchedulerException e) {
      throw new OpportunityException("Failed to schedule attachment poll job", e);
    }
  }

}
