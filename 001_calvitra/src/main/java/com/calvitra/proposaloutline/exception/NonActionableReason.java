package com.calvitra.proposaloutline.exception;

import java.util.Optional;

/**
 * Enum capturing non-actionable generation failure reasons as structured domain information.
 * Each reason carries a user-facing message and the message patterns that identify it.
 */
public enum NonActionableReason {
    /**
     * Patterns must be lower-case, because fromMessage lower-cases only the message. An upper-case
     * pattern would never match.
     */
    EMPTY_VOLUMES("The documents don't contain enough structured content to create an outline. " +
            "Please try with documents that have clearer section headings.",
            "outline must contain at least one volume"),
    MISSING_ALIGNMENT_SUMMARY("Unable to generate alignment summary from the provided documents. " +
            "Please ensure documents contain relevant proposal content.",
            "must include alignment summary"),
    EMPTY_SECTIONS("The outline structure couldn't be generated. " +
            "The documents may lack sufficient content for section creation.",
            "must contain at least one section"),
    NO_CLASSIFIED_CONTENT("The selected documents don't contain recognizable proposal content. " +
            "Please select documents with more textual content.",
            "no content was classified"),
    /**
     * LLM service returned empty or unexpected response.
     * This is an unexpected failure from the AI service, not a user content issue.
     * Should display a generic "unexpected issue, try again" message rather than exposing details.
     */
    LLM_EMPTY_RESPONSE("The outline generation service encountered an issue. Please try again in a few moments.",
            "llm response is null or empty", "llm returned empty response");

    private final String userMessage;
    private final String[] patterns;

    /**
     * This is varargs, so a reason can have several patterns. LLM_EMPTY_RESPONSE has two.
     */
    NonActionableReason(String userMessage, String... patterns) {
        this.userMessage = userMessage;
        this.patterns = patterns;
    }

    public String[] getPatterns() {
        // Returns a copy, so callers cannot alter the array that fromMessage matches against.
        return patterns.clone();
    }

    public String getUserMessage() {
        return userMessage;
    }

    /**
     * Determines the non-actionable reason from a validation error message.
     * The message is lower-cased before being matched against the known patterns for each reason.
     *
     * @param message the validation error message to classify
     * @return an Optional containing the matching NonActionableReason, or empty if not classifiable
     */
    public static Optional<NonActionableReason> fromMessage(String message) {
        // Null or blank messages are reported as unclassifiable rather than throwing.
        if (message == null || message.isBlank()) {
            return Optional.empty();
        }
        String lowerMessage = message.toLowerCase();
        // Declaration order decides the result when a message contains patterns of several
        // reasons. Reordering the constants changes the classification.
        for (NonActionableReason reason : values()) {
            for (String pattern : reason.patterns) {
                if (lowerMessage.contains(pattern)) {
                    return Optional.of(reason);
                }
            }
        }
        // Check for LLM empty response pattern (partial match for dynamic content)
        if (lowerMessage.contains("llm") && lowerMessage.contains("empty") && lowerMessage.contains("response")) {
            return Optional.of(LLM_EMPTY_RESPONSE);
        }
        return Optional.empty();
    }

    /**
     * Convenience method that combines fromMessage with presence check.
     *
     * @param message the validation error message to check
     * @return true if the message indicates a non-actionable failure
     */
    public static boolean isNonActionable(String message) {
        return fromMessage(message).isPresent();
    }
}
