/*
 * Checked exception for opportunity failures, built from a message and optionally a cause.
 */
package com.calvitra.nextgen.exception;

public class OpportunityException extends Exception {
    public OpportunityException(String msg) {
        super(msg);
    }

    public OpportunityException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
