package com.calvitra.currency.controller;

import com.calvitra.currency.dto.CurrencyErrorResponse;
import com.calvitra.currency.exception.CurrencyNotFoundException;
import com.calvitra.currency.exception.CurrencyRemovalException;
import com.calvitra.currency.exception.InvalidRateException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Maps the currency module's domain exceptions to consistent JSON error responses.
 *
 * <p>Scoped to the currency controllers and given a high precedence with {@code @Order(1)}.
 */
@Slf4j
@Order(1)
@ControllerAdvice(basePackages = "com.calvitra.currency.controller")
public class CurrencyControllerAdvisor {

    /**
     * An invalid rate is answered with 400 Bad Request naming the offending currency.
     */
    @ExceptionHandler(InvalidRateException.class)
    public ResponseEntity<CurrencyErrorResponse> handleInvalidRate(InvalidRateException exception) {
        // getMessage() is the fixed ErrorCode text set by the exception constructor. The log line
        // therefore shows the same message the client receives, plus the details.
        log.warn("Rejected currency rate update: {} ({})", exception.getMessage(), exception.getDetails());
        // The client gets only the code name, its fixed message and the details, with no exception
        // text beyond that.
        return ResponseEntity.badRequest()
            .body(CurrencyErrorResponse.of(exception.getErrorCode(), exception.getDetails()));
    }

    /**
     * A refused removal is answered with 409 Conflict naming the refused currency.
     */
    @ExceptionHandler(CurrencyRemovalException.class)
    public ResponseEntity<CurrencyErrorResponse> handleRefusedRemoval(CurrencyRemovalException exception) {
        log.warn("Refused currency removal: {} ({})", exception.getMessage(), exception.getDetails());
        // Every removal refusal is a 409, whichever ErrorCode it carries. Clients tell the reasons
        // apart by errorCode, not by status.
        return ResponseEntity.status(HttpStatus.CONFLICT)
            .body(CurrencyErrorResponse.of(exception.getErrorCode(), exception.getDetails()));
    }

    /**
     * An update designating a default not among the workspace's currencies is answered with
     * 404 Not Found naming the offending currency.
     */
    @ExceptionHandler(CurrencyNotFoundException.class)
    public ResponseEntity<CurrencyErrorResponse> handleCurrencyNotFound(CurrencyNotFoundException exception) {
        log.warn("Rejected currency settings update: {} ({})", exception.getMessage(), exception.getDetails());
        // A default that is not configured is a 404 here, while invalid rates are 400s. Clients
        // should match on errorCode rather than rely on the status alone.
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
            .body(CurrencyErrorResponse.of(exception.getErrorCode(), exception.getDetails()));
    }

}
