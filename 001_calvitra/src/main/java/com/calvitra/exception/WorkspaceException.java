/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.exception;

public class WorkspaceException extends Exception {
    public WorkspaceException(String msg) {
        super(msg);
    }
}
