/*
 * DocumentException subtype for streaming failures; it takes only a message, no cause.
 */
package com.calvitra.nextgen.exception;

public class DocumentStreamingException extends DocumentException {
    public DocumentStreamingException(String message) {
        super(message);
    }
}
