/*
 * Unchecked exception whose getStatus always reports HTTP 404 Not Found, whatever its message.
 */
package com.calvitra.exception;

import org.springframework.http.HttpStatus;

public class GenericNotFoundException extends RuntimeException  {
    public GenericNotFoundException(String message){
        super(message);
    }
    public HttpStatus getStatus() {
        return HttpStatus.NOT_FOUND;
    }
}
