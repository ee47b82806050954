package com.calvitra.collection.service.schedule;

import com.calvitra.collection.service.RagDocumentStatusManager;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Scheduled maintenance tasks for RAG document processing status
 */
@Service
@AllArgsConstructor
public class RagDocumentStatusMaintenanceService {

  private static final Logger log = LoggerFactory.getLogger(RagDocumentStatusMaintenanceService.class);

  private final RagDocumentStatusManager ragDocumentStatusManager;

  /**
   * Cleans up old RAG processing entries.
   * By default runs at the beginning of every hour
   */
  @Scheduled(cron = "${vtdocs.ragStatus.cleanup.cron:0 0 * * * *}")
  public void cleanupOldEntries() {
    log.info("Starting cleanup of old RAG processing entries");
    // Only triggers the cleanup; what counts as old is decided by the manager. When the cron
    // property is unset, this runs at the top of every hour.
    ragDocumentStatusManager.cleanupOldEntries();
  }
}
