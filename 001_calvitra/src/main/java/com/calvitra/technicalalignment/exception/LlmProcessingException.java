package com.calvitra.technicalalignment.exception;

/**
 * Thrown when an LLM step of the technical analysis fails or produces no usable result.
 */
public class LlmProcessingException extends TechnicalAnalysisException {

    public LlmProcessingException(String message) {
        super(message);
    }

    public LlmProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
