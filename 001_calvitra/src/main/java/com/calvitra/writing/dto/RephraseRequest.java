package com.calvitra.writing.dto;

import java.util.List;

/**
 * Request DTO for rephrase operation
 *
 * @param text the text to rephrase
 * @param previousSuggestions list of previous suggestions to avoid generating the same content
 */
public record RephraseRequest(
    String text,
    List<String> previousSuggestions
) {
    /**
     * Compact constructor to ensure previousSuggestions is never null
     */
    public RephraseRequest {
        // A missing or null JSON field becomes an empty list, so later code can iterate without
        // null checks.
        previousSuggestions = previousSuggestions != null ? previousSuggestions : List.of();
    }
}
