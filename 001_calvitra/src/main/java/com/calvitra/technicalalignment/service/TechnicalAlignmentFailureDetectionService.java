package com.calvitra.technicalalignment.service;

import com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.technicalalignment.dto.TaAnalysisEventType;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisStatusRepository;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Service for detecting and handling failed Technical Alignment analyses.
 * Runs periodically to detect:
 * 1. Orphaned analyses (processing instance died)
 * 2. Timed-out analyses (exceeded maximum processing duration)
 * 
 * Can be disabled by setting vtdocs.ta.failure-detection.enabled=false
 */
@Slf4j
@Service
@RequiredArgsConstructor
@ConditionalOnProperty(name = "vtdocs.ta.failure-detection.enabled", havingValue = "true", matchIfMissing = true)
public class TechnicalAlignmentFailureDetectionService {

    /**
     * Goes into the status row and into the event's "message". The friendly "userMessage" is
     * looked up separately from the error code.
     */
    private static final String ORPHANED_ERROR_MESSAGE = 
        "Analysis failed: Processing instance died during execution. Job was recovered by failure detection.";
    
    private static final String TIMEOUT_ERROR_MESSAGE = 
        "Analysis failed: Processing exceeded maximum allowed duration of %d hours.";

    private final TechnicalAlignmentAnalysisStatusRepository analysisStatusRepository;
    private final EnhancedSseService sseService;

    /**
     * Default 1 hour. The same value is used in the query and in the error text.
     */
    @Value("${vtdocs.ta.timeout-hours:1}")
    private int timeoutHours;

    /**
     * Scheduled task to detect and mark failed analyses.
     * Runs at the configured interval.
     */
    @Scheduled(fixedDelayString = "${vtdocs.ta.failure-detection.interval-ms:60000}")
    public void detectAndMarkFailedAnalyses() {
        // With fixedDelay, the next pass starts 60 s (by default) after this one ends, so passes
        // never overlap within one instance.
        log.debug("Running Technical Alignment failure detection...");
        
        try {
            // Orphans are handled first. If the orphan query throws, the timeout check is skipped
            // until the next pass.
            detectOrphanedAnalyses();
            detectTimedOutAnalyses();
        } catch (Exception e) {
            log.error("Error during failure detection: {}", e.getMessage(), e);
        }
    }

    /**
     * Detect and mark orphaned analyses (processing instance died).
     */
    private void detectOrphanedAnalyses() {
        List<TaAnalysisStatus> orphaned = analysisStatusRepository.findOrphanedAnalyses();
        
        if (orphaned.isEmpty()) {
            log.debug("No orphaned analyses detected");
            return;
        }
        
        log.warn("Detected {} orphaned analyses, marking as FAILED", orphaned.size());
        
        for (TaAnalysisStatus status : orphaned) {
            // Per-analysis catch, so one failure does not stop the rest of the batch.
            try {
                // The status row is marked by its own id. Tracking info and the SSE flow are keyed
                // by the analysis id.
                markAnalysisAsFailed(status, ORPHANED_ERROR_MESSAGE, TechnicalAlignmentErrorCode.PROCESSING_ERROR);
                log.info("Marked orphaned analysis {} as FAILED (was running on instance: {})",
                    status.getTaAnalysesId(), status.getQuartzInstanceName());
            } catch (Exception e) {
                log.error("Error marking orphaned analysis {} as failed: {}", 
                    status.getTaAnalysesId(), e.getMessage(), e);
            }
        }
    }

    /**
     * Detect and mark analyses that have exceeded the timeout.
     */
    private void detectTimedOutAnalyses() {
        List<TaAnalysisStatus> timedOut = analysisStatusRepository.findTimedOutAnalyses(timeoutHours);
        
        if (timedOut.isEmpty()) {
            log.debug("No timed-out analyses detected");
            return;
        }
        
        log.warn("Detected {} timed-out analyses (>{}h), marking as FAILED", timedOut.size(), timeoutHours);
        
        // Formatted once per pass. With the default this reads "...duration of 1 hours."
        String errorMessage = String.format(TIMEOUT_ERROR_MESSAGE, timeoutHours);
        
        for (TaAnalysisStatus status : timedOut) {
            try {
                markAnalysisAsFailed(status, errorMessage, TechnicalAlignmentErrorCode.PROCESSING_TIMEOUT);
                log.info("Marked timed-out analysis {} as FAILED (started at: {})", 
                    status.getTaAnalysesId(), status.getStartedAt());
            } catch (Exception e) {
                log.error("Error marking timed-out analysis {} as failed: {}", 
                    status.getTaAnalysesId(), e.getMessage(), e);
            }
        }
    }

    /**
     * Mark an analysis as failed: update DB status, clear Quartz tracking info, and send SSE notification.
     */
    private void markAnalysisAsFailed(final TaAnalysisStatus status, final String errorMessage, final TechnicalAlignmentErrorCode errorCode) {
        // 1. Mark as failed in database
        analysisStatusRepository.markAsFailed(status.getId(), errorMessage);
        
        // 2. Clear Quartz tracking info
        analysisStatusRepository.clearQuartzTrackingInfo(status.getTaAnalysesId());
        
        // 3. Send SSE notification to connected clients
        sendFailureNotification(status.getTaAnalysesId(), errorMessage, errorCode);
    }

    /**
     * Send SSE notification to notify clients of analysis failure.
     * Notification is sent to the analysis-specific flow ID.
     */
    private void sendFailureNotification(final Integer analysisId, final String errorMessage, final TechnicalAlignmentErrorCode errorCode) {
        // Get user-friendly message from error code
        String userFriendlyMessage = TechnicalAlignmentErrorMessageProvider.getUserFriendlyMessage(errorCode);
        
        // Map.of rejects null values. A null message or code throws here, after the database has
        // already been marked FAILED, so no event is sent.
        Map<String, String> eventData = Map.of(
            "message", errorMessage,
            "title", "Analysis Failed",
            "eventType", TaAnalysisEventType.ANALYSIS_FAILED.getValue(),
            "userMessage", userFriendlyMessage,  // Add user-friendly message
            "errorCode", errorCode.getCode()      // Add error code
        );
        
        // Send to the analysis-specific flow ID
        String flowId = "ta-analysis-" + analysisId;
        // For example, analysis 42 broadcasts to flow "ta-analysis-42".
        sseService.broadcastToFlow(flowId, TaAnalysisEventType.ANALYSIS_FAILED.getValue(), eventData);
        log.debug("Sent failure notification for analysis {} to flow {}, errorCode: {}", 
            analysisId, flowId, errorCode.getCode());
    }

    /**
     * Get configured timeout in hours.
     * @return the timeout duration in hours
     */
    public int getTimeoutHours() {
        return timeoutHours;
    }
}
