/*
 * Calls DocumentQueueStatusManager.cleanupOldEntries on a cron schedule, by default at second 0,
 * minute 0 of every hour, which vtdocs.queueStatus.cleanup.cron can override; which entries go is
 * decided by the manager.
 */
package com.calvitra.queue.service.schedule;

import com.calvitra.queue.service.DocumentQueueStatusManager;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class DocumentQueueStatusMaintenanceService {

    private final DocumentQueueStatusManager documentQueueStatusManager;

    @Scheduled(cron = "${vtdocs.queueStatus.cleanup.cron:0 0 * * * *}")
    public void cleanupOldEntries() {
        log.info("Starting cleanup of old processing entries");
        documentQueueStatusManager.cleanupOldEntries();
    }
}
