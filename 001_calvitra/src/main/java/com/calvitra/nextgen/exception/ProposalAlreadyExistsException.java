/*
 * Checked exception for a duplicate proposal; message passed through unchanged.
 */
package com.calvitra.nextgen.exception;

public class ProposalAlreadyExistsException extends Exception {

    public ProposalAlreadyExistsException(String message) {
        super(message);
    }
}
