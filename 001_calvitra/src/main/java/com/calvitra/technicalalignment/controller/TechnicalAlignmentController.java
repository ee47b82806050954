package com.calvitra.technicalalignment.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.CsvService;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.sse.dto.SseMessageHistoryDto;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.technicalalignment.dto.ContractViewResponseDto;
import com.calvitra.technicalalignment.dto.CreateAnalysisRequest;
import com.calvitra.technicalalignment.dto.OverviewResponseDto;
import com.calvitra.technicalalignment.dto.ParagraphHitDto;
import com.calvitra.technicalalignment.dto.StartAnalysisRequestDto;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentAnalysisDto;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentResponse;
import com.calvitra.technicalalignment.dto.TermRequestDto;
import com.calvitra.technicalalignment.helper.TechnicalAlignmentValidation;
import com.calvitra.technicalalignment.service.AnalysisOrchestrationService;
import com.calvitra.technicalalignment.service.TechnicalAlignmentCsvService;
import com.calvitra.technicalalignment.service.TechnicalAnalysisService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * REST controller for technical alignment analysis functionality.
 * Provides endpoints for AI-powered technical alignment evaluation against contract documents.
 * 
 * All endpoints support multi-owner functionality via ownerId and ownerType parameters,
 * enforced workspace isolation via workspaceId, and SSE-based result streaming.
 */

@Slf4j
@RestController
@RequiredArgsConstructor
@RequestMapping("/api/v1/technical-alignment")
public class TechnicalAlignmentController {

    public static final String FAILED_TO_EXPORT_CSV = "Failed to export CSV: ";
    /**
     * This message is shared by all four paragraph-hit endpoints.
     */
    public static final String PARAGRAPH_HITS_RETRIEVED_SUCCESSFULLY = "Paragraph hits retrieved successfully";

    private final TechnicalAnalysisService technicalAnalysisService;
    private final AnalysisOrchestrationService analysisOrchestrationService;
    private final TechnicalAlignmentValidation technicalAlignmentValidation;
    protected final ContextManagerService contextManagerService;
    private final EnhancedSseService enhancedSseService;
    private final CsvService csvService;
    private final TechnicalAlignmentCsvService technicalAlignmentCsvService;
    private final IntercomService intercomService;

    @Autowired
    @Lazy
    private AiFeatureToggleService aiFeatureToggleService;


