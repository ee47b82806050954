package com.calvitra.technicalalignment.dto;

import com.calvitra.dto.response.ErrorCode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Technical Alignment specific error codes using TA prefix convention.
 *
 * <p>Covers error scenarios in technical alignment operations:
 * validation, not found, permission, LLM integration, processing
 * and infrastructure errors.
 */
@Getter
@RequiredArgsConstructor
public enum TechnicalAlignmentErrorCode implements ErrorCode {

  // Entity and analysis errors
  ENTITY_NOT_FOUND("TA001", "NextGen entity not found"),
  ANALYSIS_NOT_FOUND("TA002", "Technical alignment analysis not found"),
  ANALYSIS_ALREADY_EXISTS("TA003", "Analysis already exists for this entity"),
  ANALYSIS_IN_PROGRESS("TA004", "Analysis is currently in progress"),
  INSUFFICIENT_PERMISSIONS("TA005", "Insufficient permissions to perform this operation"),
  WORKSPACE_MISMATCH("TA006", "Entity does not belong to current workspace"),
  INVALID_PROCESSING_STATUS("TA007", "Invalid processing status for requested operation"),
  ENTITY_LOCKED("TA008", "Entity is currently locked by another analysis"),

  // LLM integration errors
  CONTRACT_ENTITIES_NOT_FOUND("TA009", "No contract entities found for analysis"),
  LLM_SERVICE_ERROR("TA010", "LLM service temporarily unavailable"),
  TERM_EXTRACTION_FAILED("TA011", "Term extraction failed"),
  SYNONYM_GENERATION_FAILED("TA012", "Synonym generation failed"),
  SCORING_CALCULATION_FAILED("TA013", "Scoring calculation failed"),

  // Workflow errors
  ANALYSIS_CANCELLED("TA014", "Analysis was cancelled"),
  INVALID_ANALYSIS_REQUEST("TA015", "Invalid analysis request parameters"),

  // Infrastructure errors
  DATABASE_ERROR("TA016", "Database operation failed"),
  PROCESSING_TIMEOUT("TA017", "Analysis processing timed out"),
  NOTIFICATION_DELIVERY_FAILED("TA018", "Failed to deliver progress notification"),

  // Authentication and authorization errors
  SESSION_EXPIRED("TA019", "User session has expired"),

  // Response and result errors
  RESULTS_NOT_FOUND("TA020", "Analysis results not found"),
  CANCELLATION_FAILED("TA021", "Analysis cancellation failed"),
  /**
   * TA031 sits here out of numeric order. The code strings identify errors, so keep existing
   * values when constants are moved or added.
   */
  OPERATION_ID_NOT_FOUND("TA031", "Operation ID not found for analysis"),

  // Validation errors
  VALIDATION_ERROR("TA022", "Request validation failed"),
  MISSING_PARAMETER("TA023", "Required parameter is missing"),
  TYPE_MISMATCH("TA024", "Parameter type mismatch"),
  MALFORMED_REQUEST("TA025", "Malformed request body"),

  // Processing errors
  PROCESSING_ERROR("TA026", "Processing operation failed"),
  PROCESSING_INTERRUPTED("TA027", "Processing was interrupted"),

  // General errors
  INTERNAL_ERROR("TA028", "Internal server error"),
  INVALID_REQUEST("TA029", "Invalid request parameters"),
  UNAUTHORIZED_ACCESS("TA030", "Unauthorized access to resource"),

  // Archived entity error
  ENTITY_ARCHIVED("TA032", "Entity is archived and cannot be modified"),

  // AI features disabled by an administrator
  GENAI_DISABLED("TA033", "AI features have been disabled by your administrator"),

  // Fallback for unknown errors
  UNKNOWN_ERROR("TA999", "An unexpected error occurred");

  /**
   * ordinal() follows declaration order, not the TA number, so look errors up or store them by
   * this code. Nothing here enforces that codes are unique across constants.
   */
  private final String code;
  private final String defaultMessage;
}
