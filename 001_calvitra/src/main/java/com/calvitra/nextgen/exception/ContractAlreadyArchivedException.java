/*
 * Checked exception naming the contract id, e.g. 42 gives "Contract 42 is already archived".
 */
package com.calvitra.nextgen.exception;

public class ContractAlreadyArchivedException extends Exception {
    public ContractAlreadyArchivedException(int contractId) {
        super("Contract " + contractId + " is already archived");
    }
}
