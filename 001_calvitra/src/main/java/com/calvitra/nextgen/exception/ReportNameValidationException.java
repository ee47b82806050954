/*
 * Checked exception whose message is the error code's user message; the code itself is kept and
 * exposed by a Lombok getter.
 */
package com.calvitra.nextgen.exception;

import lombok.Getter;

@Getter
public class ReportNameValidationException extends Exception {

    private final ReportNameErrorCode errorCode;

    public ReportNameValidationException(ReportNameErrorCode errorCode) {
        super(errorCode.getUserMessage());
        this.errorCode = errorCode;
    }
}
