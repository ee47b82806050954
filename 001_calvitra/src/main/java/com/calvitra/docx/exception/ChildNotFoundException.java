/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.calvitra.docx.exception;

public class ChildNotFoundException extends RuntimeException {
    public ChildNotFoundException(String msg) {
        super(msg);
    }
}
