/*
 * Unchecked exception that carries only a message, with no wrapped cause.
 */
package com.calvitra.prompts.exceptions;

public class SaveCategoriesException extends RuntimeException {
    public SaveCategoriesException(String message) {
        super(message);
    }
}
