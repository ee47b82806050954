package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.exception.ReportNameErrorCode;

/**
 * The body returned when a report name is refused: the code and the message to show the user.
 */
public record ReportNameErrorResponse(String errorCode, String message) {

    public static ReportNameErrorResponse from(ReportNameErrorCode code) {
        return new ReportNameErrorResponse(code.getCode(), code.getUserMessage());
    }
}
