package com.calvitra.proposaloutline.exception;

/**
 * Exception thrown when the system cannot acquire a generation slot.
 * This indicates the outline generation service is at capacity.
 */
public class OutlineServiceBusyException extends RuntimeException {

    /**
     * Creates an exception with a custom message.
     *
     * @param message the exception message
     */
    public OutlineServiceBusyException(String message) {
        // The classifier discards this message and reports SERVICE_BUSY with that code's text.
        // Only a not-configured exception elsewhere in the chain takes priority.
        super(message);
    }

    /**
     * Creates an exception with a message and cause.
     *
     * @param message the exception message
     * @param cause   the underlying cause
     */
    public OutlineServiceBusyException(String message, Throwable cause) {
        super(message, cause);
    }
}
