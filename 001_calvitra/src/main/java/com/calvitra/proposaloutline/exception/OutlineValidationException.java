package com.calvitra.proposaloutline.exception;

import java.util.Optional;

/**
 * Exception thrown when an outline fails validation.
 * Supports a nullable NonActionableReason; it is null unless a reason was given.
 */
public class OutlineValidationException extends RuntimeException {

    /**
     * The structured reason for this validation failure, if classifiable.
     */
    private final NonActionableReason nonActionableReason;

    /**
     * Constructor without a reason; the reason will be null.
     */
    public OutlineValidationException(String message) {
        // Without a reason, classifier step 5 skips this exception. Only matching its message
        // against NonActionableReason patterns can still classify it.
        super(message);
        this.nonActionableReason = null;
    }

    /**
     * Constructor with a wrapped cause; the reason will be null.
     */
    public OutlineValidationException(String message, Throwable cause) {
        super(message, cause);
        this.nonActionableReason = null;
    }

    /**
     * Constructor for classified non-actionable failures with a specific reason.
     */
    public OutlineValidationException(String message, NonActionableReason reason) {
        // With a reason, the classifier reports NO_CLASSIFIABLE_CONTENT with the reason's message,
        // and this message text goes unused there.
        super(message);
        this.nonActionableReason = reason;
    }

    /**
     * Gets the structured non-actionable reason, if one was given.
     */
    public Optional<NonActionableReason> getNonActionableReason() {
        return Optional.ofNullable(nonActionableReason);
    }
}
