/*
 * Unchecked exception for technical-analysis failures, so callers need not declare it.
 */
package com.calvitra.technicalalignment.exception;

/**
 * Base exception for technical analysis operations.
 */
public class TechnicalAnalysisException extends RuntimeException {
    
    public TechnicalAnalysisException(String message) {
        super(message);
    }
    
    /**
     * Keeps the underlying exception as the cause, so its stack trace is preserved.
     */
    public TechnicalAnalysisException(String message, Throwable cause) {
        super(message, cause);
    }
}
