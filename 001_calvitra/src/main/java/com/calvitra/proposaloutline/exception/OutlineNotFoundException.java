package com.calvitra.proposaloutline.exception;

/**
 * Exception thrown when an outline is not found.
 */
public class OutlineNotFoundException extends RuntimeException {

    /**
     * The message is caller-supplied free text with no error code attached. The classifier has no
     * step for this type.
     */
    public OutlineNotFoundException(String message) {
        super(message);
    }

    public OutlineNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
