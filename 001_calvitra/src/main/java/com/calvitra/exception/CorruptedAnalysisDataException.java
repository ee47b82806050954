/*
 * Unchecked exception built from a message, optionally with a cause so the underlying error stays
 * chained.
 */
package com.calvitra.exception;

public class CorruptedAnalysisDataException extends RuntimeException {

    public CorruptedAnalysisDataException(String message) {
        super(message);
    }

    public CorruptedAnalysisDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
