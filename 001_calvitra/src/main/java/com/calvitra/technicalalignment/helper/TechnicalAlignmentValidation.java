package com.calvitra.technicalalignment.helper;

import com.calvitra.common.ContextManager;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.entity.Context;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.service.OpportunityService;
import com.calvitra.technicalalignment.dto.CreateAnalysisRequest;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentResponse;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisRepository;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

/**
 * Validation and authorization helper for Technical Alignment service.
 * Handles workspace validation, entity locking checks, security measures,
 * and error response building.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class TechnicalAlignmentValidation {

	private final TechnicalAlignmentAnalysisRepository analysisRepository;
	private final OpportunityService opportunityService;

	private static final int MAX_NAME_LENGTH = 1000;
	private static final int MAX_DESCRIPTION_LENGTH = 5000;
	private static final int MAX_CONTRACT_IDS = 10000;
	private static final Pattern SQL_INJECTION_PATTERN = Pattern.compile(
		"'[^']*(--|;|union|select|insert|update|delete|drop|create|alter|exec|execute|script|javascript)[^']*'",
		Pattern.CASE_INSENSITIVE
	);
	private static final Pattern XSS_PATTERN = Pattern
			.compile("<[^>]*script[^>]*>|<[^>]*javascript:[^>]*>", Pattern.CASE_INSENSITIVE);

	/**
	 * Get the current authenticated user's username from the context
	 * 
	 * @return username of the current user
	 */
	public String getCurrentUsername() {
		Context ctx = ContextManager.getContext();
		return ctx.getUsername();
	}

	/**
	 * Get the current workspace ID from the context
	 * 
	 * @return workspace ID of the current user
	 */
	public Integer getWorkspaceId() {
		return ContextManager.getContext().getWorkspaceId();
	}

	/**
	 * Validate that an analysis exists and belongs to the current workspace
	 * 
	 * @param analysisId the analysis ID to validate
	 * @return ResponseEntity with error if validation fails, null if valid
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> validateAnalysisWorkspace(Integer analysisId) {
		Integer workspaceId = getWorkspaceId();

		try {
			var analysis = analysisRepository.findById(analysisId);
			if (analysis.isEmpty()) {
				log.warn("Analysis {} not found", analysisId);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(TechnicalAlignmentResponse.error(
						TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND, "Analysis not found"));
			}

			if (!analysis.get().getWorkspaceId().equals(workspaceId)) {
				log.warn("Analysis {} access denied for workspace {}", analysisId, workspaceId);
				return ResponseEntity.status(HttpStatus.FORBIDDEN).body(TechnicalAlignmentResponse.error(
						TechnicalAlignmentErrorCode.WORKSPACE_MISMATCH, "Access denied to analysis in different workspace"));
			}

			return null; // Validation passed - no error response
		} catch (Exception e) {
			log.error("Error validating analysis workspace for {}: {}", analysisId, e.getMessage(), e);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(TechnicalAlignmentResponse
					.error(TechnicalAlignmentErrorCode.PROCESSING_ERROR, "Failed to validate analysis access"));
		}
	}

	/**
	 * Check if an entity is currently locked by an active analysis
	 * 
	 * @param ownerType   the owner type
	 * @param ownerId     the owner ID
	 * @param workspaceId the workspace ID
	 * @return true if entity is locked, false otherwise
	 */
	public boolean isEntityLocked(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) {
		return analysisRepository.isEntityLocked(ownerType, ownerId, workspaceId);
	}

	/**
	 * Create an "Entity is locked" response
	 * 
	 * @return ResponseEntity with entity locked error
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> createEntityLockedResponse() {
		return ResponseEntity.status(HttpStatus.CONFLICT)
				.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.ENTITY_LOCKED,
						"Entity is currently being processed by another analysis"));
	}

	/**
	 * Verify that an opportunity is not archived before allowing a write operation.
	 *
	 * @param opportunityId the opportunity ID
	 * @param workspaceId   the workspace ID
	 * @return ResponseEntity with CONFLICT error if opportunity is archived, null if allowed
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> checkOpportunityNotArchived(
			Integer opportunityId, Integer workspaceId) {
		try {
			opportunityService.assertOpportunityNotArchived(workspaceId, opportunityId);
			return null; // Allowed
		} catch (EntityIsArchivedException e) {
			log.warn("Blocked write on archived opportunity {}: {}", opportunityId, e.getMessage());
			return ResponseEntity.status(HttpStatus.CONFLICT)
					.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.ENTITY_ARCHIVED, e.getMessage()));
		}
	}

	/**
	 * Create an "Analysis not found" response
	 * 
	 * @param analysisId the analysis ID that was not found
	 * @return ResponseEntity with analysis not found error
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> createAnalysisNotFoundResponse(Integer analysisId) {
		log.warn("Analysis {} not found", analysisId);
		return ResponseEntity.status(HttpStatus.NOT_FOUND)
				.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND,
						"Analysis not found"));
	}

	/**
	 * Create a generic processing error response
	 * 
	 * @param message the error message
	 * @return ResponseEntity with processing error
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> createProcessingErrorResponse(String message) {
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
				.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.PROCESSING_ERROR, message));
	}

	/**
	 * Validate and sanitize request inputs
	 * 
	 * @param request the analysis request to validate
	 * @return ResponseEntity with error if validation fails, null if valid
	 */
	public ResponseEntity<TechnicalAlignmentResponse<Object>> validateAndSanitizeRequest(CreateAnalysisRequest request) {
		try {
			// Validate owner type
			if (request.getOwnerType() == null || request.getOwnerType().trim().isEmpty()) {
				return ResponseEntity.badRequest().body(TechnicalAlignmentResponse.error(
						TechnicalAlignmentErrorCode.INVALID_REQUEST, "Owner type cannot be null or empty"));
			}

			// Validate owner type against enum
			if (TaOwnerType.lookupLiteral(request.getOwnerType().toUpperCase()) == null) {
				return ResponseEntity.badRequest()
						.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.INVALID_REQUEST,
								"Invalid owner type: " + request.getOwnerType()));
			}

			// Validate owner ID
			if (request.getOwnerId() == null || request.getOwnerId() <= 0) {
				return ResponseEntity.badRequest().body(TechnicalAlignmentResponse
						.error(TechnicalAlignmentErrorCode.INVALID_REQUEST, "Invalid owner ID"));
			}

			// Sanitize and validate name
			if (request.getName() != null) {
				String sanitizedName = sanitizeInput(request.getName());
				if (sanitizedName != null && sanitizedName.length() > MAX_NAME_LENGTH) {
					return ResponseEntity.badRequest().body(TechnicalAlignmentResponse.error(
							TechnicalAlignmentErrorCode.VALIDATION_ERROR,
							"Analysis name exceeds maximum length of " + MAX_NAME_LENGTH));
				}
				request.setName(sanitizedName);
			}

			// Sanitize and validate description
			if (request.getDescription() != null) {
				String sanitizedDesc = sanitizeInput(request.getDescription());
				if (sanitizedDesc != null && sanitizedDesc.length() > MAX_DESCRIPTION_LENGTH) {
					return ResponseEntity.badRequest().body(TechnicalAlignmentResponse.error(
							TechnicalAlignmentErrorCode.VALIDATION_ERROR,
							"Description exceeds maximum length of " + MAX_DESCRIPTION_LENGTH));
				}
				request.setDescription(sanitizedDesc);
			}

			// Validate contract IDs if present
			if (request.getContractIds() != null) {
				if (request.getContractIds().length > MAX_CONTRACT_IDS) {
					return ResponseEntity.badRequest()
							.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.VALIDATION_ERROR,
									"Too many contract IDs (max " + MAX_CONTRACT_IDS + ")"));
				}

				// Remove duplicates from contract IDs
				request.setContractIds(removeDuplicates(request.getContractIds()));
			}

			return null;

		} catch (Exception e) {
			log.error("Error validating request: {}", e.getMessage(), e);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(TechnicalAlignmentResponse
					.error(TechnicalAlignmentErrorCode.PROCESSING_ERROR, "Request validation failed"));
		}
	}

	/**
	 * Sanitize input to prevent SQL injection and XSS attacks
	 * 
	 * @param input the input string to sanitize
	 * @return sanitized string
	 */
	private String sanitizeInput(String input) {
		if (input == null) {
			return null;
		}

		String sanitized = input.replaceAll("", "");

		// Check for SQL injection patterns
		if (SQL_INJECTION_PATTERN.matcher(sanitized).find()) {
			// Instead of rejecting, escape the input
			sanitized = sanitized.replace("'", "''");
			sanitized = sanitized.replace("--", "");
			sanitized = sanitized.replace(";", "");
		}

		// Check for XSS patterns
		if (XSS_PATTERN.matcher(sanitized).find()) {
			// Instead of rejecting, strip the markup
			sanitized = sanitized.replace("<", "");
			sanitized = sanitized.replace(">", "");
			sanitized = sanitized.replace("script", "");
			sanitized = sanitized.replace("javascript:", "");
		}

		// Trim whitespace
		sanitized = sanitized.trim();

		return sanitized;
	}

	/**
	 * Remove duplicate IDs from array
	 * 
	 * @param ids array of IDs
	 * @return array without duplicates
	 */
	private Integer[] removeDuplicates(Integer[] ids) {
		if (ids == null || ids.length == 0) {
			return ids;
		}

		Set<Integer> uniqueIds = new HashSet<>(Arrays.asList(ids));
		return uniqueIds.toArray(new Integer[0]);
	}

	/**
	 * Generic exception handler for service operations
	 * 
	 * @param e Exception that occurred
	 * @param context Format string describing the operation, used for logging and the error message
	 * @param contextParams Arguments for the context format string
	 * @return Appropriate error response
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> handleRuntimeException(RuntimeException e, String context, Object... contextParams) {
		String errorMessage = e.getMessage();
		String formattedContext = String.format(context, contextParams);
		
		// Handle archived entity first (must be before generic processing errors)
		if (e instanceof EntityIsArchivedException) {
			log.warn("Blocked write on archived entity during {}: {}", formattedContext, errorMessage);
			return ResponseEntity.status(HttpStatus.CONFLICT)
					.body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.ENTITY_ARCHIVED, errorMessage));
		}

		if (errorMessage != null) {
			if (errorMessage.contains("in progress")) {
				log.warn("Entity locked during {}: {}", formattedContext, errorMessage);
				return ResponseEntity.status(HttpStatus.CONFLICT).body(TechnicalAlignmentResponse
						.error(TechnicalAlignmentErrorCode.ENTITY_LOCKED, errorMessage));
			}
			
			if (errorMessage.contains("No previous analysis") || errorMessage.contains("No data found")) {
				log.warn("Analysis not found during {}: {}", formattedContext, errorMessage);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(TechnicalAlignmentResponse
						.error(TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND, errorMessage));
			}
			
			if (errorMessage.contains("timed out")) {
				log.warn("Operation timed out during {}: {}", formattedContext, errorMessage);
				return createProcessingErrorResponse("Operation timed out: " + errorMessage);
			}
		}
		
		log.error("Error during {}: {}", formattedContext, errorMessage, e);
		return createProcessingErrorResponse("Failed to " + formattedContext + ": " + errorMessage);
	}

	/**
	 * Generic empty data handler for service operations
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> buildResponseOrEmpty(T data, Predicate<T> isEmptyCheck, String successMessage, String emptyMessage) {
		if (data == null || isEmptyCheck.test(data)) {
			return ResponseEntity.ok(TechnicalAlignmentResponse.noData(emptyMessage));
		}
		return ResponseEntity.ok(TechnicalAlignmentResponse.success(data, successMessage));
	}

	/**
	 * Generic validation and execution wrapper
	 */
	public <T> ResponseEntity<TechnicalAlignmentResponse<T>> validateAndExecute(
			Integer analysisId, 
			Supplier<ResponseEntity<TechnicalAlignmentResponse<T>>> operation) {
		
		// Validate workspace
		ResponseEntity<TechnicalAlignmentResponse<T>> validationError = validateAnalysisWorkspace(analysisId);
		if (validationError != null) {
			return validationError;
		}
		
		// Execute operation with error handling
		try {
			return operation.get();
		} catch (RuntimeException e) {
			return handleRuntimeException(e, "execute operation for analysis %d", analysisId);
		} catch (Exception e) {
			log.error("Unexpected error executing operation for analysis {}: {}", analysisId, e.getMessage(), e);
			return createProcessingErrorResponse("Failed to execute operation: " + e.getMessage());
		}
	}

}
