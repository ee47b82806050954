package com.calvitra.writing.dto;

import java.util.List;

/**
 * Request DTO for simplify operation
 *
 * @param text the text to simplify
 * @param issueType the specific issue classification
 * @param issueText optional text with more information about the issue
 * @param previousSuggestions list of previous suggestions to avoid generating the same content
 */
public record SimplifyRequest(
    String text,
    String issueType,
    String issueText,
    List<String> previousSuggestions
) {
    /**
     * Compact constructor to ensure previousSuggestions is never null
     */
    public SimplifyRequest {
        // Only previousSuggestions gets a default; text, issueType and issueText may still be
        // null, and text is checked in WritingService.
        previousSuggestions = previousSuggestions != null ? previousSuggestions : List.of();
    }
}
