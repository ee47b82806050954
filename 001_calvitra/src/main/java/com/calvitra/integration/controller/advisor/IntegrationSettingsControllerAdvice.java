package com.calvitra.integration.controller.advisor;

import com.calvitra.integration.exception.IntegrationSettingsNotFoundException;
import com.calvitra.response.ErrorResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * This class provides a centralized handling for exceptions thrown by any of the controllers under
 * "com.calvitra.integration.controller" package. It provides a clean way to handle exceptions and send
 * appropriate error responses back to the clients.
 */
@Slf4j
@Order(0)
@ControllerAdvice("com.calvitra.integration.controller")
public class IntegrationSettingsControllerAdvice {

    /**
     * This method handles the {@link IntegrationSettingsNotFoundException}. It logs a warning message with the error message
     * and returns a {@link ResponseEntity} with the HTTP status code 404 (Not Found) and the error message.
     *
     * @param e The {@link IntegrationSettingsNotFoundException} that is thrown.
     * @return A {@link ResponseEntity} with the HTTP status code 404 and the {@link ErrorResponse} containing the error
     * message.
     */
    @ExceptionHandler(IntegrationSettingsNotFoundException.class)
    public ResponseEntity<ErrorResponse> handleIntegrationSettingsNotFoundException(final IntegrationSettingsNotFoundException e) {
        // Only the message text is logged, not the stack trace, because a String goes into the
        // placeholder rather than the exception as a trailing argument.
        log.warn("Integration settings not found: {}", e.getMessage());
        // The exception message reaches the client unchanged in the 404 body, so any text the
        // thrower puts in it is exposed. The first ErrorResponse argument is always null here.
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(new ErrorResponse(null, e.getMessage()));
    }
}
