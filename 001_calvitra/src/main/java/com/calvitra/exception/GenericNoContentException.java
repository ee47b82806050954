/*
 * Unchecked exception with no message whose getStatus always reports HTTP 204 No Content.
 */
package com.calvitra.exception;

import org.springframework.http.HttpStatus;

public class GenericNoContentException extends RuntimeException  {
    public GenericNoContentException(){
    }
    public HttpStatus getStatus() {
        return HttpStatus.NO_CONTENT;
    }
}
