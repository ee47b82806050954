/*
 * Exposes the prompt-testing endpoints for technical alignment. Callers can run prompt tests on an
 * opportunity's documents, read the current production prompts and export posted results as CSV.
 * They can also open an SSE stream and start a test that reports progress over it. Every handler
 * calls requireEnabled first, so the feature flag gates each endpoint before any work is done. The
 * test handlers replace the request's workspace ID with the server-side one before passing the DTO
 * to PromptExperimentationService. Most failures are caught locally and turned into error
 * responses instead of being rethrown.
 */
package com.calvitra.technicalalignment.controller;

import com.calvitra.common.ContextManager;
import com.calvitra.common.service.CsvService;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.technicalalignment.dto.PromptTestRequestDto;
import com.calvitra.technicalalignment.dto.PromptTestResultDto;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentResponse;
import com.calvitra.technicalalignment.helper.TechnicalAlignmentValidation;
import com.calvitra.technicalalignment.service.PromptExperimentationService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Slf4j
@RestController
@RequestMapping("/api/v1/technical-alignment/prompt-testing")
@RequiredArgsConstructor
public class PromptExperimentationController {

    private final PromptExperimentationService promptExperimentationService;
    /**
     * Supplies the current workspace ID and username, and builds the error responses returned from
     * the catch blocks.
     */
    private final TechnicalAlignmentValidation technicalAlignmentValidation;
    private final CsvService csvService;
    private final EnhancedSseService enhancedSseService;
    private final FeatureFlagService featureFlagService;

    /**
     * Each endpoint calls this before its try block, so whatever the flag service throws when the
     * feature is off is not turned into a local error response; it propagates to Spring's
     * exception handling.
     */
    private void requireEnabled() {
        featureFlagService.requireEnabled(FeatureFlag.PROMPT_EXPERIMENTATION);
    }

