package com.calvitra.technicalalignment.exception;

/**
 * Error ID constants for Technical Analysis error tracking and troubleshooting.
 */
public final class TechnicalAnalysisErrorIds {
    
    private TechnicalAnalysisErrorIds() {
        // Utility class
    }
    
    // Score calculation errors
    public static final String TA_SCORE_CALCULATION_FAILED = "TA_SCORE_CALCULATION_FAILED";
    public static final String TA_SCORE_SERIALIZATION_FAILED = "TA_SCORE_SERIALIZATION_FAILED";
    public static final String TA_SCORE_DB_UPDATE_FAILED = "TA_SCORE_DB_UPDATE_FAILED";
    public static final String TA_SCORE_INVALID_DATA = "TA_SCORE_INVALID_DATA";
    
    // Analysis errors
    public static final String TA_ANALYSIS_INVALID_ID = "TA_ANALYSIS_INVALID_ID";
    public static final String TA_DB_TRANSACTION_FAILED = "TA_DB_TRANSACTION_FAILED";

    
    // LLM integration errors
    public static final String TA_LLM_EXTRACTION_FAILED = "TA_LLM_EXTRACTION_FAILED";
    public static final String TA_LLM_SYNONYM_FAILED = "TA_LLM_SYNONYM_FAILED";
    
    // General errors
    public static final String TA_VALIDATION_INVALID_PARAMETER = "TA_VALIDATION_INVALID_PARAMETER";

}
