package com.calvitra.addinauth.exception;

/**
 * Unchecked exception used to signal last login record update failures.
 */
public class AddinLastLoginUpdateException extends RuntimeException {

    /**
     * Keeps the underlying cause so the original failure stays in the stack trace.
     */
    public AddinLastLoginUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
