/*
 * Turns cloud-usage and activity-summary failures into HTTP responses for controllers under the
 * cloud-usage controller package only, with `@Order(1)` placing it ahead of advice beans with a
 * higher order value.
 */
package com.calvitra.cloudusage.exception;

import com.calvitra.activitylog.exception.InvalidActivitySummaryRequestException;
import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Order(1)
@ControllerAdvice("com.calvitra.cloudusage.controller")
public class CloudUsageControllerAdvice {

    private static final String INVALID_RANGE_OR_SOURCE_MESSAGE = "Invalid range or source parameter.";

    /**
     * Replies 400 with the exception's own message, so whatever text the thrower built reaches the
     * client.
     */
    @ExceptionHandler(InvalidCloudUsageRequestException.class)
    public ResponseEntity<ErrorResponse> handleInvalidCloudUsageRequestException(InvalidCloudUsageRequestException e) {
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, e.getMessage()));
    }
    /**
     * Replies 404 with an empty body; the exception's message, which contains the workspace id, is
     * not sent.
     */
    @ExceptionHandler(WorkspaceNotFoundException.class)
    public ResponseEntity<Void> handleWorkspaceNotFoundException() {
        return ResponseEntity.notFound().build();
    }

    /**
     * Replies 400 with a fixed message instead of the exception's message, so the client sees the
     * same text whatever detail the exception carried.
     */
    @ExceptionHandler(InvalidActivitySummaryRequestException.class)
    public ResponseEntity<ErrorResponse> handleInvalidActivitySummaryRequestException() {
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, INVALID_RANGE_OR_SOURCE_MESSAGE));
    }
}
