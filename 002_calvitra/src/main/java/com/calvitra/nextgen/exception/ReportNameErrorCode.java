/*
 * Pairs each report-name validation failure with a stable code string and a user-facing message;
 * the three "already exists" constants differ only in the parent the report belongs to:
 * opportunity, proposal or analysis.
 */
package com.calvitra.nextgen.exception;

public enum ReportNameErrorCode {

    NAME_EMPTY("NAME_EMPTY",
            "Name cannot be empty."),

    NAME_INVALID_CHARACTERS("NAME_INVALID_CHARACTERS",
            "Name can only contain alphanumeric characters and the following special characters: & ( ) + - . _ and spaces."),

    NAME_TOO_LONG("NAME_TOO_LONG",
            "Name must be 255 characters or fewer."),

    NAME_ALREADY_EXISTS("NAME_ALREADY_EXISTS",
            "A report with this name already exists for this opportunity."),

    NAME_ALREADY_EXISTS_PROPOSAL("NAME_ALREADY_EXISTS_PROPOSAL",
            "A report with this name already exists for this proposal."),

    NAME_ALREADY_EXISTS_MISC_ANALYSIS("NAME_ALREADY_EXISTS_MISC_ANALYSIS",
            "A report with this name already exists for this analysis.");

    /**
     * In every constant here the code string is spelled exactly like the constant's name, so
     * clients can match on either one.
     */
    private final String code;
    /**
     * Plain-language text meant to be shown to the user. The length limit in NAME_TOO_LONG's
     * message is only text here: no check in this enum enforces it.
     */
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
