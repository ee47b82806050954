package com.calvitra.addinauth.exception;

import com.calvitra.addinauth.dto.AddinErrorResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Maps {@link AddinAuthException} to a JSON body and a status code, with the
 * body's {@code errorCode} field carrying the precise reason
 * (e.g. {@code PASSWORD_EXPIRED} vs {@code ONE_TIME_PASSWORD} vs {@code INVALID_CREDENTIALS} vs {@code TOO_MANY_REQUESTS}).
 *
 * <p>Ordered at 0 so it takes precedence over other controller advice.
 */
@Slf4j
@Order(0)
@ControllerAdvice("com.calvitra.addinauth.controller")
public class AddinAuthControllerAdvice {

    @ExceptionHandler(AddinAuthException.class)
    public ResponseEntity<AddinErrorResponse> handle(AddinAuthException ex) {
        // The switch has no default, so a new exception code without a case here fails to compile.
        HttpStatus status = switch (ex.getCode()) {
            case INVALID_CREDENTIALS, INVALID_REFRESH_TOKEN -> HttpStatus.UNAUTHORIZED;
            // These two map to 403, not 401, so the client can tell them apart from bad
            // credentials.
            case PASSWORD_EXPIRED, ONE_TIME_PASSWORD -> HttpStatus.FORBIDDEN;
            case TOO_MANY_REQUESTS -> HttpStatus.TOO_MANY_REQUESTS;
        };
        // The same message is logged and returned to the client in the response body.
        log.warn("Add-in auth error: code={}, message={}", ex.getCode(), ex.getMessage());
        return ResponseEntity.status(status).body(new AddinErrorResponse(ex.getCode().name(), ex.getMessage()));
    }
}
