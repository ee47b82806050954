/*
 * Unchecked exception with a message only; no cause is attached.
 */
package com.calvitra.docx.exception;

public class CyclicDocxStyleException extends RuntimeException {
    public CyclicDocxStyleException(String message) {
        super(message);
    }
}
