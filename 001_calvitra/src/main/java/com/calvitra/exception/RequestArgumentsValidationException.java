/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.exception;

public class RequestArgumentsValidationException extends Exception {
    public RequestArgumentsValidationException(String msg) {
        super(msg);
    }
}
