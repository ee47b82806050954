/*
 * Unchecked exception for an unacceptable activity target; its message becomes the body of a 400
 * response.
 */
package com.calvitra.activitylog.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidActivityTargetException extends RuntimeException {

    public InvalidActivityTargetException(String message) {
        super(message);
    }
}
