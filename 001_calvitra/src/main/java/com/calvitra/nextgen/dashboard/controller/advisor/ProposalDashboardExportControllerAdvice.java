/*
 * Turns CSVReportException and IOException raised by controllers under the dashboard controller
 * package into HTTP 500 responses. Both handlers pass the exception to one shared method. That
 * method logs it with a fixed message and then checks whether the servlet response is already
 * committed. If it is, the method returns a 500 with no body. Otherwise the 500 carries an
 * ErrorResponse built with a null first argument and the same fixed message.
 */
package com.calvitra.nextgen.dashboard.controller.advisor;

import com.calvitra.exception.CSVReportException;
import com.calvitra.response.ErrorResponse;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Converts export exceptions into an HTTP response using this module's ErrorResponse convention.
 * Scoped to the dashboard controllers and ordered with high precedence so it handles
 * export failures before lower-ordered advice.
 */
@Slf4j
@Order(0)
@ControllerAdvice(basePackages = "com.calvitra.nextgen.dashboard.controller")
public class ProposalDashboardExportControllerAdvice {

    private static final String EXPORT_GENERATION_FAILED = "Failed to generate export";

    @ExceptionHandler(CSVReportException.class)
    public ResponseEntity<ErrorResponse> handleCsvReportException(
            CSVReportException e, HttpServletResponse response) {
        return handleExportFailure(e, response);
    }

    @ExceptionHandler(IOException.class)
    public ResponseEntity<ErrorResponse> handleIOException(
            IOException e, HttpServletResponse response) {
        return handleExportFailure(e, response);
    }

    private ResponseEntity<ErrorResponse> handleExportFailure(Exception e, HttpServletResponse response) {
        log.error(EXPORT_GENERATION_FAILED, e);

        // A committed response has already sent its status and headers, possibly with part of the
        // export, so no error body is attached in that case.
        if (response.isCommitted()) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }

        return ResponseEntity
                .status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body(new ErrorResponse(null, EXPORT_GENERATION_FAILED));
    }
}
