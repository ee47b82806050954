package com.calvitra.collection.exception;

/**
 * Exception thrown when SharePoint document re-indexing fails.
 */
public class SharepointReindexException extends RuntimeException {
    public SharepointReindexException(String message) {
        super(message);
    }

    /**
     * Prefer this overload when wrapping a failure so its stack trace is kept.
     */
    public SharepointReindexException(String message, Throwable cause) {
        super(message, cause);
    }
}
