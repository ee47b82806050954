/*
 * Turns the comment module's checked exceptions into CommentErrorResponse bodies with a fixed HTTP
 * status for each exception type. basePackages limits the advice to controllers in
 * com.calvitra.comment.controller, so other controllers' exceptions pass through untouched. Each
 * handler logs the exception message and uses it as the response message. Every handler except the
 * validation one pairs a fixed CommentErrorCode with no details.
 */
package com.calvitra.comment.controller;

import com.calvitra.comment.dto.CommentErrorResponse;
import com.calvitra.comment.enums.CommentErrorCode;
import com.calvitra.comment.exception.CommentNotFoundException;
import com.calvitra.comment.exception.CommentValidationException;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.InvalidItemRefException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.exception.NotAuthorException;
import com.calvitra.comment.exception.UnsupportedSurfaceException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Maps the comment module's exceptions to its error codes (see
 * {@link CommentErrorCode}) and HTTP statuses (400/404/403).
 */
@Slf4j
@ControllerAdvice(basePackages = "com.calvitra.comment.controller")
public class CommentControllerAdvice {

    /**
     * A malformed or inconsistent item reference is a client error, so it is answered with 400.
     */
    @ExceptionHandler(InvalidItemRefException.class)
    public ResponseEntity<CommentErrorResponse> handleInvalidItemRef(InvalidItemRefException e) {
        log.debug("Invalid comment itemRef: {}", e.getMessage());
        return ResponseEntity.badRequest().body(CommentErrorResponse.of(CommentErrorCode.INVALID_ITEM_REF, e.getMessage()));
    }

    /**
     * An unknown container is answered with 404 and CONTAINER_NOT_FOUND.
     */
    @ExceptionHandler(ContainerNotFoundException.class)
    public ResponseEntity<CommentErrorResponse> handleContainerNotFound(ContainerNotFoundException e) {
        log.debug("Comment container not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(CommentErrorResponse.of(CommentErrorCode.CONTAINER_NOT_FOUND, e.getMessage()));
    }

    /**
     * The container exists but the item does not, which is answered with 404 and ITEM_NOT_FOUND.
     */
    @ExceptionHandler(ItemNotFoundException.class)
    public ResponseEntity<CommentErrorResponse> handleItemNotFound(ItemNotFoundException e) {
        log.debug("Comment item not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(CommentErrorResponse.of(CommentErrorCode.ITEM_NOT_FOUND, e.getMessage()));
    }

    /**
     * This is the only handler that takes the code and details from the exception itself, so one
     * exception type can report several validation codes. Its details map reaches the client
     * whenever it is non-null.
     */
    @ExceptionHandler(CommentValidationException.class)
    public ResponseEntity<CommentErrorResponse> handleValidation(CommentValidationException e) {
        log.debug("Invalid comment write: {}", e.getMessage());
        return ResponseEntity.badRequest().body(new CommentErrorResponse(e.getCode(), e.getMessage(), e.getDetails()));
    }

    /**
     * A missing comment id on edit or delete is answered with 404.
     */
    @ExceptionHandler(CommentNotFoundException.class)
    public ResponseEntity<CommentErrorResponse> handleCommentNotFound(CommentNotFoundException e) {
        log.debug("Comment not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(CommentErrorResponse.of(CommentErrorCode.COMMENT_NOT_FOUND, e.getMessage()));
    }

    /**
     * The caller is not the comment's author, so the answer is 403 rather than 400.
     */
    @ExceptionHandler(NotAuthorException.class)
    public ResponseEntity<CommentErrorResponse> handleNotAuthor(NotAuthorException e) {
        log.debug("Comment author mismatch: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.FORBIDDEN)
                .body(CommentErrorResponse.of(CommentErrorCode.NOT_AUTHOR, e.getMessage()));
    }

    /**
     * This is the only handler that logs at warn instead of debug. It still answers 400, with the
     * UNSUPPORTED_SURFACE code.
     */
    @ExceptionHandler(UnsupportedSurfaceException.class)
    public ResponseEntity<CommentErrorResponse> handleUnsupportedSurface(UnsupportedSurfaceException e) {
        log.warn("Unsupported comment surface: {}", e.getMessage());
        return ResponseEntity.badRequest()
                .body(CommentErrorResponse.of(CommentErrorCode.UNSUPPORTED_SURFACE, e.getMessage()));
    }
}
