package com.calvitra.technicalalignment.exception;

/**
 * Thrown when an LLM response cannot be parsed as the expected JSON, even after repair.
 */
public class LlmResponseParsingException extends TechnicalAnalysisException {

    public LlmResponseParsingException(String message) {
        super(message);
    }
}
