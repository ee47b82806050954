/*
 * Error codes for rejected opportunity field edits, each pairing a code string with a user
 * message; InvalidOpportunityFieldException uses that message as its own.
 */
package com.calvitra.nextgen.exception;

public enum OpportunityFieldErrorCode {

    INVALID_ESTIMATED_VALUE(
        "INVALID_ESTIMATED_VALUE",
        "Estimated Value must be a positive amount."
    ),
    /**
     * Distinct from INVALID_ESTIMATED_VALUE: this one rejects any edit to the value, not a bad
     * amount.
     */
    VALUE_NOT_EDITABLE(
        "VALUE_NOT_EDITABLE",
        "Estimated Value is supplied by the source and cannot be edited."
    ),

    INVALID_EXTERNAL_LINK(
        "INVALID_EXTERNAL_LINK",
        "External Link must be 2048 characters or fewer."
    ),
    MALFORMED_REQUEST(
        "MALFORMED_REQUEST",
        "The request could not be read."
    );

    /**
     * Each code string equals its constant's name.
     */
    private final String code;
    private final String userMessage;

    OpportunityFieldErrorCode(String code, String userMessage) {
        this.code = code;
        this.userMessage = userMessage;
    }

    public String getCode() {
        return code;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
