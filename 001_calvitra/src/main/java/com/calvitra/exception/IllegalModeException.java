/*
 * Spring Security authentication failure that passes its message straight to
 * AuthenticationException.
 */
package com.calvitra.exception;

import org.springframework.security.core.AuthenticationException;

public class IllegalModeException extends AuthenticationException {
    public IllegalModeException(String message) {
        super(message);
    }
}
