package com.calvitra.technicalalignment.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.reportcreated.ReportCreatedNotifier;
import com.calvitra.notification.reportcreated.ReportKind;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.technicalalignment.dto.TaAnalysisEventType;
import com.calvitra.technicalalignment.dto.TaContractDocumentsDto;
import com.calvitra.technicalalignment.dto.TaContractDto;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode;
import com.calvitra.technicalalignment.exception.AnalysisCancelledException;
import com.calvitra.technicalalignment.exception.LlmProcessingException;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisStatusRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentTermRepository;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Combined synchronous processing for Technical Alignment analysis operations.
 * Handles analysis processing, orchestration, status management, and SSE notifications.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class TechnicalAlignmentProcessingService {

    // Status constants
    public static final String FAILED = "FAILED";
    public static final String IN_PROGRESS = "IN_PROGRESS";
    public static final String COMPLETED = "COMPLETED";
    public static final String ANALYSIS_PROCESSING_ERROR_MESSAGE = "Error processing analysis {}: {}";
    private static final String ANALYSIS_STOPPED_MESSAGE =
            "Analysis stopped: AI features were disabled by an administrator";

    private final TechnicalAlignmentAnalysisRepository analysisRepository;
    private final TechnicalAlignmentAnalysisStatusRepository analysisStatusRepository;
    private final TechnicalAlignmentTermRepository termRepository;
    private final TermExtractionService termExtractionService;
    private final ObjectMapper objectMapper;
    private final EnhancedSseService sseService;
    private final TaAnalysisRunRecorder runRecorder;
    private final ReportCreatedNotifier reportCreatedNotifier;

    // Field-injected lazily, outside the generated constructor
    @Lazy
    @Autowired
    private AiFeatureToggleService aiFeatureToggleService;

    /**
     * Process analysis synchronously via Quartz job execution.
     * Includes Quartz execution context for better tracking and monitoring.
     * 
     * @param analysisId The analysis ID to process
     * @param quartzJobName The Quartz job name
     * @param quartzJobGroup The Quartz job group
     * @param quartzInstanceName The scheduler instance name
     */
    public void processAnalysisViaQuartz(Integer analysisId, String quartzJobName, String quartzJobGroup,
                                         String quartzInstanceName) {
        log.info("Processing analysis {} via Quartz job {}/{} on instance {}",
                analysisId, quartzJobGroup, quartzJobName, quartzInstanceName);
        
        Optional<TaAnalyses> analysisOpt = analysisRepository.findById(analysisId);
        if (analysisOpt.isEmpty()) {
            log.error("Analysis {} not found, cannot process", analysisId);
            return;
        }

        TaAnalyses analysis = analysisOpt.get();

        // If AI is already disabled, nothing is written and the run recorder is never started. On
        // a cancellation, neither the status row nor the run recorder is finished here, and only
        // the stopped message goes out over SSE.
        try {
            // Reject before any status write when analysis AI is disabled
            requireAnalysisAiEnabled(analysisId);

            // Update status with Quartz execution details
            updateAnalysisStatusWithQuartzInfo(analysisId, IN_PROGRESS, quartzJobName, quartzJobGroup,
                    quartzInstanceName);

            // The run recorder starts only after IN_PROGRESS has been written.
            runRecorder.begin(analysisId, analysis.getWorkspaceId());
            
            // Process the analysis synchronously
            processAnalysis(analysis);
            
            // Update status to completed
            updateAnalysisStatus(analysisId, COMPLETED);

            // This runs after COMPLETED is written. Any exception here still reaches the outer
            // catch, which marks the analysis FAILED.
            notifyAnalysisCreated(analysis);
            runRecorder.finish(analysisId, TaAnalysisRunRecorder.Outcome.COMPLETED);

        } catch (AnalysisCancelledException e) {
            // The status is deliberately left untouched here
            log.info("Analysis {} stopped at a cancellation checkpoint, status left untouched: {}", analysisId, e.getMessage());
            // The stop is reported with the ANALYSIS_FAILED event type, so the UI shows the
            // "Analysis Failed" title with the stopped message.
            sendNotificationToSse(analysisId, TaAnalysisEventType.ANALYSIS_FAILED, ANALYSIS_STOPPED_MESSAGE);
        } catch (Exception e) {
            log.error(ANALYSIS_PROCESSING_ERROR_MESSAGE, analysisId, e.getMessage(), e);
            // The status is written before rethrowing, so the stored error and completedAt exist
            // even though the job fails. The SSE failure event was already sent by
            // processAnalysis, so none is sent here.
            updateAnalysisStatusWithError(analysisId, FAILED, e.getMessage());
            runRecorder.finish(analysisId, TaAnalysisRunRecorder.Outcome.FAILED);
            throw e;
        }
    }

    /** Sends the report-created notification when owner, workspace and creator are all known. */
    private void notifyAnalysisCreated(TaAnalyses analysis) {
        // Any missing field skips the notification without logging. The name is not checked and
        // may be null.
        if (analysis.getOwnerType() == null || analysis.getOwnerId() == null
                || analysis.getWorkspaceId() == null || analysis.getCreatedBy() == null) {
            return;
        }
        // The owner type name must match an EntityType constant. If it does not, valueOf throws,
        // and the outer catch overwrites the COMPLETED status with FAILED.
        reportCreatedNotifier.notifyReportCreated(
                analysis.getWorkspaceId(),
                EntityType.valueOf(analysis.getOwnerType().name()),
                analysis.getOwnerId(),
                ReportKind.TECHNICAL_ALIGNMENT,
                analysis.getName(),
                analysis.getCreatedBy(),
                analysis.getId());
    }

    /**
     * Process an analysis - main orchestration method with step-based processing and notifications.
     * Handles the complete workflow from term extraction through contract documents.
     */
    private void processAnalysis(TaAnalyses analysis) {
        Integer analysisId = analysis.getId();
        // The same callback is passed into term extraction, so that service can emit its own
        // events on this analysis's flow.
        BiConsumer<TaAnalysisEventType, String> notify = (eventType, message) ->
                sendNotificationToSse(analysisId, eventType, message);

        log.info("Starting processing for analysis {}", analysisId);

        try {
            // Step 1: Extract terms from owner documents
            long startTime = System.currentTimeMillis();
            List<TaExtractedTerms> extractedTerms = extractTermsStep(analysis, notify);
            long extractionDuration = System.currentTimeMillis() - startTime;
            log.info("Analysis {}: Term extraction completed in {}",
                    analysisId, formatDuration(extractionDuration));

            // Fail fast: continuing with zero extracted terms would produce
            // a completed analysis with no findings.
            if (extractedTerms.isEmpty()) {
                // This is thrown inside the try, so it is reported as TERM_EXTRACTION_FAILED and
                // the caller marks the analysis FAILED.
                throw new LlmProcessingException(
                        "Analysis produced zero terms from all documents");
            }

            // Step 2: Update term frequencies
            startTime = System.currentTimeMillis();
            updateTermFrequenciesStep(extractedTerms, analysis);
            long frequencyDuration = System.currentTimeMillis() - startTime;
            log.info("Analysis {}: Term frequency update completed in {}",
                    analysisId, formatDuration(frequencyDuration));

            // Step 3: Populate opportunity hit details
            startTime = System.currentTimeMillis();
            populateOpportunityHitDetailsStep(analysis, notify);
            long opportunityHitsDuration = System.currentTimeMillis() - startTime;
            log.info("Analysis {}: Opportunity hit details population completed in {}",
                    analysisId, formatDuration(opportunityHitsDuration));

            // Step 4: Process contract documents
            startTime = System.currentTimeMillis();
            processContractsStep(analysis, notify);
            long contractProcessingDuration = System.currentTimeMillis() - startTime;
            log.info("Analysis {}: Contract processing completed in {}",
                    analysisId, formatDuration(contractProcessingDuration));

            // This event reaches the UI before the caller writes the COMPLETED status.
            notify.accept(TaAnalysisEventType.ANALYSIS_COMPLETED, "Analysis completed successfully");
            log.info("Successfully completed analysis {}", analysisId);

        } catch (AnalysisCancelledException e) {
            // No failure notification here; the status is left as it is and the
            // exception is rethrown to the caller.
            log.info("{} — leaving status as written by the disable sweep", e.getMessage());
            throw e;
        } catch (LlmProcessingException e) {
            log.error(ANALYSIS_PROCESSING_ERROR_MESSAGE, analysisId, e.getMessage(), e);
            // Every LlmProcessingException gets TERM_EXTRACTION_FAILED, whichever step threw it,
            // including the zero-terms check above.
            sendFailureNotificationToSse(analysisId, e.getMessage(), TechnicalAlignmentErrorCode.TERM_EXTRACTION_FAILED);
            throw e;
        } catch (Exception e) {
            log.error(ANALYSIS_PROCESSING_ERROR_MESSAGE, analysisId, e.getMessage(), e);
            sendFailureNotificationToSse(analysisId, e.getMessage(), TechnicalAlignmentErrorCode.UNKNOWN_ERROR);
            throw e;
        }
    }

    /**
     * Throws {@link AnalysisCancelledException} if AI for Technical Alignment
     * analyses is disabled. Called at the processing step boundaries so an
     * in-flight analysis stops when the toggle is switched off.
     */
    void requireAnalysisAiEnabled(Integer analysisId) {
        // The toggle is read on every call, so a change takes effect at the next checkpoint. The
        // service is field-injected lazily and is null until Spring sets it.
        if (!aiFeatureToggleService.isAnalysisAiEnabled()) {
            throw new AnalysisCancelledException(analysisId);
        }
    }

    /**
     * Step 1: Extract terms from owner documents
     */
    private List<TaExtractedTerms> extractTermsStep(TaAnalyses analysis,
                                                   BiConsumer<TaAnalysisEventType, String> notificationCallback) {
        requireAnalysisAiEnabled(analysis.getId());
        notificationCallback.accept(TaAnalysisEventType.TERMS_EXTRACTION_STARTED, "Starting terms extraction from the opportunity documents");
        List<TaExtractedTerms> extractedTerms = termExtractionService.extractTermsFromOwnerDocuments(analysis, notificationCallback);
        notificationCallback.accept(TaAnalysisEventType.TERMS_EXTRACTION_COMPLETED, "Extracted " + extractedTerms.size() + " terms");
        log.info("Extracted {} terms from opportunity documents", extractedTerms.size());
        return extractedTerms;
    }

    /**
     * Step 2: Update term frequency counts across all documents
     */
    private void updateTermFrequenciesStep(List<TaExtractedTerms> extractedTerms, TaAnalyses analysis) {
        requireAnalysisAiEnabled(analysis.getId());
        termExtractionService.updateTermsFrequencyCount(extractedTerms, analysis);
        log.debug("Updated term frequency counts for {} terms", extractedTerms.size());
    }

    /**
     * Step 3: Populate hit_details for opportunity terms
     */
    private void populateOpportunityHitDetailsStep(TaAnalyses analysis,
                                                   BiConsumer<TaAnalysisEventType, String> notificationCallback) {
        requireAnalysisAiEnabled(analysis.getId());
        notificationCallback.accept(TaAnalysisEventType.OPPORTUNITY_HITS_STARTED, "Populating opportunity hit details");
        log.info("Populating opportunity hit details for analysis {}", analysis.getId());

        // Get the opportunity hits for all terms of the analysis
        Map<Integer, JSONB> opportunityHitsMap = termRepository.createOpportunityHitsForTerms(analysis.getId(), analysis.getWorkspaceId());

        // Update each term with its hit details (one update per term)
        opportunityHitsMap.forEach((opportunityId, hitDetailsJsonb) -> {
            // A failure for one term is logged and swallowed, so the step carries on with the
            // remaining terms.
            try {
                Optional<TaExtractedTerms> opportunityOpt = termRepository.findById(opportunityId);
                // Ids with no matching term row are skipped without a log entry.
                if (opportunityOpt.isPresent()) {
                    TaExtractedTerms opportunity = opportunityOpt.get();
                    opportunity.setHitDetails(hitDetailsJsonb);
                    termRepository.update(opportunity);
                    log.debug("Updated hit details for opportunity {}", opportunityId);
                }
            } catch (Exception e) {
                log.error("Error updating hit details for opportunity {}: {}", opportunityId, e.getMessage(), e);
            }
        });

        // The reported count is the map size, which includes terms that were skipped or failed to
        // update.
        notificationCallback.accept(TaAnalysisEventType.OPPORTUNITY_HITS_COMPLETE, "Populated hit details for " + opportunityHitsMap.size() + " terms");
        log.info("Populated opportunity hit details for {} terms in analysis {}",
                opportunityHitsMap.size(), analysis.getId());
    }

    /**
     * Step 4: Process all contract documents
     */
    private void processContractsStep(TaAnalyses analysis,
                                    BiConsumer<TaAnalysisEventType, String> notificationCallback) {
        requireAnalysisAiEnabled(analysis.getId());
        processAllContractDocuments(analysis, notificationCallback);
        notificationCallback.accept(TaAnalysisEventType.CONTRACT_HITS_COMPLETE, "Extracted contract hits");
    }

    /**
     * Process all contract documents within a single analysis run, with progress
     * notifications.
     */
    private void processAllContractDocuments(TaAnalyses analysis,
                                            BiConsumer<TaAnalysisEventType, String> notificationCallback) {
        log.info("Processing contract documents for analysis {}", analysis.getId());

        // The count only feeds the progress message. Unparseable contracts give 0, but hit
        // creation below still runs.
        int totalDocuments = countContractDocuments(analysis);

        // Both guards allow a null callback. processContractsStep always passes one.
        if (notificationCallback != null) {
            notificationCallback.accept(TaAnalysisEventType.CONTRACT_PROCESSING_STARTED,
                    "Starting contract document processing for " + totalDocuments + " documents");
        }

        // Create the contract term hits for the analysis
        Integer hitCount = termRepository.createContractHitsFromAnalysis(analysis.getId());


        // A null hit count from the repository is shown as 0.
        if (notificationCallback != null) {
            notificationCallback.accept(TaAnalysisEventType.CONTRACT_PROCESSING_COMPLETED,
                    "Completed contract document processing - created " +
                            (hitCount != null ? hitCount : 0) + " term hits");
        }

        log.info("Completed contract document processing for analysis {}", analysis.getId());
    }

    /**
     * Counts the documents of all contracts in the analysis, for the progress
     * total emitted to the UI.
     */
    private int countContractDocuments(TaAnalyses analysis) {
        int totalDocuments = 0;
        for (TaContractDto contract : parseContracts(analysis)) {
            List<TaContractDocumentsDto> documents = contract.getDocuments();
            if (documents == null) continue;
            // The toggle is checked once per document. With no documents, the only check is the
            // one in processContractsStep.
            for (TaContractDocumentsDto ignored : documents) {
                // Checked per document so a mid-run AI disable stops processing.
                requireAnalysisAiEnabled(analysis.getId());
                totalDocuments++;
            }
        }
        return totalDocuments;
    }

    private List<TaContractDto> parseContracts(TaAnalyses analysis) {
        try {
            // The contracts column must hold a JSON array of TaContractDto. A null column or
            // malformed JSON is caught and treated as no contracts.
            List<TaContractDto> parsed = objectMapper.readValue(
                    analysis.getContracts().data(),
                    objectMapper.getTypeFactory().constructCollectionType(List.class, TaContractDto.class));
            // A literal JSON null parses to null and is treated as an empty list.
            return parsed != null ? parsed : List.of();
        } catch (Exception e) {
            log.warn("Could not parse contracts for document count: {}", e.getMessage());
            return List.of();
        }
    }

    /**
     * Updates the analysis status and optionally sets completion time.
     * Automatically sets completedAt when status is COMPLETED or FAILED.
     * 
     * @param analysisId the ID of the analysis to update
     * @param status the new status to set (IN_PROGRESS, COMPLETED, FAILED)
     */
    private void updateAnalysisStatus(Integer analysisId, String status) {
        // A missing status row is only logged and no row is created, so callers cannot tell that
        // the update did nothing.
        Optional<TaAnalysisStatus> existingStatus = analysisStatusRepository.findStatusByAnalysisId(analysisId);
        if (existingStatus.isPresent()) {
            TaAnalysisStatus analysisStatus = existingStatus.get();
            analysisStatus.setProcessingStatus(status);
            
            // Set completion time for terminal states
            if (COMPLETED.equals(status) || FAILED.equals(status)) {
                // IN_PROGRESS leaves any earlier completedAt unchanged.
                analysisStatus.setCompletedAt(OffsetDateTime.now());
            }
            
            analysisStatusRepository.update(analysisStatus);
            log.info("Updated analysis {} status to {}", analysisId, status);
        } else {
            log.warn("Could not find status record for analysis {}", analysisId);
        }
    }

    /**
     * Updates analysis status with Quartz execution information.
     * 
     * @param analysisId the analysis ID to update
     * @param status the new status to set
     * @param quartzJobName the Quartz job name
     * @param quartzJobGroup the Quartz job group
     * @param quartzInstanceName the Quartz scheduler instance name
     */
    private void updateAnalysisStatusWithQuartzInfo(Integer analysisId, String status, 
                                                   String quartzJobName, String quartzJobGroup, String quartzInstanceName) {
        // There is no existence check here. How a missing status row is handled depends on the
        // repository.
        analysisStatusRepository.updateStatusWithQuartzInfo(
                analysisId, status, quartzJobName, quartzJobGroup, quartzInstanceName);
        
        log.info("Updated analysis {} status to {} with Quartz info (job={}/{}, instance={})", 
                analysisId, status, quartzJobGroup, quartzJobName, quartzInstanceName);
    }

    /**
     * Updates the analysis status with error message and sets completion time.
     * Used when analysis fails with specific error details.
     * 
     * @param analysisId the ID of the analysis to update
     * @param status the new status to set (typically FAILED)
     * @param errorMessage the error message to store
     */
    private void updateAnalysisStatusWithError(Integer analysisId, String status, String errorMessage) {
        Optional<TaAnalysisStatus> existingStatus = analysisStatusRepository.findStatusByAnalysisId(analysisId);
        if (existingStatus.isPresent()) {
            TaAnalysisStatus analysisStatus = existingStatus.get();
            analysisStatus.setProcessingStatus(status);
            analysisStatus.setErrorMessage(errorMessage);
            // completedAt is set whatever status is passed, unlike updateAnalysisStatus.
            analysisStatus.setCompletedAt(OffsetDateTime.now());
            analysisStatusRepository.update(analysisStatus);
            log.info("Updated analysis {} status to {} with error: {}", analysisId, status, errorMessage);
        } else {
            log.warn("Could not find status record for analysis {}", analysisId);
        }
    }

    /**
     * Sends a real-time notification to SSE for UI updates.
     * Broadcasts analysis event with descriptive message to specific flow id.
     * 
     * @param analysisId the ID of the analysis sending the notification
     * @param event the event enum indicating the type of analysis event
     * @param message the message content to broadcast
     */
    private void sendNotificationToSse(Integer analysisId, TaAnalysisEventType event, String message) {
        // Map.of rejects null values, so message must be non-null or this throws
        // NullPointerException.
        var messageData = Map.of(
                "message", message,
                "title", getOperationTitle(event),
                "eventType", event.getValue());

        // The flow id has the form "ta-analysis-<id>", for example "ta-analysis-42". SSE
        // subscribers must use the same form.
        String flowId = "ta-analysis-" + analysisId;
        sseService.broadcastToFlow(flowId, event.getValue(), messageData);
        log.debug("Broadcast SSE message to flow id: {}, event: {}", flowId, event.getValue());
    }

    /**
     * Sends a failure notification to SSE with user-friendly error details.
     * Used when an analysis fails to provide specific error information to the UI.
     * 
     * @param analysisId the ID of the analysis that failed
     * @param internalMessage the technical error message
     * @param errorCode the error code from TechnicalAlignmentErrorCode
     */
    private void sendFailureNotificationToSse(Integer analysisId, String internalMessage, TechnicalAlignmentErrorCode errorCode) {
        // Map error code to user-friendly message
        String userMessage = TechnicalAlignmentErrorMessageProvider.getUserFriendlyMessage(errorCode);
        
        // A null internalMessage becomes "Analysis failed: null". A null userMessage would make
        // Map.of throw.
        var messageData = Map.of(
                "message", "Analysis failed: " + internalMessage,
                "title", "Analysis Failed",
                "eventType", TaAnalysisEventType.ANALYSIS_FAILED.getValue(),
                "userMessage", userMessage,
                "errorCode", errorCode.getCode());

        String flowId = "ta-analysis-" + analysisId;
        sseService.broadcastToFlow(flowId, TaAnalysisEventType.ANALYSIS_FAILED.getValue(), messageData);
        log.debug("Broadcast SSE failure message to flow id: {}, errorCode: {}", flowId, errorCode.getCode());
    }

    /**
     * Determines a user-friendly title for different operation event types.
     * Maps internal processing events to human-readable titles for the UI.
     * 
     * @param eventType the type of analysis event
     * @return a user-friendly title string for the UI notification
     */
    private String getOperationTitle(TaAnalysisEventType eventType) {
        // The switch has no default case, so every TaAnalysisEventType constant must be listed. A
        // new constant without a case will not compile.
        return switch (eventType) {
            case TERMS_EXTRACTION_STARTED, TERMS_EXTRACTION_COMPLETED -> "Term Extraction";
            case DOCUMENT_EXTRACTION_STARTED, DOCUMENT_EXTRACTION_COMPLETED -> "Document Processing";
            case SYNONYMS_GENERATION_STARTED, SYNONYMS_GENERATION_COMPLETED, SYNONYMS_COMPLETE -> "Synonym Generation";
            case OPPORTUNITY_HITS_STARTED -> "Mapping Opportunity terms";
            case OPPORTUNITY_HITS_COMPLETE -> "Mapping Opportunity terms finished";
            case CONTRACT_PROCESSING_STARTED, CONTRACT_PROCESSING_COMPLETED, CONTRACT_HITS_COMPLETE -> "Contract Processing";
            case ANALYSIS_COMPLETED -> "Analysis Complete";
            case ANALYSIS_FAILED -> "Analysis Failed";
        };
    }

    /**
     * Formats duration in milliseconds to human-readable format
     * @param durationMs Duration in milliseconds
     * @return Formatted string like "2.5s", "1m 30s", "2h 15m 30s"
     */
    private String formatDuration(long durationMs) {
        // 2500 ms gives "2.5s", 90000 gives "1m 30s", and 8130000 gives "2h 15m 30s". Only the
        // first branch keeps fractions. 59999 ms rounds to "60.0s".
        long seconds = durationMs / 1000;
        if (seconds < 60) {
            return String.format("%.1fs", durationMs / 1000.0);
        }
        
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        if (minutes < 60) {
            return String.format("%dm %ds", minutes, remainingSeconds);
        }
        
        long hours = minutes / 60;
        long remainingMinutes = minutes % 60;
        return String.format("%dh %dm %ds", hours, remainingMinutes, remainingSeconds);
    }
}
