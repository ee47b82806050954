package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.exception.OpportunityFieldErrorCode;

/**
 * The body returned when an opportunity field is refused: the code, the message to show the user
 * and the field, which may be null.
 */
public record OpportunityFieldErrorResponse(String errorCode, String message, String field) {

    public static OpportunityFieldErrorResponse of(OpportunityFieldErrorCode code, String field) {
        return new OpportunityFieldErrorResponse(code.getCode(), code.getUserMessage(), field);
    }
}
