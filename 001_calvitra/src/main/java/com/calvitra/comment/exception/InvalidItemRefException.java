package com.calvitra.comment.exception;

/** Thrown when {@code itemRef} does not match the surface's shape. */
public class InvalidItemRefException extends Exception {

    /**
     * A checked exception; the caller's message passes through unchanged.
     */
    public InvalidItemRefException(String message) {
        super(message);
    }
}
