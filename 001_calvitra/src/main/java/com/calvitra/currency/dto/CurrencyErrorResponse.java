package com.calvitra.currency.dto;

import lombok.Getter;

/**
 * The body returned when a currency request is rejected: a stable {@link ErrorCode} for clients
 * to match on, the admin-facing {@link #message()} derived from that code, and the {@link #details()}
 * naming the offending currency or values.
 *
 * <p>The message always comes from {@link ErrorCode#getMessage()}, so it is a fixed string.
 */
public record CurrencyErrorResponse(String errorCode, String message, String details) {

    /**
     * A stable, machine-matchable reason a currency update was rejected, paired with the
     * admin-facing message shown when it occurs.
     */
    @Getter
    public enum ErrorCode {

        /** A rate is not a number greater than zero. */
        RATE_NOT_POSITIVE("A conversion rate must be a number greater than zero."),

        /** A code is not a supported {@code Currency}. */
        UNKNOWN_CURRENCY("That currency is not one Corvane supports."),

        /** The chosen default is not among the workspace's currencies. */
        DEFAULT_NOT_CONFIGURED("The chosen default currency is not in this workspace's list."),

        /** The designated default can never be removed. */
        CANNOT_REMOVE_DEFAULT("The workspace default currency cannot be removed."),

        /** A built-in starter currency (USD or a canonical non-base currency) can never be removed. */
        CANNOT_REMOVE_STARTER("The currencies every workspace starts with cannot be removed."),

        /** A currency an opportunity or proposal still references can never be removed. */
        CURRENCY_IN_USE("This currency is used by an opportunity or proposal, so it cannot be removed."),

        /** A code was both given a rate and marked to be removed in the same save. */
        RATE_FOR_REMOVED_CURRENCY("A currency cannot be given a rate and removed in the same save.");

        /**
         * This is the admin-facing text. Editing it changes what users see but not the errorCode
         * clients match on.
         */
        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }
    }

    /**
     * Builds a response from an error code and its offending detail.
     */
    public static CurrencyErrorResponse of(ErrorCode errorCode, String details) {
        // Clients match on name(), so renaming a constant changes the API contract. Reordering the
        // constants is harmless because the ordinal is never used.
        return new CurrencyErrorResponse(errorCode.name(), errorCode.getMessage(), details);
    }
}
