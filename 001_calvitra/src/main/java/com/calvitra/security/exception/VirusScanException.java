/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.calvitra.security.exception;

public class VirusScanException extends RuntimeException {
    public VirusScanException(String message) {
        super(message);
    }
}
