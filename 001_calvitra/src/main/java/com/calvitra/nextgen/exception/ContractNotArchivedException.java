/*
 * Checked exception whose message reads "Contract <id> is not archived".
 */
package com.calvitra.nextgen.exception;

public class ContractNotArchivedException extends Exception {

    public ContractNotArchivedException(int contractId) {
        super("Contract " + contractId + " is not archived");
    }
}