    /**
     * Create and start a new technical alignment analysis.
     * Validation is delegated to the validation helper, the analysis itself to the service layer.
     * Supports multi-owner analysis (opportunity, solution) with document IDs support.
     * All parameters are passed in the request body as CreateAnalysisRequest.
     * 
     * @param request Analysis request containing owner info, document info and analysis details
     * @return ResponseEntity with analysis details
     */
    @PostMapping(value = "/process", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<TechnicalAlignmentAnalysisDto>> processAnalysis(
            @Valid @RequestBody CreateAnalysisRequest request) {

        // The AI toggle is checked before validation and outside the try block. While AI is
        // disabled, every request gets 503 with GENAI_DISABLED, even one that would fail
        // validation. Nothing is locked, checked or started.
        if (!this.aiFeatureToggleService.isAnalysisAiEnabled()) {
            log.info("Refusing technical alignment analysis: AI features are disabled by administrator");
            return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE)
                    .body(TechnicalAlignmentResponse.error(
                    com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode.GENAI_DISABLED,
                            com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode.GENAI_DISABLED.getDefaultMessage()));
        }

        try {
            // A null result means the request passed. A non-null result carries the error status
            // and body. Its body is typed for Object, so it is rebuilt below with the same error
            // code and message to fit this method's return type.
            ResponseEntity<TechnicalAlignmentResponse<Object>> validationError =
                    technicalAlignmentValidation.validateAndSanitizeRequest(request);
            if (validationError != null) {
                TechnicalAlignmentResponse<Object> errorResponse = validationError.getBody();
                // If the validation error has no body, the caller gets a bare 400 and the original
                // status is dropped.
                if (errorResponse == null) {
                    return ResponseEntity.badRequest().build();
                }
                // The cast assumes the validation helper only ever puts
                // TechnicalAlignmentErrorCode values in its error body. Any other type throws
                // ClassCastException, which the catch below turns into a processing error.
                return ResponseEntity.status(validationError.getStatusCode())
                        .body(TechnicalAlignmentResponse.error((TechnicalAlignmentErrorCode) errorResponse.getErrorCode(),
                                errorResponse.getMessage()));
            }

            // Get validated data
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            log.info("Starting technical alignment analysis for owner {} ({}) in workspace {}",
                    request.getOwnerId(), request.getOwnerType(), workspaceId);

            // The owner type literal is upper-cased before lookup, so "opportunity" and
            // "OPPORTUNITY" resolve to the same enum value. The lock check comes before the
            // archived check and before startAnalysis, so a locked owner never gets a new analysis
            // row.
            if (technicalAlignmentValidation.isEntityLocked(
                    TaOwnerType.lookupLiteral(request.getOwnerType().toUpperCase()),
                    request.getOwnerId(),
                    workspaceId)) {
                // Returning here leaves the request unprocessed, and no analysis is created for a
                // locked owner.
                return technicalAlignmentValidation.createEntityLockedResponse();
            }

            // Fail early if the opportunity is archived
            ResponseEntity<TechnicalAlignmentResponse<TechnicalAlignmentAnalysisDto>> archivedCheck =
                    technicalAlignmentValidation.checkOpportunityNotArchived(request.getOwnerId(), workspaceId);
            // A non-null result is already the complete error response and is returned as is.
            if (archivedCheck != null) {
                return archivedCheck;
            }

            // Start the analysis - all logic delegated to service
            TechnicalAlignmentAnalysisDto analysisDto = startAnalysis(
                    request,
                    workspaceId,
                    technicalAlignmentValidation.getCurrentUsername()
            );

            log.info("Technical alignment analysis {} started successfully for owner {} ({})",
                    analysisDto.getId(), request.getOwnerId(), request.getOwnerType());

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            analysisDto,
                            "Analysis started successfully"
                    )
            );

        } catch (Exception e) {
            log.error("Error starting technical alignment analysis for owner {} ({}): {}",
                    request.getOwnerId(), request.getOwnerType(), e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse(
                    "Failed to start analysis: " + e.getMessage());
        }
    }


    /**
     * Cancel a running analysis.
     * Cancellation is currently disabled; this always returns a bad request response.
     * 
     * @param analysisId Analysis ID to cancel
     * @return ResponseEntity with cancellation result
     */
    @PostMapping(value = "/analysis/{analysisId}/cancel", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<Boolean>> cancelAnalysis(
            @PathVariable @NotNull @Positive Integer analysisId) {

        // The path ID is only logged. Every call gets 400 with CANCELLATION_FAILED, and no
        // analysis state is touched.
        log.warn("Analysis cancellation requested for analysis {} but feature is currently disabled", analysisId);
        return ResponseEntity.badRequest().body(
                TechnicalAlignmentResponse.error(
                        TechnicalAlignmentErrorCode.CANCELLATION_FAILED,
                        "Analysis cancellation is currently disabled"
                ));

    }

    /**
     * Convert TaAnalyses entity to TechnicalAlignmentAnalysisDto.
     * 
     * @param analysis Analysis entity
     * @return Analysis DTO
     */
    private TechnicalAlignmentAnalysisDto convertToAnalysisDto(TaAnalyses analysis) {
        // A null owner type maps to a null literal instead of failing. Only identity and audit
        // fields are copied, so the DTO carries no progress or result data.
        return TechnicalAlignmentAnalysisDto.builder()
                .id(analysis.getId())
                .ownerType(analysis.getOwnerType() != null ? 
                        analysis.getOwnerType().getLiteral() : null)
                .ownerId(analysis.getOwnerId())
                .workspaceId(analysis.getWorkspaceId())
                .name(analysis.getName())
                .description(analysis.getDescription())
                .createdBy(analysis.getCreatedBy())
                .createdAt(analysis.getCreatedAt())
                .build();
    }

    /**
     * Get active (truly running) analyses for a specific owner.
     * Returns the analysis currently in progress for the owner, if any.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID
     * @return ResponseEntity with list of truly active analyses
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/active-analyses",
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<List<TechnicalAlignmentAnalysisDto>>> getActiveAnalyses(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId) {

        try {
            // Here the literal lookup is inside the try block, so a failure while resolving the
            // owner type becomes a processing error response.
            TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();


            log.debug("Getting truly active analyses for owner {} ({}) in workspace {} (with process validation)",
                    ownerId, ownerType, workspaceId);

            // Get the analysis that is still in progress
            var trulyActiveAnalyses = analysisOrchestrationService.getAnalysisInProgress(workspaceId, type, ownerId);

            List<TechnicalAlignmentAnalysisDto> analysisDtos = new ArrayList<>();
            if(trulyActiveAnalyses.isPresent()) {
                log.debug("Found truly active analyses for owner {} ({}) in workspace {}",
                        ownerId, ownerType, workspaceId);
                var analysisInProgress = trulyActiveAnalyses.get();
                analysisDtos.add(convertToAnalysisDto(analysisInProgress));
            }


            log.info("Retrieved {} truly active analyses for owner {} ({}) in workspace {} " +
                            "(validated against running processes)",
                    analysisDtos.size(), ownerId, ownerType, workspaceId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            analysisDtos,
                            String.format("Retrieved %d active analyses for owner", analysisDtos.size())
                    )
            );

        } catch (Exception e) {
            log.error("Error getting active analyses for owner {} ({}): {}",
                    ownerId, ownerType, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse(
                    "Failed to get active analyses: " + e.getMessage());
        }
    }


    /**
     * Get overview data for visualization based on latest analysis for the specified owner.
     * Returns owner overview data in dashboard format from the latest analysis.
     * Supports multi-owner functionality via ownerId and ownerType parameters.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID (opportunity ID, solution ID)
     * @return ResponseEntity with owner overview data for visualization
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/overview", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<OverviewResponseDto>> getOwnerOverview(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId) {

        try {
            TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());

            log.info("Getting overview for owner {} ({})", ownerId, ownerType);

            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            OverviewResponseDto overview = technicalAnalysisService.getOwnerOverviewFromLastAnalysis(type, ownerId, workspaceId);


            // An overview with an empty category list is treated as "no previous analysis", and
            // the second message is used instead of the first.
            return technicalAlignmentValidation.buildResponseOrEmpty(
                    overview,
                    dto -> dto.getCategories().isEmpty(),
                    "Overview data retrieved successfully",
                    "No previous analysis"
            );

        } catch (RuntimeException e) {
            return technicalAlignmentValidation.handleRuntimeException(e, "get overview for owner %s/%d", ownerType, ownerId);
        } catch (Exception e) {
            log.error("Unexpected error getting overview for owner {} ({}): {}", ownerId, ownerType, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse("Failed to get overview: " + e.getMessage());
        }
    }

    /**
     * Get overview data for visualization by analysis ID.
     * Returns overview data in dashboard format for the specified analysis.
     * Used when a specific analysis is selected from the overview endpoint.
     *
     * @param analysisId Analysis ID to get overview for (must be > 0)
     * @return ResponseEntity with overview data for visualization
     */
    @GetMapping(value = "/analysis/{analysisId}/overview", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<OverviewResponseDto>> getAnalysisOverview(
            @PathVariable @NotNull @Positive Integer analysisId) {

        log.info("Getting analysis overview for analysis {}", analysisId);

        // Only the analysis ID goes to validateAndExecute. The workspace read and the service call
        // run inside the lambda that it invokes.
        return technicalAlignmentValidation.validateAndExecute(analysisId, () -> {
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            OverviewResponseDto overview = technicalAnalysisService.getOpportunityOverview(analysisId, workspaceId);


            // The null checks only feed the log counts. The overview itself is returned unchanged.
            log.info("Successfully retrieved overview for analysis {} with {} categories and {} contract documents",
                    analysisId,
                    overview.getCategories() != null ? overview.getCategories().size() : 0,
                    overview.getContractDocuments() != null ? overview.getContractDocuments().size() : 0);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            overview,
                            "Analysis overview data retrieved successfully"
                    )
            );
        });
    }

    /**
     * Export analysis overview data to CSV format via direct file download.
     *
     * @param analysisId Analysis ID to export overview for (must be > 0)
     * @param request HTTP request for proper headers
     * @param response HTTP response for file download
     * @return ResponseEntity with export status (file downloaded directly)
     */
    @GetMapping("/analysis/{analysisId}/overview/export/csv")
    public ResponseEntity<String> exportAnalysisOverviewCsv(
            @PathVariable @NotNull @Positive Integer analysisId,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            log.info("Exporting analysis overview to CSV for analysis {}", analysisId);

            // A null result means the analysis passed the workspace check. Because this endpoint
            // returns plain text, the helper's status is kept but its message is re-wrapped as
            // "Access denied: ...". "Unknown" is used when the error has no body.
            ResponseEntity<TechnicalAlignmentResponse<OverviewResponseDto>> workspaceValidation =
                    technicalAlignmentValidation.validateAnalysisWorkspace(analysisId);
            if (workspaceValidation != null) {
                String errorMessage = workspaceValidation.hasBody()
                        ? workspaceValidation.getBody().getMessage()
                        : "Unknown";
                return ResponseEntity.status(workspaceValidation.getStatusCode())
                        .body("Access denied: " + errorMessage);
            }

            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            // Get overview data
            OverviewResponseDto overview = technicalAnalysisService.getOpportunityOverview(analysisId, workspaceId);

            // Convert overview data to CSV format
            String csvContent = technicalAlignmentCsvService.convertOverviewToCsv(overview);

            // Generate filename with timestamp
            String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
            String fileName = String.format("Technical_Alignment_Overview_%d_%s", analysisId, timestamp);

            // Download CSV directly using existing CsvService
            csvService.downloadCsv(csvContent, fileName, request, response);

            log.info("Successfully exported overview CSV for analysis {} with {} bytes",
                    analysisId, csvContent.length());
            return ResponseEntity.ok().build();

        } catch (com.calvitra.exception.CSVReportException e) {
            log.error("CSV generation error for analysis {}: {}", analysisId, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to generate CSV: " + e.getMessage());
        } catch (IOException e) {
            log.error("IO error exporting CSV for analysis {}: {}", analysisId, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to export CSV: " + e.getMessage());
        } catch (RuntimeException e) {
            log.warn("Runtime error exporting CSV for analysis {}: {}", analysisId,  e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to export CSV: " + e.getMessage());
        } catch (Exception e) {
            log.error("Unexpected error exporting CSV for analysis {}: {}", analysisId, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to export CSV: " + e.getMessage());
        }
    }



    /**
     * Export owner search terms to CSV format using CsvService.
     * 
     * @param ownerType - Owner type (OPPORTUNITY, SOLUTION)
     * @param ownerId - Owner ID
     * @param request HTTP request for proper headers
     * @param response HTTP response for file download
     * @return ResponseEntity with success status (file downloaded directly)
     */
    @GetMapping("/owner/{ownerType}/{ownerId}/searchterms/export/csv")
    public ResponseEntity<String> exportOwnerSearchTermsCsv(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());

            log.info("Exporting search terms to CSV for owner {} ({})", ownerId, ownerType);

            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            // Get search terms data as CSV
            String termsCSV = technicalAnalysisService.getOwnerSearchTermsAsCSV(type, ownerId, workspaceId);

            // Generate filename with timestamp
            String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
            String fileName = String.format("Technical_Alignment_SearchTerms_%d_%s", ownerId, timestamp);

            // Download CSV directly using CsvService
            csvService.downloadCsv(termsCSV, fileName, request, response);

            log.info("Successfully exported search terms CSV for owner {} ({}) with {} bytes",
                    ownerId, ownerType, termsCSV.length());
            return ResponseEntity.ok().build();

        } catch (com.calvitra.exception.CSVReportException e) {
            log.error("CSV generation error for owner {} ({}): {}", ownerId, ownerType, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to generate CSV: " + e.getMessage());
        } catch (IOException e) {
            log.error("IO error exporting CSV for owner {} ({}): {}", ownerId, ownerType, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to export CSV: " + e.getMessage());
        } catch (RuntimeException e) {
            log.warn("Runtime error exporting CSV for owner {} ({}): {}", ownerId, ownerType,  e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to export CSV: " + e.getMessage());
        } catch (Exception e) {
            log.error("Unexpected error exporting CSV for owner {} ({}): {}", ownerId, ownerType, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Failed to export CSV: " + e.getMessage());
        }
    }

    /**
     * Get contract (document) view data based on latest analysis for the specified owner.
     * Returns contract view data with term hits for the specific contract/document and owner.
     * Supports multi-owner functionality via ownerId and ownerType parameters.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID (opportunity ID, solution ID)
     * @param documentId Contract/document ID to view (must be > 0)
     * @return ResponseEntity with contract view data
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/category/contract/{documentId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<ContractViewResponseDto>> getContractView(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId,
            @PathVariable @NotNull @Positive Integer documentId) {

        try {
            TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());

            log.info("Getting contract view for owner {} ({}) and document {}", ownerId, ownerType, documentId);

            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            ContractViewResponseDto contractView = 
                    technicalAnalysisService.getContractViewByLatestAnalysisOfOwner(type, ownerId, workspaceId, documentId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            contractView,
                            "Contract view data retrieved successfully"
                    )
            );

        } catch (RuntimeException e) {
            return technicalAlignmentValidation.handleRuntimeException(e, "get contract view for owner %s/%d and document %d", ownerType, ownerId, documentId);
        } catch (Exception e) {
            log.error("Unexpected error getting contract view for owner {} ({}) and document {}: {}",
                    ownerId, ownerType, documentId, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse("Failed to get contract view: " + e.getMessage());
        }
    }

    /**
     * Get contract view data for visualization by analysis ID and document ID.
     * Returns contract view data in dashboard format for the specified analysis and document.
     * Used when a specific document/contract is clicked in the overview.
     *
     * @param analysisId Analysis ID (must be > 0)
     * @param documentId Document ID (must be > 0)
     * @return ResponseEntity with contract view data for visualization
     */
    @GetMapping(value = "/analysis/{analysisId}/contract/{documentId}/view", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<ContractViewResponseDto>> getAnalysisContractView(
            @PathVariable @NotNull @Positive Integer analysisId,
            @PathVariable @NotNull @Positive Integer documentId) {

        log.info("Getting contract view for analysis {} and document {}", analysisId, documentId);

        return technicalAlignmentValidation.validateAndExecute(analysisId, () -> {
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            ContractViewResponseDto contractView =
                    technicalAnalysisService.getContractView(analysisId, documentId, workspaceId);

            log.info("Successfully retrieved contract view for analysis {} and document {} with {} categories",
                    analysisId, documentId,
                    contractView.getCategories() != null ? contractView.getCategories().size() : 0);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            contractView,
                            "Contract view data retrieved successfully"
                    )
            );
        });
    }

    /**
     * Get contract (paragraph hits) for specified contract and terms.
     * Returns paragraph hits for the specific contract/document and provided terms.
     * Supports multi-owner functionality via ownerId and ownerType parameters.
     * Terms are sent in the request body as a JSON array.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID (opportunity ID, solution ID)
     * @param documentId Contract/document ID to get hits for
     * @param terms Array of search terms to find hits for (sent in request body)
     * @return ResponseEntity with paragraph hits
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/terms/contract/{documentId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<List<ParagraphHitDto>>> getContractHitsForTerms(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId,
            @PathVariable @NotNull @Positive Integer documentId,
            @RequestBody(required = false) List<TermRequestDto> terms) {

        // The owner type lookup and the workspace read sit outside the try block. An exception
        // from either leaves this method directly instead of becoming a processing error response.
        TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());

        log.info("Getting contract hits for owner {} ({}), document {}, {} terms",
                ownerId, ownerType, documentId, Optional.ofNullable(terms).orElse(new ArrayList<>()).size());

        Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

        try {
            List<ParagraphHitDto> hits =
                    technicalAnalysisService.getContractHitsForTerms(type, ownerId, documentId, terms, workspaceId);

            log.info("Retrieved {} paragraph hits for owner {} ({}) and document {}",
                    hits != null ? hits.size() : 0, ownerId, ownerType, documentId);

            // A null result from the service becomes an empty list, so the response data is never
            // null. The same applies to the three other hit endpoints.
            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            hits != null ? hits : List.of(),
                            PARAGRAPH_HITS_RETRIEVED_SUCCESSFULLY
                    )
            );

        } catch (Exception e) {
            log.error("Error getting paragraph hits for owner {} ({}) and document {}: {}",
                    ownerId, ownerType, documentId, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse("Failed to get paragraph hits: " + e.getMessage());
        }
    }

    /**
     * Get contract (paragraph hits) for specified analysis, contract document and terms.
     * This endpoint works with specific analysis IDs.
     * Terms are sent in the request body as a JSON array.
     *
     * @param analysisId Analysis ID
     * @param documentId Contract document ID to get hits for
     * @param terms Array of search terms to find hits for (sent in request body)
     * @return ResponseEntity with paragraph hits
     */
    @PostMapping(value = "/analysis/{analysisId}/terms/contract/{documentId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<List<ParagraphHitDto>>> getAnalysisContractHitsForTerms(
            @PathVariable @NotNull @Positive Integer analysisId,
            @PathVariable @NotNull @Positive Integer documentId,
            @RequestBody(required = false) List<TermRequestDto> terms) {

        log.info("Getting contract hits for analysis {}, document {}, {} terms",
                analysisId, documentId, Optional.ofNullable(terms).orElse(new ArrayList<>()).size());

        // The request body may be absent. In that case terms is null, it is logged as zero terms,
        // and it is passed to the service as null.
        return technicalAlignmentValidation.validateAndExecute(analysisId, () -> {
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            // The owner type and owner ID are taken from the stored analysis, not from the
            // request. The service call below receives only that owner, so the analysis ID serves
            // to find the owner and to pass validateAndExecute.
            var analysis = technicalAnalysisService.findAnalysisById(analysisId);
            if (analysis.isEmpty()) {
                return ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .body(TechnicalAlignmentResponse.error(
                                TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND,
                                "Analysis not found: " + analysisId
                        ));
            }

            // getOwnerType() returns the TaOwnerType enum directly, so no literal lookup is
            // needed, unlike the owner-based endpoints.
            var ownerType = analysis.get().getOwnerType();
            var ownerId = analysis.get().getOwnerId();

            List<ParagraphHitDto> hits =
                    technicalAnalysisService.getContractHitsForTerms(ownerType, ownerId, documentId, terms, workspaceId);

            log.info("Retrieved {} paragraph hits for analysis {} and document {}",
                    hits != null ? hits.size() : 0, analysisId, documentId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            hits != null ? hits : List.of(),
                            PARAGRAPH_HITS_RETRIEVED_SUCCESSFULLY
                    )
            );
        });
    }

    /**
     * Get owner document view data by owner ID and document ID.
     * Returns document view data with term hits for the specific document and owner's latest analysis.
     * This endpoint automatically finds the latest analysis for the owner.
     * Supports multi-owner functionality via ownerId and ownerType parameters.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID (opportunity ID, solution ID)
     * @param documentId Document ID to view (must be > 0)
     * @return ResponseEntity with document view data
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/requirements-document/{documentId}/view", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<ContractViewResponseDto>> getOwnerDocumentView(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId,
            @PathVariable @NotNull @Positive Integer documentId) {

        try {
            TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());

            log.info("Getting document view for owner {} ({}) and document {}", ownerId, ownerType, documentId);

            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            // Find the latest analysis for this owner
            Optional<TaAnalyses> latestAnalysis = technicalAnalysisService.getLatestAnalysisForOwner(type, ownerId, workspaceId);

            // No latest analysis for the owner gives 404 with ANALYSIS_NOT_FOUND before any
            // document lookup is made.
            if (latestAnalysis.isEmpty()) {
                return ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .body(TechnicalAlignmentResponse.error(
                                    TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND,
                                    "No completed analysis found for owner " + ownerType + "/" + ownerId
                                ));
            }

            Integer analysisId = latestAnalysis.get().getId();

            // The owner's latest analysis ID is passed to the same service method the
            // analysis-based document view uses, whatever the owner type.
            ContractViewResponseDto documentView = 
                    technicalAnalysisService.getOpportunityDocumentView(analysisId, documentId, workspaceId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            documentView,
                            "Document view data retrieved successfully"
                    )
            );

        } catch (RuntimeException e) {
            return technicalAlignmentValidation.handleRuntimeException(e, "get document view for owner %s/%d and document %d", ownerType, ownerId, documentId);
        } catch (Exception e) {
            log.error("Unexpected error getting document view for owner {} ({}) and document {}: {}",
                    ownerId, ownerType, documentId, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse("Failed to get document view: " + e.getMessage());
        }
    }

    /**
     * Get document view data for visualization by analysis ID and document ID.
     * Returns document view data in dashboard format for the specified analysis and document.
     * Used when a specific document/contract is clicked in the overview.
     *
     * @param analysisId Analysis ID (must be > 0)
     * @param documentId Document ID (must be > 0)
     * @return ResponseEntity with document view data for visualization
     */
    @GetMapping(value = "/analysis/{analysisId}/requirements-document/{documentId}/view", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<ContractViewResponseDto>> getAnalysisOpportunityDocumentView(
            @PathVariable @NotNull @Positive Integer analysisId,
            @PathVariable @NotNull @Positive Integer documentId) {

        log.info("Getting opportunity document view for analysis {} and document {}", analysisId, documentId);

        return technicalAlignmentValidation.validateAndExecute(analysisId, () -> {
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            ContractViewResponseDto documentView =
                    technicalAnalysisService.getOpportunityDocumentView(analysisId, documentId, workspaceId);

            log.info("Successfully retrieved opportunity document view for analysis {} and document {} with {} categories",
                    analysisId, documentId,
                    documentView.getCategories() != null ? documentView.getCategories().size() : 0);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            documentView,
                            "Opportunity document view data retrieved successfully"
                    )
            );
        });
    }

    /**
     * Get owner document hits for specified document and terms.
     * Returns paragraph hits for the specific document and provided terms.
     * Supports multi-owner functionality via ownerId and ownerType parameters.
     * Terms are sent in the request body as a JSON array.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID (opportunity ID, solution ID)
     * @param documentId Document ID to get hits for
     * @param terms Array of search terms to find hits for (sent in request body)
     * @return ResponseEntity with paragraph hits
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/terms/requirements-document/{documentId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<List<ParagraphHitDto>>> getOwnerDocumentHitsForTerms(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId,
            @PathVariable @NotNull @Positive Integer documentId,
            @RequestBody List<TermRequestDto> terms) {

        // As in getContractHitsForTerms, the lookup and the workspace read here are not covered by
        // the try block below.
        TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());

        log.info("Getting document hits for owner {} ({}), document {}, {} terms",
                ownerId, ownerType, documentId, Optional.ofNullable(terms).orElse(new ArrayList<>()).size());

        Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

        try {
            List<ParagraphHitDto> hits =
                    technicalAnalysisService.getOwnerDocumentHitsForTerms(type, ownerId, documentId, terms, workspaceId);

            log.info("Retrieved {} paragraph hits for owner {} ({}) and document {}",
                    hits != null ? hits.size() : 0, ownerId, ownerType, documentId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            hits != null ? hits : List.of(),
                            PARAGRAPH_HITS_RETRIEVED_SUCCESSFULLY
                    )
            );

        } catch (Exception e) {
            log.error("Error getting paragraph hits for owner {} ({}) and document {}: {}",
                    ownerId, ownerType, documentId, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse("Failed to get paragraph hits: " + e.getMessage());
        }
    }

    /**
     * Get opportunity document hits for specified analysis, document and terms.
     * This endpoint works with specific analysis IDs.
     * Terms are sent in the request body as a JSON array.
     *
     * @param analysisId Analysis ID
     * @param documentId Document ID to get hits for
     * @param terms Array of search terms to find hits for (sent in request body)
     * @return ResponseEntity with paragraph hits
     */
    @PostMapping(value = "/analysis/{analysisId}/terms/requirements-document/{documentId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<List<ParagraphHitDto>>> getAnalysisOpportunityDocumentHitsForTerms(
            @PathVariable @NotNull @Positive Integer analysisId,
            @PathVariable @NotNull @Positive Integer documentId,
            @RequestBody(required = false) List<TermRequestDto> terms) {

        log.info("Getting opportunity document hits for analysis {}, document {}, {} terms",
                analysisId, documentId, Optional.ofNullable(terms).orElse(new ArrayList<>()).size());

        return technicalAlignmentValidation.validateAndExecute(analysisId, () -> {
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            // Same pattern as getAnalysisContractHitsForTerms. The stored analysis supplies the
            // owner, and the hit lookup itself is owner-based.
            var analysis = technicalAnalysisService.findAnalysisById(analysisId);
            if (analysis.isEmpty()) {
                return ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .body(TechnicalAlignmentResponse.error(
                                TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND,
                                "Analysis not found: " + analysisId
                        ));
            }

            var ownerType = analysis.get().getOwnerType();
            var ownerId = analysis.get().getOwnerId();

            List<ParagraphHitDto> hits =
                    technicalAnalysisService.getOwnerDocumentHitsForTerms(ownerType, ownerId, documentId, terms, workspaceId);

            log.info("Retrieved {} paragraph hits for analysis {} and document {}",
                    hits != null ? hits.size() : 0, analysisId, documentId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            hits != null ? hits : List.of(),
                            PARAGRAPH_HITS_RETRIEVED_SUCCESSFULLY
                    )
            );
        });
    }

    /**
     * Delete the latest technical alignment analysis for the specified owner.
     * Supports multi-owner functionality via ownerId and ownerType parameters.
     * 
     * @param ownerType Owner context (opportunity, solution)
     * @param ownerId Owner ID (opportunity ID, solution ID)
     * @return ResponseEntity with deletion result
     */
    @DeleteMapping(value = "/owner/{ownerType}/{ownerId}/latest-analysis", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<TechnicalAlignmentResponse<Boolean>> deleteLatestAnalysis(
            @PathVariable @NotNull String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId) {

        try {
            TaOwnerType type = TaOwnerType.lookupLiteral(ownerType.toUpperCase());
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            log.info("Deleting latest analysis for owner {} ({}) in workspace {}",
                    ownerId, ownerType, workspaceId);

            // false means no analysis matched the owner in this workspace. It is answered with
            // 404, not with a success carrying false.
            boolean deleted = technicalAnalysisService.deleteLatestAnalysis(type, ownerId, workspaceId);

            if (!deleted) {
                return ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .body(TechnicalAlignmentResponse.error(
                                TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND,
                                "No analysis found for owner " + ownerType + "/" + ownerId
                        ));
            }

            log.info("Successfully deleted latest analysis for owner {} ({}) in workspace {}",
                    ownerId, ownerType, workspaceId);

            return ResponseEntity.ok(
                    TechnicalAlignmentResponse.success(
                            true,
                            "Latest analysis deleted successfully"
                    )
            );

        } catch (RuntimeException e) {
            return technicalAlignmentValidation.handleRuntimeException(e, "delete latest analysis for owner %s/%d", ownerType, ownerId);
        } catch (Exception e) {
            log.error("Unexpected error deleting latest analysis for owner {} ({}): {}",
                    ownerId, ownerType, e.getMessage(), e);
            return technicalAlignmentValidation.createProcessingErrorResponse("Failed to delete latest analysis: " + e.getMessage());
        }
    }

    /**
     * Start a new technical alignment analysis with request body data.
     * 
     * @param request Analysis request with owner type/ID and document IDs
     * @param workspaceId Current workspace
     * @param username Username from security context
     * @return Analysis DTO
     */
    private TechnicalAlignmentAnalysisDto startAnalysis(
            CreateAnalysisRequest request, Integer workspaceId, String username)
            throws SQLException {
        
        // Contract IDs and document IDs are both copied as given. The workspace and username come
        // from the validated context, not from the request body, so a client cannot pick another
        // workspace or user here.
        StartAnalysisRequestDto startRequest = StartAnalysisRequestDto.builder()
                .ownerType(request.getOwnerType())
                .ownerId(request.getOwnerId())
                .contractIds(request.getContractIds())
                .documentIds(request.getDocumentIds())
                .workspaceId(workspaceId)
                .name(request.getName())
                .description(request.getDescription())
                .username(username)
                .operationId(request.getOperationId())
                .build();
        
        // The Intercom event is sent only after startAnalysis returns, so a failed start sends no
        // event. Any exception thrown here still reaches processAnalysis's catch. The client then
        // gets an error response although the analysis has already been created.
        TaAnalyses analysis = analysisOrchestrationService.startAnalysis(startRequest);

        // Intercom event for the generated analysis
        intercomService.sendUserEvent(username, IntercomEvents.TECHNICAL_ALIGNMENT_GENERATED.toString(), new Date());

        return convertToAnalysisDto(analysis);
    }

    /**
     * Open an SSE connection for the current user's analysis in progress.
     *
     * @param flowId (optional) Specific flow ID to replay events for
     * @param lastEventId (optional) Last event ID received by client for reconnection
     * @param response HTTP response to set content type
     * @return SSE emitter for real-time updates
     */
    @GetMapping(value = "/analysis/stream/connect", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter createSseConnectionForTheCurrentAnalysisInProgress(
        @RequestParam(required = false) String flowId,
        @RequestHeader(value = "Last-Event-ID", required = false) String lastEventId,
        HttpServletResponse response) {

        // The content type and charset are set on the servlet response as well as through
        // produces, so the stream is declared as UTF-8 text/event-stream before the emitter writes
        // anything.
        response.setContentType("text/event-stream");
        response.setCharacterEncoding("UTF-8");

        String userId = technicalAlignmentValidation.getCurrentUsername();
        Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

        log.info("Starting SSE stream for userId: {}, workspace: {}, flowId: {}, lastEventId: {}",
            userId, workspaceId, flowId, lastEventId);

        try {
            // A missing flowId is replaced by an empty string, so the SSE service never receives
            // null for it. lastEventId is passed as is and is null when the client sends no
            // Last-Event-ID header.
            return enhancedSseService.createConnectionWithReplay(userId, (flowId != null) ? flowId : "", lastEventId);
        } catch (IOException e) {
            SseEmitter errorEmitter = new SseEmitter();
            errorEmitter.completeWithError(new IOException("Unable to establish connection. Please try again."));
            return errorEmitter;
        } catch (Exception e) {
            log.error("Unexpected error establishing SSE connection for userId: {}, workspace: {}", userId, workspaceId, e);
            SseEmitter errorEmitter = new SseEmitter();
            errorEmitter.completeWithError(new IOException("Connection failed. Please try again."));
            return errorEmitter;
        }
    }

    /**
     * Get message history for an analysis flow (if still in progress).
     *
     * @deprecated Use the {@code Last-Event-ID} header on {@code /stream/connect} instead.
     *
     * @param opportunityId Opportunity ID to get flow
     * @return List of collected messages
     */
    @Deprecated
    @GetMapping(value = "/analysis/{opportunityId}/stream/history", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<SseMessageHistoryDto>> getMessageHistory(@PathVariable @NotNull @Positive Integer opportunityId) {
        try {
            log.warn("Deprecated /stream/history endpoint called for opportunityId={}. " +
                    "Use Last-Event-ID header on /stream/connect instead.", opportunityId);
            // The path value is used directly as an opportunity owner ID. This endpoint never
            // looks up solution owners.
            log.info("Fetching message history for the latest analysis of the opportunity: {}", opportunityId);
            Integer workspaceId = technicalAlignmentValidation.getWorkspaceId();

            var trulyActiveAnalyses = analysisOrchestrationService.getAnalysisInProgress(workspaceId,
                    TaOwnerType.OPPORTUNITY,
                    opportunityId);

            // Only an analysis still in progress has history here. When none is in progress, the
            // response is 200 with an empty list, the same shape as an empty history.
            if (trulyActiveAnalyses.isPresent()) {
                log.debug("Found truly active analyses for opportunity {} in workspace {}",
                        opportunityId,
                        workspaceId);

                var analysisInProgress = trulyActiveAnalyses.get();

                // Flow IDs are "ta-analysis-" plus the analysis ID, so analysis 17 gives
                // "ta-analysis-17". reconnectToAnalysis builds the same string. The two must stay
                // identical or history and reconnect point at different flows.
                String flowId = "ta-analysis-" + analysisInProgress.getId();
                // The message history is read by flow ID only. No user or workspace is passed to
                // the SSE service here.
                List<SseMessageHistoryDto> messages = enhancedSseService.getMessageHistoryForTheFlow(flowId, null);
                return ResponseEntity.ok(messages);
            }
            return ResponseEntity.ok(List.of());
        } catch (Exception e) {
            log.error("Failed to fetch message history", e);
            // On failure the client gets 500 with an empty list, so the body type matches the
            // success case.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(List.of());
        }
    }

    /**
     * Reconnect to an in-progress analysis stream.
     *
     * <p>Returns the flow ID and stream URL the frontend should use to open a new
     * SSE connection via {@code /stream/connect}.
     *
     * @param analysisId   Analysis ID to reconnect to
     * @return SSE stream configuration; the connection ID is left empty since the connection is opened separately
     */
    @GetMapping("/analysis/{analysisId}/stream/reconnect")
    public ResponseEntity<com.calvitra.sse.dto.SseConnectionResponse> reconnectToAnalysis(
            @PathVariable @NotNull @Positive Integer analysisId) {

        try {
            log.info("Reconnecting to analysis stream for analysis {}", analysisId);

            ResponseEntity<TechnicalAlignmentResponse<com.calvitra.sse.dto.SseConnectionResponse>> validation =
                    technicalAlignmentValidation.validateAnalysisWorkspace(analysisId);
            if (validation != null) {
                // The validation helper's status is forwarded without a body, because this method
                // returns SseConnectionResponse, not the wrapped response type.
                return ResponseEntity.status(validation.getStatusCode()).build();
            }

            String userId = technicalAlignmentValidation.getCurrentUsername();
            // Same flow ID format as getMessageHistory uses. The ID is derived only from the path,
            // so no lookup is needed to confirm the analysis is still running.
            String flowId = "ta-analysis-" + analysisId;

            log.info("Returning SSE reconnect config for analysis {}: flowId={}, userId={}",
                    analysisId, flowId, userId);

            // Return a connection-ready response so the frontend can initiate EventSource
            return ResponseEntity.ok(com.calvitra.sse.dto.SseConnectionResponse.builder()
                    .connectionId(null)
                    .userId(userId)
                    .flowId(flowId)
                    .streamUrl("/api/v1/technical-alignment/analysis/stream/connect?flowId=" + flowId)
                    .build());

        } catch (Exception e) {
            log.error("Error reconnecting to analysis stream for analysis {}: {}", analysisId, e.getMessage(), e);
            // Any failure gives a bare 500 with no body, so the client cannot tell a lookup
            // failure from a build failure.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
}
