/*
 * Checked exception for report failures, built from a message only.
 */
package com.calvitra.nextgen.exception;

public class ReportException extends Exception {

    public ReportException(String message) {
        super(message);
    }
}
