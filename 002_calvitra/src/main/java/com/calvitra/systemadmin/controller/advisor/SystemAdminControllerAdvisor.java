/*
 * Turns a CSVReportException thrown from controllers in the systemadmin controller package into an
 * HTTP 422 response whose ErrorResponse body carries the exception message and a null first field.
 */
package com.calvitra.systemadmin.controller.advisor;

import com.calvitra.exception.CSVReportException;
import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Spring treats the lower order value as higher precedence, so this advice is consulted before
 * advice that has a larger order value.
 */
@Order(value = 1)
@ControllerAdvice("com.calvitra.systemadmin.controller")
public class SystemAdminControllerAdvisor {

    @ExceptionHandler(CSVReportException.class)
    public ResponseEntity<ErrorResponse> handleCsvReportException(CSVReportException e) {
        return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY)
                .body(new ErrorResponse(null, e.getMessage()));
    }
}
