package com.calvitra.addinauth.exception;

import lombok.Getter;

/**
 * Add-in sign-in failure; AddinAuthControllerAdvice maps the code to a status and error body.
 */
@Getter
public class AddinAuthException extends Exception {

    public enum Code {
        INVALID_CREDENTIALS,
        INVALID_REFRESH_TOKEN,
        PASSWORD_EXPIRED,
        ONE_TIME_PASSWORD,
        TOO_MANY_REQUESTS
    }

    private final Code code;

    public AddinAuthException(Code code, String message) {
        super(message);
        this.code = code;
    }
}
