/*
 * Dictionary error for a missing dictionary, reported as 404 with code DICTIONARY_NOT_FOUND and
 * logged at INFO.
 */
package com.calvitra.exception.dictionary;

import com.calvitra.dto.response.dictionary.DictionaryErrorCode;

import java.util.logging.Level;

import org.springframework.http.HttpStatus;

public class DictionaryNotFoundException extends DictionaryException {

    public DictionaryNotFoundException(String message) {
        super(message);
        setErrorCode(DictionaryErrorCode.DICTIONARY_NOT_FOUND);
        setLevel(Level.INFO);
        setStatus(HttpStatus.NOT_FOUND);
    }

    public DictionaryNotFoundException(String message, Object data) {
        // Sets code, level and status through the single-argument constructor, then stores the
        // data payload.
        this(message);
        this.setData(data);
    }
}
