/*
 * Checked exception whose message names the opportunity id, e.g. "Opportunity 3 is already
 * archived".
 */
package com.calvitra.nextgen.exception;

public class OpportunityAlreadyArchivedException extends Exception {
    public OpportunityAlreadyArchivedException(int opportunityId) {
        super("Opportunity " + opportunityId + " is already archived");
    }
}
