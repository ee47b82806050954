/*
 * Checked exception, so callers must catch or declare it.
 */
package com.calvitra.collection.exception;

public class InvalidOAuthStateException extends Exception {

    public InvalidOAuthStateException(String message) {
        super(message);
    }
}
