/*
 * Turns a GenericBadRequestException thrown by controllers in this package into an HTTP 400 whose
 * ErrorResponse carries the exception message and a null first field.
 */
package com.calvitra.notification.settings.controller;

import com.calvitra.exception.GenericBadRequestException;
import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Order 1 gives this advice precedence over advisors with a larger order value.
 */
@Order(1)
@ControllerAdvice("com.calvitra.notification.settings.controller")
public class NotificationSettingsControllerAdvisor {
  @ExceptionHandler(GenericBadRequestException.class)
  public ResponseEntity<ErrorResponse> handleGenericBadRequestException(
      GenericBadRequestException e) {
    return ResponseEntity.status(HttpStatus.BAD_REQUEST)
        .body(new ErrorResponse(null, e.getMessage()));
  }
}
