/*
 * Extends DocumentException, so document error handlers also catch a missing report.
 */
package com.calvitra.nextgen.exception;

public class ReportNotFoundException extends DocumentException {
    public ReportNotFoundException(String message) {
        super(message);
    }
}
