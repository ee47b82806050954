/*
 * Checked exception for a missing proposal; message passed through unchanged.
 */
package com.calvitra.nextgen.exception;

public class ProposalNotFoundException extends Exception {
    public ProposalNotFoundException(String message) {
        super(message);
    }
}
