/*
 * Turns the assignment exceptions raised behind this package's controllers into error responses
 * that carry the exception message. A user outside the workspace becomes 400 and a missing target
 * becomes 404.
 */
package com.calvitra.entityassignment.controller;

import com.calvitra.entityassignment.exception.AssignmentTargetNotFoundException;
import com.calvitra.entityassignment.exception.UserNotInWorkspaceException;
import com.calvitra.response.ErrorResponse;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Order 1 puts this advice ahead of advisers with a higher order value, and it covers only
 * controllers in the named package.
 */
@Order(1)
@ControllerAdvice(value = "com.calvitra.entityassignment.controller")
public class EntityAssignmentControllerAdvisor {

    @ExceptionHandler(UserNotInWorkspaceException.class)
    public ResponseEntity<ErrorResponse> handleUserNotInWorkspaceException(UserNotInWorkspaceException e) {
        // The first ErrorResponse argument is left null; only the message is filled in.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, e.getMessage()));
    }


    @ExceptionHandler(AssignmentTargetNotFoundException.class)
    public ResponseEntity<ErrorResponse> handleAssignmentTargetNotFoundException(AssignmentTargetNotFoundException e) {
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(new ErrorResponse(null, e.getMessage()));
    }

}
