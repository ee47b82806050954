/*
 * Turns archive status exceptions thrown by the controllers in one package into HTTP responses.
 * Not-found becomes 404, validation becomes 400 and in-use becomes 409. Each of these three
 * carries an ArchiveStatusErrorResponse built from the exception's error code and message, and
 * each also logs a warning through the inherited logDetailedWarning. A LockingException becomes
 * 423 with a plain ErrorResponse and no log entry.
 */
package com.calvitra.archivestatus.controller.advisor;

import com.calvitra.archivestatus.dto.ArchiveStatusErrorResponse;
import com.calvitra.archivestatus.exception.ArchiveStatusInUseException;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.controller.advisor.GenericControllerAdvisor;
import com.calvitra.exception.LockingException;
import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Order(0)
@ControllerAdvice("com.calvitra.archivestatus.controller")
public class ArchiveStatusControllerAdvisor extends GenericControllerAdvisor {

    @ExceptionHandler(ArchiveStatusNotFoundException.class)
    public ResponseEntity<ArchiveStatusErrorResponse> handleNotFound(ArchiveStatusNotFoundException e) {
        // This ErrorResponse only feeds the log entry. The client receives the
        // ArchiveStatusErrorResponse built on the next line.
        logDetailedWarning(e, new ErrorResponse(null, e.getMessage()));
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(ArchiveStatusErrorResponse.from(e.getErrorCode(), e.getMessage()));
    }

    @ExceptionHandler(ArchiveStatusValidationException.class)
    public ResponseEntity<ArchiveStatusErrorResponse> handleValidation(ArchiveStatusValidationException e) {
        logDetailedWarning(e, new ErrorResponse(null, e.getMessage()));
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(ArchiveStatusErrorResponse.from(e.getErrorCode(), e.getMessage()));
    }

    @ExceptionHandler(ArchiveStatusInUseException.class)
    public ResponseEntity<ArchiveStatusErrorResponse> handleInUse(ArchiveStatusInUseException e) {
        logDetailedWarning(e, new ErrorResponse(null, e.getMessage()));
        return ResponseEntity.status(HttpStatus.CONFLICT).body(ArchiveStatusErrorResponse.from(e.getErrorCode(), e.getMessage()));
    }

    @ExceptionHandler(LockingException.class)
    public ResponseEntity<ErrorResponse> handleLocking(LockingException e) {
        // The body carries only the message, with null passed as the ErrorResponse's first
        // argument.
        return ResponseEntity.status(HttpStatus.LOCKED).body(new ErrorResponse(null, e.getMessage()));
    }
}
