/*
 * Checked exception whose message reads "Opportunity <id> is not archived".
 */
package com.calvitra.nextgen.exception;

public class OpportunityNotArchivedException extends Exception {

    public OpportunityNotArchivedException(int opportunityId) {
        super("Opportunity " + opportunityId + " is not archived");
    }
}
