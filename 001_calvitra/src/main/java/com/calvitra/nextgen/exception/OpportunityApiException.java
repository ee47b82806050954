/*
 * Unchecked exception that carries an HttpStatus alongside the message, exposed by a Lombok
 * getter; one constructor also keeps the underlying cause.
 */
package com.calvitra.nextgen.exception;

import lombok.Getter;

import org.springframework.http.HttpStatus;

public class OpportunityApiException extends RuntimeException {

    @Getter
    private final HttpStatus status;

    public OpportunityApiException(String message, Throwable cause, HttpStatus status) {
        super(message, cause);
        this.status = status;
    }

    public OpportunityApiException(String message, HttpStatus status) {
        super(message);
        this.status = status;
    }

}
