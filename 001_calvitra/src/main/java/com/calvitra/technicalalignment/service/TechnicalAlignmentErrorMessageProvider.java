/*
 * Maps each TechnicalAlignmentErrorCode to fixed user-facing text through one static switch; null,
 * or any code without its own case, gets the generic message. The failure detection service calls
 * it to fill the userMessage field of its ANALYSIS_FAILED event.
 */
package com.calvitra.technicalalignment.service;

import com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode;

/**
 * Provides user-friendly error messages for Technical Alignment error codes.
 * This class centralizes all error message mappings.
 */
public class TechnicalAlignmentErrorMessageProvider {

    /**
     * Shared by the null check and the default branch, so both fall back to the same text.
     */
    private static final String GENERIC_MESSAGE = "An unexpected error occurred. Please try again or contact support if the issue persists.";

    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * method.
     */
    private TechnicalAlignmentErrorMessageProvider() {
    }

    /**
     * Get a user-friendly error message for the given error code.
     *
     * @param errorCode the error code
     * @return a user-friendly error message
     */
    public static String getUserFriendlyMessage(final TechnicalAlignmentErrorCode errorCode) {
        // This check is needed because a switch on a null enum throws NullPointerException.
        if (errorCode == null) {
            return GENERIC_MESSAGE;
        }

        return switch (errorCode) {
            case TERM_EXTRACTION_FAILED -> 
                "The selected documents may not contain enough technical content for analysis. " +
                "Try adding more requirement documents or selecting documents with more detailed content.";
            
            case SYNONYM_GENERATION_FAILED -> 
                "The analysis could not fully process the extracted terms. Please try again.";
            
            case LLM_SERVICE_ERROR -> 
                "The analysis service is temporarily unavailable. Please try again in a few minutes.";
            
            // Failure detection passes this code for analyses that run past the configured
            // timeout.
            case PROCESSING_TIMEOUT -> 
                "The analysis took longer than expected and was stopped. " +
                "Try reducing the number of documents or contracts selected.";
            
            case CONTRACT_ENTITIES_NOT_FOUND -> 
                "Some contract documents could not be accessed. " +
                "Please verify the selected contracts are still available.";
            
            // Failure detection passes this code for orphaned analyses whose processing instance
            // died.
            case PROCESSING_ERROR -> 
                "The analysis was interrupted unexpectedly. Please try again.";
            
            case ANALYSIS_CANCELLED -> "The analysis was cancelled.";

            default -> GENERIC_MESSAGE;
        };
    }
}
