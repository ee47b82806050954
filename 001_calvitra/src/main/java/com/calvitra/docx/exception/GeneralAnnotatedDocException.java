/*
 * Checked base exception for the annotated-document exceptions, with an optional message and no
 * cause.
 */
package com.calvitra.docx.exception;

public class GeneralAnnotatedDocException extends Exception {
    public GeneralAnnotatedDocException() {
    }

    public GeneralAnnotatedDocException(String message) {
        super(message);
    }
}
