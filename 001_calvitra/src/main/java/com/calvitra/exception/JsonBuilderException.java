/*
 * Unchecked exception carrying only a message, so no throws clause is needed.
 */
package com.calvitra.exception;

public class JsonBuilderException extends RuntimeException {

    public JsonBuilderException(String exception){
        super(exception);
    }
}
