/*
 * Maps a CSVReportException escaping any controller in the user-admin controller package to an
 * HTTP response; Order(1) ranks this advice ahead of advice with higher order values.
 */
package com.calvitra.useradmin.controller.advisor;

import com.calvitra.exception.CSVReportException;
import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Order(1)
@ControllerAdvice(
        basePackages = {
                "com.calvitra.useradmin.controller",
        })
public class UserAdminControllerAdvisor {

    @ExceptionHandler(CSVReportException.class)
    public ResponseEntity<ErrorResponse> handleCsvReportException(CSVReportException e) {
        // Answers with status 422 and an ErrorResponse holding the exception message, with null as
        // its first argument.
        return new ResponseEntity<>(new ErrorResponse(null, e.getMessage()), HttpStatus.UNPROCESSABLE_ENTITY);
    }
}
