/*
 * Dictionary error for a locked dictionary, with code DICTIONARY_LOCKED, status 400 and level
 * INFO.
 */
package com.calvitra.exception.dictionary;

import com.calvitra.dto.response.dictionary.DictionaryErrorCode;

import java.util.logging.Level;

import org.springframework.http.HttpStatus;

public class DictionaryLockedException extends DictionaryException {


    public DictionaryLockedException(String message) {
        super(message);
        setErrorCode(DictionaryErrorCode.DICTIONARY_LOCKED);
        setLevel(Level.INFO);
        setStatus(HttpStatus.BAD_REQUEST);
    }

    public DictionaryLockedException(String message, Object data) {
        // Runs the one-argument constructor first so code, level and status are set, then attaches
        // the data.
        this(message);
        this.setData(data);
    }
}
