/*
 * Reports a state conflict that blocks an outline operation as an unchecked exception tied to one
 * OutlineErrorCode.
 */
package com.calvitra.proposaloutline.exception;

/**
 * Exception thrown when there's a state conflict preventing an operation.
 */
public class OutlineConflictException extends RuntimeException {

    private final OutlineErrorCode errorCode;

    /**
     * The message always comes from the code's user message, so a null errorCode fails with a
     * NullPointerException.
     */
    public OutlineConflictException(OutlineErrorCode errorCode) {
        super(errorCode.getUserMessage());
        this.errorCode = errorCode;
    }

    public OutlineConflictException(OutlineErrorCode errorCode, Throwable cause) {
        super(errorCode.getUserMessage(), cause);
        this.errorCode = errorCode;
    }

    public OutlineErrorCode getErrorCode() {
        return errorCode;
    }
}