    /**
     * Test prompts with real document content
     *
     * @param request Prompt test request with opportunity ID
     * @return Test results with extracted terms and performance metrics
     */
    @PostMapping(value = "/test", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<PromptTestResultDto>> testPrompts(
        @Valid @RequestBody PromptTestRequestDto request) {

        requireEnabled();

        // Set workspace ID from context
        request.setWorkspaceId(ContextManager.getContext().getWorkspaceId());

        try {
            // The context value set just above is overwritten here by the helper's workspace ID,
            // so the helper's value is what the service sees. The earlier lookup sits outside the
            // try, so a failure there escapes the catch below.
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();
            request.setWorkspaceId(workspaceId);

            log.info("Testing prompts for opportunity {} in workspace {} with batch size {}",
                    request.getOpportunityId(), workspaceId, request.getParagraphBatchSize());

            // The log that follows reads results.getMetrics(), so the service must return a result
            // with metrics set. A null there throws, is caught below and turns a finished test
            // into a processing error.
            PromptTestResultDto results = promptExperimentationService.testPrompts(request);

            log.info("Prompt testing completed for opportunity {}. Extracted {} terms using {} tokens",
                    request.getOpportunityId(),
                    results.getMetrics().getTotalTermsExtracted(),
                    results.getMetrics().getTotalTokens());

            return ResponseEntity.ok(TechnicalAlignmentResponse.success(results, "Prompt testing completed successfully"));

        } catch (Exception e) {
            // Any exception's message is appended to the error text sent to the client through the
            // validation helper.
            log.error("Error testing prompts for opportunity {}: {}", request.getOpportunityId(), e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse(
                "Failed to test prompts: " + e.getMessage());
        }
    }

    /**
     * Get current production prompts
     *
     * @return Map of prompt types to current prompts
     */
    @GetMapping(value = "/current-prompts", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<Map<String, String>>> getCurrentPrompts() {

        requireEnabled();

        try {
            log.info("Fetching current production prompts");

            Map<String, String> prompts = promptExperimentationService.getCurrentPrompts();

            return ResponseEntity.ok(TechnicalAlignmentResponse.success(prompts, "Current prompts retrieved successfully"));

        } catch (Exception e) {
            log.error("Error fetching current prompts: {}", e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse(
                "Failed to fetch current prompts: " + e.getMessage());
        }
    }

    /**
     * Export prompt test results to CSV format
     *
     * @param results Prompt test results to export
     * @param request HTTP request for CSV service
     * @param response HTTP response for file download
     */
    @PostMapping("/export-csv")
    public ResponseEntity<String> exportResultsToCsv(
        @Valid @RequestBody PromptTestResultDto results,
        HttpServletRequest request,
        HttpServletResponse response) {

        requireEnabled();

        try {
            log.info("Exporting prompt test results to CSV for opportunity {}", results.getOpportunityId());

            // The results come from the request body, typically a result the client got earlier
            // from /test, so exporting never reruns the prompts.
            String csvContent = promptExperimentationService.convertResultsToCsv(results);

            String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
            // The name is built from the opportunity ID and the current time in yyyyMMdd_HHmmss
            // form; opportunity 42 gives Prompt_Test_Results_42_ followed by that timestamp.
            String fileName = String.format("Prompt_Test_Results_%d_%s", results.getOpportunityId(), timestamp);

            // The CSV service receives the raw servlet request and response to produce the
            // download, and the ResponseEntity returned afterwards carries no body of its own.
            csvService.downloadCsv(csvContent, fileName, request, response);

            // getExtractedTerms() must not be null here. Otherwise the exception is thrown after
            // the CSV was handed to the response, and it lands in the generic catch.
            log.info("Successfully exported CSV for opportunity {} with {} terms",
                    results.getOpportunityId(), results.getExtractedTerms().size());

            return ResponseEntity.ok().build();

        } catch (IOException e) {
            log.error("IO error exporting CSV: {}", e.getMessage(), e);
            // Unlike the other endpoints, export failures return a plain-text 500 body instead of
            // the TechnicalAlignmentResponse wrapper; the IOException and generic branches behave
            // the same.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body("Failed to export CSV: " + e.getMessage());
        } catch (Exception e) {
            log.error("Error exporting CSV: {}", e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body("Failed to export CSV: " + e.getMessage());
        }
    }

    /**
     * Get information about available documents for an opportunity
     *
     * @param opportunityId The opportunity ID
     * @return Document information for the opportunity
     */
    @GetMapping(value = "/opportunity/{opportunityId}/documents", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<Map<String, Object>>> getOpportunityDocuments(
        @PathVariable @NotNull @Positive Integer opportunityId) {

        requireEnabled();

        try {
            // The workspace ID is used only for the log line; no document lookup happens in this
            // endpoint.
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            log.info("Fetching requirement documents for opportunity {} in workspace {}", opportunityId, workspaceId);

            // The reply is a fixed placeholder. featureEnabled is always true because
            // requireEnabled has already passed by this point.
            Map<String, Object> info = Map.of(
                "opportunityId", opportunityId,
                "message", "Documents will be loaded during test execution",
                "featureEnabled", true
            );

            return ResponseEntity.ok(TechnicalAlignmentResponse.success(info, "Feature is available"));

        } catch (Exception e) {
            log.error("Error fetching opportunity documents: {}", e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse(
                "Failed to fetch documents: " + e.getMessage());
        }
    }

    /**
     * Establish SSE connection for prompt testing progress
     */
    @GetMapping(value = "/stream/connect", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter connectToStream(HttpServletResponse response) {
        requireEnabled();
        // The event-stream content type and UTF-8 encoding are set on the raw response before the
        // emitter is returned.
        response.setContentType(MediaType.TEXT_EVENT_STREAM_VALUE);
        response.setCharacterEncoding("UTF-8");

        String userId = technicalAlignmentValidation.getCurrentUsername();
        // The workspace ID only appears in the log; the connection is keyed by the username, with
        // null passed as the second argument.
        Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

        log.info("Establishing SSE stream for prompt testing: userId={}, workspaceId={}", userId, workspaceId);

        try {
            return enhancedSseService.createConnection(userId, null);
        } catch (IOException e) {
            log.error("Failed to establish SSE connection: userId={}", userId, e);
            // Return a basic emitter with error
            SseEmitter errorEmitter = new SseEmitter();
            errorEmitter.completeWithError(new IOException("Unable to establish connection"));
            return errorEmitter;
        }
    }

    /**
     * Test prompts with real-time streaming progress
     */
    @PostMapping(value = "/test-stream", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<Map<String, Object>>> testPromptsWithStreaming(
        @Valid @RequestBody PromptTestRequestDto request) {

        requireEnabled();

        // Set workspace ID from context
        request.setWorkspaceId(ContextManager.getContext().getWorkspaceId());

        try {
            // The workspace ID is resolved the same way as in testPrompts: the helper's value
            // replaces the context value set above.
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();
            request.setWorkspaceId(workspaceId);

            log.info("Starting streaming prompt test for opportunity {} with connectionId {}",
                request.getOpportunityId(), request.getConnectionId());

            // No result comes back here; only exceptions thrown during this call reach the catch,
            // and the reply just reports that processing started.
            promptExperimentationService.testPromptsWithStreaming(request);

            // Respond that processing has started; progress follows over SSE
            Map<String, Object> response = Map.of(
                "status", "started",
                "opportunityId", request.getOpportunityId(),
                "connectionId", request.getConnectionId(),
                "message", "Prompt testing started. Progress will be streamed via SSE."
            );

            return ResponseEntity.ok(TechnicalAlignmentResponse.success(response, "Prompt testing started"));

        } catch (Exception e) {
            log.error("Error starting streaming prompt test for opportunity {}: {}",
                request.getOpportunityId(), e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse(
                "Failed to start prompt testing: " + e.getMessage());
        }
    }
}
