/*
 * Turns three activity-log exceptions thrown by controllers in com.calvitra.activitylog.controller
 * into HTTP responses. The two invalid-input exceptions become 400 with an ErrorResponse carrying
 * the exception message, while a missing target becomes a bare 404.
 */
package com.calvitra.activitylog.exception;

import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Order(1) ranks this advice ahead of advices with a higher order value, so these handlers take
 * precedence for this controller package.
 */
@Order(1)
@ControllerAdvice(basePackages = "com.calvitra.activitylog.controller")
public class ActivitySummaryControllerAdvice {

    @ExceptionHandler({ InvalidActivitySummaryRequestException.class })
    public ResponseEntity<ErrorResponse> handleInvalidActivitySummaryRequestException(
            InvalidActivitySummaryRequestException e) {
        // The first ErrorResponse argument is passed as null; only the exception message is filled
        // in.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, e.getMessage()));
    }

    @ExceptionHandler({ ActivityTargetNotFoundException.class })
    public ResponseEntity<Void> handleActivityTargetNotFoundException() {
        // The exception message is dropped here, so the client gets only the status and no body.
        return ResponseEntity.notFound().build();
    }

    @ExceptionHandler({ InvalidActivityTargetException.class })
    public ResponseEntity<ErrorResponse> handleInvalidActivityTargetException(InvalidActivityTargetException e) {
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, e.getMessage()));
    }

}
