package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.exception.ScoringErrorCode;

/**
 * The body returned when document scoring is not available.
 */
public record ScoringErrorResponse(String errorCode) {

    public static ScoringErrorResponse from(ScoringErrorCode code) {
        return new ScoringErrorResponse(code.getCode());
    }
}
