/*
 * Turns exceptions thrown by controllers in com.calvitra.watchwords.controller into HTTP error
 * responses. Each handler wraps the exception message in an ErrorResponse whose first argument is
 * null and chooses the status from the exception type.
 */
package com.calvitra.watchwords.controller;

import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.response.ErrorResponse;
import com.calvitra.watchwords.exception.WatchwordListCategoriesUnexpectedException;

import java.sql.SQLException;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice("com.calvitra.watchwords.controller")
@Order(1)
public class WatchWordListControllerAdvisor {

    /**
     * Lock conflicts from the lock, unlock, delete and export endpoints become 423 Locked.
     */
    @ExceptionHandler(LockingException.class)
    public ResponseEntity<ErrorResponse> handleLockingException(LockingException e) {
        return ResponseEntity
            .status(HttpStatus.LOCKED)
            .body(new ErrorResponse(null, e.getMessage()));
    }

    /**
     * Database failures give 500, and the driver's message is passed through to the client.
     */
    @ExceptionHandler(SQLException.class)
    public ResponseEntity<ErrorResponse> handleSqlException(SQLException e) {
        return ResponseEntity
            .status(HttpStatus.INTERNAL_SERVER_ERROR)
            .body(new ErrorResponse(null, e.getMessage()));
    }

    /**
     * Category update and lock errors become 400 Bad Request.
     */
    @ExceptionHandler(WatchwordListCategoriesUnexpectedException.class)
    public ResponseEntity<ErrorResponse> handleWatchwordListCategoriesUnexpectedException(WatchwordListCategoriesUnexpectedException e) {
        return ResponseEntity
            .status(HttpStatus.BAD_REQUEST)
            .body(new ErrorResponse(null, e.getMessage()));
    }

    /**
     * CSV import and export failures become 422 Unprocessable Entity.
     */
    @ExceptionHandler(CSVReportException.class)
    public ResponseEntity<ErrorResponse> handleCsvReportException(CSVReportException e) {
        return ResponseEntity
            .status(HttpStatus.UNPROCESSABLE_ENTITY)
            .body(new ErrorResponse(null, e.getMessage()));
    }
}
