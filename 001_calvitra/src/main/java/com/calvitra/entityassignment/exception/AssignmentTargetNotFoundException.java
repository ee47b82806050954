/*
 * Unchecked exception whose status getter always reports 404 Not Found, whatever the message.
 */
package com.calvitra.entityassignment.exception;

import org.springframework.http.HttpStatus;

public class AssignmentTargetNotFoundException extends RuntimeException {

    public AssignmentTargetNotFoundException(String message) {
        super(message);
    }


    public HttpStatus getStatus() {
        return HttpStatus.NOT_FOUND;
    }

}
