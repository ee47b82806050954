/*
 * Reasons a report name is rejected, each pairing a code string with the message
 * ReportNameValidationException uses as its own.
 */
package com.calvitra.nextgen.exception;

public enum ReportNameErrorCode {

    NAME_EMPTY(
        "NAME_EMPTY",
        "Name cannot be empty."
    ),
    NAME_INVALID_CHARACTERS(
        "NAME_INVALID_CHARACTERS",
        "Name can only contain alphanumeric characters and the following special characters: & ( ) + - . _ and spaces."
    ),
    /**
     * The 255-character limit appears here only as message text; the enum itself enforces nothing.
     */
    NAME_TOO_LONG(
        "NAME_TOO_LONG",
        "Name must be 255 characters or fewer."
    ),
    /**
     * Per the message, names must be unique within one opportunity.
     */
    NAME_ALREADY_EXISTS(
        "NAME_ALREADY_EXISTS",
        "A report with this name already exists for this opportunity."
    );

    /**
     * Each code string equals its constant's name.
     */
    private final String code;
    private final String userMessage;

    ReportNameErrorCode(String code, String userMessage) {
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
