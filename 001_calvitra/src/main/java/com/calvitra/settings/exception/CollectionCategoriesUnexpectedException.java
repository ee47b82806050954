/*
 * Checked exception carrying only a message; validateRecordWithWorkspace throws it when a
 * collection category id fails its workspace check.
 */
package com.calvitra.settings.exception;

public class CollectionCategoriesUnexpectedException extends Exception {

    public CollectionCategoriesUnexpectedException(String message) {
        super(message);
    }
}
