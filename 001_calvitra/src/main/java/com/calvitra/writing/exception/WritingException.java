package com.calvitra.writing.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Rejects a writing request; Spring MVC answers with its status, 400 unless the thrower names
 * another.
 */
public class WritingException extends ResponseStatusException {

    public WritingException(String message) {
        this(message, HttpStatus.BAD_REQUEST);
    }

    public WritingException(String message, HttpStatus status) {
        super(status, message);
    }
}
