/*
 * Checked exception whose only state is the message the caller supplies.
 */
package com.calvitra.comment.exception;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
