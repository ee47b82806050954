/*
 * Message-only subtype of OpportunitySearchIngestException that the empty and unrecognized-header
 * CSV exceptions extend.
 */
package com.calvitra.exception;

public class UnusableOpportunityCsvException extends OpportunitySearchIngestException{
    public UnusableOpportunityCsvException(String message) {
        super(message);
    }
}
