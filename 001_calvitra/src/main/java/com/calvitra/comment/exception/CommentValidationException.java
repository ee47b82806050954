package com.calvitra.comment.exception;

import com.calvitra.comment.enums.CommentErrorCode;

import java.util.Map;

import lombok.Getter;

/**
 * Thrown when a comment request is rejected. Carries a {@link CommentErrorCode} and optional
 * {@code details}.
 */
public class CommentValidationException extends Exception {

    /**
     * Both fields are transient, so they are lost if the exception is serialized.
     */
    @Getter
    private final transient CommentErrorCode code;
    @Getter
    private final transient Map<String, Object> details;

    /**
     * The details map is null here, so readers of getDetails must allow for null.
     */
    public CommentValidationException(CommentErrorCode code, String message) {
        this(code, message, null);
    }

    public CommentValidationException(CommentErrorCode code, String message, Map<String, Object> details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
