/*
 * Checked exception holding only a message, with no wrapped cause or extra fields.
 */
package com.calvitra.settings.exception;

public class ContractCategoriesValidationException extends Exception {

    public ContractCategoriesValidationException(String message) {
        super(message);
    }
}
