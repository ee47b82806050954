/*
 * Unchecked exception taking a message and, optionally, any Throwable as its cause, so callers
 * need not declare it.
 */
package com.calvitra.collection.exception;

/**
 * Exception thrown during RagDocument re-indexing operations.
 */
public class RagReindexException extends RuntimeException {
    
    public RagReindexException(String message) {
        super(message);
    }
    
    public RagReindexException(String message, Throwable cause) {
        super(message, cause);
    }
}
