/*
 * Lists completed clarification answers as question and answer pairs under their own type and
 * version tags, leaving null fields out when serialized to JSON.
 */
package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Compact summary of completed clarification answers.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ClarificationSummary(
        String type,
        int version,
        List<Item> items) {

    public static final String TYPE = "CLARIFICATION_SUMMARY";
    public static final int VERSION = 1;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public record Item(
            String question,
            String answer) {
    }
}
