package com.calvitra.vtapi.exception;

/**
 * Base class for all vtapi errors. Concrete subtypes model the distinct failure modes so
 * callers can handle them differently.
 */
public class VtApiException extends Exception {

    public VtApiException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause so its stack trace is not lost.
     */
    public VtApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
