/*
 * Unchecked exception whose getStatus always reports HTTP 400 Bad Request, whatever its message.
 */
package com.calvitra.exception;

import org.springframework.http.HttpStatus;

public class GenericBadRequestException extends RuntimeException  {
    public GenericBadRequestException(String message){
        super(message);
    }
    public HttpStatus getStatus() {
        return HttpStatus.BAD_REQUEST;
    }
}
