/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.exception;

public class DatabaseConnectionException extends Exception{
    public DatabaseConnectionException(String exception){
        super(exception);
    }
}
