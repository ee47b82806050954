/*
 * Checked exception that carries a message string only, with no wrapped cause.
 */
package com.calvitra.settings.exception;

public class ContractCategoriesUnexpectedException extends Exception {

    public ContractCategoriesUnexpectedException(String message) {
        super(message);
    }
}
