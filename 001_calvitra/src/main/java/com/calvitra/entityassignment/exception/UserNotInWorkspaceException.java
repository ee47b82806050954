/*
 * Unchecked exception whose status getter always reports 400 Bad Request regardless of message.
 */
package com.calvitra.entityassignment.exception;

import org.springframework.http.HttpStatus;

public class UserNotInWorkspaceException extends RuntimeException {

    public UserNotInWorkspaceException(String message) {
        super(message);
    }


    public HttpStatus getStatus() {
        return HttpStatus.BAD_REQUEST;
    }

}
