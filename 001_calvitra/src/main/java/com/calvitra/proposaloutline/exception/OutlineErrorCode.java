/*
 * Enumerates the kinds of outline failure, pairing each constant with a machine-readable code
 * string and a user-facing message; for every constant the code string is the same as its name.
 * Exceptions such as OutlineConflictException and OutlineContentException take the message as
 * their own. OutlineFailureClassifier picks a constant by walking an exception's cause chain.
 */
package com.calvitra.proposaloutline.exception;

/**
 * Machine-readable error codes for outline operations, each with a user-facing message.
 */
public enum OutlineErrorCode {
    OUTLINE_EXISTS("OUTLINE_EXISTS",
            "An outline already exists for this proposal. Use 'Regenerate' to create a new one."),
    GENERATION_IN_PROGRESS("GENERATION_IN_PROGRESS",
            "Outline generation is already in progress. Please wait for it to complete."),
    /**
     * OutlineFailureClassifier uses this code for validation failures and message-matched
     * failures, but shows the matching NonActionableReason message instead of this text.
     */
    NO_CLASSIFIABLE_CONTENT("NO_CLASSIFIABLE_CONTENT",
            "The selected documents don't contain enough text content to generate an outline. " +
            "Please select documents with more textual content."),
    INVALID_DOCUMENTS("INVALID_DOCUMENTS",
            "Some selected documents are no longer available. Please refresh and try again."),
    @Deprecated
    PROPOSAL_NOT_FOUND("PROPOSAL_NOT_FOUND",
            "The proposal was not found or you don't have access to it."),
    OWNER_NOT_FOUND("OWNER_NOT_FOUND",
            "The owner was not found or you don't have access to it."),
    NOT_AWAITING_CLARIFICATION("NOT_AWAITING_CLARIFICATION",
            "Outline is not awaiting clarification and cannot be resumed."),
    CONCURRENT_GENERATION_CONFLICT("CONCURRENT_GENERATION_CONFLICT",
            "Another request already started generating an outline for this item. Please refresh and try again."),

    /**
     * OutlineFailureClassifier chooses this when an OutlineServiceBusyException appears anywhere
     * in the cause chain.
     */
    SERVICE_BUSY("SERVICE_BUSY",
            "Outline generation is at capacity. Please try again in a few minutes."),

    ANALYSIS_INCOMPLETE("ANALYSIS_INCOMPLETE",
            "Too much of the document could not be analyzed due to AI service errors. " +
            "Please try again in a few minutes."),

    // Review gate
    NOT_AT_GATE("NOT_AT_GATE",
            "The outline is not parked at this review gate."),
    GATE_ROUND_ALREADY_ANSWERED("GATE_ROUND_ALREADY_ANSWERED",
            "This review round has already been answered."),
    NO_OPEN_ROUND("NO_OPEN_ROUND",
            "There is no open question round at this gate."),

    /**
     * This is also the message of OutlineNotConfiguredException; the classifier checks for that
     * exception first, so it wins over every other cause in the same chain.
     */
    GENAI_NOT_CONFIGURED("GENAI_NOT_CONFIGURED",
            "Generative AI is not configured for outline generation. " +
            "Ask a system administrator to configure the Analysis LLM before generating an outline."),
    /**
     * For OutlineLlmFailureException the classifier pairs this code, or LLM_TIMEOUT for the
     * TIMEOUT category, with that exception's own category message rather than this text.
     */
    LLM_CALL_FAILED("LLM_CALL_FAILED",
            "The AI service could not complete a step of the outline. " +
            "Please retry — your documents are unchanged."),
    /**
     * The classifier also chooses this, with this message, when a plain TimeoutException is in the
     * chain and no earlier check matched.
     */
    LLM_TIMEOUT("LLM_TIMEOUT",
            "The AI service took too long to respond. Please retry — your documents are unchanged."),
    OUTLINE_PARSE_FAILED("OUTLINE_PARSE_FAILED",
            "The AI returned an outline we could not read. Please retry."),
    /**
     * The classifier falls back to this for a null throwable or for any chain that matches none of
     * its checks.
     */
    UNEXPECTED_ERROR("UNEXPECTED_ERROR",
            "An unexpected error occurred while generating the outline. Please try again."),
    GENERATION_ABANDONED("GENERATION_ABANDONED",
            "Generation stopped responding and was cancelled automatically. Please try again."),
    CLARIFICATION_EXPIRED("CLARIFICATION_EXPIRED",
            "The clarification request expired before it was answered. Please regenerate the outline."),
    GATE_EXPIRED("GATE_EXPIRED",
            "The review step expired before it was confirmed. Please regenerate the outline."),

    NOT_RETRYABLE("NOT_RETRYABLE",
            "This outline cannot be resumed — nothing from the failed run was left to continue from. Please regenerate it."),

    /**
     * GenAiDisabledException always carries this code and message, unlike
     * OutlineNotConfiguredException, which uses GENAI_NOT_CONFIGURED.
     */
    GENAI_DISABLED("GENAI_DISABLED",
            "AI features have been disabled by your administrator. " +
            "Contact your system administrator to re-enable outline generation.");

    private final String code;
    private final String userMessage;

    OutlineErrorCode(String code, String userMessage) {
        this.code = code;
        this.userMessage = userMessage;
    }

    public String getCode() {
        return code;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
