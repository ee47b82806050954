/*
 * Unchecked base of the opportunity CSV exceptions, built from a message, a cause, or both.
 */
package com.calvitra.exception;

public class OpportunitySearchIngestException extends RuntimeException {
    public OpportunitySearchIngestException(String message) {
        super(message);
    }

    public OpportunitySearchIngestException(String message, Throwable cause) {
        super(message, cause);
    }

    public OpportunitySearchIngestException(Throwable cause) {
        super(cause);
    }
}
