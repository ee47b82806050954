/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.calvitra.visi.exception;

public class VisiException extends RuntimeException {

    public VisiException(String message) {
        super(message);
    }
}
