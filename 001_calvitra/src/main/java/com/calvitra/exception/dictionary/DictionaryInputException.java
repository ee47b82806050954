/*
 * Dictionary input error whose status, level and error code are chosen through a nested builder.
 * The plain constructor keeps the base defaults of 500, SEVERE and OTHER_ERROR.
 */
package com.calvitra.exception.dictionary;

import com.calvitra.dto.response.dictionary.DictionaryErrorCode;

import java.util.logging.Level;

import org.springframework.http.HttpStatus;

public class DictionaryInputException extends DictionaryException {

    public DictionaryInputException(String message) {
        super(message);
    }

    public static class Builder {
        private HttpStatus status;
        private Level level;
        private DictionaryErrorCode errorCode;
        private Object data;
        private final String message;

        /**
         * The builder's defaults differ from the base class: 400 and INFO, with OTHER_ERROR until
         * withError is called.
         */
        public Builder(String message){
            this.status = HttpStatus.BAD_REQUEST;
            this.level = Level.INFO;
            this.errorCode = DictionaryErrorCode.OTHER_ERROR;
            this.message = message;
        }
        /**
         * Each with-method returns the same builder so calls chain, and a repeated call replaces
         * the earlier value.
         */
        public Builder withStatus(HttpStatus status){
           this.status = status;
           return this;
        }
        public Builder withLevel(Level level){
            this.level = level;
            return this;
        }
        public Builder withError(DictionaryErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }
        /**
         * Creates a new exception on every call and copies the builder's current values onto it
         * through the base setters.
         */
        public DictionaryInputException build() {
            DictionaryInputException dictionaryInputException = new DictionaryInputException(message);
            dictionaryInputException.setErrorCode(errorCode);
            dictionaryInputException.setLevel(level);
            dictionaryInputException.setData(data);
            dictionaryInputException.setStatus(status);
            return dictionaryInputException;
        }
    }
}
