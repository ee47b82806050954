/*
 * Signals a rejected or failed scan submission; both constructors just forward the message and an
 * optional cause.
 */
package com.calvitra.vtapi.exception;

/**
 * Scan submission was rejected or failed.
 */
public class VtApiSubmitException extends VtApiException {

    public VtApiSubmitException(String message) {
        super(message);
    }

    public VtApiSubmitException(String message, Throwable cause) {
        super(message, cause);
    }
}
