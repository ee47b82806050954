/*
 * Catch-all dictionary error with code OTHER_ERROR that replaces the base defaults with status 400
 * and level INFO.
 */
package com.calvitra.exception.dictionary;

import com.calvitra.dto.response.dictionary.DictionaryErrorCode;

import java.util.logging.Level;

import org.springframework.http.HttpStatus;

public class DictionaryUnexpectedException extends DictionaryException {

    public DictionaryUnexpectedException(String message) {
        super(message);
        setErrorCode(DictionaryErrorCode.OTHER_ERROR);
        setLevel(Level.INFO);
        setStatus(HttpStatus.BAD_REQUEST);
    }

    public DictionaryUnexpectedException(String message, Object data) {
        // Applies those settings through the one-argument constructor before attaching the
        // optional data.
        this(message);
        this.setData(data);
    }
}
