/*
 * Checked exception for technical alignment parsing failures, message only, no cause.
 */
package com.calvitra.nextgen.exception;

public class TechnicalAlignmentParsingException extends Exception {
    public TechnicalAlignmentParsingException(String msg) {
        super(msg);
    }
}
