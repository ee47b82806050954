/*
 * Checked dictionary error for an invalid file size, reported as 400 with code FILE_SIZE_INVALID
 * and logged at INFO.
 */
package com.calvitra.exception.dictionary;

import com.calvitra.dto.response.dictionary.DictionaryErrorCode;

import java.util.logging.Level;

import org.springframework.http.HttpStatus;

public class DictionaryFileSizeException extends DictionaryException {

    public DictionaryFileSizeException(String message) {
        super(message);
        setErrorCode(DictionaryErrorCode.FILE_SIZE_INVALID);
        setLevel(Level.INFO);
        setStatus(HttpStatus.BAD_REQUEST);
    }
    public DictionaryFileSizeException(String message, Object data) {
        // Delegating first means status, level and code are already set when the data is attached.
        this(message);
        this.setData(data);
    }

}
