/*
 * Unchecked exception carrying a caller-supplied message for rejected template input.
 */
package com.calvitra.documenttemplate.exception;

public class DocumentTemplateValidationException extends RuntimeException {
    public DocumentTemplateValidationException(String message) {
        super(message);
    }
}
