/*
 * DocumentException subtype for a missing document; the message is passed through unchanged.
 */
package com.calvitra.nextgen.exception;

public class DocumentNotFoundException extends DocumentException {
    public DocumentNotFoundException(String message) {
        super(message);
    }
}
