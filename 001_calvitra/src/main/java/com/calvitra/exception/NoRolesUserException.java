/*
 * Spring Security authentication failure whose message is always an empty string.
 */
package com.calvitra.exception;

import org.springframework.security.core.AuthenticationException;

public class NoRolesUserException extends AuthenticationException {
    public NoRolesUserException() {
        super("");
    }
}
