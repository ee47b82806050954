/*
 * Checked exception whose message is the error code's user message; it also keeps the code and the
 * offending field name, both exposed by Lombok getters.
 */
package com.calvitra.nextgen.exception;

import lombok.Getter;

@Getter
public class InvalidOpportunityFieldException extends Exception {

    private final OpportunityFieldErrorCode errorCode;
    private final String field;

    public InvalidOpportunityFieldException(OpportunityFieldErrorCode errorCode, String field) {
        super(errorCode.getUserMessage());
        this.errorCode = errorCode;
        this.field = field;
    }
}
