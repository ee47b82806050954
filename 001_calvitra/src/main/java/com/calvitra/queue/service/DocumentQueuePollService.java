package com.calvitra.queue.service;

import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.queue.repository.DocumentQueueRepository;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
@AllArgsConstructor
public class DocumentQueuePollService {

    private final DocumentQueueRepository documentQueueRepository;
    private final WorkCapacityService workCapacityService;
    private final DocumentQueueProcessingService documentQueueProcessingService;
    private final InstanceInfoProvider instanceInfoProvider;
    /**
     * Threshold handed to cleanupStuckProcessingJobs; the repository applies it.
     */
    private static final Integer THIRTY_MINUTES = 30;

    /**
     * Scheduled job that polls for new work to process.
     *
     * <p>This job runs at intervals defined by the {@code document.queue.poll.interval} property
     * (default: 5 seconds) and attempts to claim and process documents from the queue.
     *
     * <p><strong>Processing flow:</strong>
     * <ol>
     *   <li>Check if the instance has capacity to accept more work
     *   <li>If capacity available, attempt to claim the next pending document for this instance
     *   <li>If a document was claimed, hand it to the processing service for analysis
     * </ol>
     */
    @Scheduled(fixedDelayString = "${document.queue.poll.interval:#{5000}}")
    public void pollForWork() {
        // The poll interval is a fixed delay, so the next poll starts only after this one returns.
        log.debug("Polling for work...");

        // Check if we have capacity before claiming new work
        if (!workCapacityService.canAcceptMoreWork()) {
            // Capacity is checked first so that no document is claimed while this instance is
            // full.
            log.warn("Work capacity reached. Skipping polling for work...");
            return;
        }

        // Claim the next pending document for this instance
        String instanceId = instanceInfoProvider.getInstanceId();
        // At most one document is claimed per poll.
        Optional<Long> docId = documentQueueRepository.claimNextDocument(instanceId);

        // Returning here is normal when the queue is empty; the next poll tries again.
        if (docId.isEmpty()) {
            log.debug("No documents available for processing. Waiting for new documents...");
            return;
        }

        // trigger analysis from queue entry
        documentQueueRepository.findById(docId.get())
                .ifPresent(documentQueueProcessingService::runScheduleDocumentAnalysis);
    }

    /**
     * Scheduled job that resets stuck documents.
     *
     * <p>Documents stuck in processing for longer than thirty minutes
     * (see {@code THIRTY_MINUTES}) are reset by the repository.
     *
     * <p>Runs at intervals defined by {@code document.queue.poll.errorcheck.interval} property
     * (default: 30 minutes).
     */
    @Scheduled(fixedDelayString = "${document.queue.poll.errorcheck.interval:#{1800000}}")
    @Transactional
    public void pollForErrors() {
        // Runs in one transaction. updated is the number of rows reset, and it is logged only when
        // above zero.
        int updated = documentQueueRepository.cleanupStuckProcessingJobs(THIRTY_MINUTES);
        if (updated > 0) {
            log.warn("Reset {} stuck document queues", updated);
        }
    }
}
