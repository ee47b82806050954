/*
 * Checked exception that carries only a message, with no cause.
 */
package com.calvitra.exception.report;

public class DataOutOfSyncException extends Exception {

    public DataOutOfSyncException(String msg) {
        super(msg);
    }
}
