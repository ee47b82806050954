/*
 * Signals an exceeded rate limit as a Spring Security AuthenticationException carrying the given
 * message.
 */
package com.calvitra.ratelimiting;

import org.springframework.security.core.AuthenticationException;

public class TooManyRequestsException extends AuthenticationException {
    public TooManyRequestsException(String tooManyRequests) {
        super(tooManyRequests);
    }
}
