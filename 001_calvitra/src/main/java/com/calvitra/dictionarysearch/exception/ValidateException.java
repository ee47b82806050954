/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.calvitra.dictionarysearch.exception;

public class ValidateException extends Exception {

    public ValidateException(String message){
        super(message);
    }
}
