/*
 * Checked base exception for locks; document, report and archive lock exceptions extend it.
 */
package com.calvitra.nextgen.exception;

public class LockedException extends Exception {
    public LockedException(String message) {
        super(message);
    }
}
