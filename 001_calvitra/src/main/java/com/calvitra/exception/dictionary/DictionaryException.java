/*
 * Base for the dictionary exceptions below. Beyond the message it holds an HTTP status, a
 * java.util.logging level, an error code and an optional data payload, which subclass constructors
 * or the input builder assign through the public setters.
 */
package com.calvitra.exception.dictionary;

import com.calvitra.dto.response.dictionary.DictionaryErrorCode;

import java.util.logging.Level;

import org.springframework.http.HttpStatus;

public abstract class DictionaryException extends Exception {

    /**
     * These defaults apply to a subclass that never calls the setters: 500, SEVERE and
     * OTHER_ERROR.
     */
    private HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
    private Level level = Level.SEVERE;
    private DictionaryErrorCode errorCode = DictionaryErrorCode.OTHER_ERROR;
    /**
     * Stays null unless setData is called.
     */
    private Object data;

    protected DictionaryException(String message) {
        super(message);
    }

    public DictionaryErrorCode getErrorCode() {
        return errorCode;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public Level getLevel() {
        return level;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatus(HttpStatus status) {
        this.status = status;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setErrorCode(DictionaryErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
