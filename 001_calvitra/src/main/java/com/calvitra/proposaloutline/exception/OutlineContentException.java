package com.calvitra.proposaloutline.exception;

import java.util.Optional;

/**
 * Exception thrown when outline generation fails due to content issues.
 *
 * Supports a nullable NonActionableReason; getNonActionableReason() returns
 * Optional.empty() when no reason was given.
 */
public class OutlineContentException extends RuntimeException {

    private final OutlineErrorCode errorCode;

    /**
     * The structured reason for this content failure, if classifiable.
     */
    private final NonActionableReason nonActionableReason;

    public OutlineContentException(OutlineErrorCode errorCode) {
        super(errorCode.getUserMessage());
        this.errorCode = errorCode;
        this.nonActionableReason = null;
    }

    public OutlineContentException(OutlineErrorCode errorCode, Throwable cause) {
        super(errorCode.getUserMessage(), cause);
        this.errorCode = errorCode;
        this.nonActionableReason = null;
    }

    /**
     * This is the only constructor whose message can differ from the code's user message. The
     * classifier still reports the code's user message, not this text.
     */
    public OutlineContentException(OutlineErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.nonActionableReason = null;
    }

    /**
     * Constructor for non-actionable content failures with a specific reason.
     */
    public OutlineContentException(OutlineErrorCode errorCode, NonActionableReason reason) {
        super(errorCode.getUserMessage());
        this.errorCode = errorCode;
        this.nonActionableReason = reason;
    }

    public OutlineErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the structured non-actionable reason, if one was given.
     */
    public Optional<NonActionableReason> getNonActionableReason() {
        return Optional.ofNullable(nonActionableReason);
    }
}
