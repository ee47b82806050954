/*
 * Error body sent by CommentControllerAdvice: a code, a message and optional details.
 */
package com.calvitra.comment.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.comment.enums.CommentErrorCode;

import java.util.Map;

/**
 * NON_NULL drops null fields, so a response built with of() has no details key at all.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record CommentErrorResponse(CommentErrorCode code, String message, Map<String, Object> details) {

    /**
     * A shortcut for errors without details. Its null details are omitted from the JSON.
     */
    public static CommentErrorResponse of(CommentErrorCode code, String message) {
        return new CommentErrorResponse(code, message, null);
    }
}
