/*
 * Unchecked exception that wraps an underlying cause; its message comes from that cause.
 */
package com.calvitra.visi.exception;

public class RagRetrievalException extends RuntimeException {
    public RagRetrievalException(Throwable cause) {
        super(cause);
    }
}
