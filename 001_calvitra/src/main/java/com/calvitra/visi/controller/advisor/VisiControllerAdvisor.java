/*
 * Turns an UnsupportedEntityTypeException thrown by controllers in the
 * com.calvitra.visi.controller package into an HTTP 400 Bad Request response whose body is an
 * ErrorResponse.
 */
package com.calvitra.visi.controller.advisor;

import com.calvitra.response.ErrorResponse;
import com.calvitra.visi.exception.UnsupportedEntityTypeException;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Visi-specific exception advisor for the Visi controllers, ordered ahead of other advisors.
 */
@Order(1)
@ControllerAdvice("com.calvitra.visi.controller")
public class VisiControllerAdvisor {

    @ExceptionHandler(UnsupportedEntityTypeException.class)
    public ResponseEntity<ErrorResponse> handleUnsupportedEntityTypeException(UnsupportedEntityTypeException e) {
        // The response body carries the exception's message, and the first ErrorResponse argument
        // is left null.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, e.getMessage()));
    }
}
