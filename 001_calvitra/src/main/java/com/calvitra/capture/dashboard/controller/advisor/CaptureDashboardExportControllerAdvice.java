package com.calvitra.capture.dashboard.controller.advisor;

import com.calvitra.exception.CSVReportException;
import com.calvitra.response.ErrorResponse;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Shared error mapping for the dashboard export (report download) endpoints, scoped to every controller in
 * {@code com.calvitra.capture.dashboard.controller}.
 *
 * <p>A failed export is logged with full context, but the caller only gets a generic 500 and never an internal
 * message or stack trace. This advice is {@linkplain Order @Order(0)} so it runs ahead of other controller advice.
 * If the response has already been committed when the error surfaces, the error is logged but no body is written.
 */
@Slf4j
@Order(0)
@ControllerAdvice("com.calvitra.capture.dashboard.controller")
public class CaptureDashboardExportControllerAdvice {

    /**
     * The same text is logged and sent to the caller, so it must never carry internal detail such
     * as the exception message.
     */
    private static final String EXPORT_GENERATION_FAILED = "Failed to generate export";

    @ExceptionHandler(CSVReportException.class)
    public ResponseEntity<ErrorResponse> handleCsvReportException(CSVReportException e, HttpServletResponse response) {
        return handleExportFailure(e, response);
    }

    @ExceptionHandler(IOException.class)
    public ResponseEntity<ErrorResponse> handleIOException(IOException e, HttpServletResponse response) {
        return handleExportFailure(e, response);
    }

    @ExceptionHandler(SQLException.class)
    public ResponseEntity<ErrorResponse> handleSQLException(SQLException e, HttpServletResponse response) {
        return handleExportFailure(e, response);
    }

    private ResponseEntity<ErrorResponse> handleExportFailure(Exception e, HttpServletResponse response) {
        // Logged before the committed check so every failure is recorded, including ones where the
        // client receives no error body.
        log.error(EXPORT_GENERATION_FAILED, e);
        // Once committed, status and headers are already sent, so only an empty entity is returned
        // and no body is added to the partly written output.
        if (response.isCommitted()) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
        // Only the fixed message is returned; the first field is left null.
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(new ErrorResponse(null, EXPORT_GENERATION_FAILED));
    }
}
