/*
 * Message-only subtype of UnusableOpportunityCsvException, so handlers for that type also catch
 * it.
 */
package com.calvitra.exception;

public class EmptyOpportunityCsvException extends UnusableOpportunityCsvException{
    public EmptyOpportunityCsvException(String message) {
        super(message);
    }
}
