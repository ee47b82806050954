/*
 * Adds dictionary and locking handlers on top of the generic advisor's mappings and reuses its
 * message and logging helpers. Both dictionary exception handlers share one path. They pick the
 * exception's own message or a fixed fallback, log it at error or info level, then serialize a
 * DictionaryErrorResponse carrying the exception's status, error code and data into a
 * pretty-printed JSON string.
 */
package com.calvitra.controller.advisor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.dto.response.dictionary.DictionaryErrorResponse;
import com.calvitra.exception.LockingException;
import com.calvitra.exception.dictionary.DictionaryException;
import com.calvitra.exception.dictionary.DictionaryInputException;
import com.calvitra.response.ErrorResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class DictionaryControllerAdvisor extends GenericControllerAdvisor {

    @ExceptionHandler(DictionaryException.class)
    public ResponseEntity<Object> handleDictionaryException(DictionaryException e) throws JsonProcessingException {
        return handleDictionaryExceptionInternal(e, true);
    }

    /**
     * Input errors follow the same response path as other dictionary errors but are logged at info
     * level instead of error.
     */
    @ExceptionHandler(DictionaryInputException.class)
    public ResponseEntity<Object> handleDictionaryInputException(DictionaryException e) throws JsonProcessingException {
        return handleDictionaryExceptionInternal(e, false);
    }

    /**
     * Answers 423 with the exception message as a plain string body, without logging.
     */
    @ExceptionHandler(LockingException.class)
    public ResponseEntity<String> handleLockingException(LockingException e) {
        return ResponseEntity
                .status(HttpStatus.LOCKED)
                .body(e.getMessage());
    }

    private ResponseEntity<Object> handleDictionaryExceptionInternal(DictionaryException e, boolean isError) throws JsonProcessingException {
        ErrorResponse errorResponse = super.getErrorMessageOrDefault(e, "Error while processing dictionary");
        if(isError) {
            logDetailedError(e, errorResponse);
        } else {
            logDetailedInfo(e, errorResponse);
        }

        return formatResponseEntityBody(e.getStatus(), new DictionaryErrorResponse.Builder()
                .withStatus(e.getStatus())
                .withMessage(errorResponse.getError())
                .withErrorCode(e.getErrorCode())
                .withData(e.getData())
                .build());
    }

    /**
     * Builds a fresh ObjectMapper on every call. JavaTimeModule plus findAndRegisterModules let
     * java.time fields in the body serialize, and the JSON is sent as a string with a text/html
     * content type.
     */
    private ResponseEntity<Object> formatResponseEntityBody(HttpStatus status, Object body) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
        mapper.findAndRegisterModules();
        ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
        return ResponseEntity.status(status)
                .contentType(MediaType.TEXT_HTML)
                .body(ow.writeValueAsString(body));
    }
}
