package com.calvitra.proposaloutline.exception;

import com.calvitra.technicalalignment.llm.exception.LlmGenerationException;

/**
 * Exception thrown when an outline generation fails because of an LLM/provider
 * call failure, categorised by its sub-category (TIMEOUT, RATE_LIMIT,
 * SERVICE_ERROR, EMPTY_RESPONSE, INTERRUPTED).
 *
 * <p>The user-facing message is chosen by the sub-category.</p>
 */
public class OutlineLlmFailureException extends RuntimeException {

    /**
     * The text matches OutlineErrorCode.LLM_TIMEOUT's message. Provider timeouts show this text;
     * raw TimeoutExceptions show that one.
     */
    private static final String TIMEOUT_MESSAGE =
            "The AI service took too long to respond. Please retry — your documents are unchanged.";
    private static final String RATE_LIMIT_MESSAGE =
            "The AI service is busy right now. Please retry in a few minutes.";
    private static final String UNEXPECTED_RESPONSE_MESSAGE =
            "The AI service returned an unexpected response. Please retry.";
    private static final String INTERRUPTED_MESSAGE =
            "Outline generation was interrupted.";

    private final LlmGenerationException.FailureCategory category;

    /**
     * The message becomes getMessage(). getUserMessage() ignores it and always derives its text
     * from the category.
     */
    public OutlineLlmFailureException(
            LlmGenerationException.FailureCategory category, String message, Throwable cause) {
        super(message, cause);
        this.category = category;
    }

    /** Builds the exception with the user message for the given category. */
    public static OutlineLlmFailureException fromCategory(
            LlmGenerationException.FailureCategory category, Throwable cause) {
        // getMessage() and getUserMessage() return the same text only when the exception is built
        // here.
        return new OutlineLlmFailureException(category, userMessageFor(category), cause);
    }

    public LlmGenerationException.FailureCategory getCategory() {
        return category;
    }

    /** User-friendly message keyed by the failure category. */
    public String getUserMessage() {
        return userMessageFor(this.category);
    }

    private static String userMessageFor(LlmGenerationException.FailureCategory category) {
        // No default branch, so adding a FailureCategory constant fails compilation until it is
        // mapped here. A null category throws NullPointerException.
        return switch (category) {
            case TIMEOUT -> TIMEOUT_MESSAGE;
            case RATE_LIMIT -> RATE_LIMIT_MESSAGE;
            // EMPTY_RESPONSE and SERVICE_ERROR share one generic message.
            case EMPTY_RESPONSE, SERVICE_ERROR -> UNEXPECTED_RESPONSE_MESSAGE;
            case INTERRUPTED -> INTERRUPTED_MESSAGE;
        };
    }
}
