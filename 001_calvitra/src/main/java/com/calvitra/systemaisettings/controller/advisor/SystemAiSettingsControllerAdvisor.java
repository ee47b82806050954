/*
 * Turns exceptions from the settings controllers into ErrorResponse bodies that carry a message,
 * and logs each one with its stack trace. Spring picks the most specific matching handler. A
 * status exception keeps its own status, an IllegalArgumentException gets a fixed endpoint-URL
 * message with 500, and anything else gets a generic message with 500.
 */
package com.calvitra.systemaisettings.controller.advisor;

import com.calvitra.response.ErrorResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.server.ResponseStatusException;

/**
 * System AI Settings Controller Advisor
 * Handles exceptions raised by the system AI settings controllers
 */
@Slf4j
@ControllerAdvice(basePackages = {"com.calvitra.systemaisettings.controller"})
public class SystemAiSettingsControllerAdvisor {

    /**
     * Handle ResponseStatusException
     */
    @ExceptionHandler(ResponseStatusException.class)
    public ResponseEntity<ErrorResponse> handleResponseStatusException(ResponseStatusException e) {
        // Prefers the reason given when the exception was thrown, with getMessage as the fallback
        // when no reason was set.
        String message = e.getReason() != null ? e.getReason() : e.getMessage();
        log.error("System AI Settings error: {}", message, e);

        ErrorResponse errorResponse = new ErrorResponse(null, message);
        return new ResponseEntity<>(errorResponse, e.getStatusCode());
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<ErrorResponse> handleGenericException(IllegalArgumentException e) {
        log.error("Failed to validate AI endpoint: {}", e.getMessage(), e);
        // Every IllegalArgumentException reaching this handler gets this same text, whatever
        // raised it, and the actual cause appears only in the log.
        ErrorResponse errorResponse = new ErrorResponse(null, "Failed - The provided AI endpoint is not a valid URL");
        return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
    }

    /**
     * Handle any unexpected exceptions
     */
    @ExceptionHandler(Exception.class)
    public ResponseEntity<ErrorResponse> handleGenericException(Exception e) {
        log.error("Unexpected error in System AI Settings controller: {}", e.getMessage(), e);

        // Only a generic text is returned, and the details stay in the log.
        ErrorResponse errorResponse = new ErrorResponse(
                null,
                "An unexpected error occurred"
        );

        return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
    }

}
