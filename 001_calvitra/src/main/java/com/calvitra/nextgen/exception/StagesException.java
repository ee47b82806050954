/*
 * Checked exception for stage failures, built from a message and optionally a cause.
 */
package com.calvitra.nextgen.exception;

public class StagesException extends Exception {
    public StagesException(String msg) {
        super(msg);
    }

    public StagesException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
