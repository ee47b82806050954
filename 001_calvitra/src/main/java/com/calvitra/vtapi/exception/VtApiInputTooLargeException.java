package com.calvitra.vtapi.exception;

/**
 * The text to scan is longer than the configured maximum, so it is not submitted.
 */
public class VtApiInputTooLargeException extends VtApiException {

    public VtApiInputTooLargeException(int length, int maxLength) {
        super("vtapi input too large: length=" + length + ", max=" + maxLength);
    }
}
