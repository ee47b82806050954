/*
 * Prompt kinds that Jackson writes as their display text and parses leniently back from text.
 */
package com.calvitra.prompts.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;

public enum PromptType {
    DEFAULT("default"), SELECTION_BASED("selection based");

    private final String value;

    PromptType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Trimmed input is matched case-insensitively against either the constant name or the display
     * text, so "SELECTION_BASED" and "selection based" both give SELECTION_BASED; null, blank or
     * unmatched input falls back to DEFAULT instead of failing.
     */
    @JsonCreator
    public static PromptType fromString(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return DEFAULT;
        }
        String needle = raw.trim();
        return Arrays.stream(values())
                .filter(t -> t.name().equalsIgnoreCase(needle) || t.value.equalsIgnoreCase(needle))
                .findFirst()
                .orElse(DEFAULT);
    }

}
