/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.exception;

public class LockingException extends Exception{
    public LockingException(String exception){
        super(exception);
    }
}
