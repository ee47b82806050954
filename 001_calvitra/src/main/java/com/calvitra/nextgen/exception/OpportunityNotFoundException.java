/*
 * Checked exception for a missing opportunity; the message is passed through unchanged.
 */
package com.calvitra.nextgen.exception;

public class OpportunityNotFoundException extends Exception {
    public OpportunityNotFoundException(String message) {
        super(message);
    }
}
