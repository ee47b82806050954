/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.calvitra.watchwords.exception;

public class WatchwordListCategoriesUnexpectedException extends Exception {
    public WatchwordListCategoriesUnexpectedException(String message) {
        super(message);
    }
}
