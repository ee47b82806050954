package com.calvitra.currency.exception;

import com.calvitra.currency.dto.CurrencyErrorResponse;

import lombok.Getter;

/**
 * Thrown when a currency settings update designates a default that is not among the workspace's
 * currencies. Carries the {@link CurrencyErrorResponse.ErrorCode} reason and the offending
 * currency code in {@link #getDetails()}.
 */
@Getter
public class CurrencyNotFoundException extends Exception {

    private final CurrencyErrorResponse.ErrorCode errorCode;
    /**
     * The offending currency code, which is returned to the client unchanged in the response
     * details.
     */
    private final String details;

    /**
     * @param errorCode the specific reason, e.g. {@link CurrencyErrorResponse.ErrorCode#DEFAULT_NOT_CONFIGURED}
     * @param details   the offending currency code
     */
    public CurrencyNotFoundException(CurrencyErrorResponse.ErrorCode errorCode, String details) {
        // The exception message is the code's fixed text, so the log and the response body show
        // the same wording.
        super(errorCode.getMessage());
        this.errorCode = errorCode;
        this.details = details;
    }
}
