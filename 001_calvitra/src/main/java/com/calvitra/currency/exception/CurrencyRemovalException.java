package com.calvitra.currency.exception;

import com.calvitra.currency.dto.CurrencyErrorResponse;

import lombok.Getter;

/**
 * Thrown when a currency settings update marks a currency for removal that cannot be removed:
 * the currency has a rate in the same save, it is the designated default, it is a built-in
 * starter currency, or an opportunity or proposal still references it. Each reason is carried by
 * {@link #getErrorCode()}, along with the offending currency code in {@link #getDetails()}.
 */
@Getter
public class CurrencyRemovalException extends Exception {

    private final CurrencyErrorResponse.ErrorCode errorCode;
    /**
     * The refused currency code; the client receives it as the response details.
     */
    private final String details;

    /**
     * @param errorCode the specific refusal reason, e.g. {@link CurrencyErrorResponse.ErrorCode#CANNOT_REMOVE_STARTER}
     * @param details   the offending currency code
     */
    public CurrencyRemovalException(CurrencyErrorResponse.ErrorCode errorCode, String details) {
        // The exception message is the fixed refusal text, so the advisor's log line and the 409
        // body agree.
        super(errorCode.getMessage());
        this.errorCode = errorCode;
        this.details = details;
    }
}
