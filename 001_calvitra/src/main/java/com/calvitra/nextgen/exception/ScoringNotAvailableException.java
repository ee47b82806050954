/*
 * Unchecked exception for when scoring is unavailable; message passed through unchanged.
 */
package com.calvitra.nextgen.exception;

public class ScoringNotAvailableException extends RuntimeException {
    public ScoringNotAvailableException(String message) {
        super(message);
    }
}
