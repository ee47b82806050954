/*
 * Message-only subtype of UnusableOpportunityCsvException, so handlers for that type also catch
 * it.
 */
package com.calvitra.exception;

public class UnrecognizedOpportunityCsvHeaderException extends UnusableOpportunityCsvException{
    public UnrecognizedOpportunityCsvHeaderException(String message) {
        super(message);
    }
}
