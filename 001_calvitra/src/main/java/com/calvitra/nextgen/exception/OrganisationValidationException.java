/*
 * Unchecked exception for organisation validation failures, so callers need not declare it; takes
 * a message and an optional cause.
 */
package com.calvitra.nextgen.exception;

public class OrganisationValidationException extends RuntimeException {
    public OrganisationValidationException(String message) {
        super(message);
    }

    public OrganisationValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
