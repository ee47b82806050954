/*
 * Unchecked exception with a fixed message for a template that cannot be found.
 */
package com.calvitra.documenttemplate.exception;

public class DocumentTemplateNotFoundException extends RuntimeException {
    public DocumentTemplateNotFoundException() {
        super("Document template not found");
    }
}
