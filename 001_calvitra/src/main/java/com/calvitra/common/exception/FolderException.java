/*
 * Checked exception carrying only a message, so callers must declare or handle it.
 */
package com.calvitra.common.exception;

public class FolderException extends Exception {

    public FolderException(String msg) {
        super(msg);
    }

}
