package com.calvitra.visi.exception;

/**
 * Thrown when a caller-supplied {@code entityType} is not supported.
 */
public class UnsupportedEntityTypeException extends RuntimeException {
    public UnsupportedEntityTypeException(String entityType) {
        // A null entityType appears as the text "null" in the message.
        super("Unsupported document entity type: " + entityType);
    }
}
