package com.calvitra.proposaloutline.exception;

/**
 * A classified outline-generation failure: the machine-readable
 * {@link OutlineErrorCode} plus a user-facing message.
 *
 * <p>Produced from the exception chain by {@link OutlineFailureClassifier}.</p>
 */
public record OutlineFailure(OutlineErrorCode errorCode, String userMessage) {

    /** Convenience factory using the code's canonical user message. */
    public static OutlineFailure of(OutlineErrorCode errorCode) {
        // The classifier builds records directly, rather than through this factory, when the
        // message comes from a reason or an LLM category.
        return new OutlineFailure(errorCode, errorCode.getUserMessage());
    }
}
