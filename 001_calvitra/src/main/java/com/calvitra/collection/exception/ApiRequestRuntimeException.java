/*
 * Unchecked exception built from a message alone or wrapping a checked ApiRequestException as its
 * cause.
 */
package com.calvitra.collection.exception;

import com.calvitra.docrepostarter.exceptions.ApiRequestException;

/**
 * Runtime wrapper for ApiRequestException.
 */
public class ApiRequestRuntimeException extends RuntimeException {
    public ApiRequestRuntimeException(String message) {
        super(message);
    }

    public ApiRequestRuntimeException(String message, ApiRequestException cause) {
        super(message, cause);
    }
}
