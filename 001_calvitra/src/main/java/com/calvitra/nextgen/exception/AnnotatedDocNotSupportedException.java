/*
 * Checked exception whose fixed message says annotated documents need a Word (.docx) source.
 */
package com.calvitra.nextgen.exception;

public class AnnotatedDocNotSupportedException extends Exception {
    public AnnotatedDocNotSupportedException() {
        super("Annotated documents are only available for Word (.docx) source files.");
    }
}
