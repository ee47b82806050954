package com.calvitra.comment.exception;

import com.calvitra.comment.enums.CommentSurface;

/**
 * Thrown when no comment target resolver is registered for a surface.
 */
public class UnsupportedSurfaceException extends RuntimeException {

    /**
     * Unchecked, unlike the other comment exceptions, so callers need not declare it.
     */
    public UnsupportedSurfaceException(CommentSurface surface) {
        super("No comment target resolver for surface: " + surface);
    }
}
