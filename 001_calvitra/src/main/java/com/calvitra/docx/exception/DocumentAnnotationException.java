/*
 * Checked exception in the GeneralAnnotatedDocException family, created with or without a message.
 */
package com.calvitra.docx.exception;

public class DocumentAnnotationException extends GeneralAnnotatedDocException {
    public DocumentAnnotationException() {
    }

    public DocumentAnnotationException(String message) {
        super(message);
    }
}
