/*
 * Each run reads the stale uploads and then fails them in one bulk update, passing both calls the
 * same status list and cutoff. Only after that does it go through the list it read first, for each
 * upload marking its document queue FAILED, saving a status history row and notifying the queue's
 * owner. Because the list is read before the update, it holds the records as they were when they
 * were chosen.
 */
package com.calvitra.queue.service.schedule;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileUploadStatusEnum;
import com.calvitra.queue.domain.enums.UploadCollectionStatusEnum;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.queue.repository.DocumentQueueStatusRepository;
import com.calvitra.queue.repository.FileUploadRepository;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Periodically fails stale FileUpload records.
 *
 * Scans for FileUpload records that have been in a non-terminal state for longer than
 * {@code file.upload.stale.threshold.minutes} minutes, moves them to {@code FAILED} status,
 * and propagates the failure to any associated DocumentQueue. Only statuses are updated;
 * no files are deleted here.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class FileUploadMaintenanceService {

    /**
     * Shared text used both as the error description of the status row and as the message in the
     * failure notification.
     */
    private static final String FILE_UPLOAD_TIMED_OUT = "File upload timed out";

    private final FileUploadRepository fileUploadRepository;
    private final DocumentQueueRepository documentQueueRepository;
    private final DocumentQueueStatusRepository documentQueueStatusRepository;
    private final DocumentQueueNotificationService documentQueueNotificationService;

    /**
     * How long a non-terminal FileUpload must sit untouched before it is considered stale.
     */
    @Value("${file.upload.stale.threshold.minutes:15}")
    private int staleThresholdMinutes;

    /**
     * Mixes FileUpload and UploadCollection status names, passed to the repository as plain
     * strings.
     */
    private static final List<String> NON_TERMINAL_STATUSES = List.of(
            FileUploadStatusEnum.WAITING.name(),
            FileUploadStatusEnum.PROCESSING.name(),
            UploadCollectionStatusEnum.CREATED.name(),
            UploadCollectionStatusEnum.IN_PROGRESS.name()
    );

    /**
     * By default runs at second 0 of every fifth minute. For example, with a threshold of 15 at
     * 10:30 the cutoff is 10:15.
     */
    @Scheduled(cron = "${file.upload.stale.check.cron:0 */5 * * * *}")
    public void cleanupStaleUploads() {
        var cutoff = LocalDateTime.now().minusMinutes(staleThresholdMinutes);
        var staleUploads = fileUploadRepository.findStaleUploads(NON_TERMINAL_STATUSES, cutoff);
        // The logged count comes from this update, not from the size of the list read above.
        int updated = fileUploadRepository.failStaleUploads(NON_TERMINAL_STATUSES, cutoff);
        if (updated > 0) {
            log.info("Marked {} stale FileUpload records as FAILED (older than {} min)", updated, staleThresholdMinutes);
        }
        // Each upload is propagated on its own; propagateFailureToDocumentQueue catches all
        // exceptions, so one failure does not skip the rest.
        for (var staleUpload : staleUploads) {
            propagateFailureToDocumentQueue(staleUpload);
        }
    }

    /**
     * Propagates a stale FileUpload failure to the associated DocumentQueue, updating its processing
     * status, recording a DocumentQueueStatus entry, and notifying the user.
     */
    private void propagateFailureToDocumentQueue(FileUpload staleUpload) {
        // Uploads with no linked document queue only get the bulk FAILED status.
        if (staleUpload.getDocumentQueueId() == null) {
            return;
        }
        try {
            var optionalDq = documentQueueRepository.findById(staleUpload.getDocumentQueueId());
            if (optionalDq.isEmpty()) {
                log.warn("DocumentQueue[{}] not found for stale FileUpload[{}] \u2014 skipping propagation",
                        staleUpload.getDocumentQueueId(), staleUpload.getId());
                return;
            }

            var documentQueue = optionalDq.get();
            log.info("Propagating FileUpload[{}] failure to DocumentQueue[{}]",
                    staleUpload.getId(), documentQueue.getId());

            // The status is set on the loaded record, and then the whole record is written back
            // through updateDocument.
            documentQueue.setProcessingStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
            documentQueueRepository.updateDocument(documentQueue);

            // Adds a timestamped FAILED entry to the queue's status history with the timeout
            // message.
            var failedStatus = new DocumentQueueStatus();
            failedStatus.setDocumentQueueId(documentQueue.getId());
            failedStatus.setStatusTimestamp(LocalDateTime.now());
            failedStatus.setStatus(DocumentQueueProcessingStatusEnum.FAILED.name());
            failedStatus.setErrorDescription(FILE_UPLOAD_TIMED_OUT);
            documentQueueStatusRepository.saveDocumentQueueStatus(failedStatus);

            // The notification goes to the queue's user and carries its id, hash, name and the
            // timeout message.
            documentQueueNotificationService.notifyDocumentFailed(
                    documentQueue.getUserId(),
                    new IndexFile(documentQueue.getId(), documentQueue.getHash(), documentQueue.getName(), FILE_UPLOAD_TIMED_OUT));
        } catch (Exception e) {
            // Logs both IDs and does not rethrow, so the scheduled run goes on with the remaining
            // uploads.
            log.error("Failed to propagate failure from FileUpload[{}] to DocumentQueue[{}]: {}",
                    staleUpload.getId(), staleUpload.getDocumentQueueId(), e.getMessage(), e);
        }
    }
}
