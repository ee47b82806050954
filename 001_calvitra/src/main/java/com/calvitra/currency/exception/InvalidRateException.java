package com.calvitra.currency.exception;

import com.calvitra.currency.dto.CurrencyErrorResponse;

import lombok.Getter;

/**
 * Thrown when a currency settings update carries an invalid rate. Carries the
 * {@link CurrencyErrorResponse.ErrorCode} reason and the offending currency code in
 * {@link #getDetails()}.
 */
@Getter
public class InvalidRateException extends Exception {

    private final CurrencyErrorResponse.ErrorCode errorCode;
    /**
     * The offending currency code, which the client receives unchanged as details.
     */
    private final String details;

    /**
     * @param errorCode the specific invalid-rate reason, e.g. {@link CurrencyErrorResponse.ErrorCode#RATE_NOT_POSITIVE}
     * @param details   the offending currency code
     */
    public InvalidRateException(CurrencyErrorResponse.ErrorCode errorCode, String details) {
        // The exception message is the code's fixed text, shared by the warning log and the 400
        // body.
        super(errorCode.getMessage());
        this.errorCode = errorCode;
        this.details = details;
    }
}
