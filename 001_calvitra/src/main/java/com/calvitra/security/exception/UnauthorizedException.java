/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.calvitra.security.exception;

public class UnauthorizedException extends RuntimeException {
    public UnauthorizedException(String message) {
        super(message);
    }
}
