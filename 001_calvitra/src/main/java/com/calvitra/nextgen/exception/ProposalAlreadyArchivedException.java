/*
 * Checked exception whose message reads "Proposal <id> is already archived".
 */
package com.calvitra.nextgen.exception;

public class ProposalAlreadyArchivedException extends Exception {
    public ProposalAlreadyArchivedException(int proposalId) {
        super("Proposal " + proposalId + " is already archived");
    }
}
