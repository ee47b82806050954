/*
 * Unchecked exception that wraps an underlying cause together with a message.
 */
package com.calvitra.common.exception;

public class DocumentServiceAnalysisException extends RuntimeException {
    public DocumentServiceAnalysisException(String msg, Throwable t) {
        super(msg, t);
    }
}
