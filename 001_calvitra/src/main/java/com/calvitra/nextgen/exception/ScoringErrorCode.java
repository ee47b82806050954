/*
 * Holds error code strings for scoring; the only code's string equals its constant name.
 */
package com.calvitra.nextgen.exception;

public enum ScoringErrorCode {

    SCORING_NOT_AVAILABLE("SCORING_NOT_AVAILABLE");

    private final String code;

    ScoringErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
