package com.calvitra.technicalalignment.service;

import com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisStatusRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * Service responsible for handling application startup tasks for Technical Alignment.
 * 
 * This service is triggered once on application startup via ApplicationReadyEvent
 * and handles TA-specific startup tasks like migration cleanup.
 * 
 * The service delegates to focused repository methods for database operations.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TechnicalAlignmentStartupService {

    /**
     * This text is stored on every row this listener marks as FAILED.
     */
    private static final String MIGRATION_ERROR_MESSAGE =
        "Analysis failed: Marked as failed during deployment migration. The analysis was running when the system was upgraded to use Quartz-based job tracking.";

    private final TechnicalAlignmentAnalysisStatusRepository analysisStatusRepository;

    /**
     * Handle pre-migration IN_PROGRESS analyses when the application starts.
     * Marks every pre-migration IN_PROGRESS analysis found by the repository as FAILED,
     * since these can't be monitored by the Quartz-based job tracking system.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void handlePreMigrationInProgressAnalyses() {
        log.info("Checking for pre-migration IN_PROGRESS Technical Alignment analyses...");
        
        // Any failure, including the lookup itself, is logged here and never rethrown, so this
        // cleanup cannot propagate an exception out of the ready-event listener.
        try {
            // Find all pre-migration IN_PROGRESS analyses
            List<TaAnalysisStatus> preMigrationAnalyses = analysisStatusRepository.findPreMigrationInProgressAnalyses();
            
            // An empty result logs at info and returns without touching any row.
            if (preMigrationAnalyses.isEmpty()) {
                log.info("No pre-migration IN_PROGRESS analyses found");
                return;
            }
            
            log.warn("Found {} pre-migration IN_PROGRESS analyses, marking as FAILED", preMigrationAnalyses.size());
            
            int successCount = 0;
            int failCount = 0;
            
            // Mark each as FAILED with explanation
            for (TaAnalysisStatus status : preMigrationAnalyses) {
                // Each row is updated in its own try, so one failing update is counted in
                // failCount and the remaining rows are still processed.
                try {
                    analysisStatusRepository.markAsFailed(status.getId(), MIGRATION_ERROR_MESSAGE);
                    log.info("Marked pre-migration analysis {} (status ID: {}) as FAILED", 
                            status.getTaAnalysesId(), status.getId());
                    successCount++;
                } catch (Exception e) {
                    log.error("Failed to mark pre-migration analysis {} as FAILED: {}", 
                            status.getTaAnalysesId(), e.getMessage(), e);
                    failCount++;
                }
            }
            
            log.info("Pre-migration cleanup complete: {} analyses marked as FAILED, {} errors", 
                    successCount, failCount);
            
        } catch (Exception e) {
            log.error("Error during pre-migration cleanup: {}", e.getMessage(), e);
        }
    }

}
