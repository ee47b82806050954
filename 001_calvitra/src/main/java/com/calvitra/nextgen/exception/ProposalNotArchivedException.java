/*
 * Checked exception whose message reads "Proposal <id> is not archived".
 */
package com.calvitra.nextgen.exception;

public class ProposalNotArchivedException extends Exception {

    public ProposalNotArchivedException(int proposalId) {
        super("Proposal " + proposalId + " is not archived");
    }
}
